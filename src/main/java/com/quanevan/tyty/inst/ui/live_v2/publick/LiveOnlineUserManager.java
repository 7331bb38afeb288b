/*
 * Keeps the roster of a live room's users and serves it page by page to a pull-to-refresh list.
 * Online users sit in one of two ordered lists: a queue of speaking and hand-raised users, with
 * speakers at its head, and a hands-down list; offline users go to a separate queue, and the
 * teacher and assistant are held in their own fields. Server pages from getAllLiveRoomUsers are
 * merged into the id map, and later pages are cut from the local lists in queue order. Room events
 * (join, leave, hand up or down, mic changes) move users between the lists, then call resetPage or
 * close so the list controller reloads on the main thread. Both do nothing until setupListView has
 * created the controller; the synchronized methods and the server callback share the instance
 * lock.
 */
package com.quanevan.tyty.inst.ui.live_v2.publick;

import android.text.TextUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.LoadingCallback;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.OnlineUserQueue;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.alvanex.core.Logger2;

public class LiveOnlineUserManager implements DataRequester<SLiveOnlineUser>, LiveOnlineUsers {

    /**
     * Set once the server returns an empty page; after that onRequesterData serves every page from
     * the local lists.
     */
    private boolean listLoaded = false;
    private String roomId;
    private String teacherId;
    private final int flowerStep = 5;

    /**
     * Every known user keyed by txImUserId, in insertion order, including the teacher, the
     * assistant and users now offline.
     */
    private Map<String, SLiveOnlineUser> onlineUsersById = new LinkedHashMap<>();
    /**
     * Id of the current speaker; setSpeaker clears it before adding, so that path leaves at most
     * one entry.
     */
    private Set<String> speakingIds = new HashSet<>();
    /**
     * Online users who are speaking or have raised a hand; moveToSpeaking and classifyUser put
     * speakers at the head, so hand-raisers wait behind them.
     */
    private LinkedList<SLiveOnlineUser> speakingUsers = new LinkedList<>();
    private LinkedList<SLiveOnlineUser> handDownUsers = new LinkedList<>();
    private OnlineUserQueue offlineUsers = new OnlineUserQueue();
    private SLiveOnlineUser teacher;
    private SLiveOnlineUser assistant;

    private String assistantId;
    private String roomKey;

    private boolean teacherOnStage;
    private boolean assistantOnStage;

    /**
     * Null until setupListView runs; resetPage and close return early while it is null.
     */
    private PullListController<SLiveOnlineUser, ListView> userPager;
    private UserEventListener viewCallback;
    private int onlineCount;
    // 用于刷新列表
    private boolean needReload;
    /**
     * Compares against the teacher id passed to the constructor.
     */
    public boolean isTeacher(String userId) {
        return teacherId.equals(userId);
    }

    public LiveOnlineUserManager(String roomId, String teacherId) {
        this.roomId = roomId;
        this.teacherId = teacherId;
    }

    public interface HandUpCallback {
        void onHandUp();
    }

    @Override
    public boolean isInitialized() {
        // True once a speaker id has been recorded by setSpeaker or onUserJoined.
        return speakingIds.size() > 0;
    }

    @Override
    public boolean containsUser(String userId) {
        if (isInitialized()) {
            // Only the current speaker counts, so a user who is merely online gives false.
            return speakingIds.contains(userId);
        }
        return false;
    }

    @Override
    public boolean isLinkMicActive() {
        // Reports whether the teacher is on stage, as last set by updateSpeakerView.
        return teacherOnStage;
    }

    @Override
    public boolean isRoomOpen() {
        // Reports whether the assistant is on stage, as last set by updateSpeakerView.
        return assistantOnStage;
    }

    @Override
    public void setUserMuted(String userId, boolean flag) {
        // A true flag locks speaking for the room whatever the id; false with a null id unlocks
        // and lowers every hand; false with an id lowers only that user's hand.
        if (flag) {
            speakLocked = flag;
            lockSpeaking();
        } else {
            if (userId == null) {
                speakLocked = flag;
                lowerAllHands();
            } else {
                setPlatUser(userId);
            }
        }
    }

