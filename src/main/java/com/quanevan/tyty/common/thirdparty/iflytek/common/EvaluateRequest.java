package com.quanevan.tyty.common.thirdparty.iflytek.common;

import com.quanevan.common.cominterface.FinishListener;

/**
 * Holder pairing the params and text with the listener that receives the EvaluateResult.
 */
public class EvaluateRequest {
    public EvaluateParams params;
    public String text;
    public FinishListener<EvaluateResult> listener;
    /** Set while the request waits for its result; requestId tells requests apart. */
    public boolean pending;
    public int requestId;
}
