package com.quanevan.common.cominterface;

/**
 * 结果回调的接口
 *
 * @see {@link FinishListener} {@link BooleanFinishListener}
 */
public interface ResultCallbackWithCode<TYPE> {

    /**
     * Reports an int code together with the result data.
     */
    void onResult(int strErrorcode, TYPE data);
}
