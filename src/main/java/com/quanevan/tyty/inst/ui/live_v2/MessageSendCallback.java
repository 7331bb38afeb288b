/*
 * Turns the Tencent IM TIMCallBack pair into one abstract onResult(boolean), posted through the
 * app's shared mainHandler instead of being run on the thread that calls back. Errors are logged
 * with their code and description before being reported as false. createEmpty and
 * createEmptyFinishCallback return no-op callbacks for callers that ignore the outcome.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.tencent.imsdk.TIMCallBack;

public abstract class MessageSendCallback implements TIMCallBack {

    public static MessageSendCallback createEmpty() {
        return new MessageSendCallback() {
            @Override
            public void onResult(boolean success) {

            }
        };
    }

    public static BooleanFinishListener createEmptyFinishCallback() {
        return new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

            }
        };
    }

    @Override
    public void onError(int code, String desc) {
        LSLogUtils.dAli("发送消息失败, code" + code +", message:" + desc);
        // Because of the post, onResult runs later, after onError has returned.
        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResult(false);
            }
        });
    }

    @Override
    public void onSuccess() {
        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResult(true);
            }
        });
    }

    public abstract void onResult(boolean success);
}
