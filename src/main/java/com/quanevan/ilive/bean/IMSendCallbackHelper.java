/*
 * Adapts a TIM send callback to iIMSendCallback, so callers see a single onFinish with a
 * TIMResult.
 */
package com.quanevan.ilive.bean;

import com.tencent.imsdk.TIMValueCallBack;

public class IMSendCallbackHelper<TYPE> implements TIMValueCallBack<TYPE> {

    iIMSendCallback mCallBack;

    public IMSendCallbackHelper(iIMSendCallback callback) {
        mCallBack = callback;
    }

    @Override
    public void onError(int i, String s) {
        if (mCallBack != null) {
            mCallBack.onFinish(new TIMResult(i, s));
        }
    }

    @Override
    public void onSuccess(TYPE type) {
        if (mCallBack != null) {
            mCallBack.onFinish(new TIMResult());
        }
    }
}
