package com.quanevan.common.cominterface;

/**
 * 返回两个值的结果回调
 *
 * @see {@link FinishListener} {@link BooleanFinishListener}
 */
public interface PairResultListener<TYPE1, TYPE2> {

    /**
     * Delivers an error value and data together in one call.
     */
    void onResult(TYPE1 error, TYPE2 data);
}
