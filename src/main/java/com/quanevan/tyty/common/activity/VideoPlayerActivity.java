/*
 * Older ExoPlayer-based video screen that plays one URL through an ExoPlayerExecutor drawing into
 * a PlayerView, times the watching, and returns the play count and a result code when it finishes.
 * Playback callbacks drive the timer: a start sets startTimeMillis, and a pause or completion
 * folds it into playedSeconds. On completion it also rewinds, sends request 53 through the shared
 * http client, marks the story book, and, when usage reporting was asked for with a lesson id,
 * reports the seconds gathered for that lesson. resultCode and resultIntent are posted only in
 * finish().
 */
package com.quanevan.tyty.common.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.tools.AppHelper;

import exoplayer.ExoPlayerExecutor;
import exoplayer.PlayerCallbacks;
import exoplayer.PlayerView;

import solid.ren.skinlibrary.apply.SkinFacade;

@Deprecated
public class VideoPlayerActivity extends BaseActivity {

    private PlayerView playerView;
    private String videoUrl;

    private ExoPlayerExecutor player;
    private BVStoryBook storyBook;

    private long startTimeMillis;
    /**
     * 178 is the code returned unless a completion without a story book changes it to -1.
     */
    private int resultCode = 178;
    private Intent resultIntent = new Intent();
    /**
     * Seconds timed since the last usage report, or since opening; unlike the other player, this
     * count is never put into the result intent.
     */
    private int playedSeconds;
    /**
     * Read from the ".kLessonId" and ".kSetUsage" extras; completion reports usage only when the
     * flag is true and the id is non-empty.
     */
    private String lessonId;
    private boolean usageEnabled;
    private int playCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videoplayer);

        BVPhotoshowParameter photoshowParameter = AppHelper.getExtraObject(getIntent(), BVPhotoshowParameter.class);
        if (photoshowParameter != null) {
            storyBook = (BVStoryBook) photoshowParameter.createPhotoshow();
        }
        videoUrl = getIntent().getStringExtra("url");
        lessonId = getIntent().getStringExtra(".kLessonId");
        usageEnabled = getIntent().getBooleanExtra(".kSetUsage", false);

        initPlayer();


    }

    private void initPlayer() {
        playerView = (PlayerView) findView(R.id.videoplayer_view);
        playerView.setKeepScreenOn(true);
        playerView.setTitle(getIntent().getStringExtra("title"));
        // The player is created here but is bound to the view and the URL only by openUrl at the
        // end, after every listener is set.
        player = new ExoPlayerExecutor();

        playerView.getScreenModeBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    SkinFacade.setViewBackgroundDrawable(playerView.getScreenModeBtn(), R.drawable.screen_mode_large);
                } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    SkinFacade.setViewBackgroundDrawable(playerView.getScreenModeBtn(), R.drawable.screen_mode_small);
                }
            }
        });
        playerView.setOnClickBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    SkinFacade.setViewBackgroundDrawable(playerView.getScreenModeBtn(), R.drawable.screen_mode_small);
                } else {
                    finish();
                }
            }
        });
        playerView.setShowBufferPosition(true);


        // The loading indicator shows until onReady, and buffering shows and hides it again during
        // playback.
        showLoadingImmediately();
        player.setReadyListener(new PlayerCallbacks.ReadyListener() {
            @Override
            public void onReady() {
                dismissLoading();
                if (player != null) {
                    player.play();
                }
            }
        });

        player.setBufferingListener(new PlayerCallbacks.BufferingListener() {
            @Override
            public void onBufferingStart() {
                showLoadingImmediately();
            }

            @Override
            public void onBufferingEnd() {
                dismissLoading();
            }
        });

        player.setPlaybackStateListener(new PlayerCallbacks.PlaybackStateListener() {
            @Override
            public void onPlayStarted() {
                // Each start overwrites the timestamp; a pause or completion turns it into seconds
                // through accumulatePlayTime.
                startTimeMillis = System.currentTimeMillis();
            }

            @Override
            public void onPlayPaused() {
                accumulatePlayTime();
            }

            @Override
            public void onPlayCompleted() {
                if (player != null) {
                    // Rewinds and pauses, so after completion the video sits at its start instead
                    // of at the end.
                    player.seekTo(0);
                    player.pause();
                }
                playCount++;
                accumulatePlayTime();

                // 播放视频
                AppGlobals.runtimeConfig.httpClient.send(53, getSelf());

                if (storyBook != null) {
                    storyBook.setVideoPlayed(getSelf());
                    storyBook.resetGiveStar();
                } else {
                    // -1 is the value of Activity.RESULT_OK.
                    setResultCancelled();
                }
                // Usage is reported once per completion with the seconds gathered since the
                // previous report, and the count is then reset: two 30-second plays report 30
                // each, not 30 and then 60.
                if (usageEnabled && !TextUtils.isEmpty(lessonId)) {
                    AppGlobals.userSession.usageService.reportUsage(lessonId, playedSeconds, null);
                    playedSeconds = 0;
                }
            }
        });
        player.openUrl(getSelf(), playerView, videoUrl);
    }

    private void accumulatePlayTime() {
        if (startTimeMillis != 0) {
            // Integer division truncates, so a 4,900 ms run adds 4 seconds; zeroing the start
            // keeps the same run from being added twice.
            playedSeconds += (System.currentTimeMillis() - startTimeMillis) / 1000;
            startTimeMillis = 0;
        }
    }

    @Override
    protected void onStop() {
        if (player != null) {
            // Only pauses here; the player is released in onDestroy.
            player.pause();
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
                // The timer is not set here; it restarts only when the player reports
                // onPlayStarted.
                player.seekTo(0);
                player.play();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            SkinFacade.setViewBackgroundDrawable(playerView.getScreenModeBtn(), R.drawable.screen_mode_small);
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public void finish() {
        // The open run is folded in before the result is set, and setResult has to come before
        // super.finish for the caller to receive it.
        accumulatePlayTime();

        // Only playTimes is added to the result intent; the seconds watched are not returned from
        // this screen.
        resultIntent.putExtra("playTimes", playCount);
        setResult(resultCode, resultIntent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.releasePlayer();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        super.onDestroy();
    }


    private void setResultCancelled() {
        // Only the code changes; no extras are added.
        resultCode = -1;
    }
}
