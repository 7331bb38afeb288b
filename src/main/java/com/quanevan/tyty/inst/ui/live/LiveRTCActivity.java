/*
 * Hosts a live class screen. start makes sure the lecture's teacher and assistant carry IM user
 * ids, fetching missing ones through the disk cache and launching only after those lookups
 * succeed. onCreate then reads the room and lecture from the intent, picks a skin, waits for IM
 * login and builds the UI. The layout and the liveUi controller are chosen from the lecture type
 * and the current user's role. Each controller is constructed with this activity, which also
 * implements LiveRoomState. The state queries below read the lecture, the room, the user session
 * and one local flag, so they reflect later changes to those objects.
 */
package com.quanevan.tyty.inst.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.ilive.LiveImManager;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.SV2Room;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomView;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.LiveO2mUserPanel;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.LiveOnlineUsersPage;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.OneToManyHandRaiseLayout;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.OneToManyLivePresenter;
import com.quanevan.tyty.inst.ui.live.ui.room.LivePanelBase;
import com.quanevan.tyty.inst.ui.live.ui.room.LiveStagePanel;
import com.quanevan.tyty.inst.ui.live.ui.room.StudentLivePanel;
import com.quanevan.tyty.inst.ui.live.ui.room.TeacherLivePanel;
import com.quanevan.tyty.inst.ui.live.ui.rtc.BaseRtcController;
import com.quanevan.tyty.inst.ui.live.ui.rtc.StudentRtcController;
import com.quanevan.tyty.inst.ui.live.ui.rtc.TeacherRtcController;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.apply.SkinHelper;
import solid.ren.skinlibrary.base.SkinHelperCallback;
import com.alvanex.core.Logger2;

public class LiveRTCActivity extends BaseActivity implements LiveRoomState {

    /**
     * Room and lecture are read from the intent extras in onCreate; setRoom can replace the room
     * later, and setLoading writes into it.
     */
    public SV2Room liveRoom;
    public SLecture lecture;
    /**
     * Online-user forms of the lecture's teacher and assistant, built on first request by
     * getSelfUser and getTeacherUser and kept for later calls.
     */
    public SLiveOnlineUser teacherOnlineUser;
    public SLiveOnlineUser assistantOnlineUser;

    private LiveRoomView liveUi;
    /**
     * Backs isChatEnabled; only setLoading changes it, and it is mirrored into the room's
     * openWhiteBoard flag.
     */
    private boolean whiteBoardOpen = false;

    /**
     * Kept so clearResources can remove the same listener that setupLiveUi added to
     * settingsLoader.
     */
    private WeakLiveCallback roomLifecycle;

    /**
     * The async lookups in checkAndStart write fetched IM ids into the lecture passed to that
     * call, and the deferred launch sends that same lecture.
     */
    public static void start(final BaseActivity activity, SV2Room room, final SLecture lecture, ActivityResultDispatcher.ResultCallback callback) {

        // A false result means lookups for missing IM ids are still running and the launch is left
        // to the callback set inside checkAndStart, so returning here keeps the screen from
        // starting before those ids are filled in.
        if (!checkAndStart(activity, room, lecture, callback)) return;

        Intent intent = new Intent(activity, LiveRTCActivity.class);
        // With REORDER_TO_FRONT, a running instance of this activity is brought to the front of
        // its task instead of a second one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("roomInfo", room);
        intent.putExtra("lecture", lecture);
        activity.startActivityForResult(intent, callback);

    }