    @Override
    public void setPlatUser(String userId) {
        // Removed from the speaker set first, so even an unknown id stops counting as speaker
        // before the list is refreshed from the start.
        speakingIds.remove(userId);
        SLiveOnlineUser user = onlineUsersById.get(userId);
        if (user == null) {
            close();
            return;
        }
        user.handType = "down_hand";
        if (speakingUsers.contains(user)) {
            // The assistant keeps its place in the queue; any other user moves to the head of the
            // hands-down list.
            if (assistant == null || !assistant.userId.equals(user.userId)) {
                speakingUsers.remove(user);
                if (!handDownUsers.contains(user)) {
                    handDownUsers.addFirst(user);
                }
                refreshWaitingCount();
                resetPage();
            }
        } else {
            if (assistant != null && assistant.userId.equals(user.userId)) {
                assistant.handType = "down_hand";
                refreshAssistant();
            } else {
                // A user in the offline queue is taken out so it appears only once, among the
                // hands-down users.
                if (offlineUsers.containsUser(user.txImUserId)) {
                    offlineUsers.removeUser(user.txImUserId);
                }
                if (!handDownUsers.contains(user)) {
                    handDownUsers.addFirst(user);
                    resetPage();
                }
            }
        }
    }

    public synchronized void lowerAllHands() {
        int size = speakingUsers.size();
        // Runs at most the starting size, looking at the current tail each time; a tail that is
        // speaking, or is the assistant, stays in place and is looked at again. With three
        // hand-raisers and no speaker, all three move to the front of hands-down in reverse order
        // of their queue position.
        for (int i = 0; i < size && !speakingUsers.isEmpty(); i++) {
            SLiveOnlineUser last = speakingUsers.getLast();
            if (last != null && !last.handType.equals("speaking")) {
                last.handType = "down_hand";
                if (assistant == null || !last.userId.equals(assistant.userId)) {
                    speakingUsers.remove(last);
                    if (!handDownUsers.contains(last)) {
                        handDownUsers.addFirst(last);
                    }
                }
            }
            speakLocked = false;
        }
        refreshWaitingCount();
        resetPage();
    }

    public void lockSpeaking() {
        speakLocked = true;
        resetPage();
    }

    @Override
    public void setMicFor(String userId, boolean flag) {

        // A null id applies the flag to every known user and records it as the room-wide
        // allowSpeak, except the assistant, who is always left able to speak.
        if (userId != null) {
            SLiveOnlineUser liveOnlineUser = onlineUsersById.get(userId);
            if (liveOnlineUser != null) {
                liveOnlineUser.hasSpeak = flag;
            }

        } else {
            allowSpeak = flag;
            for (SLiveOnlineUser user : onlineUsersById.values()) {
                if (user.txImUserId.equals(assistantId)) {
                    user.hasSpeak = true;
                } else {
                    user.hasSpeak = flag;
                }
            }
        }
        // Speech permission changes how rows are drawn, so the list is rebuilt from the first
        // page.
        close();
    }

    @Override
    public void onUserJoined(String userId) {

        // The speaker id is recorded at once, even while the user's details are still loading from
        // the disk cache.
        setSpeaker(userId);

        if (onlineUsersById.get(userId) != null) {
            moveToSpeaking(onlineUsersById.get(userId));

        } else {
            FinishListener<SLiveOnlineUser> listener = new FinishListener<SLiveOnlineUser>() {

                @Override
                public void onFinish(SLiveOnlineUser user) {
                    if (user == null) {
                        return;
                    }
                    // A user only found in the disk cache is stored as its light copy before it is
                    // moved to the head of the speaking queue.
                    user = SLiveOnlineUser.transformToLightOnlineUser(user);
                    onlineUsersById.put(userId, user);
                    moveToSpeaking(user);
                }
            };
            AppGlobals.runtimeConfig.diskCache.loadLiveUser(roomId, userId, listener);
        }
    }

    private void setSpeaker(String userId) {
        if (speakingIds.size() > 0) {
            speakingIds.clear();
        }
        speakingIds.add(userId);
    }

