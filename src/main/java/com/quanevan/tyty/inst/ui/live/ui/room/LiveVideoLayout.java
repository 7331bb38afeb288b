/*
 * Owns the views and two stream players of the live room screen and moves views between three
 * containers. The teacher room moves between its small container and the big wrapper, guarded by
 * inTeacherContainer so each move happens once. The student view and link views move between the
 * draggable student container and the big wrapper. teacherPlayer pulls the main stream and
 * screenPlayer the delayed screen share, both through playUrlWithListener, which starts a player
 * on first use and reuses it after. The raise-hand doc button and chat list are driven from here
 * too. init must run first, since every other method reads the views it finds and it assigns
 * presenter.screenShareWrapper.
 */
package com.quanevan.tyty.inst.ui.live.ui.room;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.controller.BaseLivePresenter;
import com.quanevan.tyty.inst.ui.live.ui.DragLayout;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomUi;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.LivePlayerController;
import com.tencent.rtmp.ITXLivePlayListener;
import solid.ren.skinlibrary.apply.SkinHelper;

public class LiveVideoLayout {
    public LiveRoomState liveContext;
    public ViewGroup teacherRoomView;
    public LiveViewWrapper teacherView, linkTeacherView;
    public DragLayout studentContainer;
    public LiveViewWrapper studentView, screenShareDelayView;
    private ViewGroup teacherContainer,
            bigRoomWrapper;
    private ListView chatListView;

    public ImageView docImageView;
    private SUser teacherUser;
    public ImageView onlineBoardImage;
    public BaseActivity activity;
    private LiveRoomUi presenter;
    /**
     * Pull players for the teacher's main stream and the delayed screen share. Each is started
     * once and then reused by playUrlWithListener.
     */
    public LivePlayerController teacherPlayer = new LivePlayerController();
    public LivePlayerController screenPlayer = new LivePlayerController();

