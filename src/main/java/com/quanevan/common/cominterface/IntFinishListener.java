package com.quanevan.common.cominterface;

/**
 * 完成回调的接口
 *
 * @see {@link FinishListener}
 */
public interface IntFinishListener {

    /**
     * Called when work ends, with an int result code.
     */
    void onFinish(int code);
}
