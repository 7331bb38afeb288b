/*
 * Moves live video wrappers between three areas: the carousel top list held by LiveCarouselHelper,
 * a draggable floating platform, and a big-place container. LiveRoomState picks the target. With
 * neither hand raise nor audio enabled, users go to the big place; otherwise they go to the
 * floating platform. Each move keeps the shared currentUser field in step, mutes remote users
 * taken out of the top list, and unmutes them when they return. onWrapperPlaced is notified
 * whenever the local user's wrapper moves. The class also drives the hand button and chat list,
 * and switches the top view between linear and flex modes with ConstraintSet, with optional
 * animated transitions.
 */
package com.quanevan.tyty.inst.ui.live.ui.oneToMany;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.controller.LiveCarouselHelper;
import com.quanevan.tyty.inst.ui.live.ui.DragLayout;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomUi;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinHelper;
import com.zhy.autolayout.utils.AutoUtils;

public class OneToManyLiveLayout {
    /**
     * 布局模式分为两种：
     * 1、横向流动模式(LinearLayout)
     * 2、纵向流布模式(FlexLayout)
     */

    public BaseActivity activity;
    private LiveRoomState liveController;
    /**
     * Used for mute and unmute, fullscreen handling, board visibility and the constraint targets
     * in its viewHolder.
     */
    private LiveRoomUi stageCallback;
    private View mainContainer;
    public Live1VMoreTopView topView;
    public LiveCarouselHelper carouselHelper;
    /**
     * Created lazily by ensureConstraintSet and shared by both layout modes; it is cloned fresh
     * before each apply.
     */
    private ConstraintSet constraintSet;
    private DragLayout platformContainer; // 浮动区
    public FrameLayout bigPlatformContainer;
    /**
     * Only looked up when the class layout type is video; it stays null for other types.
     */
    private ViewGroup usersContent;
    private ImageView usersViewHolder;
    public ImageView handButton;
    public ListView chatList;
    public ViewGroup rtcTeacherContainer;
    public ImageView whiteboardImage;
    private ViewGroup toolView;
    private ConstraintLayout videoConstraintLayout;

    /**
     * All views are resolved once here from the activity, so the activity's layout must already be
     * inflated.
     */
    public OneToManyLiveLayout(BaseActivity activity, LiveRoomState liveController, LiveRoomUi stageCallback) {
        this.activity = activity;
        this.topView = activity.findView(R.id.live_users_view);
        mainContainer = activity.findView(R.id.live_main_contain);
        carouselHelper = new LiveCarouselHelper(activity, topView, liveController);
        this.platformContainer = activity.findView(R.id.live_platform_container);
        this.bigPlatformContainer = activity.findView(R.id.live_big_platform_container);
        this.liveController = liveController;
        this.stageCallback = stageCallback;
        this.handButton = activity.findView(R.id.live_online_hand);
        this.chatList = activity.findView(R.id.live_chat_lv);
        this.whiteboardImage = activity.findView(R.id.live_online_board_white_image);
        this.rtcTeacherContainer = activity.findViewById(R.id.live_rtc_teacher_container);
        this.toolView = activity.findView(R.id.live_tool_view);

        if (liveController.getClassLayoutType() == eClassLayoutType.video) {
            this.usersContent = activity.findView(R.id.live_users_content);
            this.usersViewHolder = activity.findView(R.id.live_users_view_holder);
            // For the video layout, the users content area doubles as the stage's screen
            // container.
            this.stageCallback.setScreenContainer(usersContent);
        }
    }

    /**
     * 大中小屏布局
     */

    private void onWrapperPlaced(LiveViewWrapper wrapper) {
        // Only the local user's wrapper triggers the callback; moving anyone else's wrapper does
        // nothing here.
        if (wrapper.getHoldUser() != null && AppGlobals.userSession.isSelf(wrapper.getHoldUser())) {
            stageCallback.notifyLiveCallback();//自己在大中小屏
        }
    }

    /**
     * The user last staged by switchUser, putBigPlaceToPlatform or putTopListToPlatform. It is
     * cleared when that user's wrapper goes back to the top list.
     */
    private SLiveOnlineUser currentUser;

