/*
 * Records one video with the device camera and returns its path. startCapture asks for microphone
 * and camera permission, launches this activity with minute and megabyte limits, and hands the
 * returned path to its callback. onCreate opens the camera, wraps it in a CameraPreview and feeds
 * accelerometer readings through OrientationHandler, whose callbacks pick the recording angle and
 * visible timer only while idle. The capture control alternates startRecording, which lends the
 * unlocked camera to a MediaRecorder, and stopRecording, which takes it back; the activity is also
 * the Runnable ticking the timer. After a stop, a thumbnail layer offers play, cancel or done.
 */
package com.quanevan.tyty.common.customView.MedialSelector;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityHost;
import com.quanevan.common.UI.activity.ActivityLauncher;
import com.quanevan.common.Utils.FileUriUtils;
import com.quanevan.common.Utils.permission.PermissionHelper;
import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.common.cominterface.PairCallback;
import com.quanevan.common.cominterface.ValueCallback;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppConfig;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.common.UI.loading.LoadingDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.MediaUtils;
import com.quanevan.tyty.common.ui.common.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class CameraActivity extends ActivityLauncher implements Runnable {

    // 申请录音和摄像机权限，获得权限后启动录像界面
    public static void startCapture(final ActivityLauncher activity, final int maxMinutes, final int maxMb, final ValueCallback<String> filename) {
        // Nothing reaches filename if permission is refused or the activity ends without RESULT_OK
        // plus data, as when no camera opens or the user leaves without pressing done.
        PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new BooleanCallback() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    Intent intent = new Intent(activity, CameraActivity.class);
                    // These literal keys must stay equal to EXTRA_CAPTURE_MAX_DURATION and
                    // EXTRA_CAPTURE_MAX_SIZE, which onCreate reads; the values are minutes and
                    // megabytes.
                    intent.putExtra(".MaxDuration", maxMinutes);
                    intent.putExtra(".MaxSize", maxMb);
                    activity.startForResult(intent, new ActivityHost.OnResultListener() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (resultCode == RESULT_OK && data != null) {
                                // Same key as EXTRA_CAPTURE_FILENAME, which finishWithResult fills
                                // with the recorded .mp4 path.
                                String f = data.getStringExtra(".CaptureFilename");
                                filename.onValue(f);
                            }
                        }
                    });
                }
            }
        });
    }

    private static final String TAG = CameraActivity.class.getSimpleName();
    private static final String EXTRA_CAPTURE_MAX_DURATION = ".MaxDuration";
    private static final String EXTRA_CAPTURE_MAX_SIZE = ".MaxSize";
    private static final String EXTRA_CAPTURE_FILENAME = ".CaptureFilename"; // with ext
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private OrientationSensorListener orientationListener;
    private Handler handler;
    private Sensor orientationSensor;
    private SensorManager sensorManager;
    private CameraPreview preview;
    /**
     * Starts on the back camera; switchCamera flips it, and flips it back if the other facing
     * cannot be opened.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean isRecording; // 当前是否正在录制视频
    private String outputFilePath; // 输出视频文件路径

    private View cancelView;
    private View doneView;
    private ViewGroup containerView;
    private CaptureControllerView captureControllerView;
    private ViewGroup recordPreviewView;
    private TextView timerView;
    private TextView portraitTimerView;
    private TextView landscapeTimerView;
    private ImageView thumbnailView;
    private ImageLoader imageLoader;
    private View playButton;
    private ColorFiltImageView switchButton;
    /**
     * Last angle in degrees given to the switch button (0, -90 or -180); rotateSwitchButton
     * animates from it and skips equal targets.
     */
    private int cameraRotation;
    /**
     * Set to 0, 90 or 180 by the orientation callbacks and read once per recording by
     * prepareRecorder.
     */
    private int orientationHint; // 角度提示

    private RectView focusView;
    private AnimatorSet focusAnimatorSet;

    private int elapsedSeconds; // 计时器 已录制视频的时长
    /**
     * Created with the activity on the main thread, so the ticks it posts to run() update the
     * labels on the UI thread.
     */
    private Handler timerHandler = new Handler();
    /**
     * Both limits are replaced in onCreate from the intent extras; 5 * 60 = 300 seconds.
     */
    private int maxDurationSeconds = 5 * 60; // 最大允许录制时长
    /**
     * Megabytes; prepareRecorder turns 300 into 300 * 1024 * 1024 = 314,572,800 bytes.
     */
    private int maxSizeMb = 300;

    /**
     * Minutes, the unit startCapture takes as maxMinutes; 5 matches the fallback onCreate uses
     * when the extra is absent.
     */
    public static int getDefaultMaxDuration() {
        return AppConfig.account.hasExtendedQuota() ? 10 : 5;
    }

    /**
     * Megabytes, paired with getDefaultMaxDuration: 600 with the extended quota, otherwise 300,
     * the same fallback onCreate uses.
     */
    public static int getDefaultMaxSize() {
        return AppConfig.account.hasExtendedQuota() ? 600 : 300;
    }

    /**
     * Turns the angle in arg1 of each what == 888 message from OrientationSensorListener into at
     * most one callback per change of screen orientation.
     */
    private static class OrientationHandler extends Handler {
        private Activity activity;
        private OrientationCallback callback;
        /**
         * Holds 0, 1, 3 or 4; it starts at 0, so the first reading in a handled range fires its
         * callback.
         */
        private int lastOrientation;

        OrientationHandler(Activity activity, OrientationCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 888) {
                int orientation = msg.arg1;
                // Bounds are strict, so readings of exactly 0, 45, 135, 225 or 315 match no range
                // and change nothing; for example 100 gives reverse landscape, 270 landscape and
                // 10 portrait.
                if (orientation > 45 && orientation < 135) {
                    // 反向横屏
                    if (lastOrientation != 1) {
                        callback.onReverseLandscape();
                        lastOrientation = 1;
                        Log.i(TAG, "横屏翻转");
                    }
                } else if (orientation > 135 && orientation < 225) {
                    // 竖屏翻转
                    Log.i(TAG, "竖屏翻转");
                } else if (orientation > 225 && orientation < 315) {
                    // 横屏
                    if (lastOrientation != 3) {
                        callback.onLandscape();
                        lastOrientation = 3;
                        Log.i(TAG, "横屏");
                    }
                } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    // 竖屏
                    if (lastOrientation != 4) {
                        // Upside-down portrait only logs and leaves lastOrientation alone, so
                        // portrait, then upside-down, then portrait again fires onPortrait just
                        // once.
                        callback.onPortrait();
                        lastOrientation = 4;
                        Log.i(TAG, "竖屏");
                    }
                }
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Each method is invoked by OrientationHandler only when the reading moves into a different
     * orientation range.
     */
    private interface OrientationCallback {
        void onLandscape();

        void onReverseLandscape();

        void onPortrait();
    }

    /**
     * true shows the recorded-clip layer and hides the camera container and capture control; false
     * reverses it, which is how cancel returns to shooting without touching outputFilePath.
     */
    private void setControlsVisible(boolean isPreviewing) {
        recordPreviewView.setVisibility(isPreviewing ? View.VISIBLE : View.GONE);
        containerView.setVisibility(isPreviewing ? View.GONE : View.VISIBLE);
        captureControllerView.setVisibility(isPreviewing ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Keeps the display awake for the whole session so the screen does not turn off during a
        // long recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        // Falls back to 5 minutes and 300 MB when the extras are absent; for example 10 minutes
        // gives maxDurationSeconds = 600.
        int minutes = intent.getIntExtra(EXTRA_CAPTURE_MAX_DURATION, 5);
        maxDurationSeconds = minutes * 60;
        maxSizeMb = intent.getIntExtra(EXTRA_CAPTURE_MAX_SIZE, 300);

        // 初始化视图，并尝试打开摄像机
        camera = CameraHelper.openCamera(this, cameraFacing);
        // With no camera there is nothing to preview, so the activity closes before any view or
        // sensor is set up, and the caller gets the default canceled result, which startCapture
        // ignores.
        if (camera == null) {
            finish();
            return;
        }


        // Tells the user the minute limit, formatted into the localized message.
        String message = String.format(SkinResourcesUtils.getString(R.string.message_tst_shoot_video_minute_at_most_enq_s), minutes);
        showMessage(message);

        switchButton = (ColorFiltImageView) findView(R.id.camera_switch_btn);
        // startRecording makes this button unclickable while recording because the recorder holds
        // the camera; switchCamera releases and replaces the camera field, so restartPreview must
        // follow to move the preview onto the new instance.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
                preview.restartPreview(camera);
            }
        });
        recordPreviewView = (ViewGroup) findView(R.id.camera_record_preview);
        timerView = (TextView) findView(R.id.camera_timer);
        portraitTimerView = (TextView) findView(R.id.camera_portrait_timer);
        landscapeTimerView = (TextView) findView(R.id.camera_revert_landscape_timer);
        thumbnailView = (ImageView) findView(R.id.camera_video_thumbnail);
        playButton = findView(R.id.camera_video_play);
        // All three labels start at 00:00:00; the orientation callbacks choose which one is
        // visible, and run() updates all three.
        timerView.setVisibility(View.VISIBLE);
        timerView.setText(formatTime(0));
        portraitTimerView.setText(formatTime(0));
        landscapeTimerView.setText(formatTime(0));

        preview = new CameraPreview(this, camera);
        focusView = (RectView) findView(R.id.camera_focus_view);
        // Centres the focus square on the touched point, clamped inside the view, then pulses and
        // hides it; for example a tap at (50, 400) with a 200-pixel square gives realX = -50,
        // clamped to 0, and realY = 300.
        preview.setFocusFinishListener(new CameraPreview.FocusFinishListener() {
            @Override
            public void onFocusFinished(int focusX, int focusY, Rect rect) {
                if (rect != null) {
                    // Before its first layout the square has width 0, so it is sized from the
                    // focus rectangle, which CameraPreview gives in the camera's -1000 to 1000
                    // area units; the width is used for both sides to keep it square.
                    if (focusView.getWidth() == 0) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
                        layoutParams.width = rect.width();
                        layoutParams.height = rect.width();
                    }
                    focusView.setVisibility(View.VISIBLE);
                    int realX = focusX - focusView.getWidth() / 2;
                    int realY = focusY - focusView.getHeight() / 2;
                    if (realX < 0) {
                        realX = 0;
                    } else if (realX > containerView.getWidth() - rect.width()) {
                        realX = preview.getWidth() - rect.width();
                    }
                    if (realY < 0) {
                        realY = 0;
                    } else if (realY > containerView.getHeight() - rect.height()) {
                        realY = preview.getHeight() - rect.height();
                    }
                    focusView.setX(realX);
                    focusView.setY(realY);

                    // A new focus cancels the running pulse so only one animator set drives the
                    // square at a time.
                    if (focusAnimatorSet != null && focusAnimatorSet.isRunning()) {
                        focusAnimatorSet.cancel();
                    }
                    // m3 animates translationY to its own value, which only waits: the set plays a
                    // 500 ms scale pulse, then a 1000 ms hold, and the end listener hides the
                    // square after about 1.5 s.
                    float offsetY = focusView.getTranslationY();
                    ObjectAnimator m1 = ObjectAnimator.ofFloat(focusView, "scaleX", 1.2f, 1f);
                    ObjectAnimator m2 = ObjectAnimator.ofFloat(focusView, "scaleY", 1.2f, 1f);
                    ObjectAnimator m3 = ObjectAnimator.ofFloat(focusView, "translationY", offsetY, offsetY);
                    focusAnimatorSet = new AnimatorSet();
                    m1.setDuration(500);
                    m2.setDuration(500);
                    m3.setDuration(1000);
                    focusAnimatorSet.play(m1).with(m2).before(m3);
                    focusAnimatorSet.setInterpolator(new DecelerateInterpolator());
                    focusAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (focusView != null) {
                                focusView.setVisibility(View.GONE);
                            }
                        }
                    });
                    focusAnimatorSet.start();
                }
            }
        });

        // Assigned after the focus listener is built; the listener reads containerView only when a
        // focus completes, which is after onCreate has returned.
        containerView = (ViewGroup) findView(R.id.camera_container);
        ((ViewGroup) findView(R.id.camera_preview_container)).addView(preview);
        captureControllerView = (CaptureControllerView) findView(R.id.capture_view);
        // Each tap on the capture control starts or stops recording.
        captureControllerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecording();
            }
        });
        cancelView = findView(R.id.capture_cancel);
        doneView = findView(R.id.capture_done);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        // Cancel only switches back to the camera layer; the clip file remains, and the next
        // recording replaces outputFilePath.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControlsVisible(false);
            }
        });
        // Done returns the most recent recording's path to the caller.
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        // Every callback returns early while isRecording is true, so the orientation hint handed
        // to the recorder and the visible timer label stay fixed for the whole clip.
        handler = new OrientationHandler(this, new OrientationCallback() {
            @Override
            public void onLandscape() {
                if (!isRecording) {
                    CameraHelper.applyOrientation(CameraActivity.this, 0, camera);
                    if (recordPreviewView.getRotation() != 0) {
                        recordPreviewView.setRotation(0);
                    }
                    // Landscape records with hint 0 and shows the main timer; reverse landscape
                    // uses 180 and turns the clip layer upside down; portrait uses 90 with its own
                    // timer label.
                    orientationHint = 0;
                    if (timerView != null) {
                        timerView.setVisibility(View.VISIBLE);
                    }
                    if (portraitTimerView != null) {
                        portraitTimerView.setVisibility(View.GONE);
                    }
                    if (landscapeTimerView != null) {
                        landscapeTimerView.setVisibility(View.GONE);
                    }
                    // The switch button turns against the device: 0, -180 and -90 for landscape,
                    // reverse landscape and portrait.
                    rotateSwitchButton(0);
                }
            }

            @Override
            public void onReverseLandscape() {
                if (!isRecording) {
                    CameraHelper.applyOrientation(CameraActivity.this, 0, camera);
                    if (recordPreviewView.getRotation() != 180) {
                        recordPreviewView.setRotation(180);
                    }
                    orientationHint = 180;
                    if (timerView != null) {
                        timerView.setVisibility(View.GONE);
                    }
                    if (portraitTimerView != null) {
                        portraitTimerView.setVisibility(View.GONE);
                    }
                    if (landscapeTimerView != null) {
                        landscapeTimerView.setVisibility(View.VISIBLE);
                    }
                    rotateSwitchButton(-180);
                }
            }

            @Override
            public void onPortrait() {
                if (!isRecording) {
                    CameraHelper.applyOrientation(CameraActivity.this, 0, camera);
                    // 录像角度
                    orientationHint = 90;
                    if (timerView != null) {
                        timerView.setVisibility(View.GONE);
                    }
                    if (portraitTimerView != null) {
                        portraitTimerView.setVisibility(View.VISIBLE);
                    }
                    if (landscapeTimerView != null) {
                        landscapeTimerView.setVisibility(View.GONE);
                    }
                    rotateSwitchButton(-90);
                }
            }
        });

        // Accelerometer readings go to OrientationSensorListener, which reports to handler;
        // onPause unregisters it and onResume registers it again.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationListener = new OrientationSensorListener(handler);
        sensorManager.registerListener(
                orientationListener,
                orientationSensor,
                SensorManager.SENSOR_DELAY_UI);
        // Passes 0 to CameraHelper.applyOrientation, the same value every orientation callback
        // passes, before any sensor reading arrives.
        CameraHelper.applyOrientation(this, 0, camera);
    }

    @Override
    protected void onDestroy() {
        // Stops a running recording or releases the recorder, then releases the camera so the
        // device can open it elsewhere.
        releaseAll();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops an active recording through toggleRecording, so the thumbnail
        // step runs after a successful stop.
        sensorManager.unregisterListener(orientationListener);
        if(isRecording){
            toggleRecording();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        sensorManager.registerListener(
                orientationListener,
                orientationSensor,
                SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Catches a recording still running at stop time; unlike onPause this path shows no
        // thumbnail.
        if (isRecording) {
            stopRecording();
        }
    }

    /**
     * Animates the switch button from cameraRotation to rotation over 200 ms and stores the new
     * angle; for example portrait after landscape animates 0 to -90. It locks the activity, as
     * switchCamera and the synchronized recording methods do.
     */
    private void rotateSwitchButton(int rotation) {
        synchronized (CameraActivity.this) {
            if (cameraRotation != rotation && switchButton != null) {
                if (switchButton.getAnimation() != null) {
                    switchButton.getAnimation().cancel();
                }
                ObjectAnimator rotate = ObjectAnimator.ofFloat(switchButton, "rotation", cameraRotation, rotation);
                rotate.setDuration(200);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.start();
                cameraRotation = rotation;
            }
        }
    }

    /**
     * Formats seconds as hh:mm:ss with two-digit padding; for example 125 gives hour 0, min 2 and
     * sec 5, so 00:02:05.
     */
    private static String formatTime(int total) {
        int hour = total / 60 / 60;
        int min = total / 60;
        int sec = total % 60;
        String hourString = hour < 10 ? String.format("0%d", hour) : String.valueOf(hour);
        String minString = min < 10 ? String.format("0%d", min) : String.valueOf(min);
        String secString = sec < 10 ? String.format("0%d", sec) : String.valueOf(sec);
        return hourString + ":" + minString + ":" + secString;
    }

    /**
     * Releases the open camera before opening the other facing, since a camera cannot be opened
     * twice; if the other facing fails to open, the facing is flipped back and the original camera
     * reopened.
     */
    private void switchCamera() {
        // 切换前后摄像头
        synchronized (CameraActivity.this) {
            camera.release();
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            camera = CameraHelper.openCamera(CameraActivity.this, cameraFacing);
            if (camera == null) {
                cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
                camera = CameraHelper.openCamera(CameraActivity.this, cameraFacing);
            }
        }
    }

    /**
     * Hands the clip to an external viewer as video/mp4, using a uri built by FileUriUtils for
     * outputFilePath.
     */
    private void playVideo() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                FileUriUtils.getFileUri(new File(outputFilePath), intent, this),
                "video/mp4");
        startActivity(intent);
    }

    /**
     * Timer tick: increments elapsedSeconds, capped at maxDurationSeconds so a tick at 300 of 300
     * stays at 300, refreshes the three labels and reposts itself until resetTimer removes it.
     */
    @Override
    public void run() {
        elapsedSeconds++;
        if (elapsedSeconds > maxDurationSeconds) {
            elapsedSeconds = maxDurationSeconds;
        }
        if (timerView != null) {
            timerView.setText(formatTime(elapsedSeconds));
            portraitTimerView.setText(formatTime(elapsedSeconds));
            landscapeTimerView.setText(formatTime(elapsedSeconds));
            startTimer();
        }
    }

    private void startTimer() {
        // The first tick lands one second after recording starts, so the label first reads
        // 00:00:01.
        timerHandler.postDelayed(this, 1000);
    }

    /**
     * Zeroes the count and labels and removes any pending tick; stopRecording calls it first so
     * the timer halts even when stopping the recorder then fails.
     */
    private void resetTimer() {
        elapsedSeconds = 0;
        timerView.setText(formatTime(elapsedSeconds));
        portraitTimerView.setText(formatTime(elapsedSeconds));
        landscapeTimerView.setText(formatTime(elapsedSeconds));
        timerHandler.removeCallbacks(this);
    }

    /**
     * A successful stop shows the clip thumbnail; a failed stop leaves the camera layer in place.
     */
    private void toggleRecording() {
        if (isRecording) {
            if (stopRecording()) {
                // 显示录制后视频缩略图
                showThumbnail();
            }
        } else {
            startRecording();
        }
    }

    /**
     * Shows a non-cancelable loading dialog until the loader reports back; the clip layer appears
     * only when loading succeeded with a non-null result, otherwise the user stays on the camera
     * controls.
     */
    private void showThumbnail() {
        if (outputFilePath != null) {
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            if (imageLoader == null) {
                imageLoader = new ImageLoader();
            }
            imageLoader.loadThumbnail(thumbnailView, outputFilePath, R.drawable.default_image, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean s, String e) {
                    dialog.dismiss();
                    if (s) {
                        if (e != null) {
                            // 获取成功
                            setControlsVisible(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Synchronized with startRecording because the recorder's info listener also calls it. Returns
     * true only when MediaRecorder.stop succeeds; stop throws when too little was captured, and
     * the catch path releases the recorder and resets the controls but returns false, so no
     * thumbnail is shown.
     */
    private synchronized boolean stopRecording() {
        try {
            resetTimer();
            mediaRecorder.stop(); // stop the recording
            releaseRecorder(); // release the MediaRecorder object
            // Lock camera for later use i.e taking it back from MediaRecorder
            camera.lock();
            captureControllerView.setRecordingStop();
            isRecording = false;
            if (switchButton != null) {
                switchButton.setClickable(true);
            }
            return true;
        } catch (Exception e) {
            releaseRecorder();
            isRecording = false;
            captureControllerView.setRecordingStop();
            if (switchButton != null) {
                switchButton.setClickable(true);
            }
            return false;
        }
    }

    /**
     * Arms the recorder through prepareRecorder, then starts it, the timer and the recording
     * state; the switch button is disabled while recording because the recorder holds the camera.
     */
    private synchronized void startRecording() {
        try {
            if (prepareRecorder()) {
                // 开启录制
                mediaRecorder.start();
                captureControllerView.setIsRecording();
                isRecording = true;
                startTimer();
            } else {
                // prepare didn't work, release the recorder
                releaseRecorder();
                // prepareRecorder has already released and nulled the recorder on failure, so the
                // release just above does nothing on that path.
                isRecording = false;
                captureControllerView.setRecordingStop();
            }
            if (switchButton != null) {
                switchButton.setClickable(!isRecording);
            }
        } catch (Exception e) {
            // Any failure, including one from start(), releases the recorder, which also relocks
            // the camera for the preview.
            releaseRecorder();
            isRecording = false;
            captureControllerView.setRecordingStop();
        }
    }

    /**
     * Builds a new recorder each time. MediaRecorder requires this order: camera unlocked and
     * attached, sources, output format, then size and encoders, output file and preview surface,
     * and prepare last; reordering makes those calls throw IllegalStateException.
     */
    private boolean prepareRecorder() {
        mediaRecorder = new MediaRecorder();

        // Step 1: Unlock and set camera to MediaRecorder
        camera.unlock();
        mediaRecorder.setCamera(camera);

        // Step 2: Set sources
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Step 2a : Set output format
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // Uses the fixed 640x480 size from CameraPreview.
        mediaRecorder.setVideoSize(preview.getVideoSize().width, preview.getVideoSize().height);
        // Limits from the extras: 5 minutes gives 300,000 ms, and 300 MB gives 314,572,800 bytes.
        mediaRecorder.setMaxDuration(maxDurationSeconds * 1000);
        mediaRecorder.setMaxFileSize(maxSizeMb * 1024L * 1024L);
        // Both limits end the clip the same way: stop, show the thumbnail, then the limit dialog.
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                switch (what) {
                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                        if (stopRecording()) {
                            showThumbnail();
                            showTimeLimitDialog();
                        }
                        break;
                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                        if (stopRecording()) {
                            showThumbnail();
                            showTimeLimitDialog();
                        }
                        break;
                }
            }
        });
        // Step 3: Set the MediaRecorder audio & video encoder
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 96 kbit/s audio plus 1.5 Mbit/s video targets roughly 60 MB for five minutes.
        mediaRecorder.setAudioEncodingBitRate(96000);
        mediaRecorder.setVideoEncodingBitRate(1500000);

        // Fixed for the clip here; the orientation callbacks are ignored while recording, so the
        // hint cannot change mid-clip.
        mediaRecorder.setOrientationHint(orientationHint);

        // Step 4: Set the output file which will be played in later stage
        outputFilePath = AppConfig.paths.videoDir + UUID.randomUUID().toString() + ".mp4";
        // A random UUID name in the video directory gives each recording a new file, and
        // outputFilePath now names the latest clip for playVideo, showThumbnail and
        // finishWithResult.
        mediaRecorder.setOutputFile(outputFilePath);

        // Step 5: Set the preview output
        mediaRecorder.setPreviewDisplay(preview.getHolder().getSurface());
        // Step 6: Prepare configured MediaRecorder
        try {
            // On failure the recorder is released here and false is returned; startRecording then
            // resets the controls.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        } catch (IOException e) {
            Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        }
        return true;
    }

    /**
     * Also used for the file-size limit, so both limits show the same message; it makes the clip
     * layer visible even if the thumbnail has not loaded.
     */
    private void showTimeLimitDialog() {
        setControlsVisible(true);
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText(SkinResourcesUtils.getString(R.string.title_ytzlx));
        dialog.setMessageText(SkinResourcesUtils.getString(R.string.message_dig_already_to_video_length_limit));
        dialog.setConfirmButton(SkinResourcesUtils.getString(R.string.button_q_ding), null);
        dialog.show();
    }

    /**
     * Does nothing until a clip exists; otherwise it passes the file to MediaUtils.scanFile and
     * returns the path under the key startCapture reads.
     */
    private void finishWithResult() {
        if (outputFilePath != null) {
            MediaUtils.scanFile(this, new File(outputFilePath).getAbsolutePath());
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CAPTURE_FILENAME, outputFilePath);
            // 返回文件路径
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Stops a running recording, which releases the recorder, or releases an idle one, and only
     * then the camera, since the recorder must hand the camera back first.
     */
    private void releaseAll() {
        if (isRecording) {
            stopRecording();
        } else {
            releaseRecorder();
        }
        // Release Camera
        releaseCamera();
    }

    /**
     * Resets then releases, and nulling the field makes later calls do nothing; camera.lock takes
     * the camera back from the recorder.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            // Lock camera for later use i.e taking it back from MediaRecorder
            camera.lock();
        }
    }

    /**
     * Nulls the field after release so a second call does nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
