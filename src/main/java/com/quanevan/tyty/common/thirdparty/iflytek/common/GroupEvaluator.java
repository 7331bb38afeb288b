/*
 * Gathers the results of several evaluations into one GroupResult. Each createResultListener call
 * hands out a waiter from the shared CompositeCallback. onResultReceived stores a non-null result
 * and reports to its waiter whether one arrived. startEvaluate installs the callback on that
 * CompositeCallback; when it fires, the collected set goes to the listener whatever the success
 * flag says.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;

public class GroupEvaluator {

    GroupResult resultSet = new GroupResult();
    private CompositeCallback taskRunner = new CompositeCallback("GroupEvaluate");
    FinishListener<GroupResult> listener;

    public GroupEvaluator(FinishListener<GroupResult> listener) {
        this.listener = listener;
    }

    public void onResultReceived(EvaluateResult result, BooleanFinishListener callback) {
        if (result != null) {
            resultSet.addResult(result);
        }
        callback.onFinish(result != null);
    }

    public BooleanFinishListener createResultListener() {
        return taskRunner.newWaiter("newResultListener");
    }

    private void onTaskFinished(boolean succeed) {
        listener.onFinish(resultSet);
    }

    public void startEvaluate() {
        taskRunner.setCallback(finished -> onTaskFinished(finished));
    }

}
