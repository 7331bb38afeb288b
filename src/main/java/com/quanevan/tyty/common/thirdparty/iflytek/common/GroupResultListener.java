/*
 * Adapts the untyped FinishListener to a GroupEvaluator. onFinish casts the incoming data to
 * EvaluateResult and forwards it, together with the waiter callback given at construction.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;

public class GroupResultListener implements FinishListener {
    GroupEvaluator listener;
    BooleanFinishListener callback;

    @Override
    public void onFinish(Object data) {
        // Any other data type fails the cast, while null passes through and is reported as a
        // failure.
        handleResult((EvaluateResult) data);
    }

    public GroupResultListener(GroupEvaluator listener, BooleanFinishListener callback) {
        this.listener = listener;
        this.callback = callback;
    }

    public void handleResult(EvaluateResult result) {
        listener.onResultReceived(result, callback);
    }
}