    /**
     * Mirrors removeUserFromScreen. With hand raise and audio both off the user goes to the big
     * place, otherwise to the floating platform. Only a successful move updates currentUser, and
     * while fullscreen it also re-shows the wrapper in fullscreen.
     */
    public void switchUser(String userId, boolean isShare) {
        // The wrapper is read before the move, and the result is later used to record currentUser.
        LiveViewWrapper topWrapper = carouselHelper.getActiveWrapper(userId);
        boolean success = false;

        if (!liveController.isHandRaised() && !liveController.isAudioEnabled()) {
            success = putTopUserToBigPlace(userId, isShare);
        } else {
            success = putTopListToPlatform(userId);
        }

        if (success && topWrapper != null) {
            if (stageCallback.isFullscreen()) {
                releaseFocusedWrapper();
                moveWrapperToTopList(topWrapper);
            }

            currentUser = topWrapper.getHoldUser();
        }
    }

    /**
     * A null user falls back to the local user, and the method returns false only when neither
     * exists. A user already floating is promoted from the platform; any other user is pulled from
     * the top list.
     */
    public boolean putTeacherOnStage(boolean isShareScreen, SLiveOnlineUser user) {
        if (user == null) user = liveController.getSelfUser();
        if (user == null) {
            LSLogUtils.dAli("服务器没有返回老师信息");
            return false;
        }
        if (hasPlatformWrapper(user.txImUserId))
            return putPlatformToBigPlace(user.txImUserId);
        else
            return putTopUserToBigPlace(user.txImUserId, isShareScreen);
    }


    /**
     * Fails when the carousel has no active wrapper with a user, or when hasWrapper rejects its
     * id. On success the wrapper joins the big container and remote users are muted.
     */
    public boolean putTopUserToBigPlace(String txImUserId, boolean isShareScreen) {
        LiveViewWrapper topWrapper = carouselHelper.getActiveWrapper(txImUserId);
        if (null == topWrapper || topWrapper.getHoldUser() == null)
            return false;

        if (topWrapper.getHoldUser() != null && carouselHelper.hasWrapper(topWrapper.getTxUserId())) {
            // switchWrapper gets false for the video layout type and true for any other type.
            if (liveController.getClassLayoutType() == eClassLayoutType.video) {
                carouselHelper.switchWrapper(topWrapper.getTxUserId(), false);
            } else {
                carouselHelper.switchWrapper(topWrapper.getTxUserId(), true);
            }

            this.bigPlatformContainer.addView(topWrapper);
            bigPlatformContainer.setVisibility(View.VISIBLE);

            if (!AppGlobals.userSession.isSelf(topWrapper.getHoldUser())) {
                stageCallback.muteUser(topWrapper.getTxUserId());
            }

            onWrapperPlaced(topWrapper);
            // A user whose video is on, when not sharing the screen, has their carousel item
            // marked with setUserLeave(true).
            if (liveController.isUserVideoOn(txImUserId) && !isShareScreen) {
                carouselHelper.getItem(txImUserId).setUserLeave(true);
            }
            return true;
        } else {
            LSLogUtils.d("has no wrapper in top area");
            return false;
        }
    }

    /**
     * Moves only a wrapper whose direct parent is the floating container. Mute state and
     * currentUser are left as they are.
     */
    public boolean putPlatformToBigPlace(String txImId) {
        LiveViewWrapper platformWrapper = findPlatformWrapper(txImId);
        if (platformWrapper == null || platformWrapper.getHoldUser() == null) {
            LSLogUtils.d("putFloatToTopList, platformWrapper is null");
            return false;
        }
        if (platformWrapper.getParent() != platformContainer) {
            return false;
        }
        platformContainer.removeView(platformWrapper);
        bigPlatformContainer.addView(platformWrapper);
        // The floating area is hidden once its last child leaves.
        if (this.platformContainer.getChildCount() == 0) {
            this.platformContainer.setVisibility(View.GONE);
        }
        bigPlatformContainer.setVisibility(View.VISIBLE);
        onWrapperPlaced(platformWrapper);
        return true;
    }

