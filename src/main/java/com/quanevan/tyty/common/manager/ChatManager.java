package com.quanevan.tyty.common.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.chat.ChatNotificationHelper;
import com.quanevan.tyty.common.model.chat.ChatNotificationInfoProvider;
import com.quanevan.tyty.common.ui.UserNameHelper;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 聊天相关操作
 */
public class ChatManager {

    private Context context;
    private Handler mainHandler;
    private ChatNotificationHelper chatUserHelper;
    private boolean loggedIn = false;
    private boolean needLoadGroups = true;

    public void init(Context context) {
        this.context = context;
        this.mainHandler = new Handler();

        EMChat.getInstance().setAutoLogin(false);
        loggedIn = false;

        chatUserHelper = new ChatNotificationHelper(new ChatNotificationInfoProvider(context));
        chatUserHelper.onInit(context);
        AppGlobals.runtimeConfig.imageLoader.chats.startListening();

        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                AppGlobals.runtimeConfig.imageLoader.messages.refresh();
            }

            @Override
            public void onDisconnected(final int error) {
            }
        });
    }


    public void login3(final SUser user) {
        if (user == null || TextUtils.isEmpty(user.hxUsername) || user.hxUsername.equals("0")) {
            return;
        }
        if (loggedIn) {
            try {
                String currentUser = EMChatManager.getInstance().getCurrentUser();
                if (!user.hxUsername.equals(currentUser)) {
                    logout3();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (!loggedIn) {
            String hxPwd = user.userId + "_tyty";
            EMChatManager.getInstance().login(user.hxUsername, hxPwd, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loggedIn = true;

                            if (UserNameHelper.getDisplayName(user) != null) {
                                AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        EMChatManager.getInstance().updateCurrentUserNick(UserNameHelper.getDisplayName(user));
                                    }
                                });
                            }

                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            needLoadGroups = false;

                            setNotificationMuted(AppGlobals.kidsSetting.enableNoDusturb);
                            Log.d("", "登陆聊天服务器成功！");
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, final String message) {
                    Log.d("main", "登陆聊天服务器失败！" + message);
                    loggedIn = false;
                }
            });
        }
        else {
            if (needLoadGroups) {
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                needLoadGroups = false;
            }
            // 已登录时更新Nick
            if (UserNameHelper.getDisplayName(user) != null) {
                AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        EMChatManager.getInstance().updateCurrentUserNick(UserNameHelper.getDisplayName(user));
                    }
                });
            }
        }
    }

    public void logout3() {

        if (loggedIn) {
            try {
                EMChatManager.getInstance().logout();
            }
            catch (Exception ex) {
                Log.i(TAG, "EMChatManager logout failed : " + ex.getMessage());
                ex.printStackTrace();
            }
            loggedIn = false;
        }
    }

    static private final String TAG = "ChatManager";

    public boolean isNotificationMuted() {
        return !EMChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate();
    }

    public void setNotificationMuted(boolean muted) {
        EMChatManager.getInstance().getChatOptions().setNotifyBySoundAndVibrate(!muted);
    }

    public boolean hasConversation(String serverId) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(serverId);
        //如果该聊天的最后一条消息不为空，说明曾经聊过天
        return conversation != null && conversation.getLastMessage() != null;
    }

    public int getUnreadCount(String serverId) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(serverId);
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    public void markAsRead(String serverId) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(serverId);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            AppGlobals.runtimeConfig.imageLoader.chats.clearKey(serverId);
        }
    }

    public String getLastMessagePreview(String serverId) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(serverId);
        if (conversation != null && conversation.getLastMessage() != null) {
            MessageBody body = conversation.getLastMessage().getBody();
            if (body instanceof TextMessageBody) {
                TextMessageBody textBody = (TextMessageBody) body;
                return String.format(SkinFacade.getSkinString(R.string.message_msg_information_enq_s), textBody.getMessage());
            } else if (body instanceof VideoMessageBody) {
                return SkinFacade.getSkinString(R.string.message_msg_send_me__video);
            } else if (body instanceof VoiceMessageBody) {
                return SkinFacade.getSkinString(R.string.message_msg_send_me_audio);
            } else if (body instanceof ImageMessageBody) {
                return SkinFacade.getSkinString(R.string.message_msg_send_me_image);
            }
        }
        return "";
    }
}
