/*
 * Runs a live classroom screen. onCreate reads the launch intent into a LiveInfo and logs into the
 * live SDK. On success it builds a LiveRoomView, a LiveController and a LiveRoomLoader, then
 * starts the session that joins the cloud room. The activity is the callback target for the
 * controller, the loader and the whiteboard toolbar, and it turns room-view clicks into controller
 * calls and whiteboard open/close steps. State shared across these paths includes liveInfo, the
 * lazily built whiteboard with its pager and toolbar, the exiting flag that guards teardown, and
 * lastRotation fed by the orientation sensor.
 */
package com.quanevan.tyty.inst.ui.live_lite;

import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityLauncher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.CommonApp;
import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.common.cominterface.ObjectCallback;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eOpenType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppConfig;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.NoticeDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.BoardDialog;
import com.quanevan.tyty.inst.ui.live.LiveAward;
import com.quanevan.tyty.inst.ui.live.LiveInfo;
import com.quanevan.tyty.inst.ui.live.LiveUserMessage;
import com.quanevan.tyty.inst.ui.live.WhiteboardCmdData;
import com.quanevan.tyty.inst.ui.live_lite.view.LiveViewItem;
import com.quanevan.tyty.inst.ui.whitebord.Whiteboard;
import com.quanevan.tyty.inst.ui.whitebord.WhiteboardPager;
import com.quanevan.tyty.inst.ui.whitebord.WhiteboardToolbar;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.impl.ILVBLogin;
import com.tencent.ilivesdk.view.ILiveRootView;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Both LiveController and LiveRoomLoader are constructed with this activity as their callbacks, so
 * they report back through the LiveCallback and LiveRoomCallback methods below.
 * WhiteboardToolbar.Listener supplies the undo, redo and pen-colour handlers.
 */
public class LiteLiveActivity extends BaseActivity implements LiveCallback, LiveRoomCallback, WhiteboardToolbar.Listener {

    private final static String LOG_TAG = LiteLiveActivity.class.getSimpleName();

    /**
     * Stays null until initLive runs after a successful SDK login, which is why rotation,
     * teardown, key and message paths check it before use.
     */
    private LiveRoomView liveRoomView;

    /**
     * Also built in initLive; lifecycle and teardown methods can run before that, so they
     * null-check it.
     */
    private LiveController liveController;

    /**
     * Created eagerly so that getters and dispatch helpers have an object to read; its contents
     * come from parseIntent in onCreate.
     */
    private LiveInfo liveInfo = new LiveInfo();

    /**
     * Loads and unloads the whiteboard and picks documents; every whiteboard open or close goes
     * through it.
     */
    private LiveRoomLoader liveRoomLoader;

    /**
     * Built on first use by showWhiteboard and reused afterwards. Closing it only detaches its
     * view and resets it.
     */
    private Whiteboard whiteboard;
    /**
     * A null pager is the marker that initWhiteboardViews has not run yet; the pager and the
     * toolbar are built together, once.
     */
    private WhiteboardPager whiteboardPager;
    private WhiteboardToolbar whiteboardToolbar;

    // 白板颜色资源id
    private int[] colorResIds = new int[]{
            R.color.ls_color_black,
            R.color.ls_plus_text_blue,
            R.color.ls_color_red
    };

    /**
     * Set to true by the first leaveRoom or exitWithCallback call and never cleared. After that,
     * handleExitRequest turns every further exit request into a controller release.
     */
    private boolean exiting = false;

    private OrientationEventListener orientationListener;
    /**
     * Starts below zero so the first valid sensor reading resets the baseline to 0 instead of
     * being compared against a stale angle.
     */
    private int lastOrientation = -25;
    /**
     * Last snapped angle (0, 90, 180 or 270), kept so that refreshRotation can apply it again once
     * video views exist.
     */
    private int lastRotation = 0;
    /**
     * Minimum change in degrees from the last accepted reading before the angle is snapped again;
     * smaller jitter is ignored.
     */
    private int orientationThreshold = 20;
    private int targetRotation = 0;


