/*
 * Wraps one group IM conversation for a live lecture and keeps a capped, on-screen list of its
 * chat messages. The constructor sets the IM identifier, records its start time in server seconds,
 * creates the conversation, registers a receive listener chosen by lecture type, and may announce
 * entry with an ENTER command. Received messages and this user's successful sends go through
 * addMessage. addMessage loads each message's info, then appends it on the main handler and
 * notifies the list listener. To leave, call exitServerRoom: it tells the server, may send LEAVE,
 * then release drops the conversation and every registered message holder.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.ilive.ImConversation;
import com.quanevan.ilive.LiveImManager;
import com.quanevan.ilive.bean.CMDList;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.CourseMsgData;
import com.quanevan.ilive.bean.IMCarrayUser;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.ilive.bean.iReceiveImMessageHolder;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.thirdparty.im.chat.ChatMessageInfo;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.Throttler;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.alvanex.core.Logger2;

public class LiveImChatManager {
    private String tag = LiveImChatManager.class.getSimpleName();
    private ImConversation imSession;
    /**
     * Cap on the in-memory list; addMessage drops the oldest entry once the list holds this many.
     */
    private int maxMessageCount = 1000;
    private OnMessageListChangeListener messageListener;
    private LinkedList<ChatMessageInfo> messages = new LinkedList<>();
    private boolean sendEnterOnStart;

    private BooleanFinishListener leaveListener;
    private String groupId;
    private String conversationId;
    private eLectureType lectureType;
    private IMCarrayUser currentUser;

    /**
     * Returns the live list, not a copy; addMessage changes it on the main handler, so read it on
     * that thread.
     */
    public LinkedList<ChatMessageInfo> getMessages(){
        return messages;
    }

    public void setLeaveListener(BooleanFinishListener leaveListener) {
        this.leaveListener = leaveListener;
    }

    /**
     * Built once in the constructor from the profile at that moment, so later profile changes are
     * not reflected.
     */
    private IMCarrayUser buildIMUser(){
        return new IMCarrayUser(AppGlobals.userSession.profile.txImUserId, AppGlobals.userSession.profile.userId,
                AppGlobals.userSession.profile.nickname, AppGlobals.userSession.profile.photourl);
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Server time in seconds when this manager was built; the default receive listener compares
     * incoming flower timestamps against it.
     */
    private long startTime;

    /**
     * The order matters: the IM identifier and startTime must be set before initConversation,
     * because that method registers listeners that read startTime and may send ENTER at once.
     */
    public LiveImChatManager(String conversationId, String groupId,
                             boolean sendEnterOnStart, eLectureType lectureType) {
        this.sendEnterOnStart = sendEnterOnStart;
        this.groupId = groupId;
        this.conversationId = conversationId;
        this.lectureType = lectureType;
        currentUser = buildIMUser();
        initImUser();
        // getServerTime is divided by 1000 here, e.g. 1700000000123 becomes 1700000000, the same
        // seconds scale as the incoming data.t checked in the default listener.
        startTime = AppGlobals.appState.serverClock.getServerTime() / 1000;
        initConversation();
    }

    /**
     * The identifier is set before login2 so the login uses the current profile's IM user id
     * together with its usersig.
     */
    public static void loginIm(TIMCallBack callBack){
        MyProfile profile = AppGlobals.userSession.profile;
        initImUser();
        LiveImManager.getInstance().login2(profile.usersig, callBack);
    }

    private static void initImUser() {
        MyProfile profile = AppGlobals.userSession.profile;
        LiveImManager.getInstance().setIdentifier(profile.txImUserId);
    }

    private void initConversation() {
        imSession = LiveImManager.getInstance().createConversation(TIMConversationType.Group, conversationId, groupId);
        imSession.setCallback(new ImConversation.ConversationCallback() {});

        // Switching on an enum throws NullPointerException when lectureType is null, so a non-null
        // type is required.
        switch (lectureType){
            case one_to_one_live:
                // The messageHolders field is declared further down but is initialised before the
                // constructor body runs, so it is already a non-null empty list here; clearing it
                // first keeps only this branch's listener registered.
                releaseHolders();
                addCustomListener(new iReceiveCustomMessageListener() {
                    @Override
                    public void onReceive(CourseIMRecData data) {
                        addMessage(new ChatMessageInfo(CMDList.parse(data.cmd), data.txt, data.senderId, data.uid,
                                0));
                    }
                });
                break;
            case one_to_many_live:
                releaseHolders();
                addCustomListener(new iReceiveCustomMessageListener() {
                    @Override
                    public void onReceive(CourseIMRecData data) {
                        addMessage(new ChatMessageInfo(CMDList.parse(data.cmd), data.txt, data.senderId, data.uid,
                                0));
                    }
                });
                break;
            default:
                releaseHolders();
                addCustomListener(new iReceiveCustomMessageListener() {
                    @Override
                    public void onReceive(CourseIMRecData data) {
                        // ignore flowers sent before this manager was created
                        if (CMDList.parse(data.cmd) == eCmdType.GIVE_FLOWERS && data.t != 0 && data.t < startTime){
                            return;
                        }

                        addMessage(new ChatMessageInfo(CMDList.parse(data.cmd), data.txt, data.senderId, data.uid,
                                0));
                    }
                });
                break;
        }

        if (this.sendEnterOnStart) {
            sendEnterMessage();
        }
    }

    public void setMessageListener(OnMessageListChangeListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Starting at 2 gives up to four attempts: errors at 2, 1 and 0 each retry with one less, and
     * an error at -1 stops. The success callback does nothing.
     */
    private void sendEnterMessage() {
        sendEnterWithRetry(2);
    }

    private void sendEnterWithRetry(final int retry) {
        sendCommand(eCmdType.ENTER, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (retry >= 0) {
                    sendEnterWithRetry(retry - 1);
                }
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    public static void joinGroup(String groupId, TIMCallBack callBack) {
        // The join reason is the fixed text plus the id with no space, e.g. "join the group123".
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "join the group" + groupId, callBack);
    }

    /**
     * leaveGroup runs whenever the server call finishes, with or without an error, so local
     * cleanup never waits on a successful server response.
     */
    public void exitServerRoom(final BooleanFinishListener listener) {
        LSLogUtils.d("退出server房间");
        Services.socialActivityService.leaveLiveRoom(groupId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                LSLogUtils.d("退出server房间成功， 离开群组");
                leaveGroup(listener);
            }
        });
    }

    private void leaveGroup(final BooleanFinishListener listener) {
        LSLogUtils.d("开始发送LEAVE消息");
        // LEAVE is sent only when ENTER was sent at start. The finish listener is called with true
        // after the send completes, whatever its result.
        if (sendEnterOnStart) {
            sendCommand(eCmdType.LEAVE, new MessageSendCallback() {
                @Override
                public void onResult(boolean success) {
                    release();
                    LSLogUtils.d("LEAVE消息已发送");
                    listener.onFinish(true);
                }
            });
        } else {
            release();
            listener.onFinish(true);
        }
    }

    public void sendCommand(eCmdType cmdType, TIMCallBack callBack) {
        sendCommandInternal(cmdType, null, callBack);
    }

    public void sendCommandToUser(SUser sUser, eCmdType cmdType, TIMCallBack callBack) {
        // A null user returns at once, and the callback is never called.
        if (sUser == null) {
            return;
        }
        final String imUserId = sUser.txImUserId;
        sendCommandInternal(cmdType, imUserId, callBack);
    }

    /**
     * uid is the target IM user id, or null from sendCommand. The timestamp is the server time
     * converted by ImConversation.toSeconds.
     */
    public void sendCommandInternal(final eCmdType cmdType, final String uid, final TIMCallBack callBack) {
        if (imSession != null) {
            imSession.sendCourseCommand(cmdType, uid, ImConversation.toSeconds(AppGlobals.appState.serverClock.getServerTime()), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    // On 6014 the caller's onError is held back until the relogin fails, so the
                    // callback gets a single outcome.
                    //6014发送消息
                    if (code == 6014) {
                        // Error 6014 triggers an IM login and a resend instead of reporting the
                        // failure. The caller then sees the resend's outcome, or the login error.
                        reloginAndResend(cmdType, uid, callBack);
                    } else {
                        if (callBack != null) {
                            callBack.onError(code, desc);
                        }
                        showToast(code, R.string.message_tst_tim_msg_send_error);
                        if (cmdType != eCmdType.TEXT) {
                            LSLogUtils.dAli("发送IM消息失败：\n" + cmdType + ", " + AppGlobals.userSession.profile.nickname + ", " + uid);
                        }
                    }
                }

                @Override
                public void onSuccess(TIMMessage message) {
                    // Own sent commands go into the list with a null text and this user as sender;
                    // addMessage still drops types that cannot be shown.
                    addMessage(new ChatMessageInfo(cmdType, null, AppGlobals.userSession.profile.txImUserId, uid, 0));
                    if (cmdType != eCmdType.TEXT) {
                        LSLogUtils.dAli("发送IM消息成功：\n" + cmdType + ", " + AppGlobals.userSession.profile.nickname + ", " + uid);
                    }

                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }
            });
        } else if (callBack != null) {
            //会话还未开始时呼叫的回调
            callBack.onError(-2, "会话还未开始");
        }
    }

    private void reloginAndResend(final eCmdType cmdType, final String uid, final TIMCallBack callBack) {
        Logger2.debugObject((Object) "发送消息6014 开始重新IM登录");
        loginIm(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // The error passed on is the login's code and description, not the original 6014.
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
                showToast(code, R.string.message_tst_tim_msg_send_error);
                if (cmdType != eCmdType.TEXT) {
                    LSLogUtils.dAli("发送IM消息失败：\n" + cmdType + ", " + AppGlobals.userSession.profile.nickname + ", " + uid);
                }
            }

            @Override
            public void onSuccess() {
                // This goes through sendCommandInternal again, so a resend that fails with 6014
                // starts another login.
                sendCommandInternal(cmdType, uid, callBack);
            }
        });
    }

    /**
     * Built with 1000 * 30 = 30000. Only the success log line passes through it; callbacks are
     * never throttled.
     */
    Throttler seatListHandler = new Throttler(1000 * 30);

    public void sendSeatList(final List<String> seatIds, final TIMCallBack callBack){
        // Unlike the command and text senders, a missing conversation here calls no callback at
        // all.
        if (imSession != null) {
            imSession.sendOnlineCommand(new CourseMsgData(groupId, eCmdType.SEAT_LIST, seatIds,
                    ImConversation.toSeconds(AppGlobals.appState.serverClock.getServerTime())), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    if (callBack != null) {
                        callBack.onError(code, desc);
                    }
                    LSLogUtils.dLive("发送SEAT_LIST同步讲台用户信息失败：\n code: %d, desc: %s", code, desc, seatIds.toString());
                }

                @Override
                public void onSuccess(TIMMessage message) {
                   seatListHandler.throttle(new Runnable() {
                       @Override
                       public void run() {
                           LSLogUtils.dLive("发送SEAT_LIST同步讲台用户信息成功：\n %s", seatIds.toString());
                       }
                   });

                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }
            });
        }
    }

    public void sendTextMessage(final String msg, final TIMCallBack callBack) {
        if (imSession != null) {
            imSession.sendText(msg, ImConversation.toSeconds(AppGlobals.appState.serverClock.getServerTime()), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    if (callBack != null) {
                        callBack.onError(code, desc);
                    }

                    showToast(code, R.string.description_xxfssb);
                    Logger2.debugObject((Object) ("发送信息失败,code:" + code + " desc:" + desc));
                }

                @Override
                public void onSuccess(TIMMessage message) {
                    // The local copy keeps the typed text, the sender is this user, and the target
                    // uid is null.
                    addMessage(new ChatMessageInfo(eCmdType.TEXT, msg, AppGlobals.userSession.profile.txImUserId, null, 0));
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }
            });
        } else if (callBack != null) {
            //会话还未开始时呼叫的回调
            callBack.onError(-2, "会话还未开始");
        }
    }

    /**
     * The toast shows the skin string with the code in brackets, e.g. "...(6014)". Nothing appears
     * when no activity is on top, and any exception is swallowed.
     */
    private void showToast(int code, int resId) {
        try {
            BaseActivity baseActivity = AppContext.instance.uiManager.getTopActivity();
            if (baseActivity != null) {
                ToastUtils.makeToast(baseActivity, SkinFacade.getSkinString(resId) + "(" + code + ")", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){}
    }


    private ArrayList<iReceiveImMessageHolder> messageHolders = new ArrayList<>();
    public void addCustomListener(iReceiveCustomMessageListener messageListener) {
        // Uses imSession directly, so this must be called while a conversation exists, before
        // release sets it to null. The returned holder is kept so releaseHolders can detach it.
        messageHolders.add(imSession.addListener(messageListener));
    }
    private void addCommandListener(eCmdType cmdType, iReceiveCustomMessageListener messageListener) {
        messageHolders.add( imSession.addCmdListener(cmdType, messageListener));
    }

    public void registerCommandListener(eCmdType cmdType, iReceiveCustomMessageListener messageListener) {
        addCommandListener(cmdType, messageListener);
    }

    /**
     * synchronized covers only the filter and the loadInfo start; the list itself is changed in
     * the posted runnable on the main handler. A message whose loadInfo reports failure is
     * dropped.
     */
    private synchronized void addMessage(final ChatMessageInfo m) {
        if (!m.type.canShowMessage && !m.type.isDebugCmd) {
            return;
        }

        m.loadInfo(groupId, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean suc) {
                if(suc){
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // At 1000 entries the oldest is removed before the append, so the list
                            // stays at 1000.
                            if (messages.size() >= maxMessageCount) {
                                messages.removeFirst();
                            }
                            messages.addLast(m);
                            if (messageListener != null) {
                                // The listener gets the same live list object each time.
                                messageListener.onMessagesChanged(messages);
                            }
                        }
                    });
                }
            }
        });
    }

    private void release() {
        // Cleared first so runnables already posted by addMessage still append but no longer
        // notify.
        messageListener = null;
        if (imSession != null) {
            LiveImManager.getInstance().removeConversation(imSession.getPeerId());
            // Also releases the shared LiveImManager singleton, not just this manager's
            // conversation.
            LiveImManager.getInstance().release();
            imSession = null;
        }
        releaseHolders();
    }

    private void releaseHolders(){
        for (iReceiveImMessageHolder holder: messageHolders){
            holder.release();
        }

        messageHolders.clear();
    }

    public interface OnMessageListChangeListener {
        void onMessagesChanged(LinkedList<ChatMessageInfo> messages);
    }
}
