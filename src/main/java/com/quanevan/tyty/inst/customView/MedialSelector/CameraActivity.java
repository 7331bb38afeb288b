/*
 * Records a single video from the device camera and hands its file path back to the screen that
 * asked for it. The static starters request camera and microphone permission, then launch this
 * activity with the limits and an optional background track. onCreate builds the preview, the
 * focus box, the record button and the orientation handling. A tap on the button runs
 * toggleRecording, which either configures and starts a MediaRecorder or stops it and shows a
 * thumbnail preview. The camera, the recorder and the flags recording, videoPath and bgmPath are
 * shared by all of these steps. When the user confirms, finishCapture optionally mixes the track
 * into the file and returns the path through the activity result.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import com.quanevan.tyty.common.customView.MedialSelector.RectView;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUriUtils;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.AdaptiveLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.audio.codec.AudioRecorder;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcGroupsActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcToBgm;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The activity is also the Runnable for the recording timer: run is posted to timerHandler once
 * per second while a take is recording, and resetTimer removes it again.
 */
public class CameraActivity extends BaseActivity implements Runnable {
    private static final String TAG = CameraActivity.class.getSimpleName();
    private Camera camera;
    private CameraPreview cameraPreview;
    private RectView focusRectView;
    private ViewGroup cameraContainer;
    private ViewGroup recordPreviewContainer;
    /**
     * Starts on the back camera; switchCamera flips it between front and back, and every later
     * open and orientation call uses it.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;// 相机ID
    private MediaRecorder mediaRecorder;
    /**
     * Rotation hint given to the recorder in prepareRecorder; the orientation callbacks set it to
     * 0, 90 or 180 and leave it unchanged while recording.
     */
    private int orientationDegree;//视频方向
    private CaptureControllerView captureControllerView;
    private ColorFiltImageView switchCameraButton;//摄像头切换
    private OrientationHandler orientationHandler;
    private OrientationSensorListener orientationListener;
    private Sensor orientationSensor;
    private SensorManager sensorManager;
    private View captureCancelButton;
    private View captureDoneButton;
    private ImageView videoThumbnailView;
    private ThumbnailLoader imageLoader;
    private View videoPlayView;
    private TextView timerView;
    private TextView portraitTimerView;
    private TextView revertTimerView;
    /**
     * Last angle passed to rotateSwitchButton, used as the start value of the next rotation
     * animation.
     */
    private int rotationAngle;
    private boolean recording;
    private String videoPath;
    /**
     * Recording limit in seconds after onCreate converts the minutes extra; -1 means no time
     * limit.
     */
    private int maxDuration;
    /**
     * Size limit in megabytes; prepareRecorder turns it into bytes.
     */
    private int maxSize;
    private AnimatorSet focusAnimatorSet;
    /**
     * Seconds shown on the three timer labels; run advances it and resetTimer sets it back to 0.
     */
    private int recordedSeconds;
    private Handler timerHandler = new Handler();
    private AutoLinearLayout songSelectLayout;
    private TextView songSelectTextView;
    private AutoLinearLayout songSelectPortraitLayout;
    private TextView songSelectPortraitTextView;
    private AutoLinearLayout songSelectRevertLayout;//反向横屏按钮
    private TextView songSelectRevertTextView;
    private com.quanevan.tyty.common.model.audio.codec.AudioRecorder audioMixer;
    /**
     * Path or URL of the background track; it comes from the intent or from loadLessonBgm, and a
     * non-null value makes startRecording play it and finishCapture mix it in.
     */
    private String bgmPath;
    private String bgmTitle;
    private com.quanevan.tyty.common.model.audioplayer.AudioTrack2 bgmPlayer;
    /**
     * Cleared in onCreate when a track is given by the caller, so the song buttons then open no
     * selector.
     */
    private boolean bgmSelectEnabled = true;

    /**
     * Result is in minutes, as onCreate reads the .MaxDuration extra: 10 for sessions with the
     * extended limit, else 5.
     */
    public static int getDefaultDuration(){
        return AppGlobals.userSession.hasExtendedVideoLimit() ? 10 : 5;
    }

    /**
     * Result is in megabytes, as prepareRecorder multiplies .MaxSize by 1024 twice: 600 with the
     * extended limit, else 300.
     */
    public static int getDefaultMaxSize(){
        return AppGlobals.userSession.hasExtendedVideoLimit() ? 600 : 300;
    }

