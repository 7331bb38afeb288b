/*
 * Full-screen video screen that plays one URL in a SuperPlayerView, counts how many seconds and
 * how many times it was watched, and returns those figures to the screen that launched it. start()
 * launches it through the caller's result dispatcher, and dispatchResult turns the returned code
 * and extras into ItemActionCallback calls. Watch time is measured from a start timestamp set when
 * playback begins, and accumulatePlayTime folds it into playedSeconds on completion and on finish.
 * resultCode and resultIntent are built up during playback and are posted only by finish().
 */
package com.quanevan.tyty.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.callback.ItemActionCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.Media.PlayerListeners;
import com.quanevan.tyty.common.customView.Media.SuperPlayerView;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.tools.AppHelper;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TxVideoPLayerActivity extends BaseActivity {
    private SuperPlayerView playerView;
    private String videoUrl;

    private BVStoryBook storyBook;

    /**
     * Wall-clock time when the current timed run began; 0 means no run is being timed, which
     * accumulatePlayTime checks so that each run is counted once.
     */
    private long startTimeMillis;
    /**
     * 178 matches none of the cases in dispatchResult, so unless setResultCancelled changes it the
     * caller gets no onReset, onStart or onStop call, only the extras.
     */
    private int resultCode = 178;
    private Intent resultIntent = new Intent();
    /**
     * Whole seconds watched across all runs, returned as the playDuration extra.
     */
    private int playedSeconds;
    private int playTimes;

    /**
     * Title and URL travel as extras that are read back in onCreate and initPlayer; the anonymous
     * callback holds the caller's ItemActionCallback until the result arrives.
     */
    public static void start(final BaseActivity activity, String videoUrl, String title, final ItemActionCallback callback) {
        Intent intent = new Intent(activity, TxVideoPLayerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", videoUrl);
        activity.getResultDispatcher().launch(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                dispatchResult(resultCode, data, callback);
            }
        });
    }

    /**
     * Maps the result code to at most one callback, then replays the extras: for playDuration 42
     * and playTimes 2 the callback gets onStartAt(42) then onStartAt(2); a zero duration is
     * skipped, but playTimes is always passed, even when it is 0.
     */
    private static void dispatchResult(int resultCode, Intent data, ItemActionCallback callback) {
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                callback.onReset();
                break;
            case Activity.RESULT_OK:
                callback.onStart();
                break;
            case 177:
                callback.onStop();
                break;
        }

        if (data != null) {
            int currentLength = data.getIntExtra("playDuration", 0);
            if (currentLength != 0) {
                callback.onStartAt(currentLength);
            }

            callback.onStartAt(data.getIntExtra("playTimes", 0));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videoplayer_tx);

        // The optional BVPhotoshowParameter extra yields a story book; without it storyBook stays
        // null and completion falls back to setResultCancelled.
        BVPhotoshowParameter photoshowParameter = AppHelper.getExtraObject(getIntent(), BVPhotoshowParameter.class);
        if (photoshowParameter != null) {
            storyBook = (BVStoryBook) photoshowParameter.createPhotoshow();
        }
        videoUrl = getIntent().getStringExtra("url");

        initPlayer();


    }

    private void initPlayer() {
        String title = getIntent().getStringExtra("title");
        //  视频view
        playerView = (SuperPlayerView) findView(R.id.videoplayer_view);
        playerView.setKeepScreenOn(true);
        playerView.setSeekBarEnable(true);

        playerView.load(videoUrl, title);
        // 返回
        playerView.setOnBackListener(new PlayerListeners.OnBackListener() {
            @Override
            public void onBack() {
                // Back while portrait is requested switches to landscape instead of leaving; any
                // other requested orientation closes the screen through finish().
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    SkinFacade.setViewBackgroundDrawable(playerView.getLargeFullScreenBtn(), R.drawable.screen_mode_small);
                } else {
                    finish();
                }
            }
        });
        // 准备
        playerView.setOnPreparedListener(new PlayerListeners.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Timing begins only once the player is prepared and play() is called, so load
                // time is not counted.
                if (playerView != null) {
                    playerView.play();
                    startTimeMillis = System.currentTimeMillis();
                }
            }
        });
        // 全屏
        playerView.getLargeFullScreenBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two orientations and swaps the button icon to match; if the
                // requested orientation is neither, the click does nothing.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    SkinFacade.setViewBackgroundDrawable(playerView.getLargeFullScreenBtn(), R.drawable.screen_mode_large);
                } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    SkinFacade.setViewBackgroundDrawable(playerView.getLargeFullScreenBtn(), R.drawable.screen_mode_small);
                }
            }
        });
        
        
        playerView.setOnCompletionListener(new PlayerListeners.OnCompletionListener() {// 播放完成
            @Override
            public void onCompletion() {
                // Each completion counts one play and closes the current timed run; the timer is
                // not restarted here, so a replay is timed only if LoopPlay restarts it.
                playTimes++;
                accumulatePlayTime();

                // 播放视频
                AppGlobals.runtimeConfig.httpClient.send(53, getSelf());

                if (storyBook != null) {
                    storyBook.setVideoPlayed(getSelf());
                    storyBook.resetGiveStar();
                } else {
                    // Without a story book the code becomes -1, the value of Activity.RESULT_OK,
                    // so dispatchResult calls onStart on the caller.
                    setResultCancelled();
                }
            }
        });
    }

    private void accumulatePlayTime() {
        if (startTimeMillis != 0) {
            // Integer division truncates, so a 4,900 ms run adds 4 seconds. Zeroing the start
            // keeps finish() from adding the same run again after completion.
            playedSeconds += (System.currentTimeMillis() - startTimeMillis) / 1000;
            startTimeMillis = 0;
            resultIntent.putExtra("playDuration", playedSeconds);
        }
    }

    @Override
    protected void onStop() {
        if (playerView != null) {
            // Pausing keeps the player alive; stop and release happen only in onDestroy.
            playerView.pause();

        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) return;

        String actionTypeString = data.getStringExtra("actiontype");
        if (actionTypeString == null) return;
        // valueOf needs the exact name of an eScoreActionType constant and throws
        // IllegalArgumentException for any other string.
        eScoreActionType actionType = eScoreActionType.valueOf(actionTypeString);
        switch (actionType) {
            case BackToBookView:
                finish();
                break;
            case LoopPlay:
                // LoopPlay rewinds and restarts; the timestamp is set only when no run is being
                // timed, so a run still in progress keeps its original start.
                playerView.seekTo(0);
                playerView.play();
                if (startTimeMillis == 0) {
                    startTimeMillis = System.currentTimeMillis();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            SkinFacade.setViewBackgroundDrawable(playerView.getLargeFullScreenBtn(), R.drawable.screen_mode_small);
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public void finish() {
        // The open run is folded in first so playDuration is current, and setResult has to come
        // before super.finish for the caller to receive it.
        accumulatePlayTime();

        resultIntent.putExtra("playTimes", playTimes);
        setResult(resultCode, resultIntent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (playerView != null) {
            // The player is stopped before it is released.
            playerView.stop();
            playerView.release();
        }
        super.onDestroy();
    }

    private void setResultCancelled() {
        // Writes playDuration even when it is zero, whereas accumulatePlayTime writes it only
        // after a timed run.
        resultIntent.putExtra("playDuration", playedSeconds);
        resultCode = -1;
    }
}
