package com.quanevan.common.cominterface;

/**
 * 完成回调的接口
 *
 * @see {@link FinishListener}
 */
public interface BooleanFinishListener {

    /**
     * AppContext.checkEnvironment passes the network check result here.
     */
    void onFinish(boolean success);
}