    /**
     * The listener is called only when the activity ends with RESULT_OK and a result intent; a
     * cancel, a failed mix or a denied permission leaves it uncalled.
     */
    public static void startCapture(final BaseActivity context, final int maxDuration, final int maxSize, final FinishListener<String> listener) {
        PermissionHelper.instance.requestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if(success) {
                    Intent intent = new Intent(context, CameraActivity.class);
                    intent.putExtra(".MaxDuration", maxDuration);
                    intent.putExtra(".MaxSize", maxSize);

                    context.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                String fileName = data.getStringExtra(".CaptureFilename");
                                // The name is the full path under the camera directory that
                                // finishCapture put in the result, possibly the mixed file rather
                                // than the raw recording.
                                listener.onFinish(fileName);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as startCapture but also passes a background track; because bgmPath is then
     * non-null, onCreate disables choosing another track.
     */
    public static void startCaptureWithBgm(final BaseActivity context, final int maxDuration, final int maxSize, final String bgmPath, final String bgmTitle, final FinishListener<String> listener) {
        PermissionHelper.instance.requestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if(success) {
                    Intent intent = new Intent(context, CameraActivity.class);
                    intent.putExtra(".MaxDuration", maxDuration);
                    intent.putExtra(".MaxSize", maxSize);
                    intent.putExtra(".BGM_PATH", bgmPath);
                    intent.putExtra(".BGM_TITLE", bgmTitle);

                    context.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                String fileName = data.getStringExtra(".CaptureFilename");
                                listener.onFinish(fileName);
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing extra counts as five minutes, not as unlimited.
        int maxDurationMinutes = getIntent().getIntExtra(".MaxDuration", 5);// 默认上限时间五分钟。
        // Example: 5 minutes gives 300 seconds, while 0 or a negative value gives -1 and no time
        // limit is set on the recorder.
        maxDuration = maxDurationMinutes > 0 ? maxDurationMinutes * 60 : -1;// 换算成秒，不大于0表示不限时
        maxSize = getIntent().getIntExtra(".MaxSize", 300);
        bgmPath = getIntent().getStringExtra(".BGM_PATH");
        bgmTitle = getIntent().getStringExtra(".BGM_TITLE");

        // A caller-supplied track locks the selection, so the song buttons only show its title.
        if (bgmPath != null){
            bgmSelectEnabled = false;
        }
        // Everything below needs an open camera; when it cannot be opened, or in mode code 17, the
        // else branch shows a message and finishes, and onDestroy then releases whatever was
        // opened.
        camera = CameraHelper.open(this, cameraId); // 尝试获取相机实例
        if (camera != null && !AppGlobals.isModeCode17()) {// 有相机
            if (maxDurationMinutes > 0) {
                showShortToast(String.format(SkinFacade.getSkinString(R.string.message_tst_shoot_video_minute_at_most_enq_s), maxDurationMinutes));
            }
            // 第三步：添加切换摄像头功能
            switchCameraButton = (ColorFiltImageView) findView(R.id.camera_switch_btn);// 摄像头切换
            // switchCamera replaces the camera object, so the preview must be handed the new
            // instance right after or it keeps the released one.
            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchCamera();// 切换摄像头
                    cameraPreview.resetCamera(camera);
                }
            });
            // 第四步：添加用于呈现录制视频的View
            recordPreviewContainer = (ViewGroup) findView(R.id.camera_record_preview);
            timerView = (TextView) findView(R.id.camera_timer);
            portraitTimerView = (TextView) findView(R.id.camera_portrait_timer);
            revertTimerView = (TextView) findView(R.id.camera_revert_landscape_timer);
            videoThumbnailView = (ImageView) findView(R.id.camera_video_thumbnail);
            videoPlayView = findView(R.id.camera_video_play);
            songSelectLayout = (AutoLinearLayout) findView(R.id.song_select_layout);
            songSelectTextView = (TextView) findView(R.id.song_select_tv);
            songSelectPortraitLayout = (AutoLinearLayout) findView(R.id.song_select_portrait_layout);
            songSelectPortraitTextView = (TextView) findView(R.id.song_select_portrait_tv);
            songSelectRevertLayout = (AutoLinearLayout) findView(R.id.song_select_revert_landscape_layout);
            songSelectRevertTextView = (TextView) findView(R.id.song_selectrevert_landscape_tv);
            // The landscape song button starts visible only when the subject offers background
            // music and the session may use it; the orientation callbacks apply the same check for
            // each layout.
            if (AppGlobals.subjectConfig.hasWorkBGM && AppGlobals.userSession.canUseWorkBgm()){
                setViewVisible(songSelectLayout, true);
                if (bgmTitle != null){
                    songSelectPortraitTextView.setText(bgmTitle);
                    songSelectTextView.setText(bgmTitle);
                    songSelectRevertTextView.setText(bgmTitle);
                }
            }
            // Listeners are attached even when the song layouts stay hidden, so a hidden button
            // never needs rebinding.
            bindSongSelectClicks();
            timerView.setVisibility(View.VISIBLE);
            // formatTime(0) gives 00:00:00, so all three labels start at zero before any take.
            timerView.setText(formatTime(0));
            portraitTimerView.setText(formatTime(0));
            revertTimerView.setText(formatTime(0));
            // 第五步：创建取景预览视图
            cameraPreview = new CameraPreview(this, camera);

            focusRectView = (RectView) findView(R.id.camera_focus_view);
            // 设置监听取景CameraPreview对焦结束后获取到的结果
            cameraPreview.setFocusFinishListener(new CameraPreview.FocusFinishListener() {
                @Override
                public void onFocusFinish(int x, int y, Rect focusRect) {
                    if (focusRect != null) {
                        // 根据对焦区域大小设置对焦框视图
                        if (focusRectView.getWidth() == 0) {
                            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) focusRectView
                                    .getLayoutParams();
                            layoutParam.width = focusRect.width();
                            layoutParam.height = focusRect.width();
                        }
                        focusRectView.setVisibility(View.VISIBLE);

                        // 以触点为中心计算对焦框位置
                        int focusX = x - (focusRectView.getWidth() / 2);
                        int focusY = y - (focusRectView.getHeight() / 2);

                        // 解决对焦框x,y坐标超出了preview的左右边框
                        if (focusX < 0) {
                            focusX = 0;
                        } else if (focusX > cameraContainer.getWidth() - focusRect.width()) {
                            focusX = cameraPreview.getWidth() - focusRect.width();
                        }

                        // 解决对焦框x,y坐标超出了preview的上下边框
                        if (focusY < 0) {
                            focusY = 0;
                        } else if (focusY > cameraContainer.getHeight() - focusRect.height()) {
                            focusY = cameraPreview.getHeight() - focusRect.height();
                        }

                        // 对RectView进行定位
                        focusRectView.setX(focusX);
                        focusRectView.setY(focusY);

                        // A quick second tap cancels the running animation, so its end listener
                        // cannot hide the new box early.
                        if (focusAnimatorSet != null && focusAnimatorSet.isRunning()) {
                            focusAnimatorSet.cancel();
                        }

                        float originY = focusRectView.getTranslationY();
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(focusRectView, "scaleX",
                                new float[]{1.2f, 1.0f});
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(focusRectView, "scaleY",
                                new float[]{1.2f, 1.0f});
                        // Start and end values are equal, so this animator moves nothing; it holds
                        // the box on screen for 1000 ms after the 500 ms scale-down before the end
                        // listener hides it.
                        ObjectAnimator dropAnimator = ObjectAnimator.ofFloat(focusRectView, "translationY",
                                new float[]{originY, originY});
                        focusAnimatorSet = new AnimatorSet();
                        scaleXAnimator.setDuration(500);
                        scaleYAnimator.setDuration(500);
                        dropAnimator.setDuration(1000);

                        focusAnimatorSet.play(scaleXAnimator).with(scaleYAnimator).before(dropAnimator);
                        focusAnimatorSet.setInterpolator(new DecelerateInterpolator());
                        focusAnimatorSet.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (focusRectView != null) {
                                    focusRectView.setVisibility(View.GONE);
                                }
                            }
                        });
                        focusAnimatorSet.start();
                    }
                }
            });
            // The focus callback reads this container for its bounds, so it must be set before the
            // first tap produces a focus result.
            cameraContainer = (ViewGroup) findView(R.id.camera_container);

            // 把预览视图添加到容器View中。
            ViewGroup preview = (ViewGroup) findView(R.id.camera_preview_container);
            preview.addView(cameraPreview);

            // 第六步，添加录制按钮
            captureControllerView = (CaptureControllerView) findView(R.id.capture_view);
            captureControllerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleRecording();
                }
            });
            captureCancelButton = findView(R.id.capture_cancel);
            captureDoneButton = findView(R.id.capture_done);

            videoPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo();
                }
            });
            // Cancel only returns to the live camera view; the recorded file stays and videoPath
            // still points to it until the next take replaces it.
            captureCancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPreview(false);
                }
            });
            captureDoneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishCapture();
                }
            });
            // 根据传感器调整摄像头方向
            orientationHandler = new OrientationHandler(this, new OrientationListener() {

                @Override
                public void onReverseLandscape() {// 反向横屏，预览需要转180度
                    if (recording) {
                        return;
                    }
                    // The same display orientation value 0 is used in all three callbacks; only
                    // the recording hint and the overlay views differ per direction.
                    CameraHelper.setDisplayOrientation(CameraActivity.this, 0, camera);
                    if (recordPreviewContainer.getRotation() != 180) {
                        // The recorded-preview container is turned upside down for reverse
                        // landscape and turned back in onLandscape.
                        recordPreviewContainer.setRotation(180);
                    }
                    // A video recorded in this position is tagged 180 degrees by
                    // setOrientationHint in prepareRecorder.
                    orientationDegree = 180;
                    if (timerView != null)
                        timerView.setVisibility(View.GONE);
                    if (portraitTimerView != null) {
                        portraitTimerView.setVisibility(View.GONE);
                    }
                    if (revertTimerView != null){
                        revertTimerView.setVisibility(View.VISIBLE);
                    }


                    if (songSelectLayout != null) {
                        songSelectLayout.setVisibility(View.GONE);
                    }
                    if (songSelectPortraitLayout != null) {
                        songSelectPortraitLayout.setVisibility(View.GONE);
                    }
                    if (songSelectRevertLayout != null && AppGlobals.subjectConfig.hasWorkBGM && AppGlobals.userSession.canUseWorkBgm()) {
                        if (!TextUtils.isEmpty(bgmTitle)){
                            songSelectRevertTextView.setText(bgmTitle);
                        }
                        songSelectRevertLayout.setVisibility(View.VISIBLE);
                    }
                    rotateSwitchButton(-180);
                }

                @Override
                public void onPortrait() {// 正常竖屏状态
                    if (recording) {
                        return;
                    }
                    CameraHelper.setDisplayOrientation(CameraActivity.this, 0, camera);
                    // Portrait takes are tagged 90 degrees.
                    orientationDegree = 90;
                    if (timerView != null)
                        timerView.setVisibility(View.GONE);
                    if (portraitTimerView != null) {
                        portraitTimerView.setVisibility(View.VISIBLE);
                    }
                    if (songSelectLayout != null) {
                        songSelectLayout.setVisibility(View.GONE);
                    }
                    if (songSelectPortraitLayout != null && AppGlobals.subjectConfig.hasWorkBGM && AppGlobals.userSession.canUseWorkBgm()) {
                        songSelectPortraitLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(bgmTitle)){
                            songSelectPortraitTextView.setText(bgmTitle);
                        }
                        // The portrait song button is turned 270 degrees and then moved right by
                        // 100 scaled units; AnimatorSet.setDuration makes each step take 100 ms.
                        final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(songSelectPortraitLayout, "rotation",
                                new float[]{0,270});

                        final ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(songSelectPortraitLayout, "translationX",
                                new float[]{0,AppGlobals.runtimeConfig.screenLayout.scaleX(100)});
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(moveAnimator).after(rotateAnimator);
                        animatorSet.setDuration(100);
                        animatorSet.start();

                    }
                    if (revertTimerView != null){
                        revertTimerView.setVisibility(View.GONE);
                    }
                    if (songSelectRevertLayout != null){
                        songSelectRevertLayout.setVisibility(View.GONE);
                    }
                    // The switch button turns to match each position: 0 in landscape, -90 in
                    // portrait and -180 in reverse landscape.
                    rotateSwitchButton(-90);
                }

                @Override
                public void onLandscape() {
                    if (recording) {
                        return;
                    }
                    CameraHelper.setDisplayOrientation(CameraActivity.this, 0, camera);
                    if (recordPreviewContainer.getRotation() != 0) {
                        recordPreviewContainer.setRotation(0);
                    }
                    // Landscape takes are tagged 0 degrees, so no rotation is added to the file.
                    orientationDegree = 0;
                    if (timerView != null)
                        timerView.setVisibility(View.VISIBLE);
                    if (portraitTimerView != null) {
                        portraitTimerView.setVisibility(View.GONE);
                    }

                    if (songSelectLayout != null && AppGlobals.subjectConfig.hasWorkBGM && AppGlobals.userSession.canUseWorkBgm()) {
                        if (!TextUtils.isEmpty(bgmTitle)){
                            songSelectTextView.setText(bgmTitle);
                        }
                        songSelectLayout.setVisibility(View.VISIBLE);
                    }
                    if (songSelectPortraitLayout != null) {
                        songSelectPortraitLayout.setVisibility(View.GONE);
                    }
                    if (revertTimerView != null){
                        revertTimerView.setVisibility(View.GONE);
                    }
                    if (songSelectRevertLayout != null){
                        songSelectRevertLayout.setVisibility(View.GONE);
                    }
                    rotateSwitchButton(0);
                }
            });
            // The accelerometer drives OrientationHandler through the sensor listener; onResume
            // registers it again and onPause unregisters it.
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            orientationListener = new OrientationSensorListener(orientationHandler);
            sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
            // Sets the starting display orientation before any orientation reading arrives.
            CameraHelper.setDisplayOrientation(this, 0, camera);
        } else {
            ToastUtils.showLongToast(this, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_your_phone_not_support_this_fuction));
            finish();
        }
    }

    /**
     * All three song buttons do the same thing, so whichever is visible for the current
     * orientation opens the selector.
     */
    private void bindSongSelectClicks() {
        songSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgmSelectEnabled){
                    openBgmSelector();
                }
            }
        });
        songSelectPortraitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgmSelectEnabled){
                    openBgmSelector();
                }
            }
        });
        songSelectRevertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgmSelectEnabled){
                    openBgmSelector();
                }
            }
        });
    }

    /**
     * Opens the music score picker and, on a result, shows the first picked title on all three
     * song buttons and loads its audio as the background track.
     */
    private void openBgmSelector() {
        SelectAgcGroupsActivity.start(getResultDispatcher(), SelectAgcToBgm.createParameter(eAgcType.music_score),
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        // Only result codes 1003 and 1001 with data are treated as a choice; any
                        // other result leaves the current track unchanged.
                        if ((resultCode == 1003 || resultCode == 1001) && data != null) {// 选择配乐
                            SelectAgcToBgm.Parameter result = AppHelper.getExtraObject(data, SelectAgcToBgm.Parameter.class);
                            if (result != null && result.mPaperList != null && result.mPaperList.size() > 0) {
                                final Paper paper = result.mPaperList.get(0);
                                songSelectTextView.setText(paper.title);
                                songSelectPortraitTextView.setText(paper.title);
                                songSelectRevertTextView.setText(paper.title);

                                bgmTitle = paper.title;
                                // The completion listener is empty; the track is used because
                                // loadLessonBgm writes bgmPath when the lesson has audio.
                                loadLessonBgm(getSelf(), new BookOpener.OpenParams(paper.toShare()), new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {

                                    }
                                });
                            }
                        }
                    }
                }, eAgcType.music_score, false);
    }

    /**
     * 旋转摄像头切换按钮
     */
    private synchronized void rotateSwitchButton(int rotate) {
        // Skips the animation when the button already has that angle, so repeated readings for the
        // same position start no new animation.
        if (rotationAngle == rotate) {
            return;
        }

        if (switchCameraButton != null) {
            if (switchCameraButton.getAnimation() != null) {
                switchCameraButton.getAnimation().cancel();
            }

            // Animates from the stored angle to the new one, e.g. from 0 to -90 over 200 ms when
            // turning to portrait, then stores -90 as the next start.
            ObjectAnimator animator = ObjectAnimator.ofFloat(switchCameraButton, "rotation",
                    new float[]{rotationAngle, rotate});
            animator.setDuration(200);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            rotationAngle = rotate;
        }
    }

    /**
     * 切换前后摄像头
     */
    private void switchCamera() {
        // The old camera is released before the other one is opened, since a device camera can be
        // held by only one instance at a time.
        synchronized (this) {
            camera.release();
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            camera = CameraHelper.open(this, cameraId);
            // If the other camera cannot be opened, the id is flipped back and the camera that was
            // just released is opened again.
            if (camera == null) {
                cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
                camera = CameraHelper.open(this, cameraId);
            }
        }
    }

    /**
     * 播放摄像
     */
    private void playVideo() {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // FileUriUtils builds the URI for the file and gets the intent, so the viewer app can be
        // handed access to the recording.
        Uri uri = FileUriUtils.getFileUri(new File(videoPath), intent, this);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    @Override
    public void run() {
        // One call is one second of recording, e.g. with maxDuration 300 the tick that would reach
        // 301 is held at 300, so the label never passes the limit.
        recordedSeconds++;
        if (recordedSeconds > maxDuration && maxDuration > 0) {
            recordedSeconds = maxDuration;
        }

        if (timerView != null) {
            timerView.setText(formatTime(recordedSeconds));
            portraitTimerView.setText(formatTime(recordedSeconds));
            revertTimerView.setText(formatTime(recordedSeconds));
            // The timer reposts itself, so one scheduleTick call in startRecording keeps it
            // running until resetTimer removes the callback.
            scheduleTick();
        }
    }

    /**
     * Posts this activity's run method on timerHandler one second later.
     */
    private void scheduleTick() {
        timerHandler.postDelayed(this, 1000);// 一秒
    }

    /**
     * Called first in stopRecording, so the labels return to zero and no tick is left pending once
     * a take ends.
     */
    private void resetTimer() {
        recordedSeconds = 0;
        timerView.setText(formatTime(0));
        portraitTimerView.setText(formatTime(recordedSeconds));
        revertTimerView.setText(formatTime(recordedSeconds));
        timerHandler.removeCallbacks(this);// 停止计数器
    }

    /**
     * 拍摄点击事件：开始或结束视频录制
     */
    private void toggleRecording() {
        // Stopping shows the thumbnail only when the recorder stopped without error; a failed stop
        // leaves the live camera view on screen.
        if (recording) {
            if (stopRecording()) {
                // 完成视频录制，准备回放。
                showThumbnail();
            }
        } else {
            startRecording();// 开始录制
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits, e.g. 3725 gives 1
     * hour, 2 minutes and 5 seconds and the text 01:02:05.
     */
    private String formatTime(int seconds) {
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        int seconds1 = seconds % 60;

        String result = "";
        // Hours of 100 or more print all their digits, since padding is added only below 10.
        if (hours < 10) {
            result += String.format("0%d", hours);
        } else {
            result += String.valueOf(hours);
        }
        result += ":";

        if (minutes < 10) {
            result += String.format("0%d", minutes);
        } else {
            result += String.valueOf(minutes);
        }
        result += ":";

        if (seconds1 < 10) {
            result += String.format("0%d", seconds1);
        } else {
            result += String.valueOf(seconds1);
        }
        return result;
    }

    /**
     * 正在拍摄界面与回放预览界面的切换
     */
    private void showPreview(boolean show) {
        recordPreviewContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        cameraContainer.setVisibility(show ? View.GONE : View.VISIBLE);

        captureControllerView.setVisibility(show ? View.GONE : View.VISIBLE);

    }

    private void showThumbnail() {
        // No file means there is no take to show, so nothing happens.
        if (videoPath != null) {
            final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by the user; only the thumbnail callback closes it.
            loadingDialog.show();

            if (imageLoader == null) {
                imageLoader = new ThumbnailLoader();
            }

            imageLoader.displayThumbnail(videoThumbnailView, videoPath, R.drawable.default_image,
                    new PairResultListener<Boolean, String>() {
                        @Override
                        public void onResult(Boolean success, String thumbnailPath) {
                            loadingDialog.dismiss();
                            // The preview view opens only when a thumbnail was made; on failure
                            // the dialog closes and the live view stays.
                            if (success && thumbnailPath != null) {
                                showPreview(true);
                            }
                        }
                    });
        }
    }

    /**
     * Returns true only when the recorder stopped without throwing; either way the recorder is
     * released, the flag is cleared, the button is reset and any background track is paused.
     */
    private synchronized boolean stopRecording() {
        try {
            // The timer is stopped before the recorder, so it halts even when stop throws.
            resetTimer();

            // 停止录像
            mediaRecorder.stop();
            releaseRecorder();
            // The camera is locked back to this app after the recorder gave it up, so the preview
            // and the next take can use it.
            camera.lock();

            captureControllerView.setRecordingStop();
            recording = false;
            if (switchCameraButton != null) {
                switchCameraButton.setClickable(true);
            }
            if (bgmPlayer != null){
                bgmPlayer.pause();
            }
            return true;
        } catch (Exception e) {
            // When stop throws, no usable file can be assumed, so the caller gets false and shows
            // no thumbnail.
            releaseRecorder();// 释放MediaRecorder因为它是当不再需要
            recording = false;
            captureControllerView.setRecordingStop();
            if (switchCameraButton != null) {
                switchCameraButton.setClickable(true);
            }
            if (bgmPlayer != null){
                bgmPlayer.pause();
            }
            return false;
        }
    }

    /**
     * Any exception from configuring or starting the recorder is caught below, releases the
     * recorder and leaves recording false.
     */
    private synchronized void startRecording() {
        try {
            if (prepareRecorder()) {// 准备录制工作
                // The recorder starts before the track, so the track begins as the take begins and
                // stopRecording pauses it when the take ends.
                mediaRecorder.start();// 开始录制
                if (bgmPath != null) {
                    playBgm(bgmPath);
                }
                captureControllerView.setIsRecording();
                recording = true;
                // Starts the once-per-second timer; run keeps it going until resetTimer.
                scheduleTick();
            } else {
                // prepareRecorder has already released the recorder on failure; this call then
                // finds mediaRecorder null and does nothing.
                releaseRecorder();// 释放MediaRecorder因为它是当不再需要
                recording = false;
                captureControllerView.setRecordingStop();// 关闭 UI 按钮
            }

            // The camera switch stays disabled while a take is recording.
            if (switchCameraButton != null) {
                switchCameraButton.setClickable(!recording);
            }
        } catch (Exception e) {
            releaseRecorder();// 释放MediaRecorder因为它是当不再需要
            recording = false;
            captureControllerView.setRecordingStop();// 关闭 UI 按钮
        }
    }

    /**
     * Downloads the lesson for the picked paper and, when it has audio items, takes the first
     * item's audio URL as the background track.
     */
    public void loadLessonBgm(BaseActivity self, BookOpener.OpenParams params, final BooleanFinishListener listener) {
        // Passes "downloadStroy" as the tracking name and 30 * 1000 as the limit value to the
        // tracker handed to the download.
        final TimeTracker timeTracker = new TimeTracker(self, "downloadStroy", 30 * 1000);

        final AdaptiveLoadingDialog loadingDialog = new AdaptiveLoadingDialog(self);
        // The loading dialog is shown with a delay and hidden on the main thread when the download
        // callback runs.
        loadingDialog.showDelayed();

        AppGlobals.accountManager.downloadLesson(params.mediaId,params.contentType, timeTracker, loadingDialog.getDownloader(), new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(boolean success, Lesson lesson) {
                handleLesson(success, lesson);
            }

            public void handleLesson(final boolean success, final Lesson lesson) {
                // The result is posted to the main handler, so bgmPath and the dialog are only
                // touched on the main thread.
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hide();
                        // A lesson with audio reports true even when its audio list is empty and
                        // bgmPath is then left unchanged; otherwise the download's own success
                        // flag is passed on.
                        if (lesson != null && lesson.hasAudio()) {
                            if (lesson.getAgcAudioItems().size() > 0) {
                                bgmPath = lesson.getAgcAudioItems().get(0).audioUrl;
                            }
                            if(listener != null)
                                listener.onFinish(true);
                        } else {
                            if (listener != null)
                                listener.onFinish(success);
                        }
                    }
                });
            }
        });
    }

    /**
     * A new player is made for each take; the previous one is only paused, never replaced before
     * the next take starts.
     */
    private void playBgm(String bgmPath) {
        bgmPlayer = new com.quanevan.tyty.common.model.audioplayer.AudioTrack2(bgmPath, null, 100);
        bgmPlayer.play();
    }

    /**
     * 设置 MediaRecorder
     */
    private boolean prepareRecorder() {
        // The MediaRecorder calls below follow the order MediaRecorder requires: camera, then
        // sources, then output format, then size, limits and encoders, then output file and
        // preview, then prepare.
        mediaRecorder = new MediaRecorder();
        // Step 1: Unlock and set camera to MediaRecorder
        camera.unlock();
        mediaRecorder.setCamera(camera);
        // Step 2: Set sources
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Step 3: Set output format
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // 按预览尺寸设置视频大小
        mediaRecorder.setVideoSize(cameraPreview.getVideoSize().width, cameraPreview.getVideoSize()
                .height);

        if (maxDuration > 0) {
            // The limit is in milliseconds, e.g. 300 seconds becomes 300000; with no time limit
            // (-1) none is set.
            mediaRecorder.setMaxDuration(maxDuration * 1000);
        }
        // Megabytes to bytes as a long so it cannot overflow, e.g. 300 gives 314572800 bytes.
        mediaRecorder.setMaxFileSize(maxSize * 1024L * 1024L);
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Reaching either limit stops the take here. Only a successful stop builds the
                // thumbnail and shows the limit dialog.
                switch (what) {
                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                        if (stopRecording()) {
                            showThumbnail();
                            showLengthLimitDialog();
                        }
                        break;
                }
            }
        });
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 96 kbit/s for the AAC audio and 1.5 Mbit/s for the H.264 video.
        mediaRecorder.setAudioEncodingBitRate(96000);
        mediaRecorder.setVideoEncodingBitRate(1500000);

        // Uses the angle the orientation callbacks chose before this take; it cannot change during
        // the take because those callbacks return early while recording.
        mediaRecorder.setOrientationHint(orientationDegree); // 按当前屏幕方向旋转视频

        // Step 4: Set output file
        videoPath = AppGlobals.runtimeConfig.cameraPath + UUID.randomUUID().toString() + ".mp4";
        mediaRecorder.setOutputFile(videoPath);

        // Step 5: Set the preview output
        mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());

        // Step 6: Prepare configured MediaRecorder
        try {
            mediaRecorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        } catch (IOException e) {
            Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        }
    }

    /**
     * Opens the recorded-take view and then tells the user the length limit was reached, with one
     * button that only closes the dialog.
     */
    private void showLengthLimitDialog() {
        showPreview(true);
        CommonDialog2 dialog = new CommonDialog2(this);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_ytzlx));
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_already_to_video_length_limit));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), null);
        dialog.show();
    }

    private void finishCapture() {
        // Without a take there is nothing to return, so the activity stays open.
        if (videoPath != null) {
            // The new file is scanned so the media store knows about it.
            ImageUtils.scanMediaFile(this, new File(videoPath).getAbsolutePath());
            if (bgmPath != null) {
                // 混音
                if(bgmPlayer != null)
                bgmPlayer.pause();
                // The mixer gets the recorded video, uses the track as accompaniment and adds one
                // segment from the track's start for its full length.
                audioMixer = new AudioRecorder(videoPath);
                audioMixer.setAccompanimentPath(bgmPath);
                int bgmDuration = AppHelper.getAudioDuration(bgmPath);
                audioMixer.addSegment(bgmPath, 0L, 0L, bgmDuration);
                final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(getSelf(), com.quanevan.tyty.inst.R.layout.dialog_login_layout);
                loadingDialog.show();
                loadingDialog.setLoginText(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.description_jzz_so));
                Log.d("zxCamera", System.currentTimeMillis() + "loading");
                audioMixer.export(new FinishListener<String>() {
                    @Override
                    public void onFinish(String path) {
                        loadingDialog.dismiss();
                        if (path != null){
                            // Once the mixed file exists, the raw take is deleted and scanned
                            // again so the media store drops it, then videoPath is replaced with
                            // the mixed path.
                            if (FileUtils.fileExists(videoPath)) {
                                new File(videoPath).delete();
                                ImageUtils.scanMediaFile(getApplicationContext(), new File(videoPath).getAbsolutePath());
                            }
                            videoPath = path;
                            Log.d("zxCamera", System.currentTimeMillis() + "finish" + path);
                            Intent data = new Intent();
                            data.putExtra(".CaptureFilename", videoPath);
                            setResult(RESULT_OK, data);
                            finish();
                        }else{
                            finish();
                            Log.d("zxCamera", System.currentTimeMillis() + "failed" + path);
                            showLongToast(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_merge_video_dub_failed));
                        }
                    }
                });
            }else {
                // With no background track the raw take is returned as is.
                Intent data = new Intent();
                data.putExtra(".CaptureFilename", videoPath);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        // Registers again the sensor listener that onPause removed; onCreate has already
        // registered it once before the first resume.
        sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Orientation readings stop while paused, and an active take is ended through
        // toggleRecording so its thumbnail is prepared for when the user returns.
        sensorManager.unregisterListener(orientationListener);
        if (recording) {
            toggleRecording();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A take still running when the activity stops is stopped here, without a thumbnail.
        if (recording) {
            stopRecording();
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources2();
        super.onDestroy();
    }

    /**
     * Stops an active take or else releases an idle recorder, and only then releases the camera,
     * since releasing the recorder locks the camera again.
     */
    private void releaseResources2() {
        if (recording) {
            stopRecording();
        } else {
            releaseRecorder();
        }

        releaseCamera();
    }

    /**
     * 释放MediaRecorder
     */
    private void releaseRecorder() {
        // Does nothing when no recorder exists, so repeated calls from the failure paths and from
        // onDestroy are harmless.
        if (mediaRecorder != null) {
            // reset clears the configuration before release frees the recorder, and the null field
            // tells later calls there is nothing left to free.
            mediaRecorder.reset(); // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            camera.lock(); // lock camera for later use
        }
    }

    /**
     * 释放摄像头
     */
    private void releaseCamera() {
        // Only an open camera is released; the null field keeps a second call from releasing it
        // again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * 根据传感器角度分发屏幕方向变化
     */
    private static class OrientationHandler extends Handler {
        private Activity activity;
        private OrientationListener listener;
        /**
         * Code of the last position sent (1 reverse landscape, 3 landscape, 4 portrait); it starts
         * at 0, so the first reading in any of those ranges always sends a callback.
         */
        private int lastOrientation;

        OrientationHandler(Activity activity, OrientationListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            int orientation;
            switch (msg.what) {
                // Messages with what 888 carry the angle in arg1; other messages are ignored.
                case 888:// 方向角度变化
                    orientation = msg.arg1;
                    // Example: 100 degrees falls in 45..135 and sends onReverseLandscape once, and
                    // a later reading of 110 sends nothing because lastOrientation is already 1.
                    if (orientation > 45 && orientation < 135) {
                        if (lastOrientation != 1) {
                            listener.onReverseLandscape();
                            lastOrientation = 1;
                            Log.i(TAG, "横屏翻转");
                        }
                    } else if (orientation > 135 && orientation < 225) {
                        Log.i(TAG, "竖屏翻转");
                    } else if (orientation > 225 && orientation < 315) {
                        if (lastOrientation != 3) {
                            listener.onLandscape();
                            lastOrientation = 3;
                            Log.i(TAG, "横屏");
                        }
                    } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                        if (lastOrientation != 4) {
                            listener.onPortrait();
                            lastOrientation = 4;
                            Log.i(TAG, "竖屏");
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 摄像头转向的接口
     */
    private interface OrientationListener {
        void onReverseLandscape();

        void onPortrait();

        void onLandscape();
    }
}