    @Override
    public synchronized void removeUser(String userId) {
        // A known user is marked offline and taken out of every list; removing it from the offline
        // queue before enqueueing keeps one entry and puts it at the back.
        SLiveOnlineUser user = onlineUsersById.get(userId);
        if (user != null) {
            user.online = false;
            speakingIds.remove(userId);
            speakingUsers.remove(user);
            handDownUsers.remove(user);
            if (offlineUsers.containsUser(userId)) {
                offlineUsers.removeUser(userId);
            }
            offlineUsers.enqueue(user);
            // Leaving clears the matching on-stage flag for the teacher or assistant.
            if (userId.equals(teacherId)) {
                teacherOnStage = false;
            }
            if (userId.equals(assistantId)) {
                assistantOnStage = false;
            }
        }

        AppGlobals.runtimeConfig.diskCache.removeLiveUser(roomId, userId);

        if (viewCallback != null) {
            if (userId.equals(teacherId)) {
                updateSpeakerView(null, true);
            }
            if (userId.equals(assistantId)) {
                updateSpeakerView(null, false);
            }
            // The count falls only while a view listener is set, and the view never sees a value
            // below zero.
            onlineCount--;
            viewCallback.onCountChanged(onlineCount > 0 ? onlineCount : 0);
            refreshWaitingCount();
        }
        resetPage();
    }

    @Override
    public SLiveOnlineUser findUser(String userId) {
        return onlineUsersById.get(userId);
    }

    @Override
    public boolean isUserMuted(String userId) {
        // True only when the id is not in the map; a known user gives false.
        return onlineUsersById.get(userId) == null;
    }

    @Override
    public void showUserInfo(String userId) {
        // Stores the id as the assistant id, which decides the assistant branches across this
        // class.
        assistantId = userId;
    }

    @Override
    public void setMicEnabled(String userId, boolean enableAndSpeaking) {
    }

    @Override
    public SLiveOnlineUser getLinkMicUser() {
        // Returns the user for the first id in the speaker set, or null when no speaker is
        // recorded.
        for (String txIm : speakingIds) {
            return onlineUsersById.get(txIm);
        }
        return null;
    }

    @Override
    public synchronized void requestLinkMic(String userId, BooleanFinishListener finishListener) {
        // A known user is re-placed at the tail of hands-down at once; an unknown one is loaded
        // from the disk cache and the listener hears false if that fails.
        boolean isUserInList = onlineUsersById.containsKey(userId)
                || (teacherOnStage && teacherId.equals(userId));
        if (isUserInList && onlineUsersById.get(userId) != null) {
            updateUser(true, userId, onlineUsersById.get(userId));
            finishListener.onFinish(true);
        } else {
            FinishListener<SLiveOnlineUser> listener = new FinishListener<SLiveOnlineUser>() {

                @Override
                public void onFinish(SLiveOnlineUser user) {
                    if (user == null) {
                        LSLogUtils.dAli("获取用户信息失败\n" + userId);
                        finishListener.onFinish(false);
                    } else {
                        // The callback takes the class lock, and updateUser then takes the
                        // instance lock as well.
                        synchronized (LiveOnlineUserManager.class) {
                            updateUser(false, user.txImUserId, user);
                            finishListener.onFinish(true);
                        }
                    }
                }
            };
            AppGlobals.runtimeConfig.diskCache.loadLiveUser(roomId, userId, listener);
        }
    }

