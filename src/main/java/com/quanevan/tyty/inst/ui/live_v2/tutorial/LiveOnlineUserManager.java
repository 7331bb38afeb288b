/*
 * Keeps the live classroom's roster in memory: every known user sits in one queue, online students
 * are split between raised-hand and lowered-hand queues, offline users have their own queue, and a
 * set holds the ids now speaking, with the teacher and assistant held in separate fields. Users
 * arrive in pages from the room-users service through loadOnlineUsers, or one at a time from the
 * disk cache when a live event names an id not yet known. Event methods move a user between queues
 * and rewrite its handType string, then report counts to the listener and ask the pull list to
 * reload. The list pulls pages through onRequesterData, which chooses between a server rebuild and
 * slices of the local queues that are sorted by priorityOf on a single background thread.
 * setupListView must run before any refresh has an effect, and after release the executor is shut
 * down, so local sorting and paging stop.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import android.text.TextUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.ListCopier;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.OnlineUserQueue;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the DataRequester behind PullListController and as the LiveOnlineUsers model the live
 * screen queries. Most mutators lock the instance, while the disk-cache callbacks in
 * requestLinkMic and startSpeakingById lock the class object instead.
 */
public class LiveOnlineUserManager implements DataRequester<SLiveOnlineUser>, LiveOnlineUsers {
    /**
     * Set once a server page has been handled. While it is true, any request other than a forced
     * page-0 rebuild is served from the local queues.
     */
    private boolean loaded = false;
    /**
     * Copied into hasSpeak on each registration and forced onto loaded students when false.
     */
    private boolean speakAllowed;//是否允许自由发言
    /**
     * Set by updateRoomState and setPendingRefresh, and cleared by flushLinkMicQueue whenever the
     * raised-hand queue was non-empty.
     */
    private boolean pendingRefresh;
    private String roomId;
    private String teacherId;
    private final int pageSize = 5;
    //所有在线用户
    private OnlineUserQueue allUsers = new OnlineUserQueue();
    /**
     * Optional. Membership adds 10 to priorityOf, and while it is null no user gets that bonus.
     */
    private OnlineUserQueue invitedUsers;
    //当前正在发言的用户id
    private Set<String> speakingUserIds = new HashSet<>();
    //举手的用户
    private OnlineUserQueue upHandUsers = new OnlineUserQueue();
    //未举手的在线用户
    private OnlineUserQueue downHandUsers = new OnlineUserQueue();
    //离线用户
    private OnlineUserQueue offlineUsers = new OnlineUserQueue();
    /**
     * Goes up by one on each offline-to-online registration, goes down in removeUser, and is
     * recomputed from totalOnline plus the hosts after each server page.
     */
    private int onlineCount;
    /**
     * Null until setupListView runs, and resetPageData, refresh and close return early while it is
     * null.
     */
    private PullListController<SLiveOnlineUser, ListView> pullController;
    private SLiveOnlineUser teacher;
    /**
     * Set by updateHostState to whether a non-null teacher was passed, cleared when the teacher is
     * removed, and reported by isLinkMicActive.
     */
    private boolean teacherLinkMic;
    /**
     * The same flag for the assistant, and it is what isRoomOpen returns.
     */
    private boolean assistantLinkMic;
    private SLiveOnlineUser assistant;
    /**
     * Only written by showUserInfo. While it is null, every equals check against it fails, so no
     * user is treated as the assistant.
     */
    private String assistantId;
    private UserEventListener eventListener;
    /**
     * Single thread, so the sorts queued by close and loadFromLocalCache run one at a time in the
     * order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set by resetPageData just before a reload. While it is true, a page-0 request is not turned
     * into a server rebuild and is served from the local queues. It is cleared when a local
     * request runs past the end of the list.
     */
    private boolean forceReload;
    private UserListListener userListListener;


    /**
     * Both ids are used as disk-cache and service keys, and teacherId is dereferenced with equals
     * in several methods, so it must not be null.
     */
    public LiveOnlineUserManager(String roomId, String teacherId) {
        this.roomId = roomId;
        this.teacherId = teacherId;
    }

    @Override
    public boolean isInitialized() {
        // True only while at least one speaker id is held, so containsUser answers false for every
        // id when nobody is speaking.
        return speakingUserIds.size() > 0;
    }

    @Override
    public boolean containsUser(String id) {
        if (isInitialized()) {
            return speakingUserIds.contains(id);
        }
        return false;
    }

    public List<SLiveOnlineUser> getUserList() {
        return allUsers.getUsers();
    }

    /**
     * 获取连麦用户
     */
    @Override
    public SLiveOnlineUser getLinkMicUser() {
        // Returns the user for whichever id the HashSet yields first, or null if that id has no
        // entry in allUsers. applySpeaking leaves a single id, but a server page can leave
        // several.
        for (String id : speakingUserIds) {
            return allUsers.getUser(id);
        }
        return null;
    }

    @Override
    public SLiveOnlineUser findUser(String id) {
        return allUsers.getUser(id);
    }

    @Override
    public boolean isUserMuted(String userId) {
        // Counts as muted when the id is unknown to allUsers or sits in the offline queue. The
        // user's isMute flag is not consulted here.
        return allUsers.getUser(userId) == null || offlineUsers.containsUser(userId);
    }

