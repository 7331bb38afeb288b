package com.quanevan.common.cominterface;

/**
 * 完成回调的接口
 *
 * @see {@link BooleanFinishListener}
 */
public interface FinishListener<TYPE> {

    /**
     * Generic form: the argument may be of any result type.
     */
    void onFinish(TYPE success);
}