    public void init(final BaseActivity activity, LiveRoomUi presenter, LiveRoomState liveContext) {
        this.activity = activity;
        this.presenter = presenter;
        this.liveContext = liveContext;
        teacherUser = liveContext.getLecture().teacher;
        bigRoomWrapper = activity.findView(R.id.live_big_wrapper_room);
        teacherContainer = activity.findView(R.id.live_rtc_teacher_container);
        teacherRoomView = activity.findView(R.id.live_rtc_teacher_room);
        teacherView = activity.findView(R.id.live_rtc_teacher);
        // The teacher, link-teacher and student wrappers keep a 4:3 ratio. The link-teacher view
        // starts invisible until someone is on stage.
        teacherView.setRatio("4:3");
        linkTeacherView = activity.findView(R.id.live_rtc_link_teacher);
        linkTeacherView.setRatio("4:3");
        linkTeacherView.setVisibility(View.INVISIBLE);
        studentContainer = (DragLayout) activity.findView(R.id.live_stu_wrapper_container);
        studentView = activity.findView(R.id.live_stu_wrapper);
        studentView.setRatio("4:3");
        chatListView = activity.findView(R.id.live_chat_lv);
        onlineBoardImage = activity.findView(R.id.live_online_board_white_image);
        screenShareDelayView = activity.findView(R.id.live_screen_share_delay);
        // Double-tapping the delayed screen-share view toggles fullscreen of its first child.
        screenShareDelayView.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onDoubleTap2(SLiveOnlineUser onlineUser) {
                if (presenter.isFullscreen()) {
                    presenter.exitFullscreen();
                } else {
                    presenter.showFullscreen(screenShareDelayView, screenShareDelayView.getChildAt(0));
                }
            }

            @Override
            public void onSingleTap(SLiveOnlineUser onlineUser) {
            }
        });

        // The presenter's screen-share wrapper is looked up and assigned here, so the panel must
        // call init before reading it.
        presenter.screenShareWrapper = activity.findView(R.id.live_screen_share);
        presenter.screenShareWrapper.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onDoubleTap2(SLiveOnlineUser onlineUser) {
                if (presenter.isFullscreen()) {
                    presenter.exitFullscreen();
                } else {
                    presenter.showFullscreen(presenter.screenShareWrapper, presenter.screenShareWrapper.getChildAt(0));
                }
            }

            @Override
            public void onSingleTap(SLiveOnlineUser onlineUser) {

            }
        });

        // With an assistant, a different view serves as the doc button. Either way it starts
        // hidden until setDocState shows it.
        if (this.presenter.hasAssistant()) {
            docImageView = (ImageView) activity.findView(R.id.live_empty_view3);
        } else {
            docImageView = (ImageView) activity.findView(R.id.live_online_board_doc_image);
        }
        docImageView.setVisibility(View.GONE);
    }

    public void setDocClickListener(View.OnClickListener l) {
        docImageView.setOnClickListener(l);
    }

    /**
     * -1 leaves visibility unchanged and 0 leaves the image unchanged. For example,
     * setDocState(-1, 0, false) only disables the button. Enabled state is set only when it
     * differs.
     */
    public void setDocState(int visible, int res, boolean enable) {
        if (visible != -1) {
            docImageView.setVisibility(visible);
        }
        if (res != 0) {
            SkinHelper.setImageViewSrc(docImageView, res);
        }
        if (docImageView.isEnabled() != enable) {
            docImageView.setEnabled(enable);
        }
    }

    /**
     * 刷新流信息
     *
     * @param user 在线用户
     */
    public void refreshUserStream(SLiveOnlineUser user) {
        // All three teacher-side wrappers show the same user.
        teacherView.bindOneToOneUser(user, false);
        linkTeacherView.bindOneToOneUser(user, false);
        screenShareDelayView.bindOneToOneUser(user, false);
    }

    public void markUsersLeft() {
        teacherView.setUserLeave(true);
        linkTeacherView.setUserLeave(true);
        screenShareDelayView.setUserLeave(true);
    }

    /**
     * Mutes the teacher by IM id; cancelTeacherLink unmutes.
     */
    public void sendTeacherLink() {
        presenter.muteUser(teacherUser.txImUserId);
    }

    public void cancelTeacherLink() {
        presenter.unmuteUser(teacherUser.txImUserId);
    }

    /**
     * True while the teacher room sits in its small container. It starts true, so the first
     * showTeacherInBig moves it.
     */
    private boolean inTeacherContainer = true;

    public void showTeacherInBig() {
        moveTeacherToBig(false);
    }

    /**
     * Returns early when the room is already in the big wrapper. The student container is brought
     * to front so it stays above the moved room.
     */
    public void moveTeacherToBig(boolean isSendLink) {
        if (!inTeacherContainer) {
            return;
        }
        studentContainer.bringToFront();
        teacherContainer.removeView(teacherRoomView);
        teacherContainer.setVisibility(View.GONE);
        bigRoomWrapper.addView(teacherRoomView);
        inTeacherContainer = false;
        // With isSendLink, the teacher is muted unless the session user is the teacher.
        if (isSendLink && !AppGlobals.userSession.isHolding(teacherUser)) {
            sendTeacherLink();
        }
        // When the session user holds the teacher view's user, the presenter's live callback is
        // notified after the move.
        if (AppGlobals.userSession.isHolding(teacherView.getHoldUser())) {
            presenter.notifyLiveCallback();
        }
    }

    public void toggleTeacherView(boolean isHolding) {
        if (isHolding) {
            moveBigToStudent();
        } else {
            moveTeacherToContainer(false);
        }
    }

    /**
     * The holder gets the student container's first view in the big wrapper; others get the
     * teacher room there.
     */
    public void toggleLinkView(boolean isHolding) {
        if (isHolding) {
            moveLinkToBig();
        } else {
            showTeacherInBig();
        }
    }

    public void restoreTeacherContainer() {
        moveTeacherToContainer(false);
    }

    /**
     * Reverse of moveTeacherToBig. Returns early when already in the container, and unmutes with
     * isSendLink.
     */
    public void moveTeacherToContainer(boolean isSendLink) {
        if (inTeacherContainer) {
            return;
        }
        bigRoomWrapper.removeView(teacherRoomView);
        teacherContainer.addView(teacherRoomView);
        teacherContainer.setVisibility(View.VISIBLE);
        inTeacherContainer = true;
        if (isSendLink && !AppGlobals.userSession.isHolding(teacherUser)) {
            cancelTeacherLink();
        }
        if (AppGlobals.userSession.isHolding(teacherView.getHoldUser())) {
            presenter.notifyLiveCallback();
        }
    }

    public void moveLinkToBig() {
        // Only the first child moves; any other children stay in the student container.
        View room = studentContainer.getChildAt(0);
        // There is nothing to move when the student container is empty.
        if (room == null) {
            return;
        }
        studentContainer.removeView(room);
        bigRoomWrapper.addView(room);
    }

    public void moveBigToStudent() {
        // An empty big wrapper leaves everything unchanged. Otherwise its first child moves and
        // the student container is made visible.
        View room = bigRoomWrapper.getChildAt(0);
        if (room == null) {
            return;
        }
        bigRoomWrapper.removeView(room);
        studentContainer.addView(room);
        studentContainer.setVisibility(View.VISIBLE);
    }

    public void setChatAdapter(BaseAdapter adapter) {
        chatListView.setAdapter(adapter);
    }

    public void scrollChatToBottom() {
        // Scrolls only when the last visible row is one of the final two. With 10 items, last
        // visible 8 (above 7) scrolls to 9, and last visible 7 does not.
        if (chatListView.getLastVisiblePosition() > chatListView.getAdapter().getCount() - 3)
            chatListView.smoothScrollToPosition(chatListView.getAdapter().getCount() - 1);
    }

    public void playUrl(LiveViewWrapper wrapper, LivePlayerController controller, String url) {
        playUrlWithListener(false, wrapper, controller, url);
    }

    public void playUrlWithListener(final boolean isScreenShare, final LiveViewWrapper wrapper,
                                    final LivePlayerController controller, String url) {
        if (isScreenShare) {
            LSLogUtils.dAli("拉取屏幕共享%s, url: %s", wrapper, url);
        } else {
            LSLogUtils.dAli("拉取主流旁路%s, url: %s", wrapper, url);
        }
        // An attached player just switches to the new URL. Otherwise the player is started on the
        // wrapper's video view with a listener, then plays.
        if (controller.isViewAttached()) {
            controller.playUrl(url);
            return;
        }

        controller.startPlayer(activity, wrapper.getTxVideoView(), new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                // Codes 2003 and 2004 show the video and hide progress. Other codes from 2001 to
                // 2015 are only logged. -2301 restarts by pausing and resuming, and 2103 shows the
                // placeholder.
                if (i >= 2001 && i <= 2015) {
                    if (i == 2003
                            || i == 2004) {
                        wrapper.showVideoView();
                        wrapper.hideProgress();
                    }
                } else if (i == -2301) {
                    controller.pausePlayer();
                    controller.resumePlayer();
                } else if (i == 2103) {
                    wrapper.showPlaceholder();
                }

                // Every event is logged with its EVT_MSG.
                LSLogUtils.d((isScreenShare ? "屏幕共享" : "主流") + " onPlayEvent: " + i + ", msg: " + bundle.getString("EVT_MSG"));
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });
        controller.playUrl(url);
    }

    public void resumeScreenShare() {
        // Only mutes the delayed share player, and only when its view is attached; resumePlayer is
        // not called.
        if (screenPlayer.isViewAttached()) {
            screenPlayer.setMute(true);
            LSLogUtils.dAli("屏幕共享延时流静音");
        }
    }

    /**
     * Pausing keeps the player for resumeTeacherStream, while stopTeacherStream stops it. Both
     * hide the teacher view.
     */
    public void pauseTeacherStream() {
        LSLogUtils.dAli("暂停大课拉流");
        teacherPlayer.pausePlayer();
        teacherView.setVisibility(View.GONE);
    }

    public void stopTeacherStream() {
        LSLogUtils.dAli("停止大课拉流");
        teacherPlayer.stopPlayer();
        teacherView.setVisibility(View.GONE);
    }

    /**
     * The placeholder stays until a later play event shows the video.
     */
    public void resumeTeacherStream() {
        LSLogUtils.dAli("恢复大课拉流");
        teacherPlayer.resumePlayer();
        teacherView.showPlaceholder();
    }

    public void pauseScreenShare() {
        LSLogUtils.dAli("暂停大课屏幕共享拉流");
        screenPlayer.pausePlayer();
    }

    public void stopScreenShare() {
        LSLogUtils.dAli("停止大课屏幕共享拉流");
        screenPlayer.stopPlayer();
    }

    /**
     * Resumes the delayed share player and shows its view with a placeholder.
     */
    public void resumeScreenShareStream() {
        LSLogUtils.dAli("恢复大课屏幕共享拉流");
        screenPlayer.resumePlayer();
        screenShareDelayView.showPlaceholder();
        screenShareDelayView.setVisibility(View.VISIBLE);
    }

    public void stopScreenShareStream() {
        LSLogUtils.dAli("停止屏幕共享实时拉流");
        presenter.stopScreenShare();
    }

    /**
     * The delayed share is paused and hidden before the presenter shows the real-time stream.
     */
    public void startScreenShare(BaseLivePresenter presenterController) {
        LSLogUtils.dAli("开启屏幕共享实时拉流");
        pauseScreenShare();
        screenShareDelayView.setVisibility(View.INVISIBLE);
        presenter.showScreenShareStream(presenterController);
    }

    public void showStudentVideo() {
        // With an active session or audio enabled, the student view goes alone into the student
        // container. It is removed from the big wrapper first, because Android's addView rejects a
        // child that still has a parent.
        if (presenter.isSessionActive() || liveContext.isAudioEnabled()) {
            studentContainer.removeAllViews();
            bigRoomWrapper.removeView(studentView);
            studentContainer.addView(studentView);
            studentContainer.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the teacher room returns to its small container and the student view takes
            // the big wrapper.
            restoreTeacherContainer();
            studentContainer.removeAllViews();
            bigRoomWrapper.addView(studentView);
            bigRoomWrapper.setVisibility(View.VISIBLE);
        }
    }

    public void hideStudentVideo() {
        // With an active session, the student container is emptied and hidden. Otherwise the big
        // wrapper is emptied and the teacher room moves into it.
        if (presenter.isSessionActive()) {
            studentContainer.removeAllViews();
            studentContainer.setVisibility(View.GONE);
        } else {
            bigRoomWrapper.removeAllViews();
            showTeacherInBig();
        }
    }

    public void resetStudentLayout() {
        studentView.resetViews();
        linkTeacherView.setVisibility(View.GONE);
        teacherView.setVisibility(View.VISIBLE);
        // Uses the same condition as showStudentVideo to undo its layout.
        if (presenter.isSessionActive() || liveContext.isAudioEnabled()) {
            studentContainer.setVisibility(View.GONE);
        } else {
            bigRoomWrapper.removeAllViews();
            showTeacherInBig();
        }
    }
}
