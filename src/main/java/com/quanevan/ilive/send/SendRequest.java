/*
 * Bundles everything needed for one IM send: the TIM message, its command type, the completion
 * callback and a force flag. It holds no logic, and all of its fields are public and can be
 * reassigned after construction.
 */
package com.quanevan.ilive.send;

import com.quanevan.ilive.bean.eCmdType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

public class SendRequest {

    public boolean isForce;
    public TIMMessage message;
    public eCmdType cmdType;
    public TIMValueCallBack<TIMMessage> callback;

    public SendRequest(boolean isForce, TIMMessage message, eCmdType cmdType, TIMValueCallBack<TIMMessage> callback) {
        this.isForce = isForce;
        this.message = message;
        this.cmdType = cmdType;
        this.callback = callback;
    }
}
