/*
 * Base presenter for tutorial rooms. The constructor builds the RTC manager, the IM chat manager
 * and the chat adapter and wires them to the view. It then loads the first roster page and either
 * joins the cloud room or reports the platform user. Two buffers order events: pendingCallbacks
 * holds IM command handlers until the first roster load ends, then turns null so later handlers
 * run at once. pendingActions holds each user's media events until that user's lookup finishes.
 * userStates maps an IM user id to an OnlineUserSlot recording audio, video and sub-stream
 * availability, and feeds the log text.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.ilive.LiveImManager;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.thirdparty.im.chat.ChatMessageInfo;
import com.quanevan.tyty.inst.ui.live_v2.ChatAdapter;
import com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks;
import com.quanevan.tyty.inst.ui.live_v2.LiveImChatManager;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LivePresenter;
import com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.OnlineUserSlot;
import com.tencent.imsdk.TIMUserStatusListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class TutorialPresenter extends LivePresenter {

    /**
     * Queue of IM command handlers waiting for the first roster load; null afterwards, and
     * runOrQueue reads that null to mean run at once.
     */
    private List<BooleanFinishListener> pendingCallbacks = new ArrayList<>();
    LiveOnlineUserManager userManager;
    /**
     * LinkedHashMap keeps insertion order, so describeUserStates lists users in the order their
     * slots were added.
     */
    private LinkedHashMap<String, OnlineUserSlot> userStates = new LinkedHashMap<>();

    TutorialPresenter(BaseActivity baseActivity, LiveJoinHelper liveData, LiveRoomView tutorialView) {
        // The presenter listens to stateHolder, and the same stateHolder goes to the
        // LiveTrtcManager below, so RTC events reach this class.
        stateHolder.addListener(this);
        roomData = liveData;
        liveRenderer = new LiveTrtcManager(baseActivity, liveData.getLecture().teacher.txImUserId, roomData.isOneToManyLive(), roomData.getMaxSpeakers(), stateHolder);
        this.tutorialController = tutorialView;

        imSender = new LiveImChatManager(roomData.getRoom().txGroupId, roomData.getLectureIdString(), roomData.isPublic(), roomData.getLecture().lectureType);
        // Each IM status event maps to its own layout mode: forced offline sets 1, an expired
        // signature sets 2, a group leave sets 3.
        imSender.setLeaveListener(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                setLayoutMode(3);
            }
        });
        // The adapter is given the message list from imSender, so notifyDataSetChanged in the
        // listener below refreshes the chat from that list.
        eventHandler = new ChatAdapter(baseActivity, roomData.getRoom().teacherId, imSender.getMessages(), roomData.getLecture().classColorType);
        eventHandler.enableSending();
        tutorialView.setChatAdapter(eventHandler);
        imSender.setMessageListener(new LiveImChatManager.OnMessageListChangeListener() {

            @Override
            public void onMessagesChanged(LinkedList<ChatMessageInfo> newMessages) {
                if (eventHandler != null) {
                    eventHandler.notifyDataSetChanged();
                    // For one new message the list size is 1, so the view scrolls to index 0.
                    TutorialPresenter.this.tutorialController.scrollChatToBottom(newMessages.size() - 1);
                }
            }
        });
        // Registers on the LiveImManager singleton, so this presenter's status listener is the one
        // set there.
        LiveImManager.getInstance().setUserStatusListener2(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                setLayoutMode(1);
            }

            @Override
            public void onUserSigExpired() {
                setLayoutMode(2);
            }
        });

        userManager = new LiveOnlineUserManager(roomData.getLectureIdString(), roomData.getLecture().teacher.txImUserId);

        // Stores the task that stops the RTC speed test.
        delayedRunnable = new Runnable() {
            @Override
            public void run() {
                liveRenderer.stopSpeedTest();
            }
        };
        this.tutorialController.onEnterRoom(liveRenderer, roomData, AppGlobals.userSession.profile.toSUser());
        // stop() here is matched by an isRunning() call at the end of each of the three completion
        // paths below.
        this.tutorialController.stop();
        // The roster is loaded before joining, so the view gets a populated user list the moment
        // the room is joined.
        loadOnlineUsers(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (roomData.hasCloudRoom()) {
                    liveRenderer.joinRoom(roomData.getCloudRoomIdValue(), new LiveCallbacks.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // Order matters: join bookkeeping runs first, then the view gets the
                            // platform user and the roster, then initView, and the loading
                            // session ends last.
                            startOnlineUpdates();
                            tutorialController.onRoomJoined(liveRenderer, resolvePlatUser(), roomData.getRoom().startTime);
                            tutorialController.onOnlineUsersUpdated(liveRenderer, userManager.getUserList());
                            initView();
                            tutorialController.isRunning();
                        }

                        @Override
                        public void onCancel() {
                            // A cancelled join still ends the loading session, but the view gets
                            // no platform user and no roster.
                            tutorialController.isRunning();
                        }
                    });
                } else {
                    // Without a cloud room there is no join step: the view gets the roster's
                    // platform user together with the lecture teacher.
                    tutorialController.onUserSwitched(liveRenderer, userManager.getPlatUser(), roomData.getLecture().teacher);
                    tutorialController.onOnlineUsersUpdated(liveRenderer, userManager.getUserList());
                    tutorialController.isRunning();
                }
            }
        });
    }

    /**
     * When the signed-in user is the lecture's teacher, returns the teacher object; otherwise
     * returns the roster's platform user.
     */
    public SUser resolvePlatUser() {
        return AppGlobals.userSession.isSelf(roomData.getLecture().teacher) ? roomData.getLecture().teacher :
                userManager.getPlatUser();
    }

    public void loadOnlineUsers(final BooleanFinishListener callback) {
        if (userManager != null) {
            // Requests users with the arguments 0 and 19; the receiver below finishes the first
            // load.
            userManager.loadUsers(0, 19, new ArrayReceiver<SLiveOnlineUser>() {
                @Override
                public void receiveArray(List<SLiveOnlineUser> dataList, ServiceResult se) {
                    // Queued command handlers are flushed first, each with true. This happens
                    // before the new page goes into userStates and before the flower update.
                    if (pendingCallbacks != null) {
                        // On a later reload pendingCallbacks is already null, so nothing is
                        // flushed again.
                        for (BooleanFinishListener listener : pendingCallbacks) {
                            listener.onFinish(true);
                        }
                    }

                    if (dataList.size() > 0) {
                        tutorialController.onFlowerUpdated(2, dataList);
                    }
                    addUsers(userManager.getUserList());
                    // From here on runOrQueue runs each handler at once instead of queueing it.
                    pendingCallbacks = null;
                    callback.onFinish(true);
                }
            });
        } else {
            // With no user manager, the caller hears false, and pendingCallbacks stays a list, so
            // commands keep queueing.
            callback.onFinish(false);
        }
    }

    /**
     * Synchronized on the presenter, so checking the queue and adding to it happen as one step.
     */
    protected synchronized void runOrQueue(BooleanFinishListener action) {
        if (pendingCallbacks == null) {
            action.onFinish(true);
        } else {
            pendingCallbacks.add(action);
        }
    }

    /**
     * Each of the four handlers goes through addCommandListener, so IM commands arriving before
     * the first roster load wait in pendingCallbacks.
     */
    void refreshOnlineState() {
        addCommandListener(eCmdType.ENTER, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                // With a cloud room the IM ENTER command is ignored; onRemoteUserEnterRoom also
                // calls addUser, but without a callback.
                if (!roomData.hasCloudRoom()) {
                    addUser(data.senderId, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                liveRenderer.removeRemoteStreamPreference(data.senderId);
                                // When the teacher re-enters, the view gets the lecture's teacher
                                // object. Any open sub-stream is cleared and reported through
                                // onSpeakStop.
                                if (data.senderId.equals(roomData.getLecture().teacher.txImUserId)) {
                                    tutorialController.onUserChanged(liveRenderer, roomData.getLecture().teacher);
                                    if (roomData.getRoom().hasSubStream) {
                                        roomData.getRoom().hasSubStream = false;
                                        tutorialController.onSpeakStop(liveRenderer);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        addCommandListener(eCmdType.LEAVE, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                // Runs for any sender. The slot and roster entry are removed only when the sender
                // is found in the roster.
                liveRenderer.removeRemoteStreamPreference(data.senderId);
                SLiveOnlineUser user = userManager.findUser(data.senderId);
                if (user != null) {
                    userManager.removeUser(user.txImUserId);
                    removeUserState(user);
                }
                // A leaving teacher clears the sub-stream flag; unlike ENTER and CLOSE_SUBSTREAM,
                // this path does not call onSpeakStop.
                if (data.senderId.equals(roomData.getLecture().teacher.txImUserId)) {
                    if (roomData.getRoom().hasSubStream) {
                        roomData.getRoom().hasSubStream = false;
                    }
                }
                tutorialController.removeUser(liveRenderer, data.senderId);
            }
        });
        addCommandListener(eCmdType.OPEN_SUBSTREAM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data != null) {
                    // The flag turns repeats into no-ops: two OPEN_SUBSTREAM commands in a row
                    // give a single onSpeakStart.
                    if (roomData.getRoom().hasSubStream) {
                        return;
                    }
                    roomData.getRoom().hasSubStream = true;
                    tutorialController.onSpeakStart(liveRenderer);
                }
            }
        });

        addCommandListener(eCmdType.CLOSE_SUBSTREAM, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(CourseIMRecData data) {
                if (data != null) {
                    // Likewise, CLOSE_SUBSTREAM calls onSpeakStop only when the flag goes from
                    // true to false.
                    if (!roomData.getRoom().hasSubStream) {
                        return;
                    }
                    roomData.getRoom().hasSubStream = false;
                    tutorialController.onSpeakStop(liveRenderer);
                }
            }
        });
    }

    /**
     * Wraps the listener so that every received command passes through runOrQueue before it is
     * handled.
     */
    protected void addCommandListener(final eCmdType command, final iReceiveCustomMessageListener listener) {
        imSender.registerCommandListener(command, new iReceiveCustomMessageListener() {
            @Override
            public void onReceive(final CourseIMRecData data) {
                runOrQueue(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        listener.onReceive(data);
                    }
                });
            }
        });
    }

    void addEnteringUser(String id) {
        addUser(id, null);
    }

    /**
     * Empty ids are ignored. Media events for this id are held in a fresh list until the user
     * fetch ends. A second add for the same id replaces the list and drops whatever the earlier one
     * held. The queued actions run whether or not the fetch succeeds.
     */
    void addUser(final String txImUserId, final BooleanFinishListener callback) {
        if (TextUtils.isEmpty(txImUserId)) {
            return;
        }
        List<Runnable> pendingTasks = new ArrayList<>();
        synchronized (pendingActions) {
            if (pendingActions.get(txImUserId) != null) {
                pendingActions.remove(txImUserId);
            }
            pendingActions.put(txImUserId, pendingTasks);
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    // This task is queued first, so when the list drains putUser creates the
                    // user's slot before any queued media update looks for one.
                    SLiveOnlineUser onlineUser = userManager.findUser(txImUserId);
                    SUser user = onlineUser;
                    // When the user is not in the roster, the callback gets false and no slot is
                    // made here; queued media updates then create a placeholder slot through
                    // newUserSlot.
                    if (user == null) {
                        if (callback != null) {
                            callback.onFinish(false);
                        }

                        LSLogUtils.dAli("用户进入，但是没有获取到用户信息\n%s, %d", txImUserId, userManager.getUserList().size());
                        return;
                    }
                    putUser(onlineUser);
                    // For the teacher's id the view gets the lecture's teacher object, not the
                    // roster entry.
                    tutorialController.onUserChanged(liveRenderer, txImUserId.equals(roomData.getLecture().teacher.txImUserId) ?
                            roomData.getLecture().teacher : user);
                    if (callback != null) {
                        callback.onFinish(true);
                    }
                }
            });
        }

        // The list is drained inside requestLinkMic's callback, and the success value is ignored.
        userManager.requestLinkMic(txImUserId, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                synchronized (pendingActions) {
                    runPendingActions(txImUserId);
                }
            }
        });
    }

    @Override
    public void onUserAudioAvailable(final String txImUserId, final boolean isAvailable) {
        super.onUserAudioAvailable(txImUserId, isAvailable);
        // Uses the same lock as addUser. An event for an id with a pending list waits behind that
        // user's lookup; otherwise it applies at once.
        synchronized (pendingActions) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Audio changes update the slot and the view; video and sub-stream changes
                    // only update the slot.
                    updateAudioState(txImUserId, isAvailable);
                    tutorialController.onAudioStateChanged(txImUserId, isAvailable);
                }
            };
            List<Runnable> runnableList = pendingActions.get(txImUserId);
            if (null == runnableList) {
                r.run();
            } else {
                runnableList.add(r);
            }
        }
    }

    private void updateAudioState(String txImUserId, boolean isAvailable) {
        // Nothing is recorded while imSender is null; otherwise a missing slot is created on
        // demand.
        if (imSender != null) {
            OnlineUserSlot onlineUserSlot = userStates.get(txImUserId);
            StringBuffer buffer = new StringBuffer();
            buffer.append(txImUserId).append(", ").append(isAvailable).append("\n");

            if (null == onlineUserSlot) {
                onlineUserSlot = newUserSlot(txImUserId);
            }
            // 1 means available and 0 unavailable; describeUserStates reads -1 as unknown.
            onlineUserSlot.columnIndex = isAvailable ? 1 : 0;
            buffer.append(describeUserStates());
            LSLogUtils.dAli(buffer.toString());
        }
    }

    @Override
    public void onUserVideoAvailable(final String txImUserId, final boolean isAvailable) {
        super.onUserVideoAvailable(txImUserId, isAvailable);
        synchronized (pendingActions) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    updateVideoState(txImUserId, isAvailable);
                }
            };
            List<Runnable> runnableList = pendingActions.get(txImUserId);
            if (null == runnableList) {
                r.run();
            } else {
                runnableList.add(r);
            }
        }
    }

    @Override
    public void onUserSubStreamAvailable(final String txImUserId, final boolean isAvailable) {
        super.onUserSubStreamAvailable(txImUserId, isAvailable);
        synchronized (pendingActions) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    updateSubStreamState(txImUserId, isAvailable);
                }
            };
            List<Runnable> runnableList = pendingActions.get(txImUserId);
            if (null == runnableList) {
                r.run();
            } else {
                runnableList.add(r);
            }
        }
    }

    /**
     * Creates and stores the slot for an id that putUser has not added yet. An id not in the
     * roster gets a placeholder user named "...".
     */
    private OnlineUserSlot newUserSlot(String txImUserId) {
        OnlineUserSlot onlineUserSlot = new OnlineUserSlot();
        // Reuses the roster entry when there is one and sets its txImUserId to the key, so the
        // slot and the map agree.
        onlineUserSlot.user = userManager.findUser(txImUserId);
        if (null == onlineUserSlot.user) {
            onlineUserSlot.user = new SLiveOnlineUser();
            onlineUserSlot.user.nickname = "...";
        }
        onlineUserSlot.user.txImUserId = txImUserId;
        userStates.put(txImUserId, onlineUserSlot);
        return onlineUserSlot;
    }

    private void updateSubStreamState(String txImUserId, boolean isAvailable) {
        if (imSender != null) {
            OnlineUserSlot onlineUserSlot = userStates.get(txImUserId);
            StringBuffer buffer = new StringBuffer();
            buffer.append(txImUserId).append(", ").append(isAvailable).append("\n");

            if (null == onlineUserSlot) {
                onlineUserSlot = newUserSlot(txImUserId);
            }
            // slotIndex holds sub-stream availability, in the same 1/0 form as the audio column.
            onlineUserSlot.slotIndex = isAvailable ? 1 : 0;
            buffer.append(describeUserStates());
            LSLogUtils.dAli(buffer.toString());
        }
    }

    private void updateVideoState(String txImUserId, boolean isAvailable) {
        if (imSender != null) {
            OnlineUserSlot onlineUserSlot = userStates.get(txImUserId);
            StringBuffer buffer = new StringBuffer();
            buffer.append(txImUserId).append(", ").append(isAvailable).append("\n");

            if (null == onlineUserSlot) {
                onlineUserSlot = newUserSlot(txImUserId);
            }
            // rowIndex holds video availability, in the same 1/0 form.
            onlineUserSlot.rowIndex = isAvailable ? 1 : 0;
            buffer.append(describeUserStates());
            LSLogUtils.dAli(buffer.toString());
        }
    }

    /**
     * Calls onUserLeft before looking the user up, so the type 1 flower update lists the user only
     * if findUser still returns it.
     */
    public void refreshUser(String txImUserId) {
        if (userManager != null && !TextUtils.isEmpty(txImUserId)) {
            userManager.onUserLeft(txImUserId);
            List<SLiveOnlineUser> removeList = new ArrayList<>();
            SLiveOnlineUser user = userManager.findUser(txImUserId);
            if (user != null) {
                removeList.add(user);
            }
            tutorialController.onFlowerUpdated(1, removeList);
        }
    }

    /**
     * Builds one line per slot: nickname and id, then sub-stream state when the room has a
     * sub-stream or video state when it does not, then audio state. A value other than -1, 0 or 1
     * adds no text.
     */
    private String describeUserStates() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("当前用户状态：\n");
        for (OnlineUserSlot state : userStates.values()) {
            buffer.append(state.user.nickname + "(" + state.user.txImUserId + ")");
            if (roomData.getRoom().hasSubStream) {
                if (state.slotIndex == 0) {
                    buffer.append("无共享画面");
                } else if (state.slotIndex == 1) {
                    buffer.append("有共享画面");
                } else if (state.slotIndex == -1) {
                    buffer.append("共享画面状态未知");
                }
            } else {
                if (state.rowIndex == 0) {
                    buffer.append("无视频图像");
                } else if (state.rowIndex == 1) {
                    buffer.append("有视频图像");
                } else if (state.rowIndex == -1) {
                    buffer.append("视频状态未知");
                }
            }
            if (state.columnIndex == 0) {
                buffer.append("无声音");
            } else if (state.columnIndex == 1) {
                buffer.append("有声音");
            } else if (state.columnIndex == -1) {
                buffer.append("声音状态未知");
            }
            buffer.append("\n");
        }
        return buffer.toString();
    }

    /**
     * Adds every user through putUser, so existing slots keep their media fields.
     */
    public void addUsers(List<SLiveOnlineUser> onlineUsers) {
        for (SLiveOnlineUser user : onlineUsers) {
            putUser(user);
        }
    }

    public void putUser(SLiveOnlineUser user) {
        if (null != user) {
            // An existing slot is reused and only its user is swapped, so media flags recorded
            // before a roster refresh survive it.
            OnlineUserSlot state = userStates.get(user.txImUserId);
            if (null == state) {
                state = new OnlineUserSlot();
            }
            state.user = user;
            userStates.put(user.txImUserId, state);
        }
    }

    /**
     * Removes only the slot; the roster entry is removed separately by the LEAVE handler.
     */
    public void removeUserState(SLiveOnlineUser onlineUser) {
        userStates.remove(onlineUser.txImUserId);
    }

    /**
     * Flips local audio mute and then gives the view the new muted flag, read back from the RTC
     * manager.
     */
    void scheduleOnlineUpdates() {
        liveRenderer.muteLocalAudio(!liveRenderer.isLocalAudioMuted());
        tutorialController.setMicState(liveRenderer.isLocalAudioMuted());
    }

    /**
     * Flips local video mute and then reports the new muted flag to the view.
     */
    void toggleVideo() {
        liveRenderer.muteLocalVideo(!liveRenderer.isLocalVideoMuted());
        tutorialController.setSceneState(liveRenderer.isLocalVideoMuted());

    }

    /**
     * Switches the camera and reports whether the front camera is now active.
     */
    void toggleSubStream() {
        liveRenderer.switchCamera();
        tutorialController.setCameraState(liveRenderer.isFrontCamera());
    }

    /**
     * RTC room entries go through addUser with no callback, so no teacher or sub-stream handling
     * runs here.
     */
    @Override
    public void onRemoteUserEnterRoom(String txImUserId) {
        addEnteringUser(txImUserId);
    }
}