    /**
     * Returns true when no lookup is needed. A lookup starts for the teacher, and separately for
     * the assistant, only when that person exists, has a userId and has an empty IM id. Each
     * lookup takes its own waiter from compositeCallback and reports true only when a user with an
     * IM id came back. When the callback set on compositeCallback is given true, it starts the
     * activity; on false nothing is launched.
     */
    private static boolean checkAndStart(final BaseActivity activity, final SV2Room room, final SLecture lecture, final ActivityResultDispatcher.ResultCallback callback) {

        CompositeCallback compositeCallback = new CompositeCallback("waitLoadBoard");
        boolean allOk = true;

        if (lecture.teacher != null && TextUtils.isEmpty(lecture.teacher.txImUserId) && !TextUtils.isEmpty(lecture.teacher.userId)) {
            allOk = false;
            final BooleanFinishListener teacherCallback = compositeCallback.newWaiter("noTeacherId");
            loadUser(lecture.teacher.userId, new FinishListener() {
                @Override
                public void onFinish(Object data) {
                    handleUser((SUser) data);
                }

                public void handleUser(SUser user) {
                    if (user != null) {
                        // The id goes into the lecture passed to this call.
                        lecture.teacher.txImUserId = user.txImUserId;
                        teacherCallback.onFinish(true);
                    } else {
                        teacherCallback.onFinish(false);
                    }
                }
            });

        }

        // Same check and lookup as for the teacher, with its own waiter, so both lookups are
        // issued before the composite callback is set.
        if (lecture.assistant != null && TextUtils.isEmpty(lecture.assistant.txImUserId) && !TextUtils.isEmpty(lecture.assistant.userId)) {
            allOk = false;
            final BooleanFinishListener assistantCallback = compositeCallback.newWaiter("noAssistantId");
            loadUser(lecture.assistant.userId, new FinishListener() {
                @Override
                public void onFinish(Object data) {
                    handleUser((SUser) data);
                }

                public void handleUser(SUser user) {
                    if (user != null) {
                        lecture.assistant.txImUserId = user.txImUserId;
                        assistantCallback.onFinish(true);
                    } else {
                        assistantCallback.onFinish(false);
                    }
                }
            });
        }

        // Set after both waiters are created. It launches only when given true; a false outcome
        // leaves the caller's screen as it is, with no further action.
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    Intent intent = new Intent(activity, LiveRTCActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("roomInfo", room);
                    intent.putExtra("lecture", lecture);
                    activity.startActivityForResult(intent, callback);
                }
            }
        });

        return allOk;
    }

    /**
     * Narrows the disk-cache result: the callback gets the user only when one was found and it has
     * a non-empty IM id. Otherwise it gets null after a log line, so callers can treat null as no
     * usable IM id.
     */
    private static void loadUser(final String userId, final FinishListener<SUser> callback) {
        AppGlobals.runtimeConfig.diskCache.loadUser(userId, true, new FinishListener() {
            @Override
            public void onFinish(Object data) {
                handleUser((SUser) data);
            }

            public void handleUser(SUser user) {
                if (user == null) {
                    LSLogUtils.dAli("获取用户信息失败\n" + userId);
                    callback.onFinish(null);
                    return;
                }
                if (TextUtils.isEmpty(user.txImUserId)) {
                    LSLogUtils.dAli("获取用户信息失败\n" + userId);
                    callback.onFinish(null);
                    return;
                }

                callback.onFinish(user);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras there is no room or lecture to show. Debug builds fail fast with an
        // exception; other builds finish the activity and return before any field is read.
        if (getIntent().getExtras() == null) {
            if (AppGlobals.runtimeConfig.isDebugMode) {
                throw new IllegalArgumentException("没有传参");
            } else {
                finish();
                Logger2.debugObject((Object) "直播异常：没有传参");
                return;

            }
        }

        liveRoom = (SV2Room) getIntent().getSerializableExtra("roomInfo");
        lecture = (SLecture) getIntent().getSerializableExtra("lecture");

        // The cartoon color type selects the cartoon skin; every other type, and an intent without
        // a lecture, resets the skin name to empty.
        if (getIntent().hasExtra("lecture")) {
            if (lecture.classColorType == eClassColorType.cartoon) {
                SkinHelper.setSkinName("cartoon");
            } else {
                SkinHelper.setSkinName("");
            }
        } else {
            SkinHelper.setSkinName("");
        }

        // The shared skin callback goes through the same IM-login gate, ahead of the UI-building
        // callback below.
        setSkinCallback(SkinHelperCallback.getInstance());

        LSLogUtils.d("LiveRTCActivity， onCreate run");
        // The UI is built only after IM login is confirmed; if the re-login fails, the activity
        // finishes and setupLiveUi never runs.
        setSkinCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ss) {
                setupLiveUi();
            }

        });        // 确保登录成功后再执行该操作

    }

    /**
     * Chooses the content view and the liveUi controller from the lecture type, then checks roles
     * in a fixed order: teacher (isLive), assistant, patrol teacher, then a default for everyone
     * else. The one-to-one branch skips the assistant check. The first match wins, so a user who
     * is both teacher and assistant gets the teacher controller.
     */
    private void setupLiveUi() {
        switch (lecture.lectureType) {
            case one_to_one_live:

                setContentView(R.layout.live_o2o_layout);                                    // 1v1界面布局

                if (isLive()) {
                    liveUi = new StudentRtcController(this, this);
                } else if (isPatrolTeacher()) {

                    liveUi = new TeacherRtcController(this, this);

                } else {
                    liveUi = new BaseRtcController(this, this);
                }

                break;

            case one_to_many_live:

                setupO2mLayout();                                   // 1ton界面布局

                if (isLive()) {
                    // onLive的时候是老师
                    liveUi = new OneToManyLivePresenter(this, this);
                } else if (isAssistant()) {

                    liveUi = new LiveO2mUserPanel(this, this);
                } else if (isPatrolTeacher()) {

                    liveUi = new OneToManyHandRaiseLayout(this, this);
                } else {
                    liveUi = new LiveOnlineUsersPage(this, this);
                }

                break;

            case public_course:

                setContentView(R.layout.live_public_layout);                                    // 公开课界面布局

                if (isLive()) {

                    liveUi = new LiveStagePanel(this, this);
                } else if (isAssistant()) {

                    liveUi = new TeacherLivePanel(this, this);
                } else if (isPatrolTeacher()) {
                    liveUi = new StudentLivePanel(this, this);
                } else {

                    liveUi = new LivePanelBase(this, this);
                }
                break;

        }

        // These steps need the layout set above: findView looks up the container in it, and
        // roomLifecycle wraps whichever controller was chosen.
        applyBackground(findView(R.id.live_main_contain));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        roomLifecycle = new WeakLiveCallback(liveUi);
        AppGlobals.settingsLoader.addListener(roomLifecycle);
    }

    /**
     * Standard color uses the phone background and cartoon uses the cartoon one. Other color types
     * leave the background untouched, and an intent without a lecture falls back to the phone
     * background.
     */
    private void applyBackground(View rootView) {
        if (getIntent().hasExtra("lecture")) {
            if (lecture.classColorType == eClassColorType.standard) {
                SkinFacade.setViewBackgroundDrawable(rootView, R.drawable.bg_img_live_phone);
            } else if (lecture.classColorType == eClassColorType.cartoon) {
                SkinFacade.setViewBackgroundDrawable(rootView, R.drawable.bg_live_cartoon);
            }
        } else {
            SkinFacade.setViewBackgroundDrawable(rootView, R.drawable.bg_img_live_phone);
        }
    }

    /**
     * Maps the class layout type to a one-to-many layout; list and speaker share the multiplayer
     * layout.
     */
    private void setupO2mLayout() {
        switch (getClassLayoutType()) {
            case top:
                setContentView(R.layout.live_o2m_layout);                                        // 上课界面布局
                break;
            case list:
                setContentView(R.layout.live_o2m_mode_multiplayer_layout);
                break;

            case around:
                setContentView(R.layout.live_o2m_model_surround_layout);
                break;

            case speaker:
                setContentView(R.layout.live_o2m_mode_multiplayer_layout);
                break;

            case video:
                setContentView(R.layout.live_o2m_video_layout);
                break;
        }
    }


    /**
     * 确保im登录后执行回调
     *
     * @param callback
     */
    private void setSkinCallback(final BooleanFinishListener callback) {
        // When IM is already logged in, the callback runs synchronously, so the caller's work
        // happens inside this call.
        if (LiveImManager.getInstance().isLoggedIn()) {
            callback.onFinish(true);
        } else {
            LSLogUtils.dAli("IM 重新登录");
            // Otherwise IM logs in again and the callback runs only on success; a failure finishes
            // this activity instead of calling back with false.
            LiveJoinHelper.loginIm(this, 2, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        callback.onFinish(true);
                    } else {
                        LiveRTCActivity.this.finish();
                    }
                }
            });
        }
    }

    @Override
    public boolean isLive() {
        // True when the signed-in user is the lecture's teacher; setupLiveUi treats this as the
        // broadcasting role.
        return AppGlobals.userSession.isCurrentUser(lecture.teacher);
    }

    @Override
    public boolean isUserVideoOn(String txUserId) {
        // Only the teacher's IM id counts as having video on; any other id, or a lecture without a
        // teacher, gives false.
        if (lecture.teacher != null && lecture.teacher.txImUserId.equals(txUserId)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isAssistant() {
        return AppGlobals.userSession.isCurrentUser(lecture.assistant);
    }

    @Override
    public boolean isPatrolTeacher() {
        return lecture.isPatrolTeacher();
    }

    @Override
    public boolean isMuted() {
        // True when the current user is neither the assistant nor the teacher, so those two roles
        // are never reported muted here.
        return !AppGlobals.userSession.isCurrentUser(lecture.assistant) && !AppGlobals.userSession.isCurrentUser(lecture.teacher);
    }

    @Override
    public boolean isUserMicOn(String txUserId) {
        // Mirrors isUserVideoOn for the assistant: only the assistant's IM id reports the mic as
        // on.
        if (lecture.assistant != null && lecture.assistant.txImUserId.equals(txUserId)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public SLiveOnlineUser getSelfUser() {

        // Built from lecture.teacher on the first call and cached in the public field. It stays
        // null while the lecture has no teacher, and once cached, a later change of teacher is not
        // picked up.
        if (teacherOnlineUser == null && lecture.teacher != null) {
            teacherOnlineUser = SLiveOnlineUser.transformToLightOnlineUser(lecture.teacher);
        }

        return teacherOnlineUser;
    }

    @Override
    public SLiveOnlineUser getTeacherUser() {

        // Same lazy caching as getSelfUser, but built from lecture.assistant into
        // assistantOnlineUser.
        if (assistantOnlineUser == null && lecture.assistant != null) {
            assistantOnlineUser = SLiveOnlineUser.transformToLightOnlineUser(lecture.assistant);
        }

        return assistantOnlineUser;
    }

    @Override
    public SLecture getLecture() {
        return lecture;
    }


    @Override
    public SV2Room getRoom() {
        return liveRoom;
    }

    @Override
    public void setRoom(SV2Room room) {
        this.liveRoom = room;
    }

    @Override
    public String getRoomId() {
        // The room id is the lecture id as text, or null when no lecture has been loaded.
        if (lecture == null) {
            return null;
        }
        return String.valueOf(lecture.id);
    }

    @Override
    public boolean isHandRaised() {
        // Both room flags must be set. setLoading writes openWhiteBoard, so setLoading(false)
        // makes this false whatever canWhite is.
        return liveRoom.canWhite && liveRoom.openWhiteBoard;
    }

    @Override
    public boolean isChatEnabled() {
        return whiteBoardOpen;
    }

    @Override
    public void setLoading(boolean loading) {
        // Keeps the local flag and the room's openWhiteBoard in step, so isChatEnabled and
        // isHandRaised see the same value.
        whiteBoardOpen = loading;
        getRoom().openWhiteBoard = loading;
    }

    @Override
    public boolean isAudioEnabled() {
        return liveRoom.hasSubStream;
    }

    @Override
    public boolean isVideoEnabled() {
        // True for any room whose cloudRoomId parses to something other than -1. For example,
        // "1234" gives 1234 and true, while a null id gives -1 and false.
        return getOnlineCount() != -1;
    }

    @Override
    public int getOnlineCount() {
        // cloudRoomId is parsed as a decimal int; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        return liveRoom.cloudRoomId != null ? Integer.parseInt(liveRoom.cloudRoomId) : -1;
    }

    @Override
    public String getTeacherId() {
        return liveRoom.teacherId;
    }

    @Override
    public boolean isLinkingMic() {
        // The teacher and the assistant are always linked, so mic commands leave their mic open.
        return !isMuted();
    }

    @Override
    public boolean isFinished() {
        // Done is the only lecture status counted as finished.
        return lecture.lectureStatus == eLectureStatus.done;
    }

    @Override
    public boolean useLeaveImage() {
        return lecture.classColorType == eClassColorType.cartoon;
    }

    /**
     * Each of these three flags is true for exactly one lecture type: public course for
     * isRoomLocked, one-to-one for isScreenShared, and one-to-many for isRecording.
     */
    @Override
    public boolean isRoomLocked() {
        return lecture.lectureType == eLectureType.public_course;
    }

    @Override
    public boolean isScreenShared() {
        return lecture.lectureType == eLectureType.one_to_one_live;
    }


    @Override
    public boolean isRecording() {
        return lecture.lectureType == eLectureType.one_to_many_live;
    }

    @Override
    public int getLayoutMode() {
        return liveRoom.txWhiteBoardId;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once a controller exists, the back key opens its settings and is consumed instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 界面尚未初始化时按默认方式处理返回键
            if (this.liveUi != null) {
                this.liveUi.showSettings();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void clearResources() {
        super.clearResources();
        // Undoes the registration made in setupLiveUi before the controller is told to show its
        // board.
        AppGlobals.settingsLoader.removeListener(roomLifecycle);
        if (liveUi != null) {
            this.liveUi.showBoard();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs hideBoard after the base onDestroy, and only when setupLiveUi produced a
        // controller.
        super.onDestroy();

        if (liveUi != null) {
            liveUi.hideBoard();
        }
    }


    @Override
    public eClassLayoutType getClassLayoutType() {
        return lecture.classLayoutType;
    }

}
