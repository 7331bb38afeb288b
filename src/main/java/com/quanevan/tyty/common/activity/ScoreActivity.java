/*
 * Shows the score screen after a lesson: stars animate in, the score is submitted, and three
 * buttons offer follow-up actions. The actions those buttons carry depend on the 'scoretype' and
 * 'canrecord' extras. finishWithAction closes the screen and hands the chosen action back by name
 * in the 'actiontype' extra with result code 0. PhotoShowActivity.onActivityResult reads that
 * extra to switch mode or start playback.
 */
package com.quanevan.tyty.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.FileUploader;
import com.quanevan.tyty.common.tools.ResultCallback;
import com.quanevan.tyty.common.tools.ViewAnimator;

public class ScoreActivity extends BaseActivity {
    ColorFiltImageView closeButton; // 关闭

    ImageView star1View; // 星星 1
    ImageView star2View; // 星星 2
    ImageView star3View; // 星星 3
    ColorFiltImageView playButton; // 播放
    ColorFiltImageView shareButton; // 分享
    ColorFiltImageView readButton; // 跟读
    ColorFiltImageView continueButton; // 上传 继续程序
    ImageView add30Icon; //  30分
    ImageView add20Icon; //  20分

    /**
     * From the 'scoretype' extra; Record selects the recording buttons and the +30 icon.
     */
    ScoreActivity$eSCoreType scoreType;
    String lessonId;
    /**
     * Defaults to true when the 'canrecord' extra is absent.
     */
    boolean canRecord;
    /**
     * Built on the first star animation and reused after that.
     */
    ViewAnimator animationHelper;
    Activity activity = this;

    /**
     * Sizes the window to the full display width and height.
     */
    private void adjustWindowSize() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = (int) (display.getHeight());
        p.width = (int) (display.getWidth());
        getWindow().setAttributes(p);
    }

    /**
     * The result data holds only the action's enum name, and the result code is 0 for every
     * action.
     */
    private void finishWithAction(ScoreActivity$eActionType action) {
        Intent intent = new Intent();
        intent.putExtra("actiontype", action.toString());
        setResult(0, intent);
        finish();
    }

    /**
     * Each call hides the three stars and replays the same pair of animations around each star's
     * centre: a 500 ms scale from half size that keeps its end state, and a 500 ms full turn. The
     * callback is replaced on each call, so only the latest one is kept.
     */
    private void playStarAnimation(ResultCallback callback) {
        if (animationHelper == null) {
            animationHelper = new ViewAnimator();
            RotateAnimation rAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rAnimation.setDuration(500);
            ScaleAnimation sAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sAnimation.setDuration(500);
            sAnimation.setFillAfter(true);
            animationHelper.addAnimation(sAnimation);
            animationHelper.addAnimation(rAnimation);
            animationHelper.addView(star1View);
            animationHelper.addView(star2View);
            animationHelper.addView(star3View);
        }
        star1View.setVisibility(View.INVISIBLE);
        star2View.setVisibility(View.INVISIBLE);
        star3View.setVisibility(View.INVISIBLE);

        animationHelper.callback = callback;
        animationHelper.start();

    }

    private void submitScore() {
        // Sends the current user's id and this lesson's id; ScoreSubmitCallback receives the
        // reply.
        Services.mediaPlayerHelper.submitScore(AppContext.user.profile.userId, lessonId, new ScoreSubmitCallback(this));
    }

    // 录音得分显示 +30，其余显示 +20
    final void showAddScoreIcon() {
        if (scoreType == ScoreActivity$eSCoreType.Record) {
            add30Icon.setVisibility(View.VISIBLE);
        } else {
            add20Icon.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    private void setBackground2() {
        BitmapDrawable bgdrawable;
        Resources resources = getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ls_view_bg);
        bgdrawable = new BitmapDrawable(FileUploader.processBitmap(bitmap));
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.backgroun_score);
        relativeLayout.setBackground(bgdrawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        adjustWindowSize();
        closeButton = (ColorFiltImageView) findViewById(R.id.close_score);
        star1View = (ImageView) findViewById(R.id.score_star1);
        star2View = (ImageView) findViewById(R.id.score_star2);
        star3View = (ImageView) findViewById(R.id.score_star3);
        playButton = (ColorFiltImageView) findViewById(R.id.score_btn1);
        shareButton = (ColorFiltImageView) findViewById(R.id.score_btn2);
        readButton = (ColorFiltImageView) findViewById(R.id.score_btn3);
        continueButton = (ColorFiltImageView) findViewById(R.id.score_btn4);
        add20Icon = (ImageView) findViewById(R.id.score_add20);
        add20Icon.setVisibility(View.INVISIBLE);
        add30Icon = (ImageView) findViewById(R.id.score_add30);
        add30Icon.setVisibility(View.INVISIBLE);
        // valueOf throws if the extra is missing or names no constant.
        scoreType = ScoreActivity$eSCoreType.valueOf(getIntent().getStringExtra("scoretype"));
        lessonId = getIntent().getStringExtra("lessonID");
        canRecord = getIntent().getBooleanExtra("canrecord", true);
        ScoreActivity$eActionType action1;
        ScoreActivity$eActionType action2;
        ScoreActivity$eActionType action3;
        // Button actions by case. Record gives PlayRecord, ShareRecord and PlayLesson. Playback
        // with recording allowed gives PlayLesson, Record and GoNext and keeps the layout's
        // images. Playback without recording hides the first two buttons (both set to GoNext) and
        // turns the third into a score-again PlayLesson.
        if (scoreType == ScoreActivity$eSCoreType.Record) {
            playButton.setImageResource(R.drawable.ls_play_record_btn);
            action1 = ScoreActivity$eActionType.PlayRecord;
            shareButton.setImageResource(R.drawable.ls_share_record_btn);
            action2 = ScoreActivity$eActionType.ShareRecord;
            readButton.setImageResource(R.drawable.ls_read_btn);
            action3 = ScoreActivity$eActionType.PlayLesson;
        } else {
            if (canRecord) {
                action1 = ScoreActivity$eActionType.PlayLesson;
                action2 = ScoreActivity$eActionType.Record;
                action3 = ScoreActivity$eActionType.GoNext;
            } else {
                playButton.setVisibility(View.INVISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
                readButton.setImageResource(R.drawable.ls_score_again_btn);
                action1 = ScoreActivity$eActionType.GoNext;
                action2 = ScoreActivity$eActionType.GoNext;
                action3 = ScoreActivity$eActionType.PlayLesson;
            }
        }
        playButton.setOnClickListener(new ScoreActionListener(this, action1));
        closeButton.setOnClickListener(new CloseScoreListener(this));
        shareButton.setOnClickListener(new ScoreShareListener(this, action2));
        readButton.setOnClickListener(new ScoreReadListener(this, action3));
        continueButton.setOnClickListener(new ScoreContinueListener(this));
        // The score is submitted before the stars animate, without waiting for a reply;
        // ScoreCallback is handed to the animator as its callback.
        submitScore();
        playStarAnimation(new ScoreCallback(this));
        setBackground2();
    }
}
