/*
 * Touch handler for a hold-to-record button. Pressing asks for the record-audio permission and,
 * once it is granted, holds a dim wake lock, shows the recording overlay and starts a
 * VoiceRecorder2 session. Dragging above the button switches the hint to cancel mode; releasing
 * there discards the take, while releasing on the button saves, rejects as too short, or reports
 * missing permission. Each path that ends a gesture hides the overlay, clears the button's pressed
 * and gray state, releases the wake lock if held and tells the RecordCallback, so the caller
 * always gets either onRecordSaved or onRecordStop.
 */
package com.quanevan.tyty.common.model.recorder;

import android.content.Context;
import android.graphics.Color;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.easemob.chatui.utils.CommonUtils;
import com.quanevan.AppFlags;
import com.quanevan.common.UI.FrameAnimHandler;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.tools.ViewUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PressToSpeakListener implements View.OnTouchListener {

    /**
     * Dim-screen wake lock keeps the screen on while the finger is down; it is acquired only after
     * permission is granted.
     */
    private PowerManager.WakeLock wakeLock;
    private BaseActivity activity;
    private RecordCallback callback;

    View pressView;
    TextView hintView;
    private FrameAnimHandler styleHelper;

    private String TAG = "PressToSpeak";
    /**
     * One recorder reused for every gesture; it is created with the mic image's frame animation
     * helper so it can drive that animation.
     */
    private VoiceRecorder2 session;

    public PressToSpeakListener(BaseActivity activity, View pressView, TextView hintView, ImageView micImage, RecordCallback callback) {
        wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "PressToSpeak");
        this.activity = activity;
        this.pressView = pressView;
        this.hintView = hintView;
        this.callback = callback;

        styleHelper = new FrameAnimHandler(micImage, activity.getResources());

        session = new VoiceRecorder2(styleHelper);
    }


    @Override
    public boolean onTouch(final View touchVie, MotionEvent event) {
        Log.i(TAG, event.getAction() + ":action");

        // When this global flag is set, recording is refused with a not-supported toast. Returning
        // false means no further events arrive for this gesture.
        if (AppFlags.getEnabled()) {
            ToastUtils.showLongToast(activity, SkinFacade.getSkinString(com.easemob.chatui.R.string.message_tst_your_device_not_support_this_function));
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture mid-recording. It is
                // undone on ACTION_UP.
                touchVie.getParent().requestDisallowInterceptTouchEvent(true);
                // onRecordStart fires before the sdcard and permission checks, so a caller may see
                // a start followed by no stop if either check fails.
                callback.onRecordStart();

                ViewUtils.grayOutView(touchVie);


                if (!CommonUtils.isExitsSdcard()) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_send_audio_need_sdcard_support), Toast.LENGTH_SHORT).show();
                    ViewUtils.clearColorFilter(touchVie);
                    // Returning false from ACTION_DOWN gives up the rest of the gesture, so the
                    // MOVE and UP handling below will not run.
                    return false;
                }

                try {
                    // The permission result may arrive asynchronously, after this method has
                    // already returned true. That is why the recording setup lives in the listener
                    // and why the cleanup paths test wakeLock.isHeld() before releasing.
                    PermissionHelper.instance.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isOk) {
                            if (isOk) {
                                touchVie.setPressed(true);
                                wakeLock.acquire();
                                // Stops any voice message playback so it does not play while
                                // recording.
                                VoicePlayClickListener.stopPlayVoice();
                                pressView.setVisibility(View.VISIBLE);
                                hintView.setText(SkinFacade.getSkinString(R.string.message_tst_finger_up_cancel));
                                hintView.setTextColor(SkinFacade.getSkinColorId(R.color.app_primary_bg_color));
                                hintView.setBackgroundColor(Color.TRANSPARENT);

                                session.start4();
                            }

                        }
                    });
                } catch (Exception e) {
                    ViewUtils.clearColorFilter(touchVie);
                    e.printStackTrace();
                    touchVie.setPressed(false);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (session != null)
                        session.stop();
                    pressView.setVisibility(View.INVISIBLE);
                    ToastUtils.makeToast(activity, activity.getResources().getString(R.string.recoding_fail), Toast.LENGTH_SHORT).show();
                    return false;
                }

                // Consuming ACTION_DOWN is what makes the system deliver the MOVE, UP and CANCEL
                // events for this gesture.
                return true;


            case MotionEvent.ACTION_MOVE: {
                // Event coordinates are relative to the touched view, so a negative y means the
                // finger has moved above its top edge, the cancel zone. For example, y = -20 shows
                // the release-to-cancel hint with its background; moving back to y = 10 restores
                // the normal hint.
                if (event.getY() < 0) {
                    hintView.setText(SkinFacade.getSkinString(R.string.message_tst_finger_release_cancel_sending));
                    SkinFacade.setViewBackground(hintView, R.drawable.recording_text_hint_bg);
                } else {
                    hintView.setText(SkinFacade.getSkinString(R.string.message_tst_finger_up_cancel));
                    hintView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                ViewUtils.clearColorFilter(touchVie);
                touchVie.setPressed(false);
                pressView.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld())
                    wakeLock.release();
                // The same negative-y test as ACTION_MOVE decides between discarding and keeping
                // the take.
                if (event.getY() < 0) {
                    // discard the recorded audio.
                    session.stop();

                    callback.onRecordStop();
                    // stop recording
                } else {
                    // Loaded up front because both the too-short branch and the exception handler
                    // show it.
                    String st3 = SkinFacade.getSkinString(R.string.message_tst_recording_time_is_too_short);
                    try {
                        // The duration decides the outcome: 1 or more saves, the sentinel opens
                        // the permission dialog, and anything else, for example 0, counts as too
                        // short and is logged as an analytics event.
                        int length = session.getDuration();

                        if (length >= 1) {
                            // The saved path is read from the session after recording and handed
                            // to the caller; this branch does not call onRecordStop.
                            String filePath = session.buildFilePath();

                            callback.onRecordSaved(filePath);


                        } else if (length == -1011) {
                            // no permission to record
                            CommonDialog2 dialog2 = new CommonDialog2(activity);
                            dialog2.setTitleText(SkinFacade.getSkinString(R.string.title_kqlyqx));
                            // The app name from runtime config is formatted into the message so
                            // the user knows which app to grant permission to.
                            dialog2.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_has_no_permission_try_it_to_set), AppGlobals.runtimeConfig.appName));
                            dialog2.addButton(SkinFacade.getSkinString(R.string.button_wzdl_le), null);
                            dialog2.show();


                            callback.onRecordStop();
                        } else {
                            ToastUtils.makeToast(activity, st3, Toast.LENGTH_SHORT).show();
                            new UmengEventLogger(activity, UiStrings.recording).logEvent(UiStrings.recordingTooShortUser);
                            callback.onRecordStop();
                        }
                    } catch (Exception e) {
                        // Any failure while reading the duration or building the path is treated
                        // like a too-short recording, so the caller still receives onRecordStop.
                        e.printStackTrace();
                        ToastUtils.makeToast(activity, st3, Toast.LENGTH_SHORT).show();
                        new UmengEventLogger(activity, UiStrings.recording).logEvent(UiStrings.recordingTooShortUser);
                        callback.onRecordStop();
                    }

                }
                // Lets the parent intercept touches again once the gesture is finished.
                touchVie.getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            // The system cancelled the gesture, for example when a parent took it over. The take
            // is stopped and reported as stopped, never saved.
            case MotionEvent.ACTION_CANCEL:
                ViewUtils.clearColorFilter(touchVie);
                touchVie.setPressed(false);
                pressView.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld())
                    wakeLock.release();
                if (session != null)
                    session.stop();
                callback.onRecordStop();
                return true;
            default: {
                // Other actions are not consumed.
                return false;
            }
        }

    }

}