    @Override
    public void showUserInfo(String userId) {
        // The stored id becomes assistantId, which changes how registration, speaking, hand moves
        // and setMicFor treat that user from then on.
        assistantId = userId;
    }

    @Override
    public synchronized void requestLinkMic(String userId, final BooleanFinishListener finishListener) {
        //1.从离线list中移除该用户
        boolean hasCache = allUsers.containsUser(userId) || (teacherLinkMic && this.teacherId.equals(userId));
        // Runs before either branch, so the user leaves the offline queue even when the later disk
        // lookup fails.
        offlineUsers.removeUser(userId);
        if (hasCache && allUsers.getUser(userId) != null) {//如果本地没有保存用户信息则走网络去拿.
            // With refresh true the user is re-inserted into the lowered-hand queue even if
            // already there, and the listener is told success synchronously.
            registerUser(true, userId, allUsers.getUser(userId));
            finishListener.onFinish(true);
        } else {
            // Asynchronous, so finishListener fires later, with false when the cache has no entry
            // or the user is rejected below.
            AppGlobals.runtimeConfig.diskCache.loadLiveUser(roomId, userId, new FinishListener<SLiveOnlineUser>() {
                @Override
                public void onFinish(SLiveOnlineUser user) {
                    if (user == null) {
                        LSLogUtils.dAli("获取用户信息失败\n" + userId);
                        finishListener.onFinish(false);
                        return;
                    }
                    //是老师但既不是主讲老师,也不是助教
                    if (user.isTeacher() && !user.txImUserId.equals(teacherId) && !user.txImUserId.equals(assistantId)) {
                        LSLogUtils.dAli("巡课进班\n" + userId);
                        finishListener.onFinish(false);
                        return;
                    }
                    // Locks the class object while registerUser locks the instance, so this block
                    // does not exclude other synchronized methods until registerUser is entered.
                    synchronized (LiveOnlineUserManager.class) {
                        SLiveOnlineUser tempUser = SLiveOnlineUser.transformToLightOnlineUser(user);
                        // refresh false leaves any existing lowered-hand entry where it is.
                        registerUser(false, user.txImUserId, tempUser);
                        finishListener.onFinish(true);
                    }
                }
            });
        }
    }

    //根据服务器获取的用户信息,保存数据
    private synchronized void registerUser(boolean refresh, String userId, SLiveOnlineUser user) {
        //存储每个onlineUser
        if (!allUsers.containsUser(user.txImUserId)) {//新用户,在线人数 +1
            // Reached for an id not yet in allUsers, and the else branch covers a known id marked
            // offline, so re-registering a user already online leaves the count alone. Example:
            // with the count at 3, known offline user X registers and the count becomes 4;
            // registering X again keeps it at 4.
            ++onlineCount;
        } else if (!allUsers.getUser(user.txImUserId).online) {//用户不在线时,也需要在线 +1
            ++onlineCount;
        }
        // Each registration resets the hand to lowered and replaces any per-user speak permission
        // with the room-wide speakAllowed value.
        user.hasSpeak = speakAllowed;
        user.handType = "down_hand";
        user.online = true;
        allUsers.enqueue(user);

        // Only students go into the lowered-hand queue. The teacher and assistant are kept out of
        // the hand queues and stored in their own fields.
        if (!userId.equals(teacherId) && !userId.equals(assistantId)) {//既不是主讲老师也不是助教
            // Registering a student also ends any speaking state or raised hand it had before.
            speakingUserIds.remove(user.txImUserId);
            upHandUsers.removeUser(user.txImUserId);
            //从离线list中移除
            offlineUsers.removeUser(user.txImUserId);
            if (!downHandUsers.containsUser(user.txImUserId)) {
                downHandUsers.enqueue(user);
            } else if (refresh) {//已存在时通过覆盖的形式重新添加一下
                downHandUsers.removeUser(user.txImUserId);
                downHandUsers.enqueue(user);
            }
        } else {
            //是否是助教
            if (userId.equals(assistantId)) {
                // The first object registered wins, and later registrations of the same host do
                // not replace the stored field.
                if (assistant == null) {
                    assistant = user;
                }
            } else if (userId.equals(teacherId)) {
                if (teacher == null) {
                    teacher = user;
                }
            }
        }
        // Host link flags and count notices are updated only when a listener is set. Without a
        // listener, teacherLinkMic and assistantLinkMic are not changed here.
        if (eventListener != null) {

            if (userId.equals(teacherId)) {
                updateHostState(user, true);
            }
            if (userId.equals(assistantId)) {
                updateHostState(user, false);
            }
            eventListener.onCountChanged(onlineCount);
            refreshCount();
        }

        // Reloads the visible page on every registration, whether or not a listener exists.
        resetPageData();
    }

    @Override
    public void setMicEnabled(String userId, boolean isMute) {
        // A null id applies the flag to every user in allUsers.
        if (userId != null) {
            if (allUsers.containsUser(userId)) {
                allUsers.getUser(userId).isMute = isMute;
            }
        } else {
            for (SLiveOnlineUser user : allUsers.getUsers()) {
                user.isMute = isMute;
            }
        }
        // Re-sorts the items already shown and pushes them back, so the new isMute values appear
        // without a server request.
        close();
    }

