/*
 * Receives the single outcome of an IM send, as built by IMSendCallbackHelper.
 */
package com.quanevan.ilive.bean;

public interface iIMSendCallback {

    void onFinish(TIMResult result);
}
