/*
 * Tracks whether the chat SDK connection is currently lost and, when asked, restores a logged-in
 * chat session and reports the outcome through a boolean callback. The SDK calls onConnected and
 * onDisconnected on the registered listener, which flip the disconnected flag; a drop also logs
 * the error code with network availability and sends request 72 through the app's HTTP client.
 * reconnectChat reads that same flag: if still connected it reports success at once, otherwise it
 * logs out and then logs back in. The flag lives on the instance, so the listener registered with
 * the SDK and the one asked to reconnect must be the same object for the flag to mean anything.
 */
package com.quanevan.tyty.inst.ui.realdialogue.view;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;

/**
 * 功能：连接状态监听器响应监听
 */

public class ChatConnectionListener implements EMConnectionListener {
    /**
     * Created eagerly; getInstance builds a new one only after clearInstance has set this to null.
     */
    public static ChatConnectionListener instance = new ChatConnectionListener();
    /**
     * True from onDisconnected until the next onConnected; a new instance starts false and so
     * assumes a live connection.
     */
    public boolean disconnected;

    public static ChatConnectionListener getInstance() {
        if (instance == null) instance = new ChatConnectionListener();
        return instance;
    }

    /**
     * After this, the next getInstance call returns a fresh listener whose flag is false, and it
     * is a different object from any listener already registered with the SDK.
     */
    public void clearInstance() {
        instance = null;
    }

    @Override
    public void onConnected() {
        disconnected = false;
        LSLogUtils.d("环信已重连");
    }

    @Override
    public void onDisconnected(int errorCode) {
        disconnected = true;
        LSLogUtils.dAli("环信连接监听异常错误码：%d, 网络状态：%s", errorCode, NetUtils.hasNetwork(AppGlobals.appContext) ? "YES" : "NO");
        AppGlobals.runtimeConfig.httpClient.send(72, (Object) null);

    }

    /**
     * Each branch calls callback.onFinish once: false for an empty chat username or a failed
     * logout or login, and true when already connected or after a successful relogin.
     */
    public void reconnectChat(final BooleanFinishListener callback) {
        if (!TextUtils.isEmpty(AppGlobals.userSession.profile.hxUsername)) {
            if (!this.disconnected) {
                callback.onFinish(true);
            } else {
                // Login is issued only from logout's onSuccess, so a failed logout reports false
                // without trying to log in.
                EMChatManager.getInstance().logout(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // The password is built from the profile's user id plus a fixed suffix,
                        // not read from stored credentials.
                        String password = AppGlobals.userSession.profile.userId + "_tyty";
                        EMChatManager.getInstance().login(AppGlobals.userSession.profile.hxUsername, password, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                // The disconnected flag is not cleared here; only onConnected
                                // resets it.
                                callback.onFinish(true);
                                LSLogUtils.dAli("环信重新登陆");
                            }

                            @Override
                            public void onError(int i, String s) {
                                callback.onFinish(false);
                                LSLogUtils.dAli("环信重新登陆失败:%d, %s", i, s);
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {
                        callback.onFinish(false);
                        LSLogUtils.dAli("环信重新登陆失败:%d, %s", i, s);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        } else {
            LSLogUtils.dAli("环信重新登陆失败，用户名为空");
            callback.onFinish(false);
        }
    }
}
