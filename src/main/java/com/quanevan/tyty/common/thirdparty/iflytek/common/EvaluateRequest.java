package com.quanevan.tyty.common.thirdparty.iflytek.common;

import com.quanevan.common.cominterface.FinishListener;

/**
 * Holder pairing the params and text with the listener that receives the EvaluateResult.
 */
public class EvaluateRequest {
    public EvaluateParams params;
    public String text;
    public FinishListener<EvaluateResult> listener;
}
