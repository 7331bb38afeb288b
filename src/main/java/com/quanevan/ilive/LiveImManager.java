/*
 * A process-wide IM manager that initializes the SDK, logs one user in and out, and routes
 * received messages to the ImConversation registered under each sender's peer id. login2 logs in
 * with the id stored by setIdentifier, so that call comes first; setIdentifier also starts message
 * delivery. Status and connection events go to optional listeners that are read when each event
 * fires, so they can be set before or after login. logout2 stops listening and forgets all
 * conversations, and clears the stored user once the SDK confirms.
 */
package com.quanevan.ilive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alvanex.core.Logger2;
import com.quanevan.service.utils.LSLogUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveImManager implements TIMMessageListener {


    /**
     * Shared receive counter for logMessage; logout does not reset it.
     */
    private static int messageIndex;

    /**
     * volatile, so the double-checked getInstance never hands out a partly built instance.
     */
    private static volatile LiveImManager instance;


    public static LiveImManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (LiveImManager.class) {
                if (instance == null) {
                    instance = new LiveImManager();
                }
            }
        }
        return instance;
    }


    private LiveImManager() {

    }

    private String tag = "LVIMManager";

    private int sdkAppId;
    private int flags;
    private String loginUser;

    public boolean init2(Context context, int appid, int flags, TIMSdkConfig sdkConfig) {

        this.sdkAppId = appid;
        this.flags = flags;

        boolean r = TIMManager.getInstance().init(context, sdkConfig);
        Logger2.debug("IMSDK 初始化：%s, %s", r, appid);
        return r;
    }

    /**
     * Storing the id does not log in; login2 uses it later, while registering here lets messages
     * arrive at once.
     */
    public void setIdentifier(String accid) {
        this.loginUser = accid;
        this.registerListener();
    }

    public void release() {

        // Stops receiving messages and clears the user, so isLoggedIn turns false; the
        // conversations are kept.
        TIMManager.getInstance().removeMessageListener(this);

        this.loginUser = null;
    }

    private void applyUserConfig() {

        // Each callback only logs and forwards to the matching field if one is set, so status and
        // connection events are lost while no listener is registered.
        TIMUserConfig userConfig = new TIMUserConfig().
                setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        LSLogUtils.dLive("onForceOffline, 用户被挤下线");
                        if (userStatusListener != null) {
                            userStatusListener.onForceOffline();
                        }
                    }

                    @Override
                    public void onUserSigExpired() {
                        //票据过期，需要重新登录
                        LSLogUtils.dLive("onUserSigExpired, 用户登录时长过期");
                        if (userStatusListener != null) {
                            userStatusListener.onUserSigExpired();
                        }
                    }
                }).
                setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        LSLogUtils.dLive("IM onConnected");
                        if (connListener != null) {
                            connListener.onConnected();
                        }
                    }


                    @Override
                    public void onDisconnected(int code, String desc) {
                        LSLogUtils.dLive("IM onDisconnected, code:%d, desc: %s", code, desc);
                        if (connListener != null) {
                            connListener.onDisconnected(code, desc);
                        }
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        LSLogUtils.dLive("onWifiNeedAuth, %s", name);
                        if (connListener != null) {
                            connListener.onWifiNeedAuth(name);
                        }
                    }
                }).

                setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
                        // Group tips are only logged, and refresh events are ignored.
                        LSLogUtils.dLive("onGroupTipsEvent, type: " + timGroupTipsElem.getTipsType());
                    }
                }).
                setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> list) {

                    }
                });
        userConfig.disableStorage();

        // login2 calls this just before login, so each fresh login carries these listeners.
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    public void login2(final String pwd, TIMCallBack callback) {
        // When already logged in as the stored user, the callback succeeds at once and the config
        // is not applied again.
        if (!isLoggedIn()) {
            this.applyUserConfig();
            Logger2.debug("mIdentifier:%s,getLoginUser:%s,getSdkConfig:%s", loginUser, TIMManager.getInstance().getLoginUser(), TIMManager.getInstance().getSdkConfig().getSdkAppId());
            // Uses the loginUser stored by setIdentifier, which must have run first.
            TIMManager.getInstance().login(loginUser, pwd, callback);

        } else {
            callback.onSuccess();
        }
    }

    public void registerListener() {
        TIMManager.getInstance().addMessageListener(this);
    }


    private TIMUserStatusListener userStatusListener;

    public void setUserStatusListener2(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
    }


    private TIMConnListener connListener;

    public void setConnListener(TIMConnListener connListener) {
        this.connListener = connListener;
    }

    public void logout2(final ResultCallback callback) {

        // The listener is removed and the conversations cleared before the SDK call, so even a
        // failed logout leaves messages unrouted until conversations are created again.
        TIMManager.getInstance().removeMessageListener(this);

        this.conversations.clear();

        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }

            @Override
            public void onSuccess() {

                // After the caller's callback, release removes the listener again and clears
                // loginUser.
                callback.onSuccess(true);

                LiveImManager.this.release();

                LSLogUtils.dLive(tag, "IM logout");

            }
        });

    }

    public boolean isLoggedIn() {


        // All three must hold: the SDK has a login user, one was stored here, and the two match.
        // For example, a stored user that differs from the SDK session counts as logged out, so
        // login2 logs in again.
        return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser()) && loginUser != null &&
                TIMManager.getInstance().getLoginUser().equals(loginUser);
    }

    // 创建好 conversation
    private Map<String, ImConversation> conversations = new HashMap<>();

    /**
     * Keyed by peerId, so a second conversation for the same peer replaces the first, which then
     * stops getting messages; roomId is what that conversation uses to filter received commands.
     */
    public ImConversation createConversation(TIMConversationType timConversationType, String peerId, String roomId) {

        TIMConversation conversation = TIMManager.getInstance().getConversation(timConversationType, peerId);
        ImConversation con = new ImConversation(conversation, peerId, roomId);

        conversations.put(peerId, con);
        return con;
    }

    /**
     * Only stops routing; the ImConversation keeps its listeners and its queued sends.
     */
    public void removeConversation(String id) {
        conversations.remove(id);
    }


    /**
     * 新消息回调
     *
     * @param list 新消息列表
     * @return 是否处理, true将取消SDK抛消息，false将通知SDK继续抛消息
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {

        // A null or empty batch is only logged.
        if (list == null || list.size() == 0) {
            Log.i(tag, "接收到了空消息!");
            return false;
        }

        this.dispatchMessages(list);
        return false;
    }

    /**
     * Describes text and custom elements only, decoding custom bytes with the platform default
     * charset.
     */
    private void logMessage(TIMMessage message) {
        StringBuilder sb = new StringBuilder();
        sb.append("receive messageId = " + message.getMsgId() + "index: " + messageIndex++);
        sb.append("items {");
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem element = message.getElement(i);
            if (element instanceof TIMTextElem) {
                sb.append("{TIMTextElem: ");
                TIMTextElem timText = (TIMTextElem) element;
                sb.append(timText.getText());
                sb.append("}");
            } else if (element instanceof TIMCustomElem) {
                sb.append("{TIMCustomElem: ");
                TIMCustomElem timTextElem = (TIMCustomElem) element;
                String data = new String(timTextElem.getData());
                sb.append(data);
                sb.append("}");
            }
        }
        sb.append(" }");
        Logger2.debug("receive IM message: %s", sb.toString());
    }


    private void dispatchMessages(List<TIMMessage> list) {

        for (TIMMessage message : list) {
            int count = message.getElementCount();
            // Messages with no elements, and messages this user sent, are skipped, so a client
            // never handles its own commands.
            if (count == 0) {
                continue;
            }
            if (message.isSelf()) {
                continue;
            }

            this.logMessage(message);

            // 消息来源用户
            if (message.getConversation() != null && message.getConversation().getPeer() != null) {
                String sender = message.getConversation().getPeer();
                ImConversation support = conversations.get(sender);
                if (support != null) {
                    support.onMessage(message);
                }
            }
        }
    }

}