    /**
     * Creates a sensor listener that snaps raw device angles to multiples of 90 and applies them
     * to the SDK and the video views.
     */
    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // OrientationEventListener reports ORIENTATION_UNKNOWN (-1) when the device lies
                // flat. Storing it makes the next valid reading start again from a baseline of 0.
                if (orientation == ORIENTATION_UNKNOWN) {
                    lastOrientation = orientation;
                } else {
                    if (lastOrientation < 0) {
                        lastOrientation = 0;
                    }
                    // Hysteresis check. With a baseline of 0, a reading of 15 is ignored and a
                    // reading of 25 is accepted. Readings near 360 also pass, because the
                    // difference is not wrapped: 350 against 0 is accepted and still snaps to 0.
                    if ((orientation - lastOrientation) >= orientationThreshold || (orientation - lastOrientation) <= -orientationThreshold) {
                        lastOrientation = orientation;
                        // Buckets: 45–134 gives 90, 135–224 gives 180, 225–314 gives 270, and
                        // anything from 315 to 44 gives 0. For example, a raw reading of 200 snaps
                        // to 180.
                        if (orientation <= 314 && orientation >= 45) {
                            if (orientation > 44 && orientation < 135) {
                                targetRotation = 90;
                            } else if (orientation > 134 && orientation < 225) {
                                targetRotation = 180;
                            } else {
                                targetRotation = 270;
                            }
                        } else {
                            targetRotation = 0;
                        }

                        // Saved before applying so that refreshRotation can reuse the angle, even
                        // if the controller does not exist yet and applyRotation does nothing now.
                        lastRotation = targetRotation;

                        applyRotation(targetRotation, false);
                    }
                }
            }
        };

        // Devices without a usable sensor never get rotation updates, so lastRotation stays at its
        // initial 0.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Arranges the room view for the lecture type, then puts the whiteboard view into the
     * container, creating the whiteboard the first time.
     */
    private void showWhiteboard() {

        // Switching on a null enum throws NullPointerException, so both callers check lectureType
        // for null before calling here. Types other than the two live types skip the layout
        // change.
        switch (liveInfo.getLecture().lectureType) {
            case one_to_one_live:
                liveRoomView.prepareOneToOneWhiteboardLayout();
                break;
            case one_to_many_live:
                liveRoomView.prepareOneToManyWhiteboardLayout();
                break;
            default:
                break;
        }

        // The container is emptied first because the reused whiteboard view may still be attached
        // there, and adding a view that already has a parent throws IllegalStateException.
        if (liveRoomView.whiteboardContainer.getChildCount() != 0) {
            liveRoomView.whiteboardContainer.removeAllViews();
        }

        // The first call constructs the whiteboard and lets it attach itself; later calls re-add
        // the existing whiteboard's view instead of building a new one.
        if (whiteboard == null) {
            whiteboard = new Whiteboard(this);
            whiteboard.attach(liveRoomView.whiteboardContainer);
        } else {
            liveRoomView.whiteboardContainer.addView(whiteboard.getView());
        }

        // Runs after the block above on purpose: initWhiteboardViews calls setPager on the
        // whiteboard, which must exist by then.
        if (whiteboardPager == null) {
            initWhiteboardViews();
        }

        liveRoomView.whiteboardContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the page controls from the layout, connects them to the whiteboard and builds the
     * toolbar. The pager starts hidden until a document is shown.
     */
    private void initWhiteboardViews() {
        whiteboardPager = new WhiteboardPager();
        whiteboardPager.pageContainer = (ViewGroup) findView(R.id.wb_lesson_page_container);
        whiteboardPager.pageNumberText = (TextView) findView(R.id.wb_lesson_pages_number);
        whiteboardPager.prevButton = findView(R.id.wb_lesson_pre_page);
        whiteboardPager.nextButton = findView(R.id.wb_lesson_next_page);

        whiteboard.setPager(whiteboardPager);
        whiteboardPager.setVisibility(View.GONE);

        whiteboardPager.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whiteboard.prevPage();
            }
        });
        whiteboardPager.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whiteboard.nextPage();
            }
        });

        RelativeLayout functionContainer = (RelativeLayout) findView(R.id.ls_push_white_board_func_container);
        // The flag is true only when the logged-in account is the room's teacherId. This differs
        // from isTeacher, which compares against the lecture's teacher.
        whiteboardToolbar = new WhiteboardToolbar(this, functionContainer, AppConfig.account.isSelf(liveInfo.getRoom().teacherId));
        whiteboardToolbar.init();
    }

    /**
     * Returns false on the first exit request, and the caller then sets exiting. Any later request
     * releases the controller and returns true, so the caller skips the full teardown.
     */
    private boolean handleExitRequest() {
        if (exiting) {
            if (liveController != null) {
                liveController.release();
            }

            return true;
        }

        return false;
    }

    /**
     * Falls back to an empty string when there is no room or no id, so the loader always receives
     * a non-null value.
     */
    private String getCloudRoomId() {
        if (liveInfo.getRoom() != null && !TextUtils.isEmpty(liveInfo.getRoom().cloudRoomId)) {
            return liveInfo.getRoom().cloudRoomId;
        }

        return "";
    }

    private String getTeacherWyAccid() {
        if (liveInfo.getRoom() != null && !TextUtils.isEmpty(liveInfo.getRoom().teacherWyAccid)) {
            return liveInfo.getRoom().teacherWyAccid;
        }

        return "";
    }

    /**
     * Read from the lecture's teacher, unlike getTeacherWyAccid, which reads from the room.
     */
    private String getTeacherId() {
        return liveInfo.getLecture().teacher.getID();
    }

    /**
     * Gates toolbar and pager visibility after whiteboard load or close.
     */
    private boolean isTeacher() {
        return AppConfig.account.isSelf(liveInfo.getLecture().teacher);
    }

    /**
     * 提示屏幕录制
     */
    private void showScreenCaptureTip() {
        // Shown only on API levels below 21 and only to teacher or assistant accounts.
        if (Build.VERSION.SDK_INT < 21) {
            if (AppConfig.account.isTeacher() || AppConfig.account.isAssistant()) {

                final NoticeDialog dialog = new NoticeDialog(this);
                dialog.setButtonText(R.string.button_zdl);
                dialog.setCheckBoxVisible(true);

                // One-to-many is checked before one-to-one, and each type has its own suppression
                // setting. The dialog is shown while the setting is false; confirming stores the
                // checkbox state, so a checked box suppresses the tip next time.
                if (liveInfo.isOneToMany() && !AppConfig.settings.showAgain_noScreen_one_more) {
                    dialog.setMessage(R.string.message_nocanscreen_one_more);
                    dialog.setOnConfirmListener(new NoticeDialog.OnConfirmListener() {
                        @Override
                        public void onClick() {
                            AppConfig.settings.showAgain_noScreen_one_more = dialog.isChecked();
                            AppConfig.settings.save();
                        }
                    });

                    dialog.show();
                } else if (liveInfo.isOneToOne() && !AppConfig.settings.showAgain_noScreen_one_one) {
                    dialog.setMessage(R.string.message_nocanscreen_one_one);
                    dialog.setOnConfirmListener(new NoticeDialog.OnConfirmListener() {
                        @Override
                        public void onClick() {
                            AppConfig.settings.showAgain_noScreen_one_one = dialog.isChecked();
                            AppConfig.settings.save();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Maps a snapped angle onto the SDK capture rotation and onto each video view. The second
     * parameter is passed by callers but not read here.
     */
    private void applyRotation(int rotation, boolean force) {
        // 手动旋转时，SDK 旋转角度置 0，视频画面固定旋转 270 度
        if (AppConfig.runtime.manualVideoRotation) {
            // sdk
            if (ILiveSDK.getInstance().getAvVideoCtrl() != null) {
                ILiveSDK.getInstance().getAvVideoCtrl().setRotation(0);
            }

            // video
            if (liveRoomView != null) {
                // In manual mode every root view, local or remote, is fixed at 270 whatever angle
                // was passed in.
                ILiveRootView[] roots = liveRoomView.getRootViews();
                for (ILiveRootView root : roots) {
                    root.getVideoView().setRotation(270);
                }
            }
        } else {
            // Without a controller nothing happens. The angle is still kept in lastRotation and
            // applied later by refreshRotation after joinRoom.
            if (liveController != null) {
                int offsetRotation;
                // With the front camera, 90 is offset by -90 and every other angle by +90 through
                // ILiveFunc.offsetRotation. The back camera uses the snapped angle unchanged.
                if (liveController.isFrontCamera()) {
                    offsetRotation = 90 == rotation ? ILiveFunc.offsetRotation(rotation, -90) : ILiveFunc.offsetRotation(rotation, 90);
                } else {
                    offsetRotation = rotation;
                }

                // sdk
                if (ILiveSDK.getInstance().getAvVideoCtrl() != null) {
                    ILiveSDK.getInstance().getAvVideoCtrl().setRotation(offsetRotation);
                }

                // video
                if (liveRoomView != null) {
                    ILiveRootView[] roots = liveRoomView.getRootViews();
                    for (ILiveRootView root : roots) {
                        // The local preview always gets the offset angle. Remote views get the raw
                        // angle when the front camera is in use, and the offset angle otherwise.
                        if (root.getVideoView().isLocal()) {
                            root.getVideoView().setRotation(offsetRotation);
                        } else {
                            if (liveController.isFrontCamera()) {
                                root.getVideoView().setRotation(rotation);
                            } else {
                                root.getVideoView().setRotation(offsetRotation);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point for other screens; starting the activity is delegated to LiveInfo.launch with
     * the lecture and the result listener.
     */
    public static void launch(BaseActivity activity, SLecture lecture, ActivityLauncher.OnResultListener callback) {
        LiveInfo.launch(activity, lecture, callback);
    }

    /**
     * Calls exactly one of the two callbacks, with true, for the two live lecture types. For a
     * null type or any other type neither callback runs.
     */
    private void dispatchLectureType(BooleanCallback oneToOne, BooleanCallback oneToMany) {
        if (liveInfo.getLecture().lectureType != null) {
            switch (liveInfo.getLecture().lectureType) {
                case one_to_one_live:
                    oneToOne.onResult(true);
                    break;
                case one_to_many_live:
                    oneToMany.onResult(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Full exit: shows loading, stops media and services, optionally logs out, then quits the room
     * if it was joined. The callback gets quitRoom's result when the room was joined, otherwise
     * stopLiveServices' result. When an exit is already under way, only the loading indicator is
     * hidden and the callback is never called. The callback may be null.
     */
    private void leaveRoom(final boolean bFinish, final BooleanCallback callback) {
        showLoading();
        if (handleExitRequest()) {
            activity.hideLoading();
        } else {
            // Set before any asynchronous step so that an exit request arriving while this one is
            // still running takes the short path in handleExitRequest.
            exiting = true;
            stopLiveServices(bFinish, new BooleanCallback() {
                @Override
                public void onResult(boolean success) {
                    if (liveController != null) {
                        if (liveController.isJoined()) {
                            liveController.quitRoom(new BooleanCallback() {
                                @Override
                                public void onResult(boolean success2) {
                                    hideLoading();
                                    if (callback != null) {
                                        callback.onResult(success2);
                                    }
                                }
                            });
                        } else {
                            hideLoading();
                            if (callback != null) {
                                callback.onResult(success);
                            }
                        }
                    } else {
                        hideLoading();
                        if (callback != null) {
                            callback.onResult(success);
                        }
                    }
                }
            });
        }
    }

    /**
     * Releases the room view and leaves the whiteboard straight away, then stops media
     * asynchronously. With bFinish, logout follows stopMedia and its result becomes the
     * callback's; otherwise stopMedia's result is passed through. The callback is invoked without
     * a null check, so it must be non-null.
     */
    private void stopLiveServices(final boolean bFinish, final BooleanCallback callback) {
        if (liveRoomView != null) {
            liveRoomView.release();
        }

        if (whiteboard != null) {
            whiteboard.leave();
        }

        if (liveController != null) {
            liveController.stopMedia(new BooleanCallback() {
                @Override
                public void onResult(boolean success) {
                    if (bFinish && liveController != null) {
                        liveController.logout(callback);
                    } else {
                        callback.onResult(success);
                    }
                }
            });
        } else {
            callback.onResult(true);
        }
    }

    @Override
    public void onOpenTypeChanged(final eOpenType openType) {

    }

    /**
     * Closes only when the whiteboard exists, has joined and is not pending. Every other state,
     * including a pending whiteboard, goes to openWhiteboard.
     */
    private void toggleWhiteboard(BooleanCallback callback) {
        if (whiteboard != null && !whiteboard.isPending() && whiteboard.isJoined()) {
            closeWhiteboard(callback);
        } else {
            openWhiteboard(callback);
        }
    }

    /**
     * Lighter exit used for forced-offline handling. It neither stops media nor logs out, hides
     * loading at once, starts quitRoom without waiting for it, and reports true right away. A
     * repeated request only hides loading and never calls the callback.
     */
    private void exitWithCallback(final BooleanCallback callback) {
        showLoading();
        if (handleExitRequest()) {
            activity.hideLoading();
        } else {
            exiting = true;
            hideLoading();
            if (liveController != null) {
                if (liveController.isJoined()) {
                    liveController.quitRoom(new BooleanCallback() {
                        @Override
                        public void onResult(boolean success) {

                        }
                    });
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }
    }

    /**
     * Runs only after the SDK login in onCreate succeeds. The room view must be created before the
     * listener setup calls below, because each of them registers on liveRoomView.
     */
    private void initLive() {
        showScreenCaptureTip();

        liveRoomView = new LiveRoomView(activity, liveInfo);
        liveController = new LiveController(this, this, liveInfo);

        // 白板和加载器
        liveRoomLoader = new LiveRoomLoader(liveInfo, this, this);

        initForceOfflineListener();
        initLiveViewListener();

        initStatusListener();
        initLikeListener();
    }

    /**
     * Registers with the SDK singleton for forced-offline events. Error codes 8050 and 8051 map to
     * dialog types 1 and 2; any other code is ignored. onDestroy removes this listener.
     */
    private void initForceOfflineListener() {
        ILVBLogin.getInstance().setUserStatusListener(new ILiveLoginManager.TILVBStatusListener() {
            @Override
            public void onForceOffline(int error, String message) {
                switch (error) {
                    case 8050:
                        showForceOfflineDialog(1);
                        break;
                    case 8051:
                        showForceOfflineDialog(2);
                        break;
                }
            }
        });
    }

    /**
     * Turns each room-view button into controller calls, confirmation dialogs or whiteboard
     * actions.
     */
    private void initLiveViewListener() {
        liveRoomView.setActionListener(new LiveRoomViewListeners.ActionListener() {
            @Override
            public void onHighHostClick(final View v) {
                // The room view's user list is refreshed from member state before the role change
                // is requested. The clicked view's parent is hidden only when the role change
                // succeeds, after the streams are refreshed.
                showLoading();
                if (liveInfo.isOneToOne()) {
                    liveRoomView.updateOneToOneUsers(liveController.getMemberState().getOneToOneUsers());
                } else {
                    liveRoomView.updateOneToManyUsers(liveController.getMemberState().getOneToManyUsers());
                }
                liveController.changeRole("HighHost", new BooleanCallback() {
                    @Override
                    public void onResult(boolean success) {
                        hideLoading();
                        if (success) {
                            liveController.refreshStreams();
                            ((ViewGroup) v.getParent()).setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onExitClick() {
                // Four cases. A host in the room confirms, then tears down fully. A host not in
                // the room, or a non-host not in the room, confirms and finishes without calling
                // leaveRoom. A non-host in the room confirms, calls leaveRoom, then finishes.
                if (liveController.getMemberState().isHost()) {
                    if (liveInfo.isInRoom()) {
                        final ConfirmDialog dialog = new ConfirmDialog(activity);
                        dialog.setTitle(R.string.title_t_shi);
                        dialog.setMessage(R.string.message_dig_sure_exit_live_room);
                        dialog.setCancelButton(R.string.button_q_xiao);
                        dialog.setConfirmButton(R.string.button_q_ding_confirm, new ConfirmDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Host status is checked again at confirm time because the role
                                // may have changed while the dialog was open.
                                if (liveController.getMemberState().isHost()) {
                                    // Steps run in a fixed order: close the whiteboard if joined,
                                    // clear the speaker, then leaveRoom and finish. Each step's
                                    // result is ignored, so a failed close or clear still leads to
                                    // finishing.
                                    if (whiteboard != null && whiteboard.isJoined()) {
                                        closeWhiteboard(new BooleanCallback() {
                                            @Override
                                            public void onResult(boolean success) {
                                                liveController.clearSpeaker(new BooleanCallback() {
                                                    @Override
                                                    public void onResult(boolean bClearSpeaker) {
                                                        leaveRoom(true, new BooleanCallback() {
                                                            @Override
                                                            public void onResult(boolean success) {
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });

                                    } else {
                                        liveController.clearSpeaker(new BooleanCallback() {
                                            @Override
                                            public void onResult(boolean bClearSpeaker) {
                                                leaveRoom(true, new BooleanCallback() {
                                                    @Override
                                                    public void onResult(boolean success) {
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                } else {
                                    leaveRoom(true, new BooleanCallback() {
                                        @Override
                                        public void onResult(boolean success) {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                }
                            }
                        });

                        dialog.show();
                    } else {
                        ConfirmDialog.showConfirm(activity, SkinResourcesUtils.getString(R.string.title_t_shi),
                                SkinResourcesUtils.getString(R.string.message_dig_sure_exit_live_room_no_speaking),
                                SkinResourcesUtils.getString(R.string.button_q_xiao),
                                SkinResourcesUtils.getString(R.string.button_q_ding),
                                new ConfirmDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                    }
                } else {
                    if (liveInfo.isInRoom()) {
                        ConfirmDialog.showConfirm(activity, SkinResourcesUtils.getString(R.string.title_t_shi),
                                SkinResourcesUtils.getString(R.string.message_dig_sure_exit_one_or_many_live_room_stu),
                                SkinResourcesUtils.getString(R.string.button_q_xiao),
                                SkinResourcesUtils.getString(R.string.button_q_ding),
                                new ConfirmDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        leaveRoom(true, new BooleanCallback() {
                                            @Override
                                            public void onResult(boolean success) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                                    }
                                });
                    } else {
                        ConfirmDialog.showConfirm(activity, SkinResourcesUtils.getString(R.string.title_t_shi),
                                SkinResourcesUtils.getString(R.string.message_dig_sure_exit_live_room_no_speaking),
                                SkinResourcesUtils.getString(R.string.button_q_xiao),
                                SkinResourcesUtils.getString(R.string.button_q_ding),
                                new ConfirmDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                    }
                }
            }

            @Override
            public void onBanMicClick() {
                LiteLiveActivity.this.banAllMics();
            }

            @Override
            public void onDocumentClick() {
                LiteLiveActivity.this.openDocument();
            }

            @Override
            public void onWhiteboardClick() {
                LiteLiveActivity.this.toggleWhiteboard(new BooleanCallback() {
                    @Override
                    public void onResult(boolean success) {

                    }
                });
            }

            // Asks for confirmation, then stops the live broadcast. Only a successful stopLive
            // leads to leaveRoom and finish; on failure the screen stays as it is.
            @Override
            public void onStopLiveClick() {
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setTitle(R.string.title_t_shi);
                dialog.setMessage(R.string.message_dig_sure_stop_live);
                dialog.setCancelButton(R.string.button_q_xiao);
                dialog.setConfirmButton(R.string.button_q_ding_confirm, new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        liveController.stopLive(new BooleanCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    leaveRoom(true, new BooleanCallback() {
                                        @Override
                                        public void onResult(boolean success) {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });

                dialog.show();
            }

            @Override
            public void onItemSelected(int index) {

            }

        });
    }

    /**
     * Tapping a member sends a like with the lecture id, the member's userId and the fixed value
     * 5. The GIVE_FLOWERS command carrying that member is broadcast only when
     * ErrorToaster.handleResult returns true, and its send result is ignored.
     */
    private void initLikeListener() {
        liveRoomView.setOnMemberClickListener(new LiveRoomViewListeners.OnMemberClickListener() {
            // 点赞
            @Override
            public void onClick(LiveViewItem view, final SUser item) {
                ServiceRegistry.socialService.likeShare(liveInfo.getLectureId(), item.userId, 5, new ResponseCallback<LikeShareResponse>() {
                    @Override
                    public void onFinish(LikeShareResponse result, Exception ex) {
                        if (ErrorToaster.handleResult(CommonApp.instance.activityTracker.getTopActivity(), result, ex, SkinResourcesUtils.getString(R.string.description_z_song), true, true)) {
                            liveController.sendCmdData(eCmdType.GIVE_FLOWERS, LiveUserMessage.create(item), new TIMCallBack() {
                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onSuccess() {

                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Forwards camera, mic and board-message buttons to the controller.
     */
    private void initStatusListener() {
        liveRoomView.setMediaListener(new LiveRoomViewListeners.MediaListener() {
            @Override
            public void onCameraClick() {
                liveController.toggleCamera();
            }

            @Override
            public void onSwitchCameraClick() {
                liveController.switchCamera();
                // After a camera switch, the main video item's render view is told to drop frames
                // with the value 5.
                liveRoomView.getMainVideoItem().getRView().setDropFrame(5);
            }

            @Override
            public void onMicClick() {
                liveController.toggleMic();
            }

            @Override
            public void onSettingsClick() {

            }

            @Override
            public void onBoardMessageClick() {
                // On confirm the board text is sent, and the view is marked as showing the board
                // straight away without waiting for the send to finish. The chosen board type is
                // not used.
                final BoardDialog dialog = new BoardDialog(getActivity());
                dialog.setOnConfirmListener(new BoardDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(final String content, final BoardDialog.BoardType boradType) {
                        liveController.sendBoardMessage(content);
                        liveRoomView.setBoardMessageShown(true);
                        liveRoomView.setBoardButtonChecked(true);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Applies the last snapped angle again. startLiveSession calls it after joinRoom, and the
     * controller can call it through LiveCallback.
     */
    @Override
    public void refreshRotation() {
        applyRotation(lastRotation, false);
    }

    /**
     * While the whiteboard is pending, the document button closes it instead of picking a file.
     * Otherwise a document is picked through the loader and shown on the whiteboard.
     */
    public void openDocument() {
        if (whiteboard != null && whiteboard.isPending()) {
            closeWhiteboard(new BooleanCallback() {
                @Override
                public void onResult(boolean success) {

                }
            });
        } else {
            liveRoomLoader.pickDocument(new ObjectCallback() {
                @Override
                public void onResult(Object result) {
                    // The picker result is cast to String, so any other type throws
                    // ClassCastException. A null result is ignored by the empty check below.
                    handleFile((String) result);
                }

                public void handleFile(final String cosFileUrl) {
                    if (!TextUtils.isEmpty(cosFileUrl)) {
                        // If the whiteboard has already joined, the file opens directly. Otherwise
                        // the whiteboard is shown and loaded first, which needs a known lecture
                        // type; with a null type the file is dropped.
                        if (whiteboard != null && whiteboard.isJoined()) {
                            whiteboard.openFile(cosFileUrl, null);
                            liveRoomView.updateWhiteboardState(false, true);
                        } else if (liveInfo.getLecture().lectureType != null) {
                            showWhiteboard();
                            liveRoomLoader.loadWhiteboard(getCloudRoomId(), getTeacherWyAccid(), getTeacherId(), new BooleanCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    // The file is opened once loading reports back, whatever
                                    // success value it gives. Only the lecture's teacher then gets
                                    // the toolbar, the pager and the same view state used in the
                                    // joined branch above.
                                    whiteboard.openFile(cosFileUrl, null);
                                    if (isTeacher()) {
                                        liveRoomView.updateWhiteboardState(false, true);
                                        whiteboardToolbar.setToolsVisible(true);
                                        whiteboardPager.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Leaves the room with logout. Then, only for a non-host whose activity is still active and
     * not finishing, it tells the server the lecture was left. Every server outcome shows a
     * message with reqCode 2, which finishes the activity when dismissed. The server's text is
     * shown only for an unsuccessful result.
     */
    @Override
    public void onLiveEnded() {
        leaveRoom(true, new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                if (isActive() && !isFinishing() && !liveController.getMemberState().isHost()) {
                    ServiceRegistry.liveService.leaveLecture(liveInfo.getLectureId(), new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse result, Exception ex) {
                            if (result != null) {
                                if (result.isSucess()) {
                                    // show leave room message
                                    showLiveMessage(2, "");
                                    // Message 52 with LiveAward(0, 30) is posted to the app
                                    // messenger after 2000 ms; the same call appears in all three
                                    // branches.
                                    AppConfig.runtime.messenger.sendDelayed(52, new LiveAward(0, 30), 2000);
                                } else {
                                    showLiveMessage(2, result.message);
                                    AppConfig.runtime.messenger.sendDelayed(52, new LiveAward(0, 30), 2000);
                                }
                            } else {
                                showLiveMessage(2, "");
                                AppConfig.runtime.messenger.sendDelayed(52, new LiveAward(0, 30), 2000);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the controller to ban mics for the lecture, then broadcasts MIC_BAN. Local member state
     * and the room view are updated only after the broadcast succeeds; a failed send shows a toast
     * with the error code in parentheses.
     */
    public void banAllMics() {
        liveController.banAllMics(liveInfo.getLectureId());

        liveController.sendCmd(eCmdType.MIC_BAN, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                showToast(SkinResourcesUtils.getString(R.string.message_tst_tim_msg_send_error) + "(" + i + ")");
            }

            @Override
            public void onSuccess() {
                // Null is passed as the user to both updateMicState calls.
                liveController.getMemberState().updateMicState(null, true);
                liveRoomView.updateMicState(null, true, true);
                showToast(SkinResourcesUtils.getString(R.string.message_tst_succecc_ban_mic));
            }
        });
    }

    /**
     * Shows the drawing tools only if initWhiteboardViews has already built the toolbar.
     */
    @Override
    public void onWhiteboardReady() {
        if (whiteboardToolbar != null) {
            whiteboardToolbar.setToolsVisible(true);
        }
    }

    /**
     * Only the lecture's teacher updates the view state and broadcasts OPEN_WB; other users do
     * nothing here.
     */
    @Override
    public void onWhiteboardOpened() {
        if (AppConfig.account.isSelf(liveInfo.getLecture().teacher)) {
            liveRoomView.updateWhiteboardState(true, false);
            liveController.sendCmdData(eCmdType.OPEN_WB, WhiteboardCmdData.create());
        }
    }

    /**
     * Hides the tools and pager if they exist, then restores the layout for the lecture type.
     * One-to-one restores the video layout, while one-to-many shows no speaker (null), unlike
     * closeWhiteboard, which passes the current speaker.
     */
    @Override
    public void onWhiteboardClosed() {
        if (whiteboardToolbar != null) {
            whiteboardToolbar.setToolsVisible(false);
        }
        if (whiteboardPager != null) {
            whiteboardPager.setVisibility(View.GONE);
        }
        dispatchLectureType(new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                liveRoomView.restoreVideoLayout();
            }
        }, new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                liveRoomView.showSpeakerVideo((SUser) null);
            }
        });
    }

    /**
     * Cancel reports false and confirm reports true to the callback, if one was given.
     */
    @Override
    public void confirmInviteToPlatform(final BooleanCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(R.string.title_t_shi);
        dialog.setMessage(R.string.message_dig_sure_invite_stu_to_platform);
        dialog.setNegativeButton(SkinResourcesUtils.getString(R.string.button_q_xiao), new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        dialog.setConfirmButton(R.string.button_q_ding_confirm, new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });

        dialog.show();
    }

    /**
     * Same pattern as confirmInviteToPlatform: cancel reports false and confirm reports true.
     */
    @Override
    public void confirmRemoveFromPlatform(final BooleanCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(R.string.title_t_shi);
        dialog.setMessage(R.string.message_dig_sure_exit_stu_from_platform);
        dialog.setNegativeButton(SkinResourcesUtils.getString(R.string.button_q_xiao), new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        dialog.setConfirmButton(R.string.button_q_ding_confirm, new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void setMemberAdapter(BaseAdapter adapter) {
        liveRoomView.setMemberAdapter(adapter);
    }

    /**
     * Scrolls smoothly to the given position in the member list.
     */
    @Override
    public void scrollToPosition(int position) {
        liveRoomView.memberListView.smoothScrollToPosition(position);
    }

    /**
     * Joins with the user's own wyAccid and the room's cloud id and teacher wyAccid, each falling
     * back to an empty string. The whiteboard field must already exist, which showWhiteboard
     * ensures on the open paths.
     */
    @Override
    public void joinWhiteboardRoom(final BooleanCallback callback) {
        String userId = AppConfig.account.user.wyAccid;

        String cloudRoomId = "";
        if (liveInfo.getRoom() != null && !TextUtils.isEmpty(liveInfo.getRoom().cloudRoomId)) {
            cloudRoomId = liveInfo.getRoom().cloudRoomId;
        }
        String teacherId = "";
        if (liveInfo.getRoom() != null && !TextUtils.isEmpty(liveInfo.getRoom().teacherWyAccid)) {
            teacherId = liveInfo.getRoom().teacherWyAccid;
        }
        whiteboard.join(cloudRoomId, userId, teacherId, callback);
    }

    /**
     * Refuses with false while the whiteboard is joining or when the lecture type is unknown.
     * Otherwise it shows the whiteboard, then either resets a pending whiteboard and reports true,
     * or loads one that has not joined yet. An already joined, non-pending whiteboard is only
     * shown again, and the callback is not called.
     */
    @Override
    public void openWhiteboard(final BooleanCallback callback) {
        if (whiteboard == null || !whiteboard.isJoining()) {
            if (liveInfo.getLecture().lectureType == null) {
                if (callback != null) {
                    callback.onResult(false);
                }
            } else {
                showWhiteboard();

                // The whiteboard is never null at this point, because showWhiteboard has just
                // created it if needed.
                if (whiteboard.isPending()) {
                    whiteboard.reset();
                    liveRoomView.updateWhiteboardState(true, false);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else if (!whiteboard.isJoined()) {
                    // After a successful load the teacher gets the drawing tools with the pager
                    // hidden, unlike the document path, which shows the pager. The callback always
                    // receives the load result.
                    liveRoomLoader.loadWhiteboard(getCloudRoomId(), getTeacherWyAccid(), getTeacherId(), new BooleanCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                // show whiteboard operations
                                if (isTeacher()) {
                                    whiteboardToolbar.setToolsVisible(true);
                                    whiteboardPager.setVisibility(View.GONE);
                                }
                            }

                            if (callback != null) {
                                callback.onResult(success);
                            }
                        }
                    });
                }
            }
        } else {
            Log.v(LOG_TAG, "whiteboard is initing");
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Asks the loader to unload the whiteboard; UI changes happen only on success. The callback
     * always gets the unload result, and on failure the whiteboard stays on screen.
     */
    @Override
    public void closeWhiteboard(final BooleanCallback callback) {
        liveRoomLoader.unloadWhiteboard(new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    if (whiteboard != null) {
                        // The view is detached before reset and clear, so showWhiteboard can add
                        // the same view back later.
                        liveRoomView.whiteboardContainer.removeView(whiteboard.getView());
                        whiteboard.reset();
                        whiteboard.clear();
                    }
                    if (isTeacher()) {
                        if (whiteboardToolbar != null) {
                            whiteboardToolbar.setToolsVisible(false);
                        }

                        if (whiteboardPager != null) {
                            whiteboardPager.setVisibility(View.GONE);
                        }

                        // Only the lecture's teacher hides the tools and broadcasts CLOSE_WB.
                        liveController.sendCmdData(eCmdType.CLOSE_WB, WhiteboardCmdData.create());
                    }

                    liveRoomView.updateWhiteboardState(false, false);
                    dispatchLectureType(new BooleanCallback() {
                        @Override
                        public void onResult(boolean success) {
                            liveRoomView.restoreVideoLayout();
                        }
                    }, new BooleanCallback() {
                        @Override
                        public void onResult(boolean success) {
                            liveRoomView.showSpeakerVideo((SUser) liveController.getMemberState().getSpeaker());
                        }
                    });
                }

                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }

    @Override
    public void onUndo() {
        if (whiteboard != null) {
            whiteboard.undo();
        }
    }

    @Override
    public void onRedo() {
        if (whiteboard != null) {
            whiteboard.redo();
        }
    }

    /**
     * Valid indexes are 0 to 2, one for each entry in colorResIds; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onPenColorSelected(int colorIndex) {
        if (whiteboard != null) {
            whiteboard.setPenColor(SkinResourcesUtils.getColor(colorResIds[colorIndex]));
        }
    }


    /**
     * reqCode 1 only displays the message. Any other code, such as the 2 used by onLiveEnded, also
     * finishes the activity with RESULT_OK once the message's callback fires. Nothing is shown
     * before initLive has created the view.
     */
    @Override
    public void showLiveMessage(final int reqCode, String liveMsg) {
        if (liveRoomView != null) {
            if (reqCode == 1) {
                liveRoomView.showMessage(liveMsg);
            } else {
                liveRoomView.showMessage(liveMsg, new BooleanCallback() {
                    @Override
                    public void onResult(boolean success) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Returns null before initLive has run.
     */
    @Override
    public LiveRoomView getLiveRoomView() {
        return liveRoomView;
    }

    // -----------------------------------------------------------------------------------------------
    // activity sessions
    // -----------------------------------------------------------------------------------------------
    public void startLiveSession() {
        // Login comes first, then the message listener, then joinRoom, which runs only when the
        // room has a cloud id. getRoom() is dereferenced without a null check here. Streams are
        // refreshed only on a successful join, while rotation is refreshed either way.
        liveController.login(new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    liveController.startMessageListener();

                    if (!TextUtils.isEmpty(liveInfo.getRoom().cloudRoomId)) {
                        liveController.joinRoom(liveInfo.getRoomOption(), new BooleanCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    liveController.refreshStreams();
                                }

                                refreshRotation();    // apply rotation orientation
                            }
                        }, false);
                    }
                }
            }
        });
    }

    /**
     * Also the failure path for the SDK login in onCreate. There initLive has not run and every
     * field is null, so leaveRoom's null checks fall straight through to the toast and finish.
     */
    public void onReconnectFailed() {
        leaveRoom(true, new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                showToast(SkinResourcesUtils.getString(R.string.message_tst_broken_wire_reconnection_fail_pls_try_again));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Starts leaveRoom without a callback and then releases the controller immediately, without
     * waiting for leaveRoom's asynchronous steps.
     */
    @Override
    protected void onClose() {
        super.onClose();

        leaveRoom(true, null);
        if (liveController != null) {
            liveController.release();
        }
    }

    // -----------------------------------------------------------------------------------------------
    // activity lifecycles
    // -----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the intent parsed before anything reads liveInfo. The live SDK
        // capture mode is set to 1 before login.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_live_activity);
        liveInfo.parseIntent(getIntent());

        ILiveSDK.getInstance().setCaptureMode(1);

        // Logs in with the account's IM user id, its signature and the value 3. Success builds the
        // room and starts the session in that order; failure goes to onReconnectFailed.
        LiveLoginHelper.login(AppConfig.account.user.txImUserId, AppConfig.account.user.usersig, 3, new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    initLive();
                    startLiveSession();
                } else {
                    onReconnectFailed();
                }
            }
        });

        // Enabled before login finishes. applyRotation tolerates a missing controller, and
        // refreshRotation reapplies the angle after joining.
        initOrientationListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The forced-offline listener is an inner class holding this activity, so it is removed
        // from the SDK singleton when the activity is destroyed.
        ILVBLogin.getInstance().setUserStatusListener(null);
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handed to the room view, so default back handling never
        // finishes the activity. Before initLive, back does nothing at all.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (liveRoomView != null) {
                liveRoomView.onBackKey();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forwards resume to the whiteboard only once it has been created.
        if (whiteboard != null) {
            whiteboard.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (liveController != null) {
            liveController.onEnterForeground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The background notice is checked 1000 ms later, and only if the app is still in the
        // background then. A stop followed by a quick return within that second never reaches the
        // controller.
        AppConfig.runtime.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveController != null && AppConfig.appState.isInBackground()) {
                    liveController.onEnterBackground();
                }
            }
        }, 1000L);
    }

    // -----------------------------------------------------------------------------------------------
    // others
    // -----------------------------------------------------------------------------------------------
    public void showForceOfflineDialog(final int type) {
        // Only types 1 and 2 are handled, matching the two codes mapped in
        // initForceOfflineListener.
        if (type == 1 || type == 2) {

            // The notice is built inside exitWithCallback's callback. If an exit is already under
            // way, that callback never runs and no notice appears.
            exitWithCallback(new BooleanCallback() {
                @Override
                public void onResult(boolean success) {

                    final NoticeDialog dialog = new NoticeDialog((LiteLiveActivity.this).getActivity());
                    // Not cancelable, so the confirm button is the only way out, and it finishes
                    // with RESULT_OK.
                    dialog.setCancelable(false);

                    if (type == 1) {
                        dialog.setMessage(R.string.message_tst_has_login_in_other_device_pls_join_class_again);
                    } else if (type == 2) {
                        dialog.setMessage(R.string.message_tst_logon_in_expired_pls_try_again);
                    }

                    dialog.setButtonText(SkinResourcesUtils.getString(R.string.button_zdl));
                    dialog.setOnConfirmListener(new NoticeDialog.OnConfirmListener() {
                        @Override
                        public void onClick() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

                    // Shown only while the activity is active and not finishing, so no window is
                    // shown on a closing screen.
                    if (isActive() && !LiteLiveActivity.this.isFinishing()) {
                        dialog.show();
                    }
                }
            });
        }
    }
}
