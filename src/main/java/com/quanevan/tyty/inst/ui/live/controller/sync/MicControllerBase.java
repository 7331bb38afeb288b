/*
 * Reacts to teacher commands arriving as IM custom messages to drive mic state, platform speakers
 * and the seat queue of a live class. Every handler in registerCmdListeners drops messages without
 * a sender or not from the teacher, then queues its work with addPendingCallback, and
 * loadOnlineUsers runs that queue once the view's control panel is bound. Handlers change local
 * audio through trtcRoom and mediaController and mirror mute and speaking state into the IM room
 * and the view. SEAT_LIST, registered in onPreEnter, rebuilds the seat queue by resolving ids in
 * order, locally or via the disk cache.
 */
package com.quanevan.tyty.inst.ui.live.controller.sync;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.thirdparty.im.chat.ChatMessageInfo;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveVideoManager;
import com.quanevan.tyty.inst.ui.live.Throttler;
import com.quanevan.tyty.inst.ui.live.controller.LiveRoomEventController;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.LiveOnlineUsersPage;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.OnlineUserQueue;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;
import com.quanevan.tyty.inst.ui.live_v2.LiveImChatManager;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveOnlineUserManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/*
在线课程连麦交互基类
 */
public class MicControllerBase<T extends LiveOnlineUsersPage> extends LiveRoomEventController<T, LiveOnlineUserManager> {

    /**
     * Seated users in order, rebuilt from scratch on each accepted SEAT_LIST and handed to the
     * view together with pendingIds.
     */
    private OnlineUserQueue userList = new OnlineUserQueue();
    /**
     * Ids from the last SEAT_LIST that were not online locally and had to be fetched through the
     * disk cache; an id stays here even when that fetch returns null.
     */
    private List<String> pendingIds = new ArrayList<>();
    /**
     * Set after the first seat list handled while hasLiveRoomId() holds, so the link-mic focus and
     * requestLinkMic calls in onPreEnter happen only once.
     */
    private boolean initialized;
    /**
     * Timestamp t of the newest teacher SEAT_LIST accepted; 0 means none yet, which turns the
     * staleness check off.
     */
    private long lastSeatTime = 0L;
    /**
     * Only throttles the SEAT_LIST debug log; the message itself is handled every time.
     */
    private Throttler delayer = new Throttler(60 * 1000);

    public MicControllerBase(BaseActivity activity, LiveRoomView liveView, LiveRoomState liveContext) {
        super(activity, liveView, liveContext);

        // The teacher's id is recorded up front and the TRTC room starts out waiting for the
        // teacher; onUserOnlineChanged ends the wait when that id comes online.
        enteredUserIds.add(liveContext.getLecture().teacher.txImUserId);
        trtcRoom.setWaitingForTeacher(true);
    }

