/*
 * Lays out the tiles, chat panel and teacher menus of a small-class live room on top of the views
 * and state that LiteRtcStageController sets up. An entering user gets a LiveViewWrapper and a
 * TXCloudVideoView pinned to the next numbered student slot. When a user leaves, both views go
 * into idle pools for reuse and the later tiles shift one slot left. showVideo and showAvatar
 * switch a tile between video and avatar, and disconnectedUserIds blocks the video side. Two
 * ConstraintSets are kept: layoutConstraints for rootLayout and constraints cloned from the side
 * container, and the chat and fold toggles edit and apply both. Teacher actions from the living
 * menu and the per-student dialog go through liveActions, while bannedMicUserIds tracks mic
 * changes whose request has been sent.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.TwoButtonDialog;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardPresenter;
import com.quanevan.tyty.inst.ui.live_v2.publick.LiveOnlineUserManager;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveStatisticsDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.view.LivingMenu;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LiteRtcLayoutController  extends LiteRtcStageController implements View.OnClickListener{

    int myLiveViewId = R.id.lite_rtc_my_live_view_id;

    /**
     * Only wired up in teacher mode; otherwise initViews hides it. Its rotation (0 or 180) mirrors
     * whether the bottom menu is shown.
     */
    ImageView foldButton;
    /**
     * Taken from the fold button's background and started in initViews; every fold click stops it.
     */
    AnimationDrawable foldButtonAnimation;

    /**
     * Constraint set for sideContainer, cloned from it in initViews; it stays null when that
     * container is missing. It is separate from layoutConstraints, which drives rootLayout, and
     * the two are applied to different parents.
     */
    ConstraintSet constraints;
    private boolean isTeacherMode;
    LiveViewWrapper teacherWrapper;
    LiveViewWrapper myWrapper;

    int platWrapperId = R.id.lite_rtc_plat_wrapper_id;
    LiveViewWrapper platWrapper;

    int bottomCameraGroupId = R.id.lite_rtc_bottom_camera_group;

    /**
     * Placeholder views that act as fixed tile slots: the wrapper at position i in wrapperList is
     * pinned to all four edges of studentItemIds[i].
     */
    protected int[] studentItemIds = new int[]{R.id.lite_rtc_student_item_01, R.id.lite_rtc_student_item_02, R.id.lite_rtc_student_item_03,
            R.id.lite_rtc_student_item_04, R.id.lite_rtc_student_item_05, R.id.lite_rtc_student_item_06,
            R.id.lite_rtc_student_item_07, R.id.lite_rtc_student_item_08, R.id.lite_rtc_student_item_09,
            R.id.lite_rtc_student_item_10};

    /**
     * Image views matching studentItemIds one to one; a user's video view is attached to the image
     * at the same slot index with a 4:3 ratio.
     */
    protected int[] studentImgIds = new int[]{R.id.lite_rtc_student_img_01, R.id.lite_rtc_student_img_02, R.id.lite_rtc_student_img_03,
            R.id.lite_rtc_student_img_04, R.id.lite_rtc_student_img_05, R.id.lite_rtc_student_img_06,
            R.id.lite_rtc_student_img_07, R.id.lite_rtc_student_img_08, R.id.lite_rtc_student_img_09,
            R.id.lite_rtc_student_img_10};

    int teacherWrapperId = R.id.lite_rtc_teacher_wrapper_id;

    /**
     * Ids given to wrappers that onUserEnter has to build because idleWrappers is empty; the index
     * comes from wrapperManager's count.
     */
    int[] studentViewIds = new int[]{R.id.lite_rtc_student_view_01, R.id.lite_rtc_student_view_02, R.id.lite_rtc_student_view_03,
            R.id.lite_rtc_student_view_04, R.id.lite_rtc_student_view_05, R.id.lite_rtc_student_view_06,
            R.id.lite_rtc_student_view_07, R.id.lite_rtc_student_view_08, R.id.lite_rtc_student_view_09,
            R.id.lite_rtc_student_view_10, R.id.lite_rtc_student_view_11};

    /**
     * Wrappers of users who left, kept detached from rootLayout so onUserEnter can reuse them
     * instead of building new ones.
     */
    LinkedList<LiveViewWrapper> idleWrappers = new LinkedList<>();

    /**
     * Video views of users who left, detached from rootLayout; onUserEnter takes one, rebinds its
     * user id and adds it back.
     */
    LinkedList<TXCloudVideoView> idleVideoViews = new LinkedList<>();

    /**
     * Ids whose mic change has been requested. Entries are added before a request and removed when
     * it fails, when updateMicState reports the new state, or when the user leaves.
     */
    private Set<String> bannedMicUserIds = new HashSet<>();

    protected AnswerCardPresenter answerCardManager;

    /**
     * Pool of preset ids for newly built video views, filled in initViews and drained by
     * createVideoViewWithId. Reused video views keep their id, so ids never return to this pool.
     */
    private LinkedList<Integer> freeVideoViewIds;

    /**
     * Looked up lazily on first use by the fold handler, initWhiteBoardUi or initBoardIfNeeded,
     * and cached once found.
     */
    private View bottomMenu;

    /**
     * isTeacherMode is stored before initViews runs because initViews reads it to decide whether
     * the fold button gets a listener or is hidden.
     */
    protected LiteRtcLayoutController(BaseActivity activity,LiveJoinHelper loader , boolean isTeacherMode) {
        super(activity, loader);
        this.isTeacherMode = isTeacherMode;
        initViews();
    }

    @Override
    public boolean onError(BaseResponse resp, Exception ex, String msg) {
        // Delegates error display to ErrorToaster and returns whatever it reports as the handled
        // result.
        return ErrorToaster.handleResult(activity,resp,ex,msg);
    }

    @Override
    public void initViews(){
        // The superclass runs first so that rootLayout, hideChatContainer, chatListView and
        // bottomMenuController exist before this method uses them.
        super.initViews();

        // Eleven ids, one for each video view this class may build; createVideoViewWithId takes
        // them in order, so the first view gets 01 and the second 02.
        freeVideoViewIds = new LinkedList<>();
        freeVideoViewIds.add(R.id.lite_rtc_video_view_01);
        freeVideoViewIds.add(R.id.lite_rtc_video_view_02);
        freeVideoViewIds.add(R.id.lite_rtc_video_view_03);
        freeVideoViewIds.add(R.id.lite_rtc_video_view_04);
        freeVideoViewIds.add(R.id.lite_rtc_video_view_05);
        freeVideoViewIds.add(R.id.lite_rtc_video_view_06);
        freeVideoViewIds.add(R.id.lite_rtc_video_view_07);
        freeVideoViewIds.add(R.id.lite_rtc_video_view_08);
        freeVideoViewIds.add(R.id.lite_rtc_video_view_09);
        freeVideoViewIds.add(R.id.lite_rtc_video_view_10);
        freeVideoViewIds.add(R.id.lite_rtc_video_view_11);

        sideContainer = (ConstraintLayout) activity.findView(R.id.lite_rtc_cover_container);
        bigBackground = rootLayout.findViewById(R.id.lite_rtc_big_bg);
        secondaryView = activity.findView(R.id.lite_rtc_big_bg_placeholder_modle);

        foldButton = (ImageView) activity.findView(R.id.lite_rtc_fold_oper_btn);

        // In teacher mode the fold button toggles menus. With the whiteboard enabled it shows or
        // hides bottomMenu directly; otherwise it swaps the bottom camera group and
        // bottomMenuController inside sideContainer.
        if(isTeacherMode){
            foldButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // foldButtonAnimation is assigned a few lines below, but the listener only
                    // runs on a later click, by which time the field is set.
                    foldButtonAnimation.stop();
                    if(showBoardContainer()) {
                        if (null == bottomMenu) {
                            bottomMenu = findView(R.id.lite_rtc_bottom_menu);
                        }
                        if (null != bottomMenu) {
                            // A visible menu is folded away with rotation 0; a hidden one is shown
                            // with rotation 180.
                            if (bottomMenu.getVisibility() == View.VISIBLE) {
                                initWhiteBoardUi();
                            } else {
                                initBoardIfNeeded();
                            }
                        }
                    }else{

                        // Toggles by current visibility. If the menu controller is showing, it is
                        // hidden and the camera group reappears with the arrow at 0; otherwise the
                        // controller is shown, the group hidden and the arrow turned to 180.
                        if(bottomMenuController.getVisibility() == View.VISIBLE){
                            constraints.setRotation(R.id.lite_rtc_fold_oper_btn,0);
                            constraints.setVisibility(bottomCameraGroupId,View.VISIBLE);
                            constraints.setVisibility(bottomMenuController.getId(),View.GONE);
                        }else{
                            constraints.setRotation(R.id.lite_rtc_fold_oper_btn,180);
                            constraints.setVisibility(bottomCameraGroupId,View.GONE);
                            constraints.setVisibility(bottomMenuController.getId(),View.VISIBLE);
                        }
                        constraints.applyTo(sideContainer);
                        // Each fold action also collapses the chat list, so the panel never stays
                        // expanded across a menu switch.
                        ensureSubstream();
                    }
                }
            });
        }else{
            foldButton.setVisibility(View.GONE);
        }

        // The animation starts even when the button is hidden in student mode.
        foldButtonAnimation = (AnimationDrawable) foldButton.getBackground();
        foldButtonAnimation.start();

        assistAvatarItem0 = findView(R.id.lite_rtc_assist_avatar_item_0);
        assistAvatarItem1 = findView(R.id.lite_rtc_assist_avatar_item_1);
        assistAvatarItem2 = findView(R.id.lite_rtc_assist_avatar_item_2);

        hideChatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hidden list, whether INVISIBLE or GONE, is expanded through onSwitchMode; a
                // visible one is collapsed through ensureSubstream.
                if(chatListView.getVisibility() == View.INVISIBLE || chatListView.getVisibility() == View.GONE){
                    onSwitchMode();
                }else{
                    ensureSubstream();
                }
            }
        });

        // Cloning copies the side container's current constraints, so later edits start from the
        // inflated layout rather than from an empty set.
        if(null != sideContainer) {
            constraints = new ConstraintSet();
            constraints.clone(sideContainer);
        }

        // Runs last so the screen starts with the chat collapsed, after constraints has been
        // cloned.
        ensureSubstream();
    }

    View assistAvatarItem0;
    View assistAvatarItem1;
    View assistAvatarItem2;

    /**
     * The body is empty, so the passed manager is not kept by this class.
     */
    public void setUserManager(LiveOnlineUserManager onlineUserManager) {

    }

    public void onStudentViewChanged(View view, SLiveOnlineUser user) {

    }

    /**
     * Folds the whiteboard bottom menu: the arrow turns to 0, the menu is GONE and
     * bottomMenuController stops taking clicks. Nothing happens if the menu view can't be found.
     */
    public void initWhiteBoardUi() {
        if(null == bottomMenu){
            bottomMenu = findView(R.id.lite_rtc_bottom_menu);
        }
        if(null != bottomMenu){
            foldButton.setRotation(0);
            bottomMenu.setVisibility(View.GONE);
            bottomMenuController.setClickable(false);
        }
    }

    /**
     * Mirror of initWhiteBoardUi: the arrow turns to 180, the menu is shown and the controller
     * becomes clickable again.
     */
    public void initBoardIfNeeded() {
        if(null == bottomMenu){
            bottomMenu = findView(R.id.lite_rtc_bottom_menu);
        }
        if(null != bottomMenu){
            foldButton.setRotation(180);
            bottomMenu.setVisibility(View.VISIBLE);
            bottomMenuController.setClickable(true);
        }
    }

    /**
     * Resolves the wrapper for a user id. platWrapper takes priority when its held user matches;
     * otherwise the lookup goes to wrapperManager. userId must be non-null because equals is
     * called on it.
     */
    LiveViewWrapper refreshCountdown(String userId){
        if(null != platWrapper && userId.equals(platWrapper.getTxUserId())){
            return platWrapper;
        }else{
            return wrapperManager.getWrapper(userId);
        }
    }

    /**
     * Shows a user's live video only when the id is not in disconnectedUserIds and both the
     * wrapper and the video view are known; otherwise the call is a no-op.
     */
    void showVideo(String userId) {
        if(disconnectedUserIds.contains(userId)){
            return;
        }
        LiveViewWrapper viewWrapper = refreshCountdown(userId);
        TXCloudVideoView target = remoteVideoViews.get(userId);
        if(null != target && null != viewWrapper){
            target.setVisibility(View.VISIBLE);
            // The video is raised first and then the wrapper, so the wrapper's overlay stays above
            // the video.
            rootLayout.bringChildToFront(target);
            rootLayout.bringChildToFront(viewWrapper);
            updateWrapperState(userId,viewWrapper);
            updateWrapperMirror(userId,viewWrapper);
            viewWrapper.hideAvatar();
            LSLogUtils.dAli("显示视频,"+userId);
        }
    }

    /**
     * Hides the video with INVISIBLE, which keeps its place in the layout, and raises the wrapper
     * with its background so the avatar covers the tile. Unlike showVideo, disconnectedUserIds is
     * not checked.
     */
    void showAvatar(String userId) {
        LiveViewWrapper viewWrapper = refreshCountdown(userId);
        TXCloudVideoView target = remoteVideoViews.get(userId);
        if(null != viewWrapper && null != target){
            target.setVisibility(View.INVISIBLE);
            rootLayout.bringChildToFront(viewWrapper);
            viewWrapper.showBackground();
            updateWrapperState(userId,viewWrapper);
            LSLogUtils.d("显示头像,"+userId);
        }
    }

    /**
     * A user who already has a wrapper is not placed again; only lowerHand runs for them.
     * Otherwise the tile goes into the slot at index wrapperList.size(), so with two tiles present
     * the newcomer takes item 03 and img 03.
     */
    public void onUserEnter(final SLiveOnlineUser onlineUser) {
        final LiveViewWrapper player = wrapperManager.getWrapper(onlineUser.txImUserId);
        if(null != player){
            lowerHand(onlineUser);
            LSLogUtils.d("receiveUserEnter: onlineUser exist"+onlineUser.txImUserId);
            return;
        }
        final int viewItem = studentItemIds[wrapperList.size()];
        final int imgId = studentImgIds[wrapperList.size()];
        LiveViewWrapper startingLive = null;
        // A wrapper freed by onUserLeave is reused first; a new one is built only when the idle
        // pool is empty.
        if(idleWrappers.size() != 0){
            startingLive = idleWrappers.pollFirst();
        } else {
            int wrapperId = studentViewIds[wrapperManager.getCount() - 1];
            startingLive = new LiveViewWrapper(activity,wrapperId);
        }

        // With the whiteboard enabled, a function bar is shown. Its second argument is true only
        // for the first five slots (indexes 0 to 4).
        if(showBoardContainer()) {
            startingLive.setShowFunctionBar(true, wrapperList.size() <= 4);
        }
        startingLive.bindOnlineUser(onlineUser);
        startingLive.setMicStatus(onlineUser.isMute);

        rootLayout.addView(startingLive);

        // The user starts as disconnected so that showVideo ignores them until the id is removed
        // from that set; the tile therefore opens on the avatar.
        disconnectedUserIds.add(onlineUser.txImUserId);
        wrapperManager.addWrapper(onlineUser.txImUserId, startingLive, isTeacherRole);

        wrapperList.add(startingLive);

        // MATCH_CONSTRAINT with all four edges tied to the slot view makes the wrapper take the
        // slot's exact size and position.
        layoutConstraints.constrainHeight(startingLive.getId(), ConstraintSet.MATCH_CONSTRAINT);
        layoutConstraints.constrainWidth(startingLive.getId(), ConstraintSet.MATCH_CONSTRAINT);
        layoutConstraints.connect(startingLive.getId(), ConstraintSet.START, viewItem, ConstraintSet.START);
        layoutConstraints.connect(startingLive.getId(), ConstraintSet.END, viewItem, ConstraintSet.END);
        layoutConstraints.connect(startingLive.getId(), ConstraintSet.TOP, viewItem, ConstraintSet.TOP);
        layoutConstraints.connect(startingLive.getId(), ConstraintSet.BOTTOM, viewItem, ConstraintSet.BOTTOM);
        startingLive.setReferViewId(viewItem);

        layoutConstraints.applyTo(rootLayout);

        TXCloudVideoView targetView;
        // A reused video view was removed from rootLayout when its user left, so it is re-added
        // here; a newly built one is added inside createVideoViewWithId.
        if(idleVideoViews.size() != 0){
            targetView = idleVideoViews.pollFirst();
            targetView.setUserId(onlineUser.txImUserId);

            rootLayout.addView(targetView);
        } else {
            targetView = createVideoView(onlineUser.txImUserId);
        }
        // The video is sized 4:3 against the slot's image view and registered in remoteVideoViews,
        // which showVideo and showAvatar read.
        attachViewWith43Ratio(targetView, findView(imgId));
        remoteVideoViews.put(onlineUser.txImUserId, targetView);

        showAvatar(onlineUser.txImUserId);

        // Clicks on the tile come back to this controller, which implements the wrapper click
        // callbacks.
        startingLive.setWrapperOnClickListener(this);
    }

    /**
     * Acts only when the user's hand is not already "down_hand" and the session grants permission
     * for currentUser. After a successful unbanUser, both the passed user and the object held by
     * the user's wrapper are marked "down_hand", because they may be separate instances.
     */
    public void lowerHand(final SLiveOnlineUser onlineUser) {
        if(!"down_hand".equals(onlineUser.handType) && AppGlobals.userSession.hasPermission(currentUser)) {
            liveActions.unbanUser(onlineUser, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean bSuccess) {
                    if(bSuccess) {
                        onlineUser.handType = "down_hand";
                        LiveViewWrapper wrapper = wrapperManager.getWrapper(onlineUser.txImUserId);
                        if(null != wrapper && null != wrapper.getHoldUser()
                                && wrapper.getHoldUser() instanceof SLiveOnlineUser) {
                            ((SLiveOnlineUser) wrapper.getHoldUser()).handType = "down_hand";
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops the TRTC remote stream first and then clears the tile through onUserLeave.
     */
    public void stopRemoteView(LiveTrtcManager mTRTCCloud, String userId) {
        mTRTCCloud.stopRemoteView(userId);
        onUserLeave(userId);
    }

    /**
     * Builds the platform tile and centres it over bigBackground with a 0.5 bias.
     * refreshBoardState and hasMultipleBoardModes read platWrapper, so they need this to have run.
     */
    void enableBoardTouch() {
        platWrapper = new LiveViewWrapper(activity, platWrapperId);
        platWrapper.reset();
        rootLayout.addView(platWrapper);
        platWrapper.setWrapperOnClickListener(this);

        layoutConstraints.constrainWidth(platWrapperId, ConstraintSet.MATCH_CONSTRAINT);
        layoutConstraints.constrainHeight(platWrapperId, ConstraintSet.MATCH_CONSTRAINT);
        attachViewWithBias(platWrapper,bigBackground,0.5f);

        layoutConstraints.applyTo(rootLayout);
    }

    /**
     * Id 0 tells createVideoViewWithId to take the next free preset id.
     */
    TXCloudVideoView createVideoView(String userId) {
        return createVideoViewWithId(userId,0);
    }

    /**
     * Builds a black video view, adds it to rootLayout and binds it to userId. The id comes from
     * the free pool when id is 0, falling back to lite_rtc_video_view_10 once all eleven are
     * taken.
     */
    TXCloudVideoView createVideoViewWithId(String userId, int id) {
        TXCloudVideoView targetView = new TXCloudVideoView(activity);
        targetView.setBackgroundColor(Color.BLACK);
        if(0 == id) {
            Integer nextId = freeVideoViewIds.pollFirst();
            targetView.setId(null == nextId ? R.id.lite_rtc_video_view_10 : nextId);
        }else {
            targetView.setId(id);
        }

        rootLayout.addView(targetView);

        targetView.setUserId(userId);
        // Only remote users are marked disconnected, so the local preview is never blocked by the
        // check in showVideo. AppGlobals.userSession.profile must be set here.
        if(!AppGlobals.userSession.profile.txImUserId.equals(userId)) {
            disconnectedUserIds.add(userId);
        }

        return targetView;
    }

    /**
     * state is the mic-on flag, so the held user's isMute becomes its inverse; for example, state
     * true sets isMute false. The id also leaves bannedMicUserIds because the change has now
     * landed.
     */
    void updateMicState(String userId, boolean state) {
        LiveViewWrapper wrapper = wrapperManager.getWrapper(userId);
        if(null != wrapper) {
            SLiveOnlineUser user = (SLiveOnlineUser) wrapper.getHoldUser();
            if(null != user) {
                user.isMute = !state;
                wrapper.setMicStatus(user.isMute);
            }
        }
        bannedMicUserIds.remove(userId);
    }

    /**
     * The local user may appear in more than one wrapper, so every wrapper whose tx user id
     * matches is updated. A remote user is looked up once through wrapperManager.
     */
    void setMicStatus2(String userId, boolean enable) {
        if(AppGlobals.userSession.profile.txImUserId.equals(userId)){
            for (LiveViewWrapper viewWrapper : wrapperList){
                if(userId.equals(viewWrapper.getTxUserId())){
                    viewWrapper.setMicStatus(enable);
                }
            }
        }else{
            LiveViewWrapper wrapper = wrapperManager.getWrapper(userId);
            if(null != wrapper) {
                wrapper.setMicStatus(enable);
            }
        }

    }

    /**
     * Marks the user disconnected, sends their video view and wrapper to the idle pools, and
     * closes the gap in the slot row. wrapperManager and bannedMicUserIds are cleared even when no
     * wrapper was found.
     */
    public void onUserLeave(String userId) {
        if(!disconnectedUserIds.contains(userId)) {
            disconnectedUserIds.add(userId);
        }
        LiveViewWrapper wrapper = wrapperManager.getWrapper(userId);
        if(null != wrapper){

            if(null != remoteVideoViews.get(userId)){
                TXCloudVideoView existVideoView = remoteVideoViews.get(userId);
                rootLayout.removeView(existVideoView);
                remoteVideoViews.remove(userId);
                idleVideoViews.add(existVideoView);
            }

            rootLayout.removeView(wrapper);
            idleWrappers.add(wrapper);

            // Each wrapper after the leaving one moves to the slot before it. With wrappers at 0
            // to 3 and index 1 leaving, index 2 is pinned to item 02 and index 3 to item 03.
            // Constraints are applied only when something moved.
            int startingIndex = wrapperList.indexOf(wrapper);
            if(startingIndex  >= 0 && wrapperList.size() > startingIndex + 1) {
                LiveViewWrapper nextView;
                int startingViewId;
                for (int i = startingIndex + 1; i < wrapperList.size(); i++) {
                    startingViewId = studentItemIds[i - 1];
                    nextView = wrapperList.get(i);
                    layoutConstraints.connect(nextView.getId(), ConstraintSet.START, startingViewId, ConstraintSet.START);
                    layoutConstraints.connect(nextView.getId(), ConstraintSet.END, startingViewId, ConstraintSet.END);
                    layoutConstraints.connect(nextView.getId(), ConstraintSet.TOP, startingViewId, ConstraintSet.TOP);
                    layoutConstraints.connect(nextView.getId(), ConstraintSet.BOTTOM, startingViewId, ConstraintSet.BOTTOM);
                    nextView.setReferViewId(startingViewId);
                }
                layoutConstraints.applyTo(rootLayout);
            }
            // Removal from the list comes after the shift loop, because the loop reads the indexes
            // before the wrapper is gone.
            wrapperList.remove(wrapper);
        }
        wrapperManager.removeWrapper(userId);
        bannedMicUserIds.remove(userId);
    }

    @Override
    public void onClick(View v) {
        // Same fold toggle as the teacher listener in initViews, but guarded on sideContainer and
        // without the whiteboard branch.
        if(v.getId() == R.id.lite_rtc_fold_oper_btn){
            foldButtonAnimation.stop();
            if(null != sideContainer) {

                if(bottomMenuController.getVisibility() == View.VISIBLE){
                    constraints.setRotation(R.id.lite_rtc_fold_oper_btn,0);
                    constraints.setVisibility(bottomCameraGroupId,View.VISIBLE);
                    constraints.setVisibility(bottomMenuController.getId(),View.GONE);
                }else{
                    constraints.setRotation(R.id.lite_rtc_fold_oper_btn,180);
                    constraints.setVisibility(bottomCameraGroupId,View.GONE);
                    constraints.setVisibility(bottomMenuController.getId(),View.VISIBLE);
                }
                constraints.applyTo(sideContainer);
            }
            ensureSubstream();
        }else if(v.getId() == R.id.lite_rtc_oper_hide_chat_container){
            // Unlike the hideChatContainer listener, only INVISIBLE counts as hidden here.
            if(chatListView.getVisibility() == View.INVISIBLE){
                onSwitchMode();
            }else{
                ensureSubstream();
            }
        }
    }

    @Override
    public void onExitConfirmed() {
        // The menu and its listener are built once, on first use, with bigBackground's height at
        // that moment. Later calls only reposition and refresh it.
        if(null == livingMenu) {
            livingMenu = new LivingMenu(activity, isTeacherMode, true, bigBackground.getHeight());
            livingMenu.updateMicState(liveRoom.getRoom().mute);
            livingMenu.setMenuListener(new LivingMenu.LivingMenuListener() {
                @Override
                public void onOpenWhiteboard() {
                    LivingMenu.eAction action = livingMenu.whiteboardAction(getBoardMode(), whiteBoardOpenFlag, docModeFlag, staffModeFlag);
                    liveActions.handleMenuAction(action, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {

                        }
                    });
                }

                @Override
                public void onSelectFile() {
                    LivingMenu.eAction action = livingMenu.docAction(getBoardMode(), whiteBoardOpenFlag, docModeFlag, staffModeFlag);

                    liveActions.cancelMenuAction(action, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {

                        }
                    });
                }

                @Override
                public void onToggleAllMic(final boolean mute, final BooleanFinishListener callback) {
                    // Every current user id is marked as pending before the request. A failure
                    // clears the whole set, and the caller's callback receives the result in both
                    // cases.
                    stop();
                    bannedMicUserIds.addAll(wrapperManager.getUserIds());
                    liveActions.setMicEnabled(mute, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                            if(bSuccess){
                                if(mute){
                                    activity.showLongToast(SkinFacade.getSkinString(R.string.message_tst_succecc_ban_mic));
                                }else{
                                    activity.showLongToast(SkinFacade.getSkinString(R.string.message_tst_succecc_remove_ban_mic));
                                }
                            }else{
                                bannedMicUserIds.clear();
                            }
                            isRunning();
                            callback.onFinish(bSuccess);
                        }
                    });
                }

                @Override
                public void onCreateQuestion() {
                    answerCardManager.showAnswerCardDialog(activity, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {

                        }
                    });
                }

                @Override
                public void onExitRoom() {
                    liveActions.pauseLive();
                }

                @Override
                public void onStopLive() {
                    CommonDialog2 stopLiveDialog = new CommonDialog2(activity);
                    stopLiveDialog.setTitle(R.string.title_t_shi);
                    stopLiveDialog.setMessageRes(R.string.message_dig_sure_stop_live);
                    stopLiveDialog.addButtonByRes(R.string.button_q_xiao);
                    stopLiveDialog.addButtonRes(R.string.button_q_ding_confirm, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After the teacher confirms, the roster is reloaded; only on success
                            // does the statistics dialog appear, and dismissing it closes the
                            // activity with RESULT_OK.
                            liveActions.reloadRoster(new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean bSuccess) {
                                    if (bSuccess) {
                                        LiveStatisticsDialog statisticsDialog = new LiveStatisticsDialog(getActivity(),liveRoom.getLecture(),eLectureStatus.done);
                                        statisticsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                activity.setResult(BaseActivity.RESULT_OK);
                                                activity.finish();
                                            }
                                        });
                                        statisticsDialog.show();
                                    }
                                }
                            });
                        }
                    });
                    stopLiveDialog.show();
                }

                @Override
                public void onDismiss2() {
                    // Paired with the rotation of 90 set when the menu is shown, so the arrow
                    // tracks whether the menu is open.
                    operaNumImage.setRotation(270);
                }

                @Override
                public void onSelectStaff() {
                    LivingMenu.eAction action = livingMenu.staffAction(getBoardMode(), whiteBoardOpenFlag, docModeFlag, staffModeFlag);

                    liveActions.performMenuAction(action, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {

                        }
                    });
                }
            });
        }

        // While restoreSubStream returns true, the exit-room entry is hidden.
        livingMenu.setExitRoomVisibility(restoreSubStream() ? View.GONE : View.VISIBLE);
        // Aligns the menu's bottom with bigBackground's bottom. With y 100, height 600 and a
        // 400-high menu, it opens at 300; a 700-high menu would overflow, so it is pinned to the
        // top at 100.
        int y = (int) bigBackground.getY() + bigBackground.getHeight() - livingMenu.measureContentHeight();
        int yTop = (int) bigBackground.getY();
        if (livingMenu.measureContentHeight() > bigBackground.getHeight()) {
            y = yTop;
        }
        livingMenu.showAtLocation(bigBackground, Gravity.TOP | Gravity.START, (int) bigBackground.getX(), y);
        operaNumImage.setRotation(90);

        // Button labels are refreshed on every show because the board mode and the whiteboard, doc
        // and staff flags can change between opens.
        livingMenu.updateButtonText(getBoardMode(), whiteBoardOpenFlag,docModeFlag, staffModeFlag);
    }

    /**
     * Compares the lecture's end time with the server clock's time string through DateTimeUtils;
     * onExitConfirmed uses the result to hide or show the exit-room entry.
     */
    private boolean restoreSubStream() {
        return DateTimeUtils.dateTimeFormatter.isBefore(liveRoom.getLecture().endTime,AppGlobals.appState.serverClock.getServerTimeString());
    }

    /**
     * Whiteboard rooms lay out the chat through constraints; other rooms just toggle
     * chatListView's visibility.
     */
    protected boolean showBoardContainer() {
        return liveRoom.isWhiteBoardEnabled();
    }

    /**
     * Expands the chat. In whiteboard rooms the list is made visible, bigBackground is pinned to
     * the left of the chat in both constraint sets and both sets are applied. Otherwise the list
     * is shown above its siblings.
     */
    @Override
    public void onSwitchMode() {
        if(showBoardContainer()) {
            constraints.setVisibility(chatListView.getId(), View.VISIBLE);

            connectExpandedChat(layoutConstraints, R.id.lite_rtc_left_placeholder, R.id.lite_rtc_right_placeholder, R.id.lite_chat_placeHolder,bigBackground);
            if (null != secondaryView) {
                connectExpandedChat(constraints, R.id.lite_rtc_left_placeholder_modle,
                        R.id.lite_rtc_right_placeholder_modle, R.id.lite_chat_lv,secondaryView);
            }

            layoutConstraints.applyTo(rootLayout);
            constraints.applyTo(sideContainer);
            hideChatArrow.setRotation(180);
        }else{
            chatListView.setVisibility(View.VISIBLE);
            chatListView.bringToFront();
            hideChatArrow.setRotation(90);
        }
        hideChatText.setText(SkinFacade.getSkinString(R.string.button_yclt));
    }

    /**
     * Does nothing without a background view. The left placeholder always starts at
     * lite_chat_placeHolder whatever chatList is, and the background spans from the parent's start
     * to chatList's start.
     */
    private void connectExpandedChat(ConstraintSet constraintSet, int leftId, int rightId, int chatList,View backgroundView) {
        if(null == backgroundView){
            return;
        }
        int backgroundId = backgroundView.getId();
        constraintSet.connect(leftId, ConstraintSet.START, R.id.lite_chat_placeHolder, ConstraintSet.START);
        constraintSet.connect(leftId, ConstraintSet.END, rightId, ConstraintSet.START);
        constraintSet.connect(rightId, ConstraintSet.START, leftId, ConstraintSet.END);

        constraintSet.connect(backgroundId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(backgroundId, ConstraintSet.END, chatList, ConstraintSet.START);
        constraintSet.connect(backgroundId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
    }

//    收起聊天列表
    private void ensureSubstream() {
        // In whiteboard rooms the list is made INVISIBLE through constraints and the background is
        // re-centred between the placeholders in both sets. In other rooms only the view's
        // visibility and the arrow change.
        if(showBoardContainer()) {
            constraints.setVisibility(chatListView.getId(), View.INVISIBLE);
            connectCollapsedChat(layoutConstraints, R.id.lite_rtc_left_placeholder, R.id.lite_rtc_right_placeholder,bigBackground);
            if (null != secondaryView) {
                connectCollapsedChat(constraints, R.id.lite_rtc_left_placeholder_modle,
                        R.id.lite_rtc_right_placeholder_modle,secondaryView);
            }
            hideChatArrow.setRotation(0);

            layoutConstraints.applyTo(rootLayout);
            constraints.applyTo(sideContainer);
        }else{
            chatListView.setVisibility(View.INVISIBLE);
            hideChatArrow.setRotation(270);
        }
        hideChatText.setText(SkinFacade.getSkinString(R.string.button_xslt));
    }

    /**
     * Places the background between the left and right placeholders, each tied to the background's
     * edges, so the background sits in the middle once the chat no longer claims the right side.
     */
    private void connectCollapsedChat(ConstraintSet constraintSet, int leftId, int rightId,View backgroundView) {
        int backgroundId = backgroundView.getId();
        constraintSet.connect(leftId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(leftId, ConstraintSet.END, backgroundId, ConstraintSet.START);
        constraintSet.connect(rightId, ConstraintSet.START, backgroundId, ConstraintSet.END);

        constraintSet.connect(backgroundId, ConstraintSet.START, leftId, ConstraintSet.END);
        constraintSet.connect(backgroundId, ConstraintSet.END, rightId, ConstraintSet.START);
        constraintSet.connect(backgroundId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
    }

    @Override
    public void onWrapperClick(com.quanevan.service.user.model.SUser viewHolder) {
        // Only a teacher acting on an SLiveOnlineUser gets the dialog. The top button invites
        // unless the hand type is "speaking", and the mic button offers to turn the mic off when
        // the user is not muted.
        if(isTeacherRole && null != viewHolder && isTeacher() && viewHolder instanceof SLiveOnlineUser) {
            SLiveOnlineUser user = (SLiveOnlineUser) viewHolder;
            showStudentDialog(user, !"speaking".equals(user.handType), !user.isMute);
        }
    }

    @Override
    public void onFlowerClick(SUser user) {
        // Sends the same status value 5 as the bottom button of showStudentDialog; the result is
        // ignored.
        liveActions.setUserStatus(user, 5, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bSuccess) {

            }
        });
    }

    /**
     * Builds a three-button dialog for one student. invite picks the top button's label and
     * action, micEnabled picks the mic button's label and the value sent, and the bottom button
     * sends status 5.
     */
    public void showStudentDialog(final SLiveOnlineUser user, final boolean invite, final boolean micEnabled) {

        final TwoButtonDialog dialog = new TwoButtonDialog(activity);

        dialog.setTitle(SkinFacade.getSkinString(R.string.title_t_shi));
        if(invite) {
            dialog.setTopText(SkinFacade.getSkinString(R.string.button_sjt));
            dialog.setTopClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The student dialog is dismissed whatever the confirmation result; banUser
                    // runs only after a confirm.
                    onBoardClosed(invite, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                            dialog.dismiss();
                            if(bSuccess) {
                                liveActions.banUser(user, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean bSuccess) {

                                    }
                                });
                            }
                        }
                    });
                }
            });

        }else {
            dialog.setTopText(SkinFacade.getSkinString(R.string.button_xjt));
            dialog.setTopClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBoardClosed(invite, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                            dialog.dismiss();
                            if(bSuccess) {
                                liveActions.unbanUser(user, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean bSuccess) {

                                    }
                                });
                            }
                        }
                    });
                }
            });
        }

        dialog.setCenterText(SkinFacade.getSkinString(micEnabled ? R.string.button_gbmkf : R.string.button_dkmkf));
        dialog.setCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The id is marked as pending before the request and unmarked if the request
                // fails; on success it stays until updateMicState clears it.
                bannedMicUserIds.add(user.txImUserId);
                liveActions.setUserAuthority(user, micEnabled, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {
                        if(!bSuccess){
                            bannedMicUserIds.remove(user.txImUserId);
                        }
                    }
                });
            }
        });

        dialog.setBottomText(SkinFacade.getSkinString(R.string.button_shh));
        dialog.refreshBottomButtonVisibility();
        dialog.setBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                liveActions.setUserStatus(user, 5, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {

                    }
                });
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shows a confirmation whose message depends on open. Cancel reports false and confirm reports
     * true to the callback, and a null callback is tolerated.
     */
    private void onBoardClosed(final boolean open, final BooleanFinishListener callback) {
        CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitle(R.string.title_t_shi);

        if(open) {
            dialog.setMessageRes(R.string.message_dig_sure_invite_stu_to_platform);
        }else {
            dialog.setMessageRes(R.string.message_dig_sure_exit_stu_from_platform);
        }

        dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onFinish(false);
                }
            }
        });

        dialog.addButtonRes(R.string.button_q_ding_confirm, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onFinish(true);
                }
            }
        });
        dialog.show();
    }

    public void onPlatStateChanged(boolean addPlatform, boolean control) {

    }

    /**
     * Returns null when the current user holds the platform tile, otherwise the user held by it,
     * which may itself be null. platWrapper must already exist.
     */
    SUser refreshBoardState() {
        if(currentUser.txImUserId.equals(platWrapper.getTxUserId())) {
            return null;
        } else {
            return platWrapper.getHoldUser();
        }
    }

    /**
     * True only when someone other than the current user holds the platform tile and a user object
     * is attached to it.
     */
    boolean hasMultipleBoardModes() {
        return !currentUser.txImUserId.equals(platWrapper.getTxUserId()) && null != platWrapper.getHoldUser();
    }
}