    /**
     * Takes the first LiveViewWrapper in the big container and hands it back to the carousel
     * through recoverWrapper.
     */
    public boolean putBigPlaceToTopList() {
        LiveViewWrapper platformWrapper = getBigPlaceWrapper();
        if (platformWrapper == null || platformWrapper.getHoldUser() == null) {
            LSLogUtils.d("platformBigPlaceToTopList, platformWrapper is null");
            return false;
        }

        bigPlatformContainer.removeView(platformWrapper);
        carouselHelper.recoverWrapper(platformWrapper);
        // The big container is hidden unconditionally after the removal.
        bigPlatformContainer.setVisibility(View.GONE);

        if (!AppGlobals.userSession.isSelf(platformWrapper.getHoldUser())) {
            stageCallback.unmuteUser(platformWrapper.getTxUserId());
        }

        // currentUser is cleared only if it is the user being returned, so a different floating
        // user stays current.
        if (currentUser != null && platformWrapper.getTxUserId().equals(currentUser.txImUserId)) {
            currentUser = null;
        }

        onWrapperPlaced(platformWrapper);
        return true;
    }

    /**
     * 浮动区模式
     */

    public boolean putBigPlaceToPlatform() {
        LiveViewWrapper platformWrapper = getBigPlaceWrapper();
        if (platformWrapper == null || platformWrapper.getHoldUser() == null) {
            LSLogUtils.dTag("直播-布局", "platformBigPlaceToTopList, platformWrapper is null");
            return false;
        }
        LSLogUtils.dTag("直播-布局", "putBigSpaceToPlatform  user:%s", platformWrapper.getHoldUser().username);

        bigPlatformContainer.removeView(platformWrapper);
        platformContainer.addView(platformWrapper);
        bigPlatformContainer.setVisibility(View.GONE);
        platformContainer.setVisibility(View.VISIBLE);

        currentUser = platformWrapper.getHoldUser();
        onWrapperPlaced(platformWrapper);
        return true;
    }

    /**
     * Unlike putTopUserToBigPlace, switchWrapper always gets false here. onWrapperPlaced runs
     * before the remote user is muted.
     */
    public boolean putTopListToPlatform(String userId) {
        LiveViewWrapper activeWrapper = carouselHelper.getActiveWrapper(userId);
        if (activeWrapper == null || activeWrapper.getHoldUser() == null) {
            LSLogUtils.dTag("直播-布局", "putTopListToPlatform, LiveViewWrapper user ==null");
            return false;
        }

        if (!carouselHelper.hasWrapper(activeWrapper.getTxUserId())) {
            LSLogUtils.dTag("直播-布局", "putUserToFloat, has no wrapper in top area");
            return false;
        }

        carouselHelper.switchWrapper(activeWrapper.getTxUserId(), false);
        platformContainer.addView(activeWrapper);
        platformContainer.setVisibility(View.VISIBLE);

        currentUser = activeWrapper.getHoldUser();
        onWrapperPlaced(activeWrapper);

        if (!AppGlobals.userSession.isSelf(activeWrapper.getHoldUser())) {
            stageCallback.muteUser(activeWrapper.getTxUserId());
        }
        return true;
    }

    /**
     * A null id fails at once, because findPlatformWrapper returns null for it.
     */
    public boolean putPlatformToTopList(String txImId) {
        LiveViewWrapper platformWrapper = findPlatformWrapper(txImId);
        if (platformWrapper == null || platformWrapper.getHoldUser() == null) {
            LSLogUtils.dTag("直播-布局", "putFloatToTopList, platformWrapper is null");
            return false;
        }

        // Only a direct child of the floating container can be removed from it.
        if (platformWrapper.getParent() != platformContainer) {
            LSLogUtils.dTag("直播-布局", "mPlatformContainer  不能移除");
            return false;
        }

        LSLogUtils.dTag("直播-布局", "putFloatToTopList, platformWrapper user:%s", platformWrapper.getHoldUser().username);
        platformContainer.removeView(platformWrapper);
        carouselHelper.recoverWrapper(platformWrapper);
        if (this.platformContainer.getChildCount() == 0) {
            this.platformContainer.setVisibility(View.GONE);
        }
        if (!AppGlobals.userSession.isSelf(platformWrapper.getHoldUser())) {
            stageCallback.unmuteUser(platformWrapper.getTxUserId());
        }

        // Same rule as in putBigPlaceToTopList: the current user is forgotten only when it matches
        // the returned id.
        if (txImId != null && this.currentUser != null && txImId.equals(this.currentUser.txImUserId)) {
            this.currentUser = null;
        }

        onWrapperPlaced(platformWrapper);
        return true;
    }