    public synchronized void addOfflineUser(String txImUserId) {
        // Asynchronous. The user goes into the offline and all-users queues and leaves the
        // lowered-hand queue, but onlineCount is untouched and its online flag stays as the cache
        // returned it.
        AppGlobals.runtimeConfig.diskCache.loadLiveUser(roomId, txImUserId, new FinishListener<SLiveOnlineUser>() {
            @Override
            public void onFinish(SLiveOnlineUser user) {
                if (user == null) {
                    return;
                }
                user.handType = "down_hand";
                offlineUsers.enqueue(user);
                allUsers.enqueue(user);
                downHandUsers.removeUser(user.txImUserId);
                resetPageData();
            }
        });
    }

    @Override
    public synchronized void removeUser(String txImUserId) {
        // An id without an entry is still purged from the disk cache and still decrements the
        // count below.
        SLiveOnlineUser user = allUsers.getUser(txImUserId);
        if (user != null) {
            // Clearing online drops 10000 from priorityOf and lets a later registerUser count the
            // user as joining again.
            user.online = false;
            offlineUsers.enqueue(user);
            speakingUserIds.remove(txImUserId);
            upHandUsers.removeUser(user.txImUserId);
            downHandUsers.removeUser(user.txImUserId);
            if (txImUserId.equals(teacherId)) {
                teacherLinkMic = false;
            }
            if (txImUserId.equals(assistantId)) {
                assistantLinkMic = false;
            }
        }
        AppGlobals.runtimeConfig.diskCache.removeLiveUser(roomId, txImUserId);
        if (eventListener != null) {
            if (txImUserId.equals(teacherId)) {
                updateHostState(null, true);
            }
            if (txImUserId.equals(assistantId)) {
                updateHostState(null, false);
            }
            // The decrement happens only when a listener is set. The reported value is clamped at
            // 0, but the field itself can go below zero.
            onlineCount--;
            eventListener.onCountChanged(onlineCount >= 0 ? onlineCount : 0);
            refreshCount();
        }
        resetPageData();
    }

    public void startSpeaking(SLiveOnlineUser user) {
        // Always reloads the page afterwards.
        applySpeaking(user, true);
    }

    public synchronized void applySpeaking(SLiveOnlineUser user, boolean refresh) {
        //先让当前发言人下台
        if (isInitialized()) {
            // Iterates a copy because addUser calls applyStopSpeaking, which removes ids from this
            // set. Removing while iterating the HashSet directly would throw
            // ConcurrentModificationException.
            for (String id : new ArrayList<>(speakingUserIds)) {
                SLiveOnlineUser speakingUser = allUsers.getUser(id);
                if (speakingUser != null) {
                    addUser(speakingUser);
                }
            }
        }
        user.handType = "speaking";
        if (offlineUsers.containsUser(user.txImUserId)) {
            offlineUsers.removeUser(user.txImUserId);
            LSLogUtils.dAli("异常：离线用户上讲台");
        }
        downHandUsers.removeUser(user.txImUserId);
        // Students move to the front of the raised-hand queue. The teacher and assistant never
        // enter it.
        if (!upHandUsers.containsUser(user.txImUserId) && !teacherId.equals(user.txImUserId)
                && (TextUtils.isEmpty(assistantId) || !assistantId.equals(user.txImUserId))) {
            upHandUsers.enqueueFirst(user);
        }
        // At most one speaker id remains after this call.
        speakingUserIds.clear();
        speakingUserIds.add(user.txImUserId);
        refreshCount();
        // Only the assistant triggers a host-state notice here. A speaking teacher does not change
        // teacherLinkMic in this method.
        if (user.txImUserId.equals(assistantId)) {
            updateHostState(user, false);
        }
        if (refresh) {
            resetPageData();
        }
    }

    /**
     * A cached user is handled under the instance lock. An unknown one is loaded from the disk
     * cache and handled under the class lock in the callback, without registerUser, so onlineCount
     * does not change.
     */
    public synchronized void startSpeakingById(String txImUserId) {
        SLiveOnlineUser user = allUsers.getUser(txImUserId);
        if (user != null) {
            startSpeaking(user);
        } else {
            AppGlobals.runtimeConfig.diskCache.loadLiveUser(roomId, txImUserId, new FinishListener<SLiveOnlineUser>() {
                @Override
                public void onFinish(SLiveOnlineUser user) {
                    synchronized (LiveOnlineUserManager.class) {
                        if (user != null) {
                            allUsers.enqueue(user);
                            startSpeaking(user);
                        }
                    }
                }
            });
        }
    }

    //举手人数: 老师或助教发言时不在举手队列中,需补回1
    private void refreshCount() {
        if (eventListener != null) {
            // A speaking host is not held in the raised-hand queue, so it adds one back. A
            // speaking student is in that queue, so the speaker id subtracts it.
            int hostSpeaking = speakingUserIds.contains(assistantId) || speakingUserIds.contains(teacherId) ? 1 : 0;
            // Example: three students with raised hands, one of them speaking, gives 3 - 1 + 0 =
            // 2. Two raised hands with the teacher speaking gives 2 - 1 + 1 = 2.
            int count = upHandUsers.size() - speakingUserIds.size() + hostSpeaking;
            eventListener.onUpHandCountChanged(Math.max(count, 0));
        }
    }

