/*
 * Pairs one evaluation request with the listener that gets its result, as held in the evaluator's
 * task queue.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.speechrecongnizer;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateParams;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;

public class EvaluateTask {
    public EvaluateParams task;
    public FinishListener<EvaluateResult> callback;
}
