/*
 * Receives a raw TIM message element before it is decoded into a course message.
 */
package com.quanevan.ilive.bean;

import com.tencent.imsdk.TIMElem;

public interface iReceiveTIMMessageListener {

    void onReceive(TIMElem elem);
}
