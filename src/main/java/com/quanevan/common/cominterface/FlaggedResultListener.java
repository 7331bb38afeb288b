package com.quanevan.common.cominterface;

/**
 * 返回带有标识的结果回调接口，当读取到正常数据的时候标识为true，并回传数据；异常时标识为false，并为传数据
 *
 * @see {@link FinishListener} {@link BooleanFinishListener}
 */
public interface FlaggedResultListener<TYPE> {

    /**
     * According to the interface doc, result carries data only when success is true.
     */
    void onResult(boolean success, TYPE result);
}