    private synchronized void updateUser(boolean isStudent, String userId, SLiveOnlineUser user) {
        // The count rises only for a new user or one returning from offline, so repeated calls for
        // an online user leave it unchanged.
        if (onlineUsersById.get(user.txImUserId) == null) {
            onlineCount++;
        } else if (!onlineUsersById.get(user.txImUserId).online) {
            onlineCount++;
        }
        // With room-wide speaking off, a joining user never keeps speech permission.
        if (!allowSpeak) {
            user.hasSpeak = false;
        }
        user.handType = "down_hand";
        user.online = true;
        onlineUsersById.put(userId, user);
        // Ordinary users go to the hands-down tail; a user already there moves to the tail only on
        // the student path, and otherwise keeps its place.
        if (!userId.equals(teacherId) && !userId.equals(assistantId)) {
            speakingUsers.remove(user);
            offlineUsers.removeUser(userId);
            if (!handDownUsers.contains(user)) {
                handDownUsers.addLast(user);
            } else if (isStudent) {
                handDownUsers.remove(user);
                handDownUsers.addLast(user);
            }
        } else if (userId.equals(assistantId)) {
            // The teacher and assistant objects are only set when still null, so a later object
            // does not replace the held one.
            if (assistant == null) {
                assistant = user;
            }
        } else if (userId.equals(teacherId)) {
            if (teacher == null) {
                teacher = user;
            }
        }

        if (viewCallback != null) {
            if (userId.equals(teacherId)) {
                updateSpeakerView(user, true);
            }
            if (userId.equals(assistantId)) {
                updateSpeakerView(user, false);
            }
            viewCallback.onCountChanged(onlineCount);
            refreshWaitingCount();
        }
        resetPage();
    }

    private void refreshWaitingCount() {
        if (viewCallback != null) {
            // Waiting users are the queue minus the speaker. With four users in the queue and one
            // student speaker, four minus one gives three. An assistant speaker is not in the
            // queue, so one is added back: four minus one plus one gives four.
            int count = speakingIds.contains(assistantId) ? 1 : 0;
            count = speakingUsers.size() - speakingIds.size() + count;
            // The view never receives a negative count.
            viewCallback.onStatusChanged(Math.max(count, 0));
        }
    }

    private void refreshAssistant() {
        if (viewCallback != null) {
            if (assistant != null) {
                // Passes the assistant to the view so its hand state is shown.
                viewCallback.onUserSelected(assistant);
            }
        }
    }

    @Override
    public synchronized void addUser(SLiveOnlineUser liveMgrUser) {
        // Puts the user down: out of the speaking queue and at the hands-down tail unless it is
        // the assistant, and clears the speaker set.
        liveMgrUser.handType = "down_hand";
        speakingUsers.remove(liveMgrUser);
        if (TextUtils.isEmpty(assistantId) || !assistantId.equals(liveMgrUser.txImUserId)) {
            if (!handDownUsers.contains(liveMgrUser)) {
                handDownUsers.add(liveMgrUser);
            }
        }
        speakingIds.clear();
    }

    public Set<String> getSpeakingIds() {
        return speakingIds;
    }


    /**
     * Room-wide permission to speak, set by updateRoomState and setMicFor; while false, users from
     * the server or updateUser have hasSpeak cleared.
     */
    private boolean allowSpeak;
    /**
     * Room-wide speaking lock, set by updateRoomState, setUserMuted, lockSpeaking and
     * lowerAllHands.
     */
    private boolean speakLocked;


    @Override
    public void setListener(UserEventListener listener) {
        viewCallback = listener;
    }

    @Override
    public void setUserListCallback(UserListListener listener) {

    }

    @Override
    public void updateRoomState(boolean speakLocked, boolean allowSpeak, String roomKey) {
        this.speakLocked = speakLocked;
        this.allowSpeak = allowSpeak;
        this.roomKey = roomKey;
    }

    @Override
    public void setupListView(BaseActivity context, CellFactory<SLiveOnlineUser> cellFactory, PullToRefreshListView listView, final BooleanFinishListener listener) {
        // Pages hold 20 rows, the same step loadPageFromServer uses for its prefetch.
        userPager = new PullListController<>(context, this, cellFactory, listView, 20);
        userPager.setPrefetch(false);
        userPager.setStatusListener(new LoadingCallback() {

            @Override
            public void onDataReady(boolean isEmpty) {
                // The caller's listener fires once: when a full page of 20 users is known and more
                // can load, or when nothing more can load; the status listener then removes
                // itself.
                if (userPager.canLoadMore() && onlineUsersById.size() >= 20) {

                    listener.onFinish(isEmpty);
                    userPager.setStatusListener(null);
                } else if (!userPager.canLoadMore()) {
                    listener.onFinish(isEmpty);
                    userPager.setStatusListener(null);
                }
            }
        });
        // Requests the first page, which goes through onRequesterData.
        userPager.loadNextPage();
    }