    @Override
    protected void registerCmdListeners() {
        super.registerCmdListeners();

        groupIm.registerCommandListener(eCmdType.OPEN_MIC, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                if (!isTeacherMessage(data)) {
                    return;
                }

                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        // Local audio changes only when the command targets this user and no mic
                        // link is active; the view and IM room are updated for data.uid in every
                        // case.
                        if (isSelfMessage(data)) {
                            if (!liveContext.isLinkingMic()) {//连麦状态下要保持打开麦
                                trtcRoom.muteLocalAudio(false);
                                mediaController.onUserAudioAvailable(AppGlobals.userSession.profile.txImUserId, true);
                                // getViewWrapper is checked before use, so the icon is skipped
                                // when no wrapper exists for the local user; the flag given to
                                // setMicStatus is the inverse of the open state, false here and
                                // true in CLOSE_MIC.
                                if (mediaController.getViewWrapper(AppGlobals.userSession.profile.txImUserId) != null) {
                                    mediaController.getViewWrapper(AppGlobals.userSession.profile.txImUserId).setMicStatus(false);
                                }
                            }
                        }
                        // Both calls take the muted state: false when the mic is opened, true when
                        // it is closed.
                        getLiveView().setUserMute(data.uid, false);
                        getImRoom().setMicEnabled(data.uid, false);
                    }
                });
            }
        });
        groupIm.registerCommandListener(eCmdType.CLOSE_MIC, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                if (!isTeacherMessage(data)) {
                    return;
                }

                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        if (isSelfMessage(data)) {
                            if (!liveContext.isLinkingMic()) {
                                trtcRoom.muteLocalAudio(true);
                                mediaController.onUserAudioAvailable(AppGlobals.userSession.profile.txImUserId, false);
                                if (mediaController.getViewWrapper(AppGlobals.userSession.profile.txImUserId) != null) {
                                    mediaController.getViewWrapper(AppGlobals.userSession.profile.txImUserId).setMicStatus(true);
                                }
                            }
                        }
                        getLiveView().setUserMute(data.uid, true);
                        getImRoom().setMicEnabled(data.uid, true);
                    }
                });
            }
        });

        groupIm.registerCommandListener(eCmdType.MIC_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                if (!isTeacherMessage(data)) {
                    return;
                }

                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        // Unlike CLOSE_MIC there is no self check: a ban mutes the local user
                        // whoever the message names, unless a mic link is active.
                        if (!liveContext.isLinkingMic()) {
                            trtcRoom.muteLocalAudio(true);
                            mediaController.onUserAudioAvailable(AppGlobals.userSession.profile.txImUserId, false);
                            if (mediaController.getViewWrapper(AppGlobals.userSession.profile.txImUserId) != null) {
                                mediaController.getViewWrapper(AppGlobals.userSession.profile.txImUserId).setMicStatus(true);
                            }
                        }
                        // null replaces a user id because the ban applies to everyone; the cast
                        // picks the String overload.
                        getLiveView().setUserMute(null, true);
                        getImRoom().setMicEnabled((String) null, true);
                    }
                });
            }
        });

        groupIm.registerCommandListener(eCmdType.REMOVE_MIC_BAN, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                if (!isTeacherMessage(data)) {
                    return;
                }

                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        if (!liveContext.isLinkingMic()) {
                            trtcRoom.muteLocalAudio(false);
                            mediaController.onUserAudioAvailable(AppGlobals.userSession.profile.txImUserId, true);
                            if (mediaController.getViewWrapper(AppGlobals.userSession.profile.txImUserId) != null) {
                                mediaController.getViewWrapper(AppGlobals.userSession.profile.txImUserId).setMicStatus(false);
                            }
                        }
                        getLiveView().setUserMute(null, false);
                        getImRoom().setMicEnabled((String) null, false);
                    }
                });
            }
        });

        groupIm.registerCommandListener(eCmdType.UP_PLATFORM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                if (!isTeacherMessage(data)) {
                    return;
                }

                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        // Putting a user on the platform updates, in order, the view focus, the IM
                        // room's speaking state, and the media controller's current speaker and
                        // active user.
                        getLiveView().switchToUser(data.uid);
                        getImRoom().startSpeakingById(data.uid);
                        mediaController.setCurrentSpeaker(data.uid);
                        mediaController.activateUser(data.uid);
                    }
                });
            }
        });
        groupIm.registerCommandListener(eCmdType.DOWN_PLATFORM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                if (!isTeacherMessage(data)) {
                    return;
                }

                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean flag) {
                        // Only the IM room call uses data.uid; the current speaker and the view's
                        // platform user are cleared whatever id the command carries.
                        mediaController.clearCurrentSpeaker();
                        getLiveView().clearPlatformUser();
                        getImRoom().stopSpeakingById(data.uid);
                    }
                });
            }
        });
    }

    @Override
    protected void initModules() {
        super.initModules();

        // Chat is bound to the view only in the around layout; each change to the message list
        // refreshes the adapter and scrolls to the newest message.
        if (MicControllerBase.this.liveContext.getClassLayoutType() == eClassLayoutType.around) {
            getLiveView().setChatAdapter(chatManager);
            groupIm.setMessageListener(new LiveImChatManager.OnMessageListChangeListener() {
                @Override
                public void onMessagesChanged(LinkedList<ChatMessageInfo> messageInfos) {
                    if (chatManager != null) {
                        chatManager.notifyDataSetChanged();
                        getLiveView().scrollChatToBottom();
                    }
                }
            });
        }
    }

    @Override
    public void loadOnlineUsers(final BooleanFinishListener finishListener) {

        // Pending command callbacks wait on this bind: on success they run with true in the order
        // added, the IM room's user list is pushed to the view if non-empty, and the queue is set
        // to null; on failure the queue stays and finishListener just receives false.
        getLiveView().bindControlPanel(getImRoom(), mediaController, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean flag) {
                if (flag) {
                    if (pendingCallbacks != null) {
                        for (BooleanFinishListener pendingCallback : pendingCallbacks) {
                            pendingCallback.onFinish(true);
                        }
                    }
                    List<SLiveOnlineUser> onlineUsers = getImRoom().getUserList();
                    if (onlineUsers != null && onlineUsers.size() > 0) {
                        liveView.setOnlineUsers(2, onlineUsers);
                    }

                    pendingCallbacks = null;
                }
                finishListener.onFinish(flag);
            }
        });
        mediaController.setStreamListener(new LiveVideoManager.StreamListener() {
            @Override
            public boolean canStream(String userId) {
                // Returns true only for ids the IM room knows.
                return imRoom.findUser(userId) != null;
            }

            @Override
            public void onUserAudioChanged(String userId, boolean isAvailable) {
                joinTrtcRoom();
                // The view's mute flag is the inverse of audio availability.
                getLiveView().updateMicStatus(userId, !isAvailable);
            }
        });
    }

    public void joinTrtcRoom() {
        getImRoom().close();
    }

    @Override
    public void onRoomEntered() {
        // Replays onUserOnlineChanged with false for each online user already in the IM room, so a
        // teacher who was present before entry also ends the wait, then redraws the view once.
        List<SLiveOnlineUser> onlineUsers = imRoom.getUsers();
        if (onlineUsers != null) {
            for (SLiveOnlineUser onlineUser : onlineUsers) {
                if (onlineUser == null) {
                    continue;
                }
                if (!onlineUser.online) {
                    continue;
                }
                onUserOnlineChanged(onlineUser, false);
            }
        }

        getLiveView().refreshAll();
    }

    @Override
    public void onUserOnlineChanged(SLiveOnlineUser onlineUser, boolean justSoSo) {
        super.onUserOnlineChanged(onlineUser, justSoSo);
        // 老师进入房间
        if (liveContext.getLecture().teacher.txImUserId.equals(onlineUser.txImUserId)) {
            trtcRoom.setWaitingForTeacher(false);
        }
    }

    @Override
    public void onPreEnter() {
        super.onPreEnter();

        // Registered here rather than in registerCmdListeners; checks run in order: sender,
        // staleness, teacher, seat list enabled, non-null list.
        groupIm.registerCommandListener(eCmdType.SEAT_LIST, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                if (!hasSender(data)) {
                    return;
                }

                delayer.throttle(new Runnable() {
                    @Override
                    public void run() {
                        LSLogUtils.dLive("接收到SEAT_LIST\n%s", data.sl != null ? data.sl.toString() : "");
                    }
                });

                // Drops lists older than the last accepted one while equal timestamps pass: after
                // accepting t of 500, a message with t of 400 is dropped and one with 500 or 600
                // is handled.
                if (lastSeatTime != 0 && lastSeatTime > data.t) {
                    // 不是最新的SEAT LIST
                    return;
                }
                if (!isTeacherMessage(data)) {
                    return;
                }
                // Updated after the teacher check, so only a teacher message can advance the
                // timestamp.
                lastSeatTime = data.t;

                // lastSeatTime has already advanced even when seat lists are disabled or sl is
                // null, so an older list arriving later is still dropped.
                if (!trtcRoom.isSeatListEnabled()) {
                    return;
                }
                if (data.sl == null) {
                    return;
                }

                addPendingCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Both collections are cleared before reloading; data.sl itself ends up
                        // empty because loadUsersSequentially removes each id through its
                        // iterator.
                        userList.clear();
                        pendingIds.clear();

                        loadUsersSequentially(data.sl.iterator(), new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // 显示排麦的人员
                                if (success) {
                                    // loadUsersSequentially reports only true, so the view gets
                                    // the list on every pass.
                                    getLiveView().onUserListReceived(pendingIds, userList);
                                }

                                // One-time setup: focus the current link-mic user, then request a
                                // mic link for each seated id the IM room cannot find, such as
                                // users resolved only through the disk cache.
                                if (!initialized && hasLiveRoomId()) {
                                    if (imRoom.getLinkMicUser() != null) {
                                        getLiveView().switchToUser(imRoom.getLinkMicUser().txImUserId);
                                    }

                                    if (userList.size() > 0) {
                                        for (String userId : userList.getUserIds()) {
                                            SLiveOnlineUser onlineUser = imRoom.findUser(userId);
                                            if (onlineUser == null) {
                                                ((LiveOnlineUserManager) imRoom).requestLinkMic(userId, MessageSendCallback.createEmptyFinishCallback());
                                            }
                                        }
                                    }

                                    initialized = true;
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    // 逐个解析排麦用户，本地没有的向服务端请求
    private void loadUsersSequentially(final Iterator<String> iterator, final BooleanFinishListener finishListener) {

        // Handles one id per call and recurses only after that id is resolved, so the queue keeps
        // seat-list order; a user found online locally is enqueued at once, otherwise the disk
        // cache callback continues the chain.
        if (iterator.hasNext()) {
            final String userId = iterator.next();
            SLiveOnlineUser onlineUser = imRoom.findUser(userId);

            if (onlineUser != null && onlineUser.online) {
                userList.enqueue(onlineUser);

                // Removing the id mutates the list the iterator came from, which is the message's
                // sl list.
                iterator.remove();

                loadUsersSequentially(iterator, finishListener);
            } else {
                // Users known locally but offline are fetched too, not only unknown ids.
                pendingIds.add(userId);
                AppGlobals.runtimeConfig.diskCache.loadLiveUser(liveContext.getRoomId(), userId, new FinishListener<SLiveOnlineUser>() {
                    @Override
                    public void onFinish(SLiveOnlineUser result) {
                        onUserLoaded(result);
                    }

                    public void onUserLoaded(SLiveOnlineUser onlineUser) {
                        if (onlineUser != null) {
                            userList.enqueue(onlineUser);
                        } else {
                            // A failed lookup is logged and skipped; the chain still moves on, so
                            // one missing user does not stop the rest.
                            LSLogUtils.dAli("用户信息获取失败：" + userId);
                        }
                        iterator.remove();
                        loadUsersSequentially(iterator, finishListener);
                    }
                });
            }

        } else {
            // Reached once the iterator is exhausted, including straight away for an empty seat
            // list.
            finishListener.onFinish(true);
        }
    }

    @Override
    protected void onUserLeft(String userId) {
        // Users the view lists are removed from both the view and the IM room here; any other id
        // goes to the base handling.
        if (getLiveView().hasItem(userId)) {
            removeUserView(userId);
            getImRoom().removeUser(userId);
        } else {
            super.onUserLeft(userId);
        }
    }

    @Override
    protected boolean isAutoOpenCamera() {
        return false;
    }
}
