/*
 * Plays one audio track for a story in a fullscreen screen with a rotating cover, a seek bar,
 * elapsed and total time, and optional speed buttons. launch packs the story's title, cover, audio
 * path, pictures and parameters into a PlayParams extra. onCreate unpacks them, builds the player
 * and starts it, then sizes the seek bar to the track duration so bar progress and player
 * positions share one scale. The player's status callback moves the bar, and reaching the end of
 * the bar stops playback. A one-second timer counts listened seconds while playing, and
 * reportUsage posts that count once per session.
 */
package com.quanevan.tyty.inst.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SUsageArgu;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.BookViewUtils;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.FileBitmapTask;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AnimationHolder;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AudioPlayingActivity extends BaseActivity {

    private TextView titleText;
    private RoundImageView coverImage;
    private ColorFiltImageView playButton;

    private SeekBar progressSeekBar;
    private Timer playTimer;
    private TimerTask playTimerTask;
    private AutofitTextView playingTimeText;
    private AutofitTextView totalTimeText;
    private ColorFiltImageView closeButton;
    private ColorFiltImageView speedDownButton;
    private ColorFiltImageView speedUpButton;

    /**
     * Starts at 1000 only until onCreate replaces it with the track duration. The end-of-track
     * checks compare progress against it.
     */
    private int maxProgress = 1000;


    /**
     * True from startPlayback until a pause or stop. The play button, the seek handler and
     * applySpeed use it to decide whether to resume after moving the position.
     */
    private boolean isPlaying;
    /**
     * Set by stopPlayback and cleared by startPlayback. While it is set, player callbacks no
     * longer move the bar or the time text, so the bar stays at zero after the end.
     */
    private boolean isStopped;
    /**
     * Last known position in the seek bar's units. startPlayback resumes from it, and stopPlayback
     * resets it to 0 so the next play starts over.
     */
    private int currentProgress;
    private int totalDuration;
    /**
     * Seconds counted by the timer thread and reset to 0 when a usage post finishes. It is
     * volatile because it is written off the main thread.
     */
    private volatile int listenDuration = 0;
    /**
     * Limits reportUsage to one post. Only the PlayAudio activity result clears it again.
     */
    private boolean usageReported = false;

    private com.quanevan.tyty.common.model.audioplayer.AudioTrack2 audioPlayer;

    private BookViewStory photoshow;

    private String audioUrl;
    private String contentId;
    private BVPhotoshowParameter photoshowParameter;

    ObjectAnimator rotateAnimator;
    AnimationHolder rotationHelper;
    private AutofitTextView speedText;
    private float playbackRate = 1f;   // 用户理想的播放速度
    private long lastSpeedChangeTime;  // 用户上一次改变播放速度的毫秒
    private boolean isSwitchingRate;   // 程序控制切换播放速度，用以拦截回调中的事件
    private AutoRelativeLayout changeSpeedLayout;
    private boolean autoPlay = true;
    private boolean usageEnabled = true;
    static Handler uiHandler = new Handler();

    /**
     * Same as the four-argument launch, with usage reporting enabled.
     */
    public static void launch(BaseActivity activity, BookViewStory photoshow, boolean autoPlay) {
        launch(activity, photoshow, autoPlay, true);
    }

    public static void launch(BaseActivity activity, BookViewStory photoshow, boolean autoPlay, boolean usageEnable) {
        Intent intent = new Intent(activity, AudioPlayingActivity.class);
        PlayParams params = new PlayParams();
        params.title = photoshow.getTitle();
        params.coverUrl = photoshow.getCoverUrl();
        // Falls back to the first item of getAgcAudioItems when the story has no direct audio, so
        // that list must then be non-empty.
        params.audioUrl = TextUtils.isEmpty(photoshow.getAudio()) ? photoshow.getAgcAudioItems().get(0).audioUrl : photoshow.getAudio();
        params.pictures = photoshow.getPictures();
        params.contentId = photoshow.getLessonId();
        params.photoshowParameter = photoshow.asParameter();
        params.autoPlay = autoPlay;
        params.usageEnabled = usageEnable;

        AppHelper.putExtraObject(intent, params);
        activity.startActivity(intent);
    }

    private static class PlayParams {
        String title;
        String coverUrl;
        String audioUrl;
        String contentId;
        BVPhotoshowParameter photoshowParameter;
        List<String> pictures;
        boolean autoPlay;
        boolean usageEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_audio_content_play);

        initViews();
        // Must come after initViews, since the animator targets coverImage. It must also come
        // before readIntentParams, because initPlayer calls startPlayback, which drives the
        // animator.
        initRotateAnimator();
        readIntentParams();
        // Runs after readIntentParams because totalDuration is only known once initPlayer has read
        // the file's duration. From here on, bar progress uses the same units as the player's msec
        // positions.
        progressSeekBar.setMax(totalDuration);
        maxProgress = totalDuration;
    }

    private void initViews() {
        closeButton = (ColorFiltImageView) findView(R.id.close_funpark);
        titleText = (TextView) findView(R.id.audio_play_title);
        coverImage = (RoundImageView) findViewById(R.id.audio_play_img);

        playButton = (ColorFiltImageView) findView(R.id.audio_play_prepare);

        progressSeekBar = (SeekBar) findView(R.id.audio_play_seekbar_progress);
        progressSeekBar.setMax(maxProgress);
        progressSeekBar.setThumb(createThumbDrawable(getSelf(), R.drawable.bar_read_music, 80, 80));
        playingTimeText = (AutofitTextView) findView(R.id.audio_play_time_playing);
        totalTimeText = (AutofitTextView) findView(R.id.audio_play_time_over);
        speedDownButton = (ColorFiltImageView) findView(R.id.audio_speed_down);
        speedUpButton = (ColorFiltImageView) findView(R.id.audio_speed_plus);

        speedText = (AutofitTextView) findView(R.id.audio_speed);
        changeSpeedLayout = (AutoRelativeLayout) findViewById(R.id.audio_change_speed_layout);

        speedDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps of 0.1 are done with BigDecimal on the float's string form, so values land
                // exactly on 0.9, 0.8 … 0.5 instead of drifting. This lets the != 0.5f bound and
                // the equality checks in changeSpeed match; for example, 1.0 − 0.1 gives "0.9",
                // which becomes 0.9f.
                if (playbackRate != 0.5f) {
                    BigDecimal b1 = new BigDecimal(Float.toString(playbackRate));
                    BigDecimal b2 = new BigDecimal(Float.toString(0.1f));
                    playbackRate = b1.subtract(b2).floatValue();
                    // Timestamp read by the delayed runnable in changeSpeed, so only the last of a
                    // quick series of taps is applied.
                    lastSpeedChangeTime = System.currentTimeMillis();
                    changeSpeed(playbackRate);
                }
            }
        });

        speedUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stepping upward, stopping once the rate equals 2.0f.
                if (playbackRate != 2.0f) {
                    BigDecimal b1 = new BigDecimal(Float.toString(playbackRate));
                    BigDecimal b2 = new BigDecimal(Float.toString(0.1f));
                    playbackRate = b1.add(b2).floatValue();
                    lastSpeedChangeTime = System.currentTimeMillis();
                    changeSpeed(playbackRate);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        playButton.setClickable(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlaying) {   // 如果是暂停状态，则需要startPlayback
                    startPlayback();
                    startPlayTimer();
                } else {
                    pausePlayback();
                    stopPlayTimer();
                }
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress is already an int, so currentProgress simply mirrors the bar.
                currentProgress = (int) Math.ceil(progress);

                // For a drag, the player seeks and pauses, then restarts from the new position
                // only if it was playing. A paused track therefore stays paused at the chosen
                // spot.
                if (fromUser) {
                    progressSeekBar.setProgress(progress);
                    audioPlayer.seekTo(currentProgress);
                    audioPlayer.pause();
                    if (isPlaying) {
                        audioPlayer.playFrom(currentProgress);
                    }
                }

                // Reaching the duration, whether by drag or by the player's updates, ends the
                // session: playback and the listen timer stop and usage is reported.
                if (currentProgress == totalDuration || currentProgress > totalDuration || progress == maxProgress) {
                    stopPlayback();
                    stopPlayTimer();
                    reportUsage();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Decodes the drawable resource and scales it to reqWidth × reqHeight pixels (80 × 80 for the
     * thumb). If the bitmap has no density, it is given the display's density so the drawable is
     * sized for the screen.
     */
    public BitmapDrawable createThumbDrawable(Context context, int bitmapId, int reqWidth, int reqHeight) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), bitmapId);
        bmp = Bitmap.createScaledBitmap(bmp, reqWidth, reqHeight, true);
        BitmapDrawable bmpDraw = new BitmapDrawable(bmp);
        if (bmpDraw.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            bmpDraw.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return bmpDraw;
    }

    /**
     * Posts usage at most once until usageReported is cleared, and only if at least one listened
     * second was counted and reporting is enabled for this launch. It marks the story as played
     * and sends the seconds with the content id and type. The counter is reset when the call
     * finishes, whatever the outcome, and the audioPlayback action is sent only on success.
     */
    private void reportUsage() {
        if (listenDuration > 0 && !usageReported && usageEnabled) {
            // Set before the asynchronous post, so a second call arriving before the reply sends
            // nothing.
            usageReported = true;
            photoshow.setPlayAudio(getSelf(), autoPlay);

            // 收听次数统计
            SUsageArgu argu = new SUsageArgu();
            argu.listenDur = listenDuration;
            argu.contentId = contentId;
            argu.contentType = photoshowParameter.getmContentType();
            Services.socialPostService.postUsage(argu, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse baseResponse, Exception e) {
                    // Locks on the activity, the same monitor the timer task uses for its
                    // increments.
                    synchronized (AudioPlayingActivity.this) {
                        listenDuration = 0;
                    }
                    if (ErrorToaster.handleResultInActivity(baseResponse, e, "")) {
                        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.audioPlayback, null);
                    }
                }
            });
        }
    }

    private void readIntentParams() {
        PlayParams params = AppHelper.getExtraObject(getIntent(), PlayParams.class);
        String title = params.title;
        String coverUrl = params.coverUrl;
        audioUrl = params.audioUrl;
        contentId = params.contentId;
        photoshowParameter = params.photoshowParameter;
        // photoshow is rebuilt from its parameter object rather than carried in the extra.
        photoshow = photoshowParameter.createPhotoshow();
        autoPlay = params.autoPlay;
        usageEnabled = params.usageEnabled;

        // Uses a skin string when no title was given.
        titleText.setText(TextUtils.isEmpty(title) ? SkinFacade.getSkinString(R.string.title_wbt) : title);
        loadCover(coverUrl, BookViewUtils.getLocalBitmaps(params.pictures));
        initPlayer(audioUrl);
    }

    /**
     * Prefers the first locally available story picture as the cover and falls back to the cached
     * file of coverUrl. The bitmap is loaded on the calling thread before it is set.
     */
    private void loadCover(String coverUrl, List<BitmapTask> bitmapTaskList) {
        BitmapTask bitmapTask;
        if (bitmapTaskList != null && bitmapTaskList.size() > 0) {
            bitmapTask = bitmapTaskList.get(0);
        } else {
            bitmapTask = FileBitmapTask.create(AppGlobals.loaderManager.getLocalPath(coverUrl));
        }
        if (bitmapTask != null) {
            Bitmap bitmap = bitmapTask.load();
            coverImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Reads the duration and shows the total and 0:00. It creates the player only if none exists
     * yet, then starts playback and the listen timer right away.
     */
    private void initPlayer(String audioPath) {
        totalDuration = AppHelper.getAudioDuration(audioPath);
        totalTimeText.setText(formatTime(totalDuration));
        showPlayingTime(0);

        if (audioPlayer == null) {
            audioPlayer = new AudioTrack2(audioPath, new PlayerCallback() {
                @Override
                public void onStatusChanged(int msec, ePlayerStatus status) {
                    // Callbacks that arrive after the activity is gone, or while applySpeed is
                    // switching the rate, are dropped.
                    if (!isActivityAlive()) return;
                    if(isSwitchingRate) return;

                    if (!isStopped) {
                        showPlayingTime(msec);
                        currentProgress = msec;
                        pendingProgress = currentProgress;
                        progressSeekBar.setProgress(pendingProgress);
                    }

                    // At or past the end, pendingProgress is cleared and playback is stopped.
                    if (msec == totalDuration || msec > totalDuration || pendingProgress == maxProgress || pendingProgress > maxProgress) {
                        pendingProgress = 0;
                        stopPlayback();
                    }
                }

                // When the player stops on its own, the UI and the listen timer pause but
                // currentProgress is kept, so play resumes from there.
                @Override
                public void onStopped() {
                    if (!isActivityAlive()) return;
                    stopPlayTimer();
                    pausePlayback();
                }

                @Override
                public String nextPath() {
                    if (!isActivityAlive()) return null;
                    stopPlayTimer();
                    pausePlayback();
                    reportUsage();
                    return null;
                }
            }, 100);
        }

        // The speed controls appear only when the subject config allows rate changes.
        if (AppGlobals.subjectConfig.hasChangeRate) {
            changeSpeedLayout.setVisibility(View.VISIBLE);
        }
        startPlayback();
        startPlayTimer();
    }

    /**
     * The cover makes one full turn every 20 s, repeating without end. The AnimationHolder is
     * registered as an update listener so startPlayback, pausePlayback and stopPlayback can
     * release, hold and freeze the rotation through it.
     */
    private void initRotateAnimator() {
        rotateAnimator = ObjectAnimator.ofFloat(coverImage, "rotation", 0, 360);
        rotateAnimator.setRepeatCount(Animation.INFINITE);
        rotateAnimator.setDuration(20000);
        rotationHelper = new AnimationHolder(rotateAnimator);
        rotateAnimator.addUpdateListener(rotationHelper);
    }

    /**
     * Releases a held rotation, or starts the animator otherwise, then plays from currentProgress.
     * Clearing isStopped last lets callbacks update the bar again.
     */
    private void startPlayback() {
        isPlaying = true;
        rotateAnimator.setDuration(20000);
        if (rotationHelper.isHolding())
            rotationHelper.release();
        else
            rotateAnimator.start();

        SkinFacade.setImageViewSrc(playButton, R.drawable.btn_read_music_play);
        audioPlayer.playFrom(currentProgress);
        isStopped = false;
    }

    /**
     * Keeps currentProgress, so the next startPlayback continues from the same position.
     */
    private void pausePlayback() {
        isPlaying = false;
        rotationHelper.hold();

        SkinFacade.setImageViewSrc(playButton, R.drawable.btn_read_music_pause);
        audioPlayer.pause();
    }

    /**
     * Rewinds to 0 and marks the track stopped, so the next play starts at the beginning.
     * audioPlayer is null-checked because onDestroy clears it.
     */
    private void stopPlayback() {
        isPlaying = false;
        currentProgress = 0;

        isStopped = true;

        SkinFacade.setImageViewSrc(playButton, R.drawable.btn_read_music_pause);

        rotationHelper.freeze();
        progressSeekBar.setProgress(currentProgress);
        if (audioPlayer != null) {
            audioPlayer.stop();
        }

        showPlayingTime(0);

    }

    private void showPlayingTime(int milliseconds) {
        playingTimeText.setText(formatTime(milliseconds));
    }

    /**
     * Rounds to whole seconds and prints m:ss with unpadded minutes. For example, 65400 ms becomes
     * 65 s and "1:05", 9500 ms becomes 10 s and "0:10", and 0 or negative gives "0:00".
     */
    private String formatTime(int milliseconds) {
        int second = Math.round(milliseconds / 1000f);
        if (second < 0 || second == 0) {
            return "0:00";
        } else if (second < 60) {
            if (second < 10) {
                return String.format("0:0%d", second);
            } else {
                return String.format("0:%d", second);
            }
        } else {
            int minutes = second / 60;
            int seconds = second % 60;
            if (seconds < 10)
                return String.format("%d:0%d", minutes, seconds);
            else return String.format("%d:%d", minutes, seconds);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the app-wide player as well as this one, then still passes the event on to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AppGlobals.audioPlayer.stop();
            stopPlayback();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(rotateAnimator != null){
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        rotationHelper = null;
        audioPlayer = null;

        // The timer runs on its own thread and would keep counting after the screen is gone if it
        // were not cancelled here.
        stopPlayTimer();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result only acts when it carries an "actiontype" extra naming an eScoreActionType.
        if (data == null) {
            return;
        }
        String actionType = data.getStringExtra("actiontype");
        if (actionType == null) {
            return;
        }
        eScoreActionType action = eScoreActionType.valueOf(actionType);
        if (action == null) {
            return;
        }

        switch (action) {
            case BackToBookView:
                exitPage();
                break;

            // Replaying from the result screen restarts the timer and playback and allows one more
            // usage report.
            case PlayAudio:
                startPlayTimer();
                startPlayback();
                usageReported = false;
                break;
        }
    }

    /**
     * Cancels any running timer first so only one is counting. After a 1 s delay, it adds one to
     * listenDuration each second on the timer thread.
     */
    private void startPlayTimer() {
        stopPlayTimer();
        playTimer = new Timer("jsq");
        playTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (AudioPlayingActivity.this) {
                    listenDuration++;
                }
            }
        };
        playTimer.schedule(playTimerTask, 1000, 1000);
    }

    private void stopPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
            playTimerTask = null;
        }
    }

    /**
     * Copy of the last callback position, compared with maxProgress for the end check and reset to
     * 0 there.
     */
    int pendingProgress = 0;

    /**
     * Updates the label and the bound buttons at once, but applies the rate to the player only
     * after 100 ms with no further tap. For example, with taps at 0 and 50 ms, the first runnable
     * runs at 100 ms, sees 50 ms since the last change and skips. The second runs at 150 ms, sees
     * 100 ms and applies the latest playbackRate field.
     */
    private void changeSpeed(float playbackRate) {
        // Below Android 6.0 (API 23), the change is refused with a toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Toast.makeText(getSelf(), "Android6.0以下暂不支持此功能", Toast.LENGTH_LONG).show();
            return;
        }

        String speedLabel;
        if (playbackRate == 1f) {
            speedLabel = getString(R.string.description_origin_speed);
        } else {
            // At a bound, the matching button is disabled with a greyed icon. Any rate in between
            // restores both icons and re-enables both buttons.
            if (playbackRate == 0.5) {
                speedDownButton.setImageDrawable(getResources().getDrawable(R.drawable.ls_audio_minus_dance_disabled));
                speedDownButton.setEnabled(false);
            } else if (playbackRate == 2.0f) {
                speedUpButton.setImageDrawable(getResources().getDrawable(R.drawable.ls_audio_add_dance_disabled));
                speedUpButton.setEnabled(false);
            } else {
                speedUpButton.setImageDrawable(getResources().getDrawable(R.drawable.ls_audio_add_dance));
                speedDownButton.setImageDrawable(getResources().getDrawable(R.drawable.ls_audio_minus_dance));
                if (!speedUpButton.isEnabled()) {
                    speedUpButton.setEnabled(true);
                }
                if (!speedDownButton.isEnabled()) {
                    speedDownButton.setEnabled(true);
                }
            }
            // Builds a label such as "0.9x" from the float's string form.
            speedLabel = playbackRate + "x";
        }
        speedText.setText(speedLabel);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastSpeedChangeTime >= 100) {
                    applySpeed(AudioPlayingActivity.this.playbackRate);
                }
            }
        }, 100);
    }

    /**
     * Saves the position and switches the rate with isSwitchingRate set, so status callbacks
     * during the switch are ignored. It then returns to the saved position: if playing, it resumes
     * there; if paused, it plays, seeks and pauses again to stay put.
     */
    private void applySpeed(float playbackRate) {
        if (audioPlayer != null) {
            currentProgress = audioPlayer.getCurrentPosition();
            isSwitchingRate = true;
            audioPlayer.setPlaybackSpeed(playbackRate, audioUrl);
            isSwitchingRate = false;
            if (isPlaying) {
                audioPlayer.playFrom(currentProgress);
            } else {  // 暂停状态：定位到当前进度后保持暂停
                audioPlayer.play();
                audioPlayer.seekTo(currentProgress);
                audioPlayer.pause();
            }
        }
    }

    /**
     * Shared by the close button and the BackToBookView result.
     */
    private void exitPage() {
        AppGlobals.audioPlayer.stop();
        stopPlayback();
        finish();
    }
}