    /**
     * 工具
     */

    public SLiveOnlineUser getCurrentUser() {
        return currentUser;
    }

    public String getCurrentUserId() {
        return currentUser != null ? currentUser.txImUserId : null;
    }

    /**
     * 管理用户
     */

    public boolean hasTopWrapper(String txUserId) {
        return carouselHelper.containsItem(txUserId);
    }

    /**
     * txUserId must be non-null, because equals is called on it.
     */
    public boolean isBigPlaceUser(String txUserId) {
        LiveViewWrapper bigPlaceWrapper = getBigPlaceWrapper();
        return bigPlaceWrapper != null && txUserId.equals(bigPlaceWrapper.getTxUserId());
    }

    /**
     * Returns the first LiveViewWrapper child and skips any other views, or null when there is
     * none.
     */
    public LiveViewWrapper getBigPlaceWrapper() {
        for (int i = 0; i < bigPlatformContainer.getChildCount(); i++) {
            if (bigPlatformContainer.getChildAt(i) instanceof LiveViewWrapper) {
                return (LiveViewWrapper) bigPlatformContainer.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * txImId must be non-null. Only direct LiveViewWrapper children of the floating container are
     * checked.
     */
    public boolean hasPlatformWrapper(String txImId) {
        for (int i = 0; i < platformContainer.getChildCount(); i++) {
            if (platformContainer.getChildAt(i) instanceof LiveViewWrapper) {
                if (txImId.equals(((LiveViewWrapper) platformContainer.getChildAt(i)).getTxUserId()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasPlatformWrapper, this accepts a null id and returns null for it.
     */
    public LiveViewWrapper findPlatformWrapper(String txImId) {
        if (txImId == null)
            return null;

        LiveViewWrapper result = null;
        for (int i = 0; i < platformContainer.getChildCount(); i++) {
            if (platformContainer.getChildAt(i) instanceof LiveViewWrapper) {
                result = (LiveViewWrapper) platformContainer.getChildAt(i);
                if ((result).getTxUserId().equals(txImId)) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same mode test as switchUser. In big-place mode the leave is handled by
     * handleUserLeave; otherwise a floating user is returned to the top list, and a user who is
     * not floating is ignored.
     */
    public void removeUserFromScreen(String txUserId) {
        if (!liveController.isHandRaised() && !liveController.isAudioEnabled()) {
            handleUserLeave(txUserId);
        } else {
            if (hasPlatformWrapper(txUserId))
                putPlatformToTopList(txUserId);
        }
    }

    public boolean removeBigPlaceUser(String txUserId) {
        if (isBigPlaceUser(txUserId))
            return putBigPlaceToTopList();
        return false;
    }

    /**
     * The room must have a local user, because its id is read unconditionally.
     */
    public void handleUserLeave(String txUserId) {
        if (!liveController.getSelfUser().txImUserId.equals(txUserId)) {
            // When a remote user leaves the big place, any non-video layout refills it with the
            // local user, while the video layout falls back to the flex layout.
            if (removeBigPlaceUser(txUserId)) {//切换到小屏
                if (liveController.getClassLayoutType() != eClassLayoutType.video) {
                    putTopUserToBigPlace(liveController.getSelfUser().txImUserId, true);
                } else {
                    switchToFlexLayoutAnimated();
                }
            }
        } else {
            // If the local user is the one leaving, only the video layout reacts, by emptying the
            // big place and switching to flex.
            if (liveController.getClassLayoutType() == eClassLayoutType.video && removeBigPlaceUser(txUserId)) {
                switchToFlexLayoutAnimated();
            }
        }
    }

    /**
     * isOnlyShow only matters in big-place mode. There, true just returns the big-place user to
     * the top list, while false goes through handleUserLeave, which may then stage the local user.
     */
    public void refreshAllWrappers(boolean isOnlyShow) {
        if (liveController.isHandRaised() || liveController.isAudioEnabled()) {
            // The loop runs backwards because removeUserFromScreen takes children out of the
            // container. With three wrappers, indices 2, 1, 0 each still point at an unvisited
            // child.
            for (int i = platformContainer.getChildCount() - 1; i >= 0; i--) {
                if (platformContainer.getChildAt(i) instanceof LiveViewWrapper) {
                    LiveViewWrapper wrapper = (LiveViewWrapper) platformContainer.getChildAt(i);
                    if (wrapper.getTxUserId() != null)
                        removeUserFromScreen(wrapper.getTxUserId());
                }
            }
        } else {
            for (int i = 0; i < bigPlatformContainer.getChildCount(); i++) {
                if (bigPlatformContainer.getChildAt(i) instanceof LiveViewWrapper) {
                    LiveViewWrapper wrapper = (LiveViewWrapper) bigPlatformContainer.getChildAt(i);
                    if (isOnlyShow) {
                        removeBigPlaceUser(wrapper.getTxUserId());
                    } else
                        removeUserFromScreen(wrapper.getTxUserId());
                }
            }
        }
    }

    /**
     * A null list is ignored, as are null entries. Flowers are only refreshed for users whose
     * video and mic are both off.
     */
    public void addOnlineUsers(List<SLiveOnlineUser> users) {
        if (users == null) return;
        for (SLiveOnlineUser user : users) {
            if (user != null) {
                if (!liveController.isUserVideoOn(user.txImUserId)
                        && !liveController.isUserMicOn(user.txImUserId)) {
                    updateLectureFlower(user);
                }
            }
        }
    }

    /**
     * The same flower count is pushed to every place where the user's wrapper can appear. user
     * must be non-null.
     */
    public void updateLectureFlower(SLiveOnlineUser user) {
        // 更新TopArea 的数据
        LiveViewWrapper activeWrapper = carouselHelper.getActiveWrapper(user.txImUserId);
        if (activeWrapper != null) {
            activeWrapper.setLectureFlower(user.lectureFlower, eLectureType.one_to_many_live);
        }

        // 更新CurrentUser的数据
        LiveViewWrapper currentWrapper = carouselHelper.getCurrentWrapper(user.txImUserId);
        if (currentWrapper != null && user.txImUserId.equals(currentWrapper.getTxUserId())) {
            currentWrapper.setLectureFlower(user.lectureFlower, eLectureType.one_to_many_live);
        }

        // 更新大屏的数据
        LiveViewWrapper bigPlaceWrapper = getBigPlaceWrapper();
        if (bigPlaceWrapper != null && user.txImUserId.equals(bigPlaceWrapper.getTxUserId())) {
            bigPlaceWrapper.setLectureFlower(user.lectureFlower, eLectureType.one_to_many_live);
        }

        // 更新小屏的数据
        LiveViewWrapper floatWrapper = findPlatformWrapper(getCurrentUserId());
        if (floatWrapper != null && user.txImUserId.equals(floatWrapper.getTxUserId())) {
            floatWrapper.setLectureFlower(user.lectureFlower, eLectureType.one_to_many_live);
        }
    }

    /**
     * Sentinel values skip a step. Visibility -1 leaves visibility alone, and resId 0 keeps the
     * image; for example, showMessage passes GONE, a drawable and true, so all three are applied.
     * Enabled is only written when it differs.
     */
    public void setHandButton(int visibility, int resId, boolean enable) {
        if (visibility != -1) {
            handButton.setVisibility(visibility);
        }

        if (resId != 0)
            SkinHelper.setImageViewSrc(handButton, resId);

        if (handButton.isEnabled() != enable)
            handButton.setEnabled(enable);
    }

    public void setHandClickListener(View.OnClickListener listener) {
        handButton.setOnClickListener(listener);
    }


    /**
     * The fullscreen view is read before exitFullscreen is called.
     */
    public void releaseFocusedWrapper() {
        LiveViewWrapper liveViewWrapper = null;

        if (stageCallback.getFullscreenView() instanceof LiveViewWrapper) {
            liveViewWrapper = (LiveViewWrapper) stageCallback.getFullscreenView();
        }

        stageCallback.exitFullscreen();

        // The user is unmuted only when the wrapper sits inside a TopViewItem, meaning it belongs
        // to the top list.
        if (liveViewWrapper != null && liveViewWrapper.getTxUserId() != null && liveViewWrapper.getParent() != null && liveViewWrapper.getParent().getParent() instanceof TopViewItem) {
            stageCallback.unmuteUser(liveViewWrapper.getTxUserId());
        }
    }

    public void moveWrapperToTopList(LiveViewWrapper liveViewWrapper) {
        // The wrapper's first child goes fullscreen (releaseFocusedWrapper exits it), and the
        // wrapper is muted as a top-list item.
        stageCallback.showFullscreen(liveViewWrapper, liveViewWrapper.getChildAt(0));
        if (liveViewWrapper.getTxUserId() != null) {
            stageCallback.muteUser(liveViewWrapper.getTxUserId());
        }
    }

    public void setChatAdapter(BaseAdapter adapter) {
        if (this.chatList != null) {
            this.chatList.setAdapter(adapter);
        }
    }

    /**
     * Scrolls only when the user is already near the end. With 10 items, last visible position 8
     * is greater than 7, so it scrolls to 9; at position 7 it stays, which leaves someone reading
     * older messages undisturbed. chatList must have an adapter.
     */
    public void scrollChatToBottom() {
        if (this.chatList == null)
            return;
        if (this.chatList.getLastVisiblePosition() > this.chatList.getAdapter().getCount() - 3)
            this.chatList.smoothScrollToPosition(this.chatList.getAdapter().getCount() - 1);
    }

    /**
     * 布局
     */

    public Transition createTransition(BooleanFinishListener finishListener) {
        Transition layoutTransition = new AutoTransition();
        layoutTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                if (finishListener != null)
                    finishListener.onFinish(true);
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                if (finishListener != null)
                    finishListener.onFinish(false);
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });
        return layoutTransition;
    }

    /**
     * The constraint layout is cached together with the ConstraintSet on the first call.
     */
    private void ensureConstraintSet() {
        if (constraintSet == null) {
            constraintSet = new ConstraintSet();
            videoConstraintLayout = activity.findView(R.id.live_video_constraint);
        }
    }

    /**
     * Pins the users content to the edges of the linear holder. In the main container, the tool
     * view is placed below the show layout, and the RTC container gets a top margin of
     * AutoUtils.getPercentHeightSize(25).
     */
    public void applyLinearConstraints(boolean animation, BooleanFinishListener finishListener) {
        ensureConstraintSet();

        constraintSet.clone((ConstraintLayout) activity.findView(R.id.live_video_constraint));
        constraintSet.connect(usersContent.getId(), ConstraintSet.START, R.id.live_users_linear_holder, ConstraintSet.START);
        constraintSet.connect(usersContent.getId(), ConstraintSet.END, R.id.live_users_linear_holder, ConstraintSet.END);
        constraintSet.connect(usersContent.getId(), ConstraintSet.TOP, R.id.live_users_linear_holder, ConstraintSet.TOP);
        constraintSet.connect(usersContent.getId(), ConstraintSet.BOTTOM, R.id.live_users_linear_holder, ConstraintSet.BOTTOM);
        if (animation) {
            // beginDelayedTransition runs before applyTo so the change is animated. Without
            // animation the finish listener is never called.
            TransitionManager.beginDelayedTransition(videoConstraintLayout, createTransition(finishListener));
        }
        constraintSet.applyTo(videoConstraintLayout);

        // The second constraint pass on the main container is never animated.
        constraintSet.clone(stageCallback.viewHolder.mainContainer);
        constraintSet.connect(toolView.getId(), ConstraintSet.START, R.id.live_rtc_big_contain, ConstraintSet.END);
        constraintSet.connect(toolView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(toolView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(toolView.getId(), ConstraintSet.TOP, R.id.live_view_show_layout, ConstraintSet.BOTTOM);
        constraintSet.connect(stageCallback.viewHolder.rtcContainer.getId(), ConstraintSet.TOP, R.id.live_rtc_big_contain, ConstraintSet.TOP);
        constraintSet.setMargin(stageCallback.viewHolder.rtcContainer.getId(), ConstraintSet.TOP, AutoUtils.getPercentHeightSize(25));
        constraintSet.applyTo(stageCallback.viewHolder.mainContainer);
    }

    /**
     * Stretches the users content from the parent's start to the video anchor's end. The tool view
     * and the RTC container are pinned to the parent top, and the RTC container gets a margin of
     * AutoUtils.getPercentHeightSize(50).
     */
    public void applyFlexConstraints(boolean animation, BooleanFinishListener finishListener) {
        ensureConstraintSet();
        constraintSet.clone((ConstraintLayout) activity.findView(R.id.live_video_constraint));
        if (animation) {
            TransitionManager.beginDelayedTransition(videoConstraintLayout, createTransition(finishListener));
        }
        constraintSet.connect(usersContent.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(usersContent.getId(), ConstraintSet.END, R.id.live_users_video_anchor, ConstraintSet.END);
        constraintSet.connect(usersContent.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(usersContent.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.applyTo(videoConstraintLayout);

        constraintSet.clone(stageCallback.viewHolder.mainContainer);
        constraintSet.connect(toolView.getId(), ConstraintSet.START, R.id.live_rtc_big_contain, ConstraintSet.END);
        constraintSet.connect(toolView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(toolView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(toolView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(stageCallback.viewHolder.rtcContainer.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.setMargin(stageCallback.viewHolder.rtcContainer.getId(), ConstraintSet.TOP, AutoUtils.getPercentHeightSize(50));
        constraintSet.applyTo(stageCallback.viewHolder.mainContainer);
    }

    protected void switchToFlexLayoutAnimated() {
        applyFlexLayout(true, null);
    }

    protected void switchToFlexLayout(boolean doTransit) {
        applyFlexLayout(doTransit, null);
    }

    /**
     * Acts only for the video layout type and only when the top view is not already in flex mode.
     * In the video case, an unchanged mode calls no listener, while any other layout type reports
     * true at once.
     */
    protected void applyFlexLayout(boolean doTransit, BooleanFinishListener finishListener) {

        if (liveController.getClassLayoutType() == eClassLayoutType.video) {
            if (topView.getLayouMode() != LiveCarouselHelper.eLayoutMode.FlexLayout) {
                topView.switchLayoutMode(LiveCarouselHelper.eLayoutMode.FlexLayout);

                applyFlexConstraints(doTransit, finishListener); //布局视图动画

                // In flex mode the board is hidden.
                stageCallback.setBoardVisible(false);
            }
        } else if (finishListener != null)
            finishListener.onFinish(true);

    }

    protected void switchToLinearLayout(boolean doTransit) {
        applyLinearLayout(doTransit, null);
    }

    protected void switchToLinearLayoutAnimated(BooleanFinishListener finishListener) {
        applyLinearLayout(true, finishListener);
    }

    /**
     * Unlike applyFlexLayout, this checks no class layout type. If the top view is already linear,
     * the listener gets true immediately.
     */
    protected void applyLinearLayout(boolean doTransit, BooleanFinishListener finishListener) {
        if (topView.getLayouMode() != LiveCarouselHelper.eLayoutMode.LinearLayout) {
            topView.switchLayoutMode(LiveCarouselHelper.eLayoutMode.LinearLayout);

            applyLinearConstraints(doTransit, finishListener);

            // In linear mode the board is shown again.
            stageCallback.setBoardVisible(true);

        } else if (finishListener != null)
            finishListener.onFinish(true);
    }
}