    @Override
    public synchronized void addUser(SLiveOnlineUser user) {
        // Ends the user's speaking state and lowers the hand; it does not create a new roster
        // entry.
        applyStopSpeaking(user, true);
    }

    public synchronized void applyStopSpeaking(SLiveOnlineUser user, boolean refresh) {
        user.handType = "down_hand";
        upHandUsers.removeUser(user.txImUserId);
        // Hosts never enter the lowered-hand queue, and a student already there is not added
        // twice.
        if (!teacherId.equals(user.txImUserId) && (TextUtils.isEmpty(assistantId) || !assistantId.equals(user.txImUserId))
                && !downHandUsers.containsUser(user.txImUserId)) {
            downHandUsers.enqueue(user);
        }
        speakingUserIds.remove(user.txImUserId);
        if (user.txImUserId.equals(assistantId)) {
            updateHostState(user, false);
        }
        refreshCount();
        if (refresh) {
            resetPageData();
        }
    }

    public synchronized void stopSpeakingById(String txImUserId) {
        SLiveOnlineUser user = allUsers.getUser(txImUserId);
        if (user != null) {
            addUser(user);
        }
    }

    @Override
    public void setListener(UserEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void updateRoomState(boolean pendingRefresh, boolean speakAllowed, String pendingRefreshNotice) {
        this.pendingRefresh = pendingRefresh;
        this.speakAllowed = speakAllowed;
    }

    @Override
    public void setupListView(BaseActivity activity, CellFactory<SLiveOnlineUser> cellFactory, PullToRefreshListView listView,
                              final BooleanFinishListener finishListener) {
        // Passes this object as the DataRequester, so the controller's page loads come back to
        // onRequesterData.
        pullController = new PullListController<>(activity, this, cellFactory, listView, 50);
        //禁止预加载。加载下一页由滑动到底部实现
        pullController.setPrefetch(false);
        pullController.clearData();
        //加载完成通知
        pullController.setOnLoadListener(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                finishListener.onFinish(success);
                // One-shot. The listener is removed after the first load, so later reloads do not
                // call finishListener again.
                pullController.setOnLoadListener((BooleanFinishListener) null);
            }
        });
    }

    @Override
    public void reset() {
        //设置当前发言人为想发言身份
        for (String userId : speakingUserIds) {
            SLiveOnlineUser speakingUser = allUsers.getUser(userId);
            if (speakingUser != null && speakingUser.handType.equals("speaking")) {
                speakingUser.handType = "up_hand";
            }
        }
        //清空当前发言人
        speakingUserIds.clear();

        close();
    }

    @Override
    public void loadUsers(int offset, int limit, final ArrayReceiver<SLiveOnlineUser> receiver) {
        // Always a non-forced server load, with the offset passed as the page argument.
        loadOnlineUsers(offset, limit, receiver, false);
    }

    @Override
    public List<SLiveOnlineUser> getUsers() {
        return getUserList();
    }

    @Override
    public SLiveOnlineUser getPlatUser() {
        // The logged-in profile's entry, or null if that user has no entry in allUsers.
        return allUsers.getUser(AppGlobals.userSession.profile.txImUserId);
    }


    @Override
    public void onUserLeft(String txImUserId) {
        SLiveOnlineUser user = allUsers.getUser(txImUserId);
        if (user != null) {
            // Adds 5 to the numeric string, so "12" becomes "17". An empty value is left alone,
            // and a non-numeric one makes Integer.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(user.lectureFlower)) {
                int count = Integer.valueOf(user.lectureFlower);
                int newVlaue = count + 5;
                user.lectureFlower = String.valueOf(newVlaue);
            }
        }

        close();
    }

    //根据用户状态添加到对应的list 中
    private void placeUserInQueue(SLiveOnlineUser user) {
        // Offline users go to the offline queue. Online users go to the lowered-hand queue only
        // for "down_hand", and any other hand type, speaking included, goes to the raised-hand
        // queue.
        if (user.online) {//在线
            if ("down_hand".equals(user.handType)) {//未举手
                downHandUsers.enqueue(user);
            } else {
                upHandUsers.enqueue(user);
            }
        } else {
            offlineUsers.enqueue(user);
        }
    }

    //needForceRefresh 为 true 时清空本地数据后按服务器数据重建
    private void loadOnlineUsers(int page, int pageSize, final ArrayReceiver<SLiveOnlineUser> receiver, final boolean needForceRefresh) {
        // onRequesterData passes its from and to values straight through as the page and pageSize
        // arguments.
        Services.socialActivityService.getAllLiveRoomUsers(page, pageSize, roomId, new ResponseCallback<V2RoomOnlineResponse>() {
            @Override
            public void onFinish(final V2RoomOnlineResponse response, Exception error) {
                // A false result means the error has already been prompted, and the receiver gets
                // a ServiceResult built from the exception.
                if (ErrorToaster.handleResultWithPrompt(AppContext.instance.uiManager.getTopActivity(), response, error)) {
                    // Locks the same instance monitor as the synchronized mutators, so queue
                    // changes from live events cannot interleave with this merge.
                    synchronized (LiveOnlineUserManager.this) {
                        //强制刷新
                        if (needForceRefresh) {
                            // A forced load discards local state and returns early, and the
                            // incremental merge below is skipped.
                            resetFromResponse(response, receiver);
                            return;
                        }
                        if (response != null) {
                            //老师信息
                            if (response.teacher != null) {
                                // The teacher field is overwritten on every page. A speaking
                                // teacher, then a speaking assistant, clears the set, but students
                                // marked speaking are added afterwards, so the set can end up
                                // holding several ids.
                                teacher = response.teacher;
                                allUsers.enqueue(response.teacher);
                                //设置发言人
                                if ("speaking".equals(teacher.handType)) {
                                    speakingUserIds.clear();
                                    speakingUserIds.add(teacher.txImUserId);
                                }
                            }
                            // Called even when no teacher is returned, in which case
                            // teacherLinkMic becomes false.
                            updateHostState(response.teacher, true);
                            //助教信息
                            if (response.assistant != null) {
                                assistant = response.assistant;
                                allUsers.enqueue(assistant);
                                //设置发言人
                                if ("speaking".equals(assistant.handType)) {
                                    speakingUserIds.clear();
                                    speakingUserIds.add(assistant.txImUserId);
                                }
                            }
                            updateHostState(response.assistant, false);
                        }
                        //学生信息
                        if (response == null || response.liveUsers == null || response.liveUsers.size() <= 0) {
                            loaded = true;
                            receiver.receiveArray(null, null);
                        } else {
                            LSLogUtils.dAli("台下学生:" + response.liveUsers.size());
                            Iterator<SLiveOnlineUser> iterator = response.liveUsers.iterator();
                            while (iterator.hasNext()) {
                                SLiveOnlineUser user = iterator.next();
                                // Only forces permission off. A true hasSpeak from the server is
                                // kept only while free speaking is open.
                                if (!speakAllowed) {//没有开启自由发言
                                    user.hasSpeak = false;
                                }
                                if (user.txImUserId == null) {
                                    // Entries without an IM id are removed from the page itself,
                                    // so the receiver never gets them.
                                    iterator.remove();
                                    LSLogUtils.dAli("直播异常:服务器返回user  缺少txUserId -> username:%s ", user.username);
                                    continue;
                                }
                                // Known ids keep their existing entry and queue position; only new
                                // ids are stored and placed.
                                if (allUsers.getUser(user.txImUserId) == null && user.txImUserId != null) {
                                    allUsers.enqueue(user);
                                    placeUserInQueue(user);
                                }
                                //获取当前连麦用户的Id
                                if ("speaking".equals(user.handType)) {
                                    speakingUserIds.add(user.txImUserId);
                                }
                            }
                            sortUsers(response.liveUsers);
                            receiver.receiveArray(response.liveUsers, null);
                        }
                        // Example: totalOnline 20 with the teacher and assistant present gives 22.
                        // The teacher's share comes from teacherLinkMic, which updateHostState has
                        // just set from this response.
                        onlineCount = response.totalOnline + (isLinkMicActive() ? 1 : 0) + (response.assistant == null ? 0 : 1);
                        if (eventListener != null) {
                            eventListener.onCountChanged(onlineCount);
                            refreshCount();
                        }
                    }
                } else {
                    receiver.receiveArray(null, new ServiceResult(error));
                }
            }
        });
    }

    //强制刷新: 清空所有队列后按服务器数据重建,老师和助教也一并更新
    private void resetFromResponse(V2RoomOnlineResponse response, final ArrayReceiver<SLiveOnlineUser> receiver) {
        // Every queue and the speaker set are emptied, but the teacher and assistant fields are
        // overwritten only when the response carries them.
        allUsers.clear();
        speakingUserIds.clear();
        upHandUsers.clear();
        downHandUsers.clear();
        offlineUsers.clear();
        // Hosts are collected separately so that userListListener receives them ahead of the
        // students.
        List<SLiveOnlineUser> host = new ArrayList<>();
        List<SLiveOnlineUser> student = new ArrayList<>();
        if (response != null) {
            //老师信息
            if (response.teacher != null) {
                teacher = response.teacher;
                allUsers.enqueue(teacher);
                host.add(teacher);
                if ("speaking".equals(teacher.handType)) {
                    speakingUserIds.add(teacher.txImUserId);
                }
            }
            updateHostState(response.teacher, true);
            //助教信息
            if (response.assistant != null) {
                assistant = response.assistant;
                allUsers.enqueue(assistant);
                host.add(assistant);
                if ("speaking".equals(assistant.handType)) {
                    speakingUserIds.add(assistant.txImUserId);
                }
            }
            updateHostState(response.assistant, false);
        }
        //学生信息
        if (response != null && response.liveUsers != null && response.liveUsers.size() > 0) {
            LSLogUtils.dAli("列表学生：" + response.liveUsers.size());

            Iterator<SLiveOnlineUser> iterator = response.liveUsers.iterator();
            while (iterator.hasNext()) {
                SLiveOnlineUser user = iterator.next();
                if (user.txImUserId == null) {
                    iterator.remove();
                    LSLogUtils.dAli("直播异常:服务器返回user  缺少txUserId -> username:%s ", user.username);
                    continue;
                }
                if (!speakAllowed) {
                    user.hasSpeak = false;
                }
                if (allUsers.getUser(user.txImUserId) == null && user.txImUserId != null) {
                    allUsers.enqueue(user); //所有用户
                    placeUserInQueue(user); //按状态添加到对应的list
                }
                if ("speaking".equals(user.handType)) {
                    speakingUserIds.add(user.txImUserId);
                }
            }
            student.addAll(response.liveUsers);
        }

        loaded = true;
        sortUsers(student);
        // The receiver gets only the sorted students. The user-list callback below gets hosts
        // followed by students.
        receiver.receiveArray(student, null);
        // Example: totalOnline 20 with a teacher and no assistant gives 21.
        onlineCount = response.totalOnline + (response.teacher == null ? 0 : 1) + (response.assistant == null ? 0 : 1);
        if (eventListener != null) {
            eventListener.onCountChanged(onlineCount);
            refreshCount();
        }

        if (userListListener != null) {
            // When several ids are speaking, the one picked is whichever comes first in HashSet
            // iteration order.
            SLiveOnlineUser user = speakingUserIds.size() > 0 ?
                    allUsers.getUser((String) speakingUserIds.toArray()[0]) : null;
            host.addAll(student);
            userListListener.onUsersLoaded(user, host);
        }
    }

    @Override
    public void setUserListCallback(UserListListener userListListener) {
        this.userListListener = userListListener;
    }

    public SLiveOnlineUser getTeacher() {
        return teacher;
    }

    /**
     * The listener hears the change before the flag is written. A null user clears the flag for
     * that host.
     */
    private void updateHostState(SLiveOnlineUser user, boolean isTeacher) {
        if (eventListener != null) {
            eventListener.onMicToggled(user, isTeacher);
        }
        if (isTeacher) {
            teacherLinkMic = user != null;
        } else {
            assistantLinkMic = user != null;
        }
    }

    @Override
    public boolean isLinkMicActive() {
        return teacherLinkMic;
    }

    @Override
    public boolean isRoomOpen() {
        return assistantLinkMic;
    }

    @Override
    public void setMicFor(String userId, boolean value) {
        // A non-null id changes only that user. A null id applies room-wide and also updates
        // speakAllowed, so later registrations inherit the value.
        if (userId != null) {
            SLiveOnlineUser user = allUsers.getUser(userId);
            if (user != null) {
                user.hasSpeak = value;
            }
        } else {
            speakAllowed = value;
            List<SLiveOnlineUser> users = allUsers.getUsers();
            for (SLiveOnlineUser sLiveOnlineUser : users) {
                //助教始终可发言
                if (sLiveOnlineUser.txImUserId.equals(assistantId)) {
                    sLiveOnlineUser.hasSpeak = true;
                } else {
                    sLiveOnlineUser.hasSpeak = value;
                }
            }
        }
        close();
    }

    @Override
    public void setUserMuted(String userId, boolean isMuted) {
        // Dispatch: muted marks a pending refresh and ignores the id, unmuted with a null id
        // lowers every eligible raised hand, and unmuted with an id lowers that one user's hand.
        if (isMuted) {
            setPendingRefresh();
        } else if (userId == null) {//所有举手用户回到down_hand身份
            flushLinkMicQueue();
        } else {
            setPlatUser(userId);
        }
    }

    @Override
    public void setPlatUser(String userId) {
        // A speaking user is left exactly as it is.
        if (speakingUserIds.contains(userId)) {
            return;
        }

        speakingUserIds.remove(userId);
        SLiveOnlineUser user = allUsers.getUser(userId);
        // An unknown id only re-sorts the visible list.
        if (user == null) {
            close();//不在线
            return;
        }
        user.handType = "down_hand";

        if (upHandUsers.containsUser(user.txImUserId)) {
            //助教不从举手队列中移除
            if (assistant == null || !assistant.userId.equals(user.userId)) {
                upHandUsers.removeUser(user.txImUserId);
                //添加到未举手list最前面, 如果已经存在不添加
                if (!downHandUsers.containsUser(user.txImUserId)) {
                    downHandUsers.enqueueFirst(user);
                }
                refreshCount();
            }
            resetPageData();
            return;
        }

        // An assistant outside the raised-hand queue is lowered and reported to the listener
        // through onUserSelected.
        if (assistant != null && assistant.userId.equals(user.userId)) {
            assistant.handType = "down_hand";
            notifyAssistantSelected();
        } else {
            // Any other user moves from the offline queue, if it is there, to the front of the
            // lowered-hand queue.
            if (offlineUsers.containsUser(user.txImUserId)) {
                offlineUsers.removeUser(user.txImUserId);
            }
            if (!downHandUsers.containsUser(user.txImUserId)) {
                downHandUsers.enqueueFirst(user);
            }
        }

        // This path only re-sorts the shown items. No page reload or raised-hand count update
        // happens here.
        close();
    }

    //把非发言、非助教的举手用户移回未举手队列
    public synchronized void flushLinkMicQueue() {
        // Runs at most the starting size, walking a copy from the last entry back. Moved users go to the
        // front of downHand, so [A,B,C] in upHand ends as [A,B,C] there. pendingRefresh is cleared
        // only when the queue was not empty on entry.
        List<SLiveOnlineUser> handUsers = new ArrayList<>(upHandUsers.getUsers());
        int size = handUsers.size();
        for (int i = 0; i < size; ++i) {
            if (upHandUsers.isEmpty()) {
                break;
            }
            SLiveOnlineUser user = handUsers.get(size - 1 - i);
            // Speakers and the assistant stay in the raised-hand queue.
            if (user != null && !user.handType.equals("speaking") &&
                    (assistant == null || !user.userId.equals(assistant.userId))) {
                //加到未举手list中, 并从举手list中删除
                user.handType = "down_hand";
                upHandUsers.removeUser(user.txImUserId);
                if (!downHandUsers.containsUser(user.txImUserId)) {
                    downHandUsers.enqueueFirst(user);
                }
            }
            pendingRefresh = false;
        }

        refreshCount();
        resetPageData();
    }

    public void setPendingRefresh() {
        // Marks the flag, then reloads the current page.
        pendingRefresh = true;
        resetPageData();
    }

    private void notifyAssistantSelected() {
        if (eventListener != null) {
            if (assistant != null) {
                eventListener.onUserSelected(assistant);
            }
        }
    }

    @Override
    public void onUserJoined(final String txImUserId) {
        // A known user is marked speaking at once. An unknown one is loaded from the disk cache
        // and added to allUsers without registerUser, so onlineCount is unchanged.
        if (allUsers.getUser(txImUserId) != null) {
            markSpeaking(allUsers.getUser(txImUserId));
        } else {
            AppGlobals.runtimeConfig.diskCache.loadLiveUser(roomId, txImUserId, new FinishListener<SLiveOnlineUser>() {
                @Override
                public void onFinish(SLiveOnlineUser user) {
                    if (user == null) {
                        return;
                    }
                    SLiveOnlineUser tempUser = SLiveOnlineUser.transformToLightOnlineUser(user);
                    allUsers.enqueue(tempUser);
                    markSpeaking(tempUser);
                }
            });
        }
    }

    @Override
    public void selectUser(String userId) {
        // A user already speaking is ignored. Anyone else has the hand raised.
        if (speakingUserIds.contains(userId)) {
            return;
        }
        SLiveOnlineUser user = allUsers.getUser(userId);
        if (user == null) {
            AppGlobals.runtimeConfig.diskCache.loadLiveUser(roomId, userId, new FinishListener<SLiveOnlineUser>() {
                @Override
                public void onFinish(SLiveOnlineUser user) {
                    if (user == null)
                        return;
                    allUsers.enqueue(user);
                    markUpHand(user);
                }
            });
        } else {
            markUpHand(user);
        }
    }

    private synchronized void markUpHand(SLiveOnlineUser tempUser) {
        // The hand type changes even for the assistant, who is then only reported to the listener
        // and does not enter the raised-hand queue or trigger a count or page refresh.
        tempUser.handType = "up_hand";
        downHandUsers.removeUser(tempUser.txImUserId);
        if (!TextUtils.isEmpty(assistantId) && tempUser.txImUserId.equals(assistantId)) {
            notifyAssistantSelected();
        } else {
            //从其他队列中移除，再添加到举手队列最前面
            if (upHandUsers.containsUser(tempUser.txImUserId)) {
                upHandUsers.removeUser(tempUser.txImUserId);
            }
            if (offlineUsers.containsUser(tempUser.txImUserId)) {
                offlineUsers.removeUser(tempUser.txImUserId);
            }
            // The newest raiser goes to the front. Because the sort is stable, it stays ahead of
            // other raised hands with the same priority.
            upHandUsers.enqueueFirst(tempUser);
            refreshCount();
            resetPageData();
        }
    }

    //排序
    private void sortUsers(List<SLiveOnlineUser> users) {
        Collections.sort(users, new Comparator<SLiveOnlineUser>() {
            @Override
            public int compare(SLiveOnlineUser o1, SLiveOnlineUser o2) {
                return compareUsers(o1, o2);
            }

            private int compareUsers(SLiveOnlineUser user1, SLiveOnlineUser user2) {
                // Sorts in descending priority. Values stay between 0 and 11110, so the
                // subtraction cannot overflow.
                return priorityOf(user2) - priorityOf(user1);
            }
        });
    }

    @Override
    public void close() {//后台线程排序后刷新列表显示
        // After release the executor is shut down, so nothing is sorted or shown any more.
        if (pullController == null || executor.isShutdown())
            return;
        // Copied on the calling thread so the background sort never touches the controller's own
        // list.
        final List<SLiveOnlineUser> snapshot = ListCopier.copyList(pullController.getItems());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sortUsers(snapshot);
                final List<SLiveOnlineUser> finalList = snapshot;
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // setData runs on the main thread through mainHandler.
                        pullController.setData(finalList);
                    }
                });
            }
        });
    }

    public void resetPageData() {
        if (pullController == null)
            return;
        // The reload must run on the main thread, so calls from other threads are posted.
        // forceReload is set just before each reload so that page 0 is served from local data.
        if (AppHelper.isMainThread()) {
            forceReload = true;
            pullController.reloadKeepingCount();
        } else {
            AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LSLogUtils.dAli("确认非主线程bug， resetCurrentPageData()");
                    forceReload = true;
                    pullController.reloadKeepingCount();
                }
            });
        }
    }

    @Override
    public void refresh() {
        if (pullController == null)
            return;
        if (AppHelper.isMainThread()) {
            // Does not set forceReload, so with users already known the next page-0 request
            // becomes a server rebuild.
            pullController.reloadKeepingCount();
        } else {
            AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LSLogUtils.dAli("确认非主线程bug， resetCurrentPageData()");
                    pullController.reloadKeepingCount();
                }
            });
        }
    }

    @Override
    public void onRequesterData(int from, int to, ArrayReceiver<SLiveOnlineUser> receiver) {
        // Cases: first load with nothing stored goes to the server; refresh with users known gives
        // a forced rebuild and resets loaded; resetPageData sets forceReload, so page 0 comes from
        // the local queues; once loaded, later pages are local.
        if (from == 0 && allUsers.size() != 0 && !forceReload) {
            loaded = false;
            loadOnlineUsers(from, to, receiver, true);
        } else if (loaded) {// 请求的数据都是排序后的list
            loadFromLocalCache(from, to, receiver);//从队列中获取
        } else if (from == 0 && allUsers.size() != 0) {
            loadFromLocalCache(from, to, receiver);
        } else {
            loadOnlineUsers(from, to, receiver, false);
        }
    }

    private void loadFromLocalCache(final int from, final int to, final ArrayReceiver<SLiveOnlineUser> receiver) {
        if (executor.isShutdown()) {
            return;
        }
        // The list is filled on the calling thread, sorted on the executor and sliced on the UI
        // thread. The page handed out is a subList view of a list built fresh for each call.
        final List<SLiveOnlineUser> sortedUsers = new ArrayList<>();
        // Queue order before the stable sort: raised hands, then lowered hands, then offline.
        // Equal priorities keep this order.
        sortedUsers.addAll(upHandUsers.getUsers());
        sortedUsers.addAll(downHandUsers.getUsers());
        sortedUsers.addAll(offlineUsers.getUsers());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sortUsers(sortedUsers);
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (from < sortedUsers.size()) {
                            // to is inclusive. With 25 users, from 0 and to 9 give subList(0, 10),
                            // ten users. With 5 users the slice is capped at subList(0, 5). A from
                            // at or past the size delivers null, which ends paging.
                            receiver.receiveArray(sortedUsers.subList(from, to < sortedUsers.size() ? to + 1 : sortedUsers.size()), null);
                        } else {
                            receiver.receiveArray(null, null);
                            forceReload = false;
                        }
                    }
                });
            }
        });
    }

    private int priorityOf(SLiveOnlineUser user) {
        int priority = 0;
        if (user == null) {
            return priority;
        }
        // Weights: online 10000, speaking +1000, raised hand +100, invited +10. An online invited
        // raised hand scores 10110, and an offline speaker scores 1000.
        if (user.online) {
            priority = 10000;
        }
        if ("speaking".equals(user.handType)) {
            priority += 1000;
        }
        if ("up_hand".equals(user.handType)) {
            priority += 100;
            // The invited bonus is added in both branches, so it applies whatever the hand type.
            if (invitedUsers != null && invitedUsers.containsUser(user.txImUserId)) {
                priority += 10;
            }
        } else {
            if (invitedUsers != null && invitedUsers.containsUser(user.txImUserId)) {
                priority += 10;
            }
        }

        return priority;
    }

    public void setInvitedUsers(OnlineUserQueue invitedUsers) {
        this.invitedUsers = invitedUsers;
        // Invitation changes priority, so the visible list is re-sorted at once.
        close();//影响排序
    }

    private synchronized void markSpeaking(SLiveOnlineUser user) {
        user.handType = "speaking";
        // Compares by reference. If the same object already heads the raised-hand queue, only a
        // re-sort happens, with no count update or lowered-hand cleanup.
        if (upHandUsers.size() != 0 && upHandUsers.getFirst() == user) {
            close();
            return;
        }
        // The assistant is matched here by IM id and is only reported to the listener, never moved
        // into the raised-hand queue.
        if (assistant != null && assistant.txImUserId.equals(user.txImUserId)) {
            notifyAssistantSelected();
        } else {
            upHandUsers.removeUser(user.txImUserId);
            upHandUsers.enqueueFirst(user);
        }
        // Only queues and handType change. The speaker-id set is not updated by this method.
        if (downHandUsers.containsUser(user.txImUserId)) {
            downHandUsers.removeUser(user.txImUserId);
        }
        refreshCount();
        resetPageData();
    }

    @Override
    public void release() {
        // Clears this room's cached users. shutdown still runs tasks already queued, but later
        // calls to close and loadFromLocalCache return early.
        AppGlobals.runtimeConfig.diskCache.clearLiveUsers(roomId);
        executor.shutdown();
    }

}
