/*
 * Manages the strip of per-user video tiles in a one-to-many live room, deciding which online
 * users get a tile, which wait in a queue and which are marked as left, and keeping the tile views
 * in the top view in step with that state. Users enter through addUserAt, which gives them a tile
 * if the visible tile count is under showLimit and queues them in waitingUsers otherwise.
 * switchNextUser, replaceWithUser and fillFromWaiting rotate users between the showing and waiting
 * queues. All of these share itemMap, which is keyed by IM user id, plus the three queues. Tiles
 * are reused from a pool of blank prestrained tiles and a pool of detached recycled tiles. The
 * teacher, and the assistant when one is set, sit in primaryIds, stay outside showingUsers and
 * have slots reserved for them. The constructor applies the class layout before setting the ids
 * because refreshShowLimit reads the mode and limit that the layout sets.
 */
package com.quanevan.tyty.inst.ui.live.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvanex.core.Logger2;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveVideoManager;
import com.quanevan.tyty.inst.ui.live.UserVideoChecker;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.Live1VMoreTopView;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.OnlineUserQueue;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.TopViewItem;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LiveCarouselHelper
{
    private Context context;
    /**
     * Insertion-ordered map from IM user id to tile. An entry exists while the user owns a tile,
     * whether it sits in topView or in topContainer, and removeShowingUser drops it last.
     */
    private Map<String, TopViewItem> itemMap = new LinkedHashMap<>();  // userImId -> itemView
    /**
     * Tiles detached from topView by removeShowingUser while topView has not yet shown its minimum
     * item count; addUserItem and prestrainItems take from the head before creating new tiles.
     */
    private LinkedList<TopViewItem> recycledItems = new LinkedList<>();     // recycled views
    /**
     * Blank tiles that sit in topView without a user. addUserAt subtracts their count from
     * topView's child count when checking the limit, and uses them before building new tiles.
     */
    private LinkedList<TopViewItem> prestrainedItems = new LinkedList<>();     // prestrained views

    private OnlineUserQueue waitingUsers = new OnlineUserQueue();      // waiting queue
    private OnlineUserQueue showingUsers = new OnlineUserQueue();      // showing queue
    /**
     * Users marked as left, keyed by IM id. switchNextUser and moveUserToWaiting check it so that
     * a departed user is not put back into the waiting queue.
     */
    private Map<String, SLiveOnlineUser> leaveUsers = new HashMap<>();         // imUserId -> user

    /**
     * Ids shown outside showingUsers (the teacher, then the assistant if non-empty); isShowFull
     * reserves their count from showLimit and updateLayoutOrder uses it as a position offset.
     */
    private List<String> primaryIds = new ArrayList<>();
    /**
     * Set only by setTopContainer. Its size is subtracted from primaryIds' size both when
     * reserving slots and when computing tile positions.
     */
    private List<String> secondaryIds = new ArrayList<>();

    private Live1VMoreTopView topView;
    eLayoutMode layoutMode = eLayoutMode.GridSpeakLayout;
    /**
     * Maximum number of tiles counted toward the strip; applyClassLayout overwrites it and
     * refreshShowLimit may lower 12 to 11.
     */
    private int showLimit = 12;
    private String teacherImId;
    private String assistantImId;

    private ItemCallback itemCallback;
    private TopViewItemListener itemListener;
    private TextView teacherTimeText;
    private View teacherContainerView;
    private LiveRoomState liveRoom;
    private UserVideoChecker userVideoChecker;
    /**
     * Supplied by setMicStatusMap. addUserItem passes the negated value to setMicStatus, and users
     * with no entry keep the tile's current mic state.
     */
    private Map<String, Boolean> micStatusMap = new HashMap<>();
    List<SLiveOnlineUser> onlineUserList = new ArrayList<>();
    /**
     * Optional separate container; once set, the teacher's tile is attached here instead of to
     * topView.
     */
    private ViewGroup topContainer;
    private LiveOnlineUsers liveV2Manager;

    /**
     * The room's self user is taken as the assistant id. applyClassLayout must run first because
     * refreshShowLimit, called from setTeacherAndAssistantIds, tests layoutMode and showLimit.
     */
    public LiveCarouselHelper(Context context, Live1VMoreTopView topView, LiveRoomState liveRoom) {
        this.context = context;
        this.topView = topView;
        this.liveRoom = liveRoom;

        String teacherImId = liveRoom.getTeacherUser() == null ? null : liveRoom.getTeacherUser().txImUserId;
        String assistantImId = liveRoom.getSelfUser() == null ? null : liveRoom.getSelfUser().txImUserId;
        applyClassLayout(liveRoom.getClassLayoutType());
        setTeacherAndAssistantIds(teacherImId, assistantImId);
    }

    /**
     * Maps the room's class layout to a mode, limit and row count. For example, list gives
     * GridLayout with a limit of 10 and a minimum item count of 10. The top and video cases leave
     * the minimum item count unchanged.
     */
    private void applyClassLayout(eClassLayoutType layoutType)
    {
        switch (layoutType) {
            case around:{
                setLayoutModeAndRows(eLayoutMode.LinearLayout, 6, 3);
                getTopView().setShowMinItemCount(3);
            }
            break;
            case list: {
                setLayoutMode(eLayoutMode.GridLayout, 10);
                getTopView().setShowMinItemCount(10);
            }
            break;
            case speaker: {
                setLayoutMode(eLayoutMode.GridSpeakLayout, 7);
                getTopView().setShowMinItemCount(7);
            }
            break;
            case top: {
                setLayoutModeAndRows(eLayoutMode.LinearLayout, 12, 7);
            }
            break;
            case video: {
                setLayoutModeAndRows(eLayoutMode.FlexLayout, 12, 0);
            }
            default:
                break;
        }
    }

    private Live1VMoreTopView getTopView()
    {
        return topView;
    }

    /**
     * Rebuilds primaryIds with the teacher only; refreshShowLimit then appends the assistant when
     * that id is non-empty.
     */
    public void setTeacherAndAssistantIds(String teacherImId, String assistantImId)
    {
        this.teacherImId = teacherImId;
        this.assistantImId = assistantImId;
        primaryIds.clear();
        primaryIds.add(this.teacherImId);    // 固定展示老师, 先不考虑助教
        refreshShowLimit();
    }

    /**
     * Unlike setLayoutModeAndRows, passes no row count to the top view.
     */
    public void setLayoutMode(eLayoutMode mode, int showLimit)
    {
        this.showLimit = showLimit;
        layoutMode = mode;
        getTopView().setLayoutMode(mode, showLimit);
    }

    public void setLayoutModeAndRows(eLayoutMode mode, int showLimit, int rows)
    {
        this.showLimit = showLimit;
        layoutMode = mode;
        getTopView().configureLayout(mode, showLimit, rows);
    }

    public void setUserVideoChecker(UserVideoChecker userVideoChecker)
    {
        this.userVideoChecker = userVideoChecker;
    }

    public void setLiveV2Manager(LiveOnlineUsers manager){
        liveV2Manager = manager;
    }

    /**
     * Without an assistant, linear and flex layouts give one slot of a 12-slot limit away, so top
     * and video drop from 12 to 11. With an assistant, the limit is kept and the assistant is
     * reserved through primaryIds instead. Only a limit of exactly 12 is lowered, so calling this
     * again does not lower it twice.
     */
    private void refreshShowLimit()
    {
        if (TextUtils.isEmpty(assistantImId)) {
            if (layoutMode == eLayoutMode.LinearLayout || layoutMode == eLayoutMode.FlexLayout) {
                if (showLimit == 12) {
                    showLimit--;    // 取决于布局
                }
            }
        }
        else {
            primaryIds.add(this.assistantImId); // 展示了助教, 这里需要加上
        }
    }

    /**
     * 显示老师视频上的时间
     * @param countdown
     */
    public void showTeacherTime(String countdown)
    {
        // Does nothing until a teacher tile has built the overlay; the first call reveals the
        // overlay, which starts INVISIBLE.
        if (this.teacherTimeText != null) {
            this.teacherTimeText.setText(countdown);
            if (this.teacherContainerView.getVisibility() != View.VISIBLE) {
                this.teacherContainerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds or reuses a tile for the user and attaches it to topContainer (teacher) or to topView
     * at index, where -1 appends. It then adds the teacher overlay, mic state, share data and
     * click forwarding, and registers the tile in itemMap. A duplicate tile already in topView is
     * detached first, and debug builds throw instead of continuing.
     */
    private TopViewItem addUserItem(final SLiveOnlineUser user, int index)
    {
        // 已在 topView 里面则先移除
        if (this.itemMap.get(user.txImUserId) != null && this.itemMap.get(user.txImUserId).getParent() == getTopView()) {
            getTopView().removeView(this.itemMap.get(user.txImUserId));
            if (AppGlobals.runtimeConfig.isDebugMode) {
                throw new IllegalStateException("重复添加用户");
            }
        }
        TopViewItem topItem;
        if (recycledItems.size() > 0) {
            topItem = recycledItems.pollFirst();
            // A recycled tile whose main wrapper is no longer inside its container is dropped for
            // a fresh one; debug builds throw instead.
            if (getFirstWrapper(topItem) == null) {
                if (AppGlobals.runtimeConfig.isDebugMode) {
                    throw new NullPointerException("addItem, liveViewWrapper is null");
                }
                LSLogUtils.d("addItem 抛出异常");
                topItem = new TopViewItem(context);
            }
        }
        else {
            topItem = new TopViewItem(context);
        }
        topItem.setLiveStatus(userVideoChecker);

        // The callback sees the tile before it is attached to any parent.
        if (this.itemCallback != null) this.itemCallback.onItemAdded(user, topItem);
        if (user.txImUserId.equals(teacherImId) && topContainer != null) {
            addToTopContainer(topItem);
        } else {
            getTopView().addView(topItem, index);
        }
        // Each new teacher tile gets a new overlay, so teacherTimeText always points at the latest
        // teacher tile.
        if (user.txImUserId.equals(teacherImId)) {
            // 为老师视频,添加上课时间显示item
            this.teacherContainerView = View.inflate(this.context, R.layout.live_o2m_teacher_container, null);
            this.teacherContainerView.setVisibility(View.INVISIBLE);
            this.teacherTimeText = this.teacherContainerView.findViewById(R.id.live_o2m_time_txt);
            topItem.addView(this.teacherContainerView);
        }
        if (this.micStatusMap.containsKey(user.txImUserId)) {
            topItem.setMicStatus(!this.micStatusMap.get(user.txImUserId));
        }
        // Only the teacher's and assistant's tiles receive the room's share data.
        if (user.txImUserId.equals(teacherImId) || user.txImUserId.equals(assistantImId)) {
            topItem.setShareData(liveRoom);
        }
        // Final copy so the anonymous listeners can refer to the tile.
        final TopViewItem clickItem = topItem;
        // On the main wrapper, a single tap is forwarded as a click and a double tap as a long
        // click.
        topItem.mainWrapper.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onSingleTap(SLiveOnlineUser userData) {
                if (itemListener != null) itemListener.onWrapperClick(clickItem, userData);
            }

            @Override
            public void onDoubleTap2(SLiveOnlineUser userData) {
                if (itemListener != null) itemListener.onWrapperLongClick(clickItem, userData);
            }
        });

        // The placeholder wrapper forwards only single taps.
        topItem.placeholderWrapper.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener()
        {
            @Override
            public void onSingleTap(SLiveOnlineUser user) {
                if (itemListener != null) itemListener.onWrapperClick(clickItem, user);
            }

            @Override
            public void onDoubleTap2(SLiveOnlineUser user) {
            }
        });

        this.itemMap.put(user.txImUserId, topItem);

        return topItem;
    }

    /**
     * Takes the first blank tile, which already sits in topView, so it keeps its place and no view
     * is added here. Callers must ensure prestrainedItems is non-empty; addUserAt checks this.
     */
    private TopViewItem addUserFromPrestrained(final SLiveOnlineUser user, int index){
        final TopViewItem topItem;
        topItem = prestrainedItems.pollFirst();
        topItem.setLiveStatus(userVideoChecker);

        if (this.itemCallback != null) this.itemCallback.onItemAdded(user, topItem);
        if (user.txImUserId.equals(teacherImId)) {
            // 为老师视频,添加上课时间显示item
            this.teacherContainerView = View.inflate(this.context, R.layout.live_o2m_teacher_container, null);
            this.teacherContainerView.setVisibility(View.INVISIBLE);
            this.teacherTimeText = this.teacherContainerView.findViewById(R.id.live_o2m_time_txt);
            topItem.addView(this.teacherContainerView);
        }
        topItem.mainWrapper.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onSingleTap(SLiveOnlineUser userData) {
                if (itemListener != null) itemListener.onWrapperClick(topItem, userData);
            }

            @Override
            public void onDoubleTap2(SLiveOnlineUser userData) {
                if (itemListener != null) itemListener.onWrapperLongClick(topItem, userData);
            }
        });

        topItem.placeholderWrapper.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener()
        {
            @Override
            public void onSingleTap(SLiveOnlineUser user) {
                if (itemListener != null) itemListener.onWrapperClick(topItem, user);
            }

            @Override
            public void onDoubleTap2(SLiveOnlineUser user) {
            }
        });

        this.itemMap.put(user.txImUserId, topItem);

        return topItem;
    }

    /**
     * Fills topView with as many blank tiles as the top view asks for, taking from recycled tiles
     * first, and records each one as prestrained.
     */
    public void prestrainItems(){
        int count = getTopView().getPrestrainItemCount();
        for (int i = 0;i < count;i++){
            TopViewItem topItem;
            if (recycledItems.size() > 0) {
                topItem = recycledItems.pollFirst();
                if (getFirstWrapper(topItem) == null) {
                    if (AppGlobals.runtimeConfig.isDebugMode) {
                        throw new NullPointerException("addItem, liveViewWrapper is null");
                    }
                    LSLogUtils.d("addItem 抛出异常");
                    topItem = new TopViewItem(context);
                }
            }
            else {
                topItem = new TopViewItem(context);
            }
            // Clears any earlier user's state from reused tiles before they are shown as blanks.
            topItem.reset();

            getTopView().addView(topItem);
            prestrainedItems.addLast(topItem);
        }
    }

    /**
     * Turns a user's tile back into a blank. The removeView/addView pair moves it to the end of
     * topView, and it rejoins the prestrained pool. The caller removes the itemMap entry
     * afterwards.
     */
    private void recycleItem(String imUserId)
    {
        TopViewItem topItem = this.itemMap.get(imUserId);
        prestrainedItems.addLast(topItem);
        topItem.reset();
        getTopView().removeView(topItem);
        getTopView().addView(topItem);
    }

    private void addToTopContainer(View view){
        if (topContainer != null){
            topContainer.addView(view);
        }
    }

    private void removeFromTopContainer(View view){
        if (topContainer != null){
            topContainer.removeView(view);
        }
    }

    public void setItemListener(TopViewItemListener itemListener)
    {
        this.itemListener = itemListener;
    }

    public TopViewItem getItem(String userImId)
    {
        return this.itemMap.get(userImId);
    }

    /**
     * Returns null when the user has no tile or when the main wrapper has been detached by
     * switchWrapper.
     */
    public synchronized LiveViewWrapper getActiveWrapper(String userImId)
    {
        TopViewItem topItem = this.itemMap.get(userImId);
        if (topItem == null) return null;

        return getFirstWrapper(topItem);
    }

    /**
     * Returns the main wrapper whether or not it is currently attached.
     */
    public synchronized LiveViewWrapper getMainWrapper(String userImId) {
        TopViewItem topItem = this.itemMap.get(userImId);
        if (topItem == null) return null;

        return topItem.mainWrapper;
    }

    public synchronized TopViewItem addUser(SLiveOnlineUser user) {
        return addUserAt(user, -1);
    }

    /**
     * The limit counts topView children minus blank tiles, so primary tiles in topView count too.
     * For example, with showLimit 7 and 9 children of which 3 are blank, 6 < 7 and the user is
     * shown. Showing users get their existing tile back. A waiting user is promoted only when
     * there is room. A new user over the limit is queued and null is returned.
     */
    public synchronized TopViewItem addUserAt(SLiveOnlineUser user, int index)
    {
        // 他实际上是从 leave 恢复而来的
        this.leaveUsers.remove(user.txImUserId);

        if (showingUsers.containsUser(user.txImUserId)) {
            logState();
            return getItem(user.txImUserId);
        }
        else if (waitingUsers.containsUser(user.txImUserId)) {
            if ((getTopView().getChildCount() - this.prestrainedItems.size()) >= showLimit) {   // 上台列表满了
                logState();
                return null;
            }
            else {  // 未满, 现在改变状态
                waitingUsers.removeUser(user.txImUserId);
                // After the removal, the recursive call takes the capacity branch below and
                // appends the tile at the end, ignoring index.
                TopViewItem shownItem = addUser(user);  // user 已经在 showList 了
                logState();
                return shownItem;
            }
        }

        if ((getTopView().getChildCount() - this.prestrainedItems.size()) >= showLimit) {   // 上台列表满了
            waitingUsers.enqueue(user);
            logState();
            return null;
        }
        else {
            // Primary users get a tile but are kept out of showingUsers, whose size isShowFull
            // compares against the non-reserved slots.
            if (!this.primaryIds.contains(user.txImUserId)) {
                this.showingUsers.enqueue(user);
            }
            TopViewItem topItem;
            if (this.itemMap.get(user.txImUserId) == null) {
                // The teacher goes to topContainer through addUserItem, since blank tiles live
                // only in topView.
                if (user.txImUserId.equals(this.teacherImId) && this.topContainer != null) {//老师
                    topItem = addUserItem(user, index);
                } else {
                    if (this.prestrainedItems.size() > 0) {
                        topItem = addUserFromPrestrained(user, index);
                    } else {
                        topItem = addUserItem(user, index);
                    }
                }
            } else {
                topItem = getItem(user.txImUserId);
            }

            logState();

            return topItem;
        }
    }

    /**
     * Drops both the tile and any waiting entry without marking the user as left.
     */
    public synchronized void removeUser(SLiveOnlineUser user)
    {
        if (containsItem(user.txImUserId)) {
            removeShowingUser(user);
        }
        waitingUsers.removeUser(user.txImUserId);
    }

    public synchronized void markUserLeft(SLiveOnlineUser user)
    {
        removeUser(user);

        this.leaveUsers.put(user.txImUserId, user);

        logState();
    }

    /**
     * Keeps the tile in place but shows it in the left state, with the flag true for the teacher
     * or assistant. The user is also dropped from the waiting queue and recorded as left;
     * showingUsers is not changed.
     */
    public synchronized void updateUserLeave(SLiveOnlineUser user){
        TopViewItem waitingItem = getItem(user.txImUserId);
        if (waitingItem != null){
            waitingItem.setUserLeave(user.txImUserId.equals(teacherImId) || user.txImUserId.equals(assistantImId));
        }
        waitingUsers.removeUser(user.txImUserId);
        this.leaveUsers.put(user.txImUserId, user);

        logState();
    }

    public OnlineUserQueue getShowingUsers()
    {
        return this.showingUsers;
    }

    /**
     * Returns false, changing nothing, when the user has no tile or the tile is not in topView
     * (for example, the teacher in topContainer). Otherwise, once topView has shown its minimum
     * item count, the tile is blanked in place. Before that, it is detached to the recycled pool.
     */
    public synchronized boolean removeShowingUser(SLiveOnlineUser user)
    {
        if (this.itemMap.get(user.txImUserId) == null ||
                this.itemMap.get(user.txImUserId).getParent() != getTopView()) {
            return false;
        }

        TopViewItem topItem = getItem(user.txImUserId);
        this.showingUsers.removeUser(user.txImUserId);
        if (this.itemCallback != null) this.itemCallback.onItemRemoved(user, topItem);

        if (getTopView().hasShownMinItems()){
            recycleItem(user.txImUserId);
        }else {
            getTopView().removeView(this.itemMap.get(user.txImUserId));
            this.recycledItems.addLast(this.itemMap.get(user.txImUserId));
        }
        // Removed last because both branches above look the tile up through itemMap.
        this.itemMap.remove(user.txImUserId);

        return true;
    }

    public void setItemCallback(ItemCallback itemCallback)
    {
        this.itemCallback = itemCallback;
    }

    /**
     * Compares showingUsers against the slots left after reserved ids. For example, with showLimit
     * 7, primaryIds {teacher, assistant} and secondaryIds {assistant}, the strip is full at 6.
     * This differs from addUserAt's child-count test.
     */
    private boolean isShowFull()
    {
        return (this.showingUsers.size() >= (showLimit - (primaryIds.size() - secondaryIds.size())));
    }

    /**
     * 正在展示的列表补充数量
     */
    public synchronized void fillFromWaiting()
    {
        // 等待队列不为空
        if (this.waitingUsers.size() > 0 && !isShowFull()) {
            // Dequeues and shows waiting users one at a time until the strip is full or the queue
            // is empty, binding each user to its tile.
            do {
                if (this.waitingUsers.size() <= 0) break;
                SLiveOnlineUser user = this.waitingUsers.dequeue();
                TopViewItem topItem = addUser(user);
                topItem.bindUser(user);
            } while (!isShowFull());
        }
    }

    /**
     * buffer is the current online list. Teacher and assistant tiles are rebound, waiting users
     * are skipped and other online users are added, which leaves showing users unchanged. Users
     * held by a tile but absent from buffer are then recorded as left (their tiles stay), and
     * waiting users absent from buffer are dropped. A non-null owner is expected to already have a
     * tile.
     */
    public synchronized void updateUsers(SLiveOnlineUser owner, List<SLiveOnlineUser> buffer) {
        OnlineUserQueue onlines = OnlineUserQueue.fromList(buffer);

        for (SLiveOnlineUser user : buffer) {
            if (isTeacherOrAssistant(user.txImUserId)) {
                TopViewItem topItem = getItem(user.txImUserId);
                if (topItem != null) {
                    topItem.bindUser(user);
                }
            }
            else if (this.waitingUsers.containsUser(user.txImUserId)) {
                // 正在等待中, 不必检查
            }
            else if (user.online) {    // 在线用户
                this.addUser(user);
            }
        }

        // 去除离开用户
        for (Map.Entry<String, TopViewItem> entry : this.itemMap.entrySet()) {
            TopViewItem topItem = entry.getValue();
            if ((topItem.placeholderWrapper.getTxUserId() != null) && !onlines.containsUser(topItem.placeholderWrapper.getTxUserId())) {
                this.leaveUsers.put(topItem.placeholderWrapper.getTxUserId(), topItem.placeholderWrapper.getHoldUser());
            }
        }

        // 更新等待用户
        for (SLiveOnlineUser user : this.waitingUsers.getUsers()) {
            if (!onlines.containsUser(user.txImUserId)) {
                this.waitingUsers.removeUser(user.txImUserId);
            }
        }

        if (owner != null) {
            TopViewItem topItem = getItem(owner.txImUserId);
            topItem.placeholderWrapper.showStudentOnPlatform(owner);
        }
    }

    /**
     * Plain equals on the given id, so an unset teacher or assistant id never matches.
     */
    private boolean isTeacherOrAssistant(String imUserId) {
        return imUserId.equals(teacherImId) || imUserId.equals(assistantImId);
    }

    /**
     * 按照规则, 顺序展示下一个学生
     */
    public synchronized void switchNextUser(SLiveOnlineUser exclude)
    {
        if (this.waitingUsers.size() == 0) return;

        SLiveOnlineUser user1 = this.showingUsers.getUserAt(0);
        if (exclude != null && user1 != null && user1.txImUserId.equals(exclude.txImUserId)) {    // 排除掉
            user1 = this.showingUsers.getUserAt(1);
        }
        if (user1 == null) {
            LSLogUtils.dAli("loop, 出现异常");
            return;
        }

        // remove
        if (containsItem(user1.txImUserId)) {
            removeShowingUser(user1);

            if (this.leaveUsers.get(user1.txImUserId) == null) {  // 未离开, 则加入到等待播放队列
                this.waitingUsers.enqueue(user1);
            }
            this.leaveUsers.remove(user1.txImUserId);
        }

        // append
        while (!this.isShowFull()) {
            SLiveOnlineUser user2 = this.waitingUsers.dequeue();
            if (user2 == null) break;

            this.addUser(user2);
        }

        logState();
    }

    /**
     * Only a user whose main wrapper is attached loses its tile; one marked as left is not queued,
     * and the left mark is cleared either way.
     */
    public synchronized void moveUserToWaiting(SLiveOnlineUser user)
    {
        if (getActiveWrapper(user.txImUserId) != null) {
            removeUser(user);
        }

        if (this.leaveUsers.get(user.txImUserId) == null) {  // 未离开, 则加入到等待播放队列
            this.waitingUsers.enqueue(user);
        }
        this.leaveUsers.remove(user.txImUserId);

        logState();
    }

    /**
     * Does nothing if the user already has a tile. When the strip is full, the head of
     * showingUsers, or the second user if the head is exclude, is evicted to the tail of waiting
     * with its left mark cleared. The user is then taken out of waiting and shown.
     */
    public synchronized void replaceWithUser(SLiveOnlineUser user, SLiveOnlineUser exclude)
    {
        if (user == null) return;

        if (containsItem(user.txImUserId)) {
            logState();
            return; // 已经在展示列表里面了
        }

        if (isShowFull()) {
            SLiveOnlineUser user1;
            if (exclude != null) {
                user1 = this.showingUsers.getUserAt(0);
                if (exclude.txImUserId.equals(user1.txImUserId)) {    // 排除掉
                    user1 = this.showingUsers.getUserAt(1);
                }
            }
            else {
                user1 = this.showingUsers.getUserAt(0);
            }
            if (user1 != null) {
                this.removeUser(user1);
                this.leaveUsers.remove(user1.txImUserId);

                this.waitingUsers.enqueue(user1);
            }
        }

        if (this.waitingUsers.containsUser(user.txImUserId)){
            this.waitingUsers.removeUser(user.txImUserId);
        }
        addUser(user);

        logState();
    }

    /**
     * Empties the leave map and waiting queue before visiting. Each showing user is then visited
     * with its main wrapper, so every showing user needs an itemMap entry.
     */
    public void forEachWrapper(WrapperVisitor visitor)
    {
    	// 清空数组
        this.leaveUsers.clear();
        this.waitingUsers.clear();

        // 遍历展示中的用户
        for (SLiveOnlineUser user : this.showingUsers.getUsers()) {          // 活动用户
            if (null != user && visitor != null) {
                visitor.onWrapperVisit(this.itemMap.get(user.txImUserId).mainWrapper, user);
            }
        }
    }

    /**
     * Users missing from users are marked as left, iterating backwards because markUserLeft
     * shrinks showingUsers. Tiles are then moved to position primaryIds.size() -
     * secondaryIds.size() + i. For example, 2 primary and 1 secondary id put the user at index 0
     * in position 1. Users not yet showing go through addUserAt at that position and may end up
     * waiting.
     */
    public synchronized void updateLayoutOrder(List<String> leaveIds, OnlineUserQueue users)
    {
    	Log.d("Live1VMoreTopView", "leaveIds: " + leaveIds);

    	// 更新离开状态
        for (int i = this.showingUsers.size() - 1; i >= 0; i--) {        // 活动用户
            SLiveOnlineUser user = this.showingUsers.getUserAt(i);
            if (users.getUser(user.txImUserId) == null) {   // 用户已经不存在
                markUserLeft(user);
            }
        }
        
        // 重新调顺序, 之前没有加入的用户则添加
        for (int i = 0; i < users.size(); i++) {
            SLiveOnlineUser user = users.getUserAt(i);
            if (this.showingUsers.getUser(user.txImUserId) != null) {
                View child = this.itemMap.get(user.txImUserId);
                if(child != null) {
                    // Users listed in leaveIds have their left state cleared on the active
                    // wrapper.
                    if (leaveIds.indexOf(user.txImUserId) != -1) {
                        LiveViewWrapper wrapper = getActiveWrapper(user.txImUserId);
                        if(wrapper != null){
                            wrapper.setUserLeave(false);
                        }
                    }
                    if (getTopView().indexOfChild(child) != this.primaryIds.size() - secondaryIds.size() + i) {
                        // The teacher's tile in topContainer is re-appended there instead of being
                        // placed by index.
                        if (user.txImUserId.equals(teacherImId) && topContainer != null){
                            removeFromTopContainer(child);
                            addToTopContainer(child);
                        }else{
                            getTopView().removeView(child);
                            getTopView().addView(child, this.primaryIds.size() - secondaryIds.size() + i);
                        }
                    }
                }
            } else {	// 用户之前没有加入
                addUserAt(user, this.primaryIds.size() - secondaryIds.size() + i);
            }
        }
    }

    public boolean isUserLeft(String userImId)
    {
        return this.leaveUsers.get(userImId) != null;
    }

    /**
     * True only while the user's main wrapper is attached to its tile.
     */
    public boolean hasWrapper(String userImId)
    {
        return (this.itemMap.get(userImId) != null && getFirstWrapper(this.itemMap.get(userImId)) != null);
    }

    public boolean containsItem(String userImId)
    {
        return this.itemMap.get(userImId) != null;
    }

    public boolean isWaiting(String userImId)
    {
        return this.waitingUsers.containsUser(userImId);
    }

    /**
     * Returns the placeholder wrapper, not the main one.
     */
    public LiveViewWrapper getCurrentWrapper(String userImId)
    {
        if (this.itemMap.get(userImId) != null)
            return this.itemMap.get(userImId).placeholderWrapper;

        return null;
    }

    /**
     * 将主视图换成占位视图，决定占位图是否为视频图
     * @param userImId
     * @param usePlaceholderVideo
     * @return
     */
    public LiveViewWrapper switchWrapper(String userImId, boolean usePlaceholderVideo)
    {
        TopViewItem item = this.itemMap.get(userImId);

        if (item.getChildCount() > 0) {
            LiveViewWrapper mainView = getFirstWrapper(item);
            LiveViewWrapper placeholderView = getSecondWrapper(item);
            if (null == mainView) {
                return null;
            }

            // 刪除主视图
            item.removeMainView();
            // 显示占位视频
            if (userImId.equals(teacherImId)) {
                if(liveV2Manager != null && liveV2Manager.isUserMuted(userImId)) {
                    placeholderView.setUserLeave(true);
                }else {
                    if (usePlaceholderVideo) {
                        placeholderView.bindLiveUser(mainView.getHoldUser());
                    } else {
                        placeholderView.showStudentOnPlatform(mainView.getHoldUser());
                    }
                }
            } else {
                placeholderView.showStudentOnPlatform(mainView.getHoldUser());
            }

            // 返回主视图
            return mainView;
        }
        return null;
    }

    /**
     * Undoes switchWrapper by locating the tile through the wrapper's user id. If that user is
     * muted, the tile shows the left state, with the flag true only for the teacher, before the
     * main view is re-added.
     */
    public void recoverWrapper(LiveViewWrapper mainWrapper) {
        String userId = mainWrapper.getTxUserId();
        TopViewItem item = itemMap.get(userId);
        if(item == null){
            Logger2.debugObject((Object) "直播异常：轮播台找不到 %s,recoverWrapper失败！");
            return;
        }
        if(liveV2Manager != null && liveV2Manager.isUserMuted(userId)) {
            item.setUserLeave(userId.equals(teacherImId));
        }
        item.addMainView();
    }

    /**
     * 获取主视图
     * @param topItem
     * @return
     */
    private LiveViewWrapper getFirstWrapper(TopViewItem topItem){
        return (topItem.mainWrapper.getParent() == topItem.itemContainer) ? topItem.mainWrapper : null;
    }

    /**
     * 获取占位视图
     * @param topItem
     * @return
     */
    private LiveViewWrapper getSecondWrapper(TopViewItem topItem){
        return topItem.placeholderWrapper;
    }

    /**
     * Replaces secondaryIds with this single id, which changes isShowFull's reservation and
     * updateLayoutOrder's positions.
     */
    public void setTopContainer(ViewGroup topContainer, String assistantId){
        this.topContainer = topContainer;
        secondaryIds.clear();
        secondaryIds.add(assistantId);
    }

    public void setMicStatusMap(LiveVideoManager videoManager){
        this.micStatusMap = videoManager.getAudioAvailableMap();
    }

    /**
     * Empties only the collections listed here, leaving attached views, showLimit and the stored
     * ids untouched.
     */
    public void clearAll(){
        this.itemMap.clear();
        this.recycledItems.clear();
        this.waitingUsers.clear();
        this.showingUsers.clear();
        this.leaveUsers.clear();
        this.primaryIds.clear();
        this.secondaryIds.clear();
    }

    public void logState(){
        LSLogUtils.d("show:\n%s\nwait: %s\nleave:\n %s", this.showingUsers.toString(), this.waitingUsers.toString(), this.leaveUsers.toString());
    }

    /**
     * Modes passed to the top view along with the limit.
     */
    public enum eLayoutMode {
        LinearLayout,
        GridLayout,
        GridSpeakLayout,
        FlexLayout
    }

    /**
     * onItemAdded fires before the tile is attached; onItemRemoved fires before the tile is
     * blanked or detached.
     */
    public interface ItemCallback {
        public void onItemAdded(SLiveOnlineUser user, TopViewItem topItem);
        public void onItemRemoved(SLiveOnlineUser user, TopViewItem topItem);
    }

    public interface WrapperVisitor {
        public void onWrapperVisit(LiveViewWrapper wrapper, SLiveOnlineUser user);
    }

    /**
     * Receives taps forwarded from tile wrappers; only the main wrapper produces long clicks,
     * through a double tap.
     */
    public interface TopViewItemListener {
        void onWrapperClick(TopViewItem topItem, SLiveOnlineUser user);
        void onWrapperLongClick(TopViewItem topItem, SLiveOnlineUser user);
    }

}