    @Override
    public void reset() {
        // Speakers are put back to raised hands before the list is rebuilt from the first page.
        demoteSpeakers();
        close();
    }

    public void demoteSpeakers() {
        for (String userId : speakingIds) {
            SLiveOnlineUser user = onlineUsersById.get(userId);
            // Each speaker goes back to a raised hand, and the server is told through sendUpHand.
            if (user != null && user.handType.equals("speaking")) {
                user.handType = "up_hand";
                sendUpHand(user.userId);
            }
            // The assistant is not in the speaking queue, so its own field is updated and shown.
            if (assistant != null && assistant.txImUserId.equals(userId)) {
                assistant.handType = "up_hand";
                refreshAssistant();

            }
        }
        // No speaker remains afterwards, so isInitialized gives false until a new speaker is set.
        speakingIds.clear();
        refreshWaitingCount();
    }

    protected void sendUpHand(String userId) {
        // Without a room key no request is sent; the server's reply is ignored.
        if (!TextUtils.isEmpty(roomKey)) {
            Services.socialActivityService.updateLiveRoomHandPerson(roomKey, userId, "up_hand", new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse baseResponse, Exception e) {
                }
            });
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadUsers(int startPos, int limit, ArrayReceiver<SLiveOnlineUser> receiver) {
        // Always goes to the server and never clears the local lists.
        loadPageFromServer(startPos, limit, receiver, false);
    }

    @Override
    public List<SLiveOnlineUser> getUsers() {
        return getOnlineUsers();
    }

    public ArrayList<SLiveOnlineUser> getOnlineUsers() {
        // A copy of the map's values in insertion order, so changes to the list do not touch the
        // map.
        return new ArrayList<>(onlineUsersById.values());
    }

    public int getStudentCount() {
        // Counts every known user except the teacher; the assistant and offline users are
        // included.
        return onlineUsersById.containsKey(teacherId) ? onlineUsersById.size() - 1 : onlineUsersById.size();
    }

    @Override
    public SLiveOnlineUser getPlatUser() {
        // The entry for the signed-in user, or null when that user is not in the map.
        return onlineUsersById.get(AppGlobals.userSession.profile.txImUserId);
    }

    private void clearAll() {

        // Empties the map and every list before a reset page is merged.
        onlineUsersById.clear();
        speakingUsers.clear();
        offlineUsers.clear();
        handDownUsers.clear();
        speakingIds.clear();
    }

    @Override
    public void onUserLeft(String txImUserId) {

        SLiveOnlineUser user = onlineUsersById.get(txImUserId);
        // Adds 5 to the user's lectureFlower, which must parse as an int, then rebuilds the list
        // from the start.
        if (user != null && !TextUtils.isEmpty(user.lectureFlower)) {
            user.lectureFlower = String.valueOf(Integer.valueOf(user.lectureFlower) + 5);
        }
        close();
    }

    private void loadPageFromServer(final int startPos, final int limit, final ArrayReceiver<SLiveOnlineUser> receiver, final boolean isReset) {
        ResponseCallback<V2RoomOnlineResponse> callback = new ResponseCallback<V2RoomOnlineResponse>() {

            @Override
            public void onFinish(V2RoomOnlineResponse response, Exception e) {

                // Failures are shown to the user and the receiver gets the error; success merges
                // the page under the instance lock.
                if (ErrorToaster.handleResultWithPrompt(AppContext.instance.uiManager.getTopActivity(), response, e)) {
                    // This block locks the manager instance, the same monitor as the manager's
                    // synchronized methods.
                    synchronized (LiveOnlineUserManager.this) {
                        if (isReset) {
                            clearAll();
                        }

                        if (response != null) {
                            if (response.teacher != null) {
                                teacher = response.teacher;
                                onlineUsersById.put(teacher.txImUserId, teacher);
                            }
                            // Called even when the response has no teacher, so a missing teacher
                            // is shown as off stage.
                            updateSpeakerView(response.teacher, true);
                            if (response.assistant != null) {
                                assistant = response.assistant;
                                onlineUsersById.put(assistant.txImUserId, assistant);
                                if ("speaking".equals(assistant.handType)) {
                                    setSpeaker(assistant.txImUserId);
                                }
                            }
                            updateSpeakerView(response.assistant, false);

                        }

                        if (response != null && response.liveUsers != null && response.liveUsers.size() > 0) {

                            // Users fetched ahead by the last page's prefetch are added to this
                            // page before filtering, so the users they repeat are dropped.
                            if(extraUsers != null){
                                response.liveUsers.addAll(extraUsers.getUsers());
                            }
                            LSLogUtils.dAli("列表学生：" + response.liveUsers.size());
                            for (Iterator<SLiveOnlineUser> iter = response.liveUsers.iterator(); iter.hasNext(); ) {
                                SLiveOnlineUser user = iter.next();
                                // A user with no txImUserId cannot be keyed and is dropped from
                                // the page.
                                if (TextUtils.isEmpty(user.txImUserId)) {
                                    iter.remove();
                                    LSLogUtils.dAli("直播异常:服务器返回user  缺少txUserId -> username:%s ", user.username);
                                    continue;
                                }
                                if (!allowSpeak) {
                                    user.hasSpeak = false;
                                }
                                // A user already in the map is dropped from this page, so a row is
                                // never shown twice.
                                if (onlineUsersById.get(user.txImUserId) == null) {
                                    onlineUsersById.put(user.txImUserId, user);
                                    classifyUser(user);
                                    // 教师端，如果出现被视为已上麦的状态，则需校正上麦状态
                                    if ("speaking".equals(user.handType)) {
                                        // When the signed-in user is the teacher and the page is
                                        // not a reset, a server speaker is shown as a raised hand
                                        // and the hand-up listener is told; otherwise the user
                                        // becomes the speaker.
                                        if (isSelfTeacher() && !isReset) {
                                            user.handType = "up_hand";
                                            if (handUpListener != null) {
                                                handUpListener.onHandUp();
                                            }
                                        } else {
                                            setSpeaker(user.txImUserId);
                                        }
                                    }
                                } else {
                                    iter.remove();
                                }
                            }
                            // Speakers move to the top of the page; the sort is stable, so the
                            // server order holds within each group.
                            sortBySpeaking(response.liveUsers);

                            // The page is handed to the receiver only after the next window has
                            // been fetched, with up to three retries. Starting at 0 with limit 20,
                            // the prefetch asks for start 20, limit 40; its users are added to the
                            // next page.
                            fetchWithRetry(startPos + 20, limit + 20, 3, new FinishListener<V2RoomOnlineResponse>() {
                                @Override
                                public void onFinish(V2RoomOnlineResponse nextResponse) {
                                    if(nextResponse != null && nextResponse.liveUsers!= null && nextResponse.liveUsers.size() > 0){
                                        extraUsers = OnlineUserQueue.fromList(nextResponse.liveUsers);
                                    }else {
                                        extraUsers = null;
                                    }
                                    receiver.receiveArray(response.liveUsers, null);
                                }
                            });
                        } else {
                            extraUsers = null;
                            // An empty server page marks the list as fully loaded, so later pages
                            // come from the local lists.
                            listLoaded = true;
                            receiver.receiveArray(null, null);
                        }

                        if (viewCallback != null) {
                            // The online count is reset to the server total plus one each for a
                            // teacher and an assistant present in this response.
                            viewCallback.onCountChanged(onlineCount = response.totalOnline + (response.teacher == null ? 0 : 1) + (response.assistant == null ? 0 : 1));
                            refreshWaitingCount();
                        }
                    }
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        };
        Services.socialActivityService.getAllLiveRoomUsers(startPos, limit, roomId, callback);
    }
    private OnlineUserQueue extraUsers;

    /**
     * Makes at most retryCount plus one requests: with 3 that is four. Failures are not shown to
     * the user, and the listener gets null after the last one.
     */
    private void fetchWithRetry(final int startPos, final int limit, int retryCount, final FinishListener<V2RoomOnlineResponse> listener) {
        ResponseCallback<V2RoomOnlineResponse> callback = new ResponseCallback<V2RoomOnlineResponse>() {

            @Override
            public void onFinish(V2RoomOnlineResponse response, Exception e) {
                if (ErrorToaster.handleResultSilently(AppContext.instance.uiManager.getTopActivity(), response, e)) {
                    listener.onFinish(response);
                } else {
                    if (retryCount > 0) {
                        fetchWithRetry(startPos, limit, retryCount - 1, listener);
                    } else {
                        listener.onFinish(null);
                    }
                }
            }
        };
        Services.socialActivityService.getAllLiveRoomUsers(startPos, limit, roomId, callback);
    }

    private void classifyUser(SLiveOnlineUser user) {
        // Offline users join the offline queue; online users with hands down join hands-down;
        // speakers go to the queue head and any other online user to its tail.
        if (user.online) {
            if ("down_hand".equals(user.handType)) {
                handDownUsers.addLast(user);
            } else if ("speaking".equals(user.handType)) {
                speakingUsers.addFirst(user);
            } else {
                speakingUsers.addLast(user);
            }
        } else {
            offlineUsers.enqueue(user);
        }
    }

    public SLiveOnlineUser getTeacher() {
        return teacher;
    }

    private void updateSpeakerView(SLiveOnlineUser user, boolean isTeacher) {
        if (viewCallback != null) {
            // A null user tells the view that seat is empty, and the matching on-stage flag is
            // cleared.
            viewCallback.onMicToggled(user, isTeacher);
        }

        if (isTeacher) {
            teacherOnStage = user != null;
        } else {
            assistantOnStage = user != null;
        }
    }

    public boolean isSelfTeacher() {
        // Checks the signed-in user's id against the teacher id.
        String userId = AppGlobals.userSession.profile.txImUserId;
        return isTeacher(userId);
    }

    @Override
    public void selectUser(String userId) {
        SLiveOnlineUser user = onlineUsersById.get(userId);
        // An unknown user is loaded from the disk cache, stored as its light copy and then queued;
        // if the cache gives null nothing happens.
        if (user == null) {
            FinishListener<SLiveOnlineUser> listener = new FinishListener<SLiveOnlineUser>() {

                @Override
                public void onFinish(SLiveOnlineUser user) {
                    if (user != null) {
                        user = SLiveOnlineUser.transformToLightOnlineUser(user);
                        onlineUsersById.put(userId, user);
                        addToHandQueue(user);
                    }
                }
            };
            AppGlobals.runtimeConfig.diskCache.loadLiveUser(roomId, userId, listener);
        } else {
            addToHandQueue(user);
        }
    }

    private synchronized void addToHandQueue(SLiveOnlineUser user) {
        // Raises the user's hand: out of hands-down and into the speaking queue, or for the
        // assistant only its own field is updated.
        user.handType = "up_hand";
        handDownUsers.remove(user);
        if (!TextUtils.isEmpty(assistantId) && assistantId.equals(user.txImUserId)) {
            // The assistant field may not be set yet when assistantId matches this user.
            if (assistant != null) {
                assistant.handType = "up_hand";
            }
            refreshAssistant();
        } else {
            if (speakingUsers.contains(user)) {
                speakingUsers.remove(user);
            }
            if (offlineUsers.containsUser(user.txImUserId)) {
                offlineUsers.removeUser(user.txImUserId);
            }
            // A new hand goes right behind a speaker at the head, else to the head. With a speaker
            // at index 0, the user lands at index 1.
            if (speakingUsers.size() > 0 && speakingUsers.getFirst().handType.equals("speaking")) {
                speakingUsers.add(1, user);
            } else {
                speakingUsers.addFirst(user);
            }
            refreshWaitingCount();
            resetPage();
        }
    }

    @Override
    public void close() {
        if (userPager == null) {
            return;
        }
        // The list controller must be driven on the main thread, so calls from other threads are
        // posted to the main handler.
        if (AppHelper.isMainThread()) {
            userPager.refreshFromStart();
        } else {
            AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LSLogUtils.dAli("确认非主线程bug， reloadData()");
                    userPager.refreshFromStart();
                }
            });
        }
    }

    public void resetPage() {
        if (userPager == null)
            return;
        if (AppHelper.isMainThread()) {
            // needReload makes onRequesterData serve the local lists for this reload instead of
            // resetting from the server; loadLocalPage clears it.
            needReload = true;
            userPager.reloadKeepingCount();
        } else {
            AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LSLogUtils.dAli("确认非主线程bug， resetCurrentPageData()");
                    needReload = true;
                    userPager.reloadKeepingCount();
                }
            });
        }
    }

    @Override
    public void onRequesterData(int startPos, int limit, ArrayReceiver<SLiveOnlineUser> receiver) {
        Logger2.debug("请求列表数据：startPos:%s ,localRecordList:%s ,isRequestLocalData:%s ,requestListOver:%s", startPos, onlineUsersById.size(), needReload, listLoaded);
        // A first page with users known and no pending local reload is fetched again from the
        // server and replaces the local lists.
        if (startPos == 0 && onlineUsersById.size() != 0 && !needReload) {
            listLoaded = false;
            loadPageFromServer(startPos, limit, receiver, true);

        } else {
            // After the server has run out, and for a first page during a local reload, pages come
            // from the local lists; anything else goes to the server.
            if (listLoaded) {
                loadLocalPage(startPos, limit, receiver);
            } else if (startPos == 0 && onlineUsersById.size() != 0) {
                loadLocalPage(startPos, limit, receiver);
            } else {
                loadPageFromServer(startPos, limit, receiver, false);
            }
        }
    }

    private List<SLiveOnlineUser> allUsers = new ArrayList<>();

    private void loadLocalPage(int startPos, int limit, ArrayReceiver<SLiveOnlineUser> receiver) {
        // The local view lists speakers and hand-raisers first, then hands-down users, then
        // offline users.
        allUsers.clear();
        allUsers.addAll(speakingUsers);
        allUsers.addAll(handDownUsers);
        allUsers.addAll(offlineUsers.getUsers());
        if (startPos < allUsers.size()) {
            List<SLiveOnlineUser> pageList;
            int pageListSize = startPos + limit + 1;
            // The end index is startPos + limit + 1, capped at the list size. E.g. startPos 0,
            // limit 20 and 30 users give entries 0 to 20.
            if (pageListSize < allUsers.size()) {
                pageList = allUsers.subList(startPos, pageListSize);
            } else {
                pageList = allUsers.subList(startPos, allUsers.size());
            }
            receiver.receiveArray(pageList, null);
        } else {
            // A start past the end gives the receiver null, which ends the paging.
            receiver.receiveArray(null, null);
        }
        needReload = false;
    }

    private synchronized void moveToSpeaking(SLiveOnlineUser user) {
        // The user becomes a speaker at the head of the queue; the assistant is not queued and
        // only its view is updated.
        user.handType = "speaking";
        if (assistant != null && assistant.txImUserId.equals(user.txImUserId)) {
            refreshAssistant();
        } else {
            speakingUsers.remove(user);
            speakingUsers.addFirst(user);
        }
        // A user moved to speaking is taken out of hands-down so it is not shown twice.
        if (handDownUsers.contains(user)) {
            handDownUsers.remove(user);
        }
        refreshWaitingCount();
        resetPage();
    }

    private HandUpCallback handUpListener;

    public void setHandUpCallback(HandUpCallback handUpListener) {
        this.handUpListener = handUpListener;
    }

    @Override
    public void release() {
        // Drops the room's users from the disk cache.
        AppGlobals.runtimeConfig.diskCache.clearLiveUsers(roomId);
    }

    private void sortBySpeaking(List<SLiveOnlineUser> userList) {
        Collections.sort(userList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareUsers((SLiveOnlineUser) o1, (SLiveOnlineUser) o2);
            }

            public int compareUsers(SLiveOnlineUser user1, SLiveOnlineUser user2) {
                // Higher rank sorts first, so speakers lead and everyone else ties.
                return speakingRank(user2) - speakingRank(user1);
            }
        });
    }

    /**
     * Speakers rank 1; null users and all others rank 0.
     */
    private int speakingRank(SLiveOnlineUser user) {
        if (user == null) {
            return 0;
        }
        return "speaking".equals(user.handType) ? 1 : 0;
    }

}
