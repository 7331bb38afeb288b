/*
 * Shows a reward screen whose message depends on intent flags. It can rain randomly sized flower
 * or star images down the screen for five seconds, then either reveal a confirm dialog or close.
 * onCreate reads the extras and picks the text, and onStart chooses between the animation and an
 * immediate dialog. startAnimation drives a Timer whose ticks hop to the main handler to add and
 * animate images. showDialogOrFinish handles the timeout and background taps and always stops the
 * timer first; showing the dialog sends code 93 through the shared HTTP client with false, while
 * closing from this code sends it with true.
 */
package com.quanevan.tyty.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import solid.ren.skinlibrary.apply.SkinFacade;

public class RewardActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; when missing, firstTime and showDialog default to true
     * and the rest to false.
     */
    public static String firstTimeKey = "kIsFirstTime";
    public static String showDialogKey = "kShowDialog";
    public static String showStarKey = "kShowStar";
    public static String exceedDayLimitKey = "kExceedDayLimit";
    public static String hasNoAnimationKey = "kHasNoAnimation";
    // Written by the callers; this screen reads none of them (its effect and closing follow the keys above).
    public static String kAutoClose = "kAutoClose";
    public static String kFromScore = "kFromScore";
    public static String kFromShare = "kFromShare";
    public static String kAlreadyShared = "kAlreadyShared";
    public static String kNeedActivation = "kNeedActivation";
    public static String EXTRA_RETURN_RESULT = "kReturnResult";

    private RelativeLayout mainView;
    private RelativeLayout dialogView;
    private TextView infoText;
    private ColorFiltButton confirmButton;

    /**
     * One Timer carries both the image ticks and the five-second end task, so cancelling it stops
     * both; startAnimation replaces it and stopTimer clears it.
     */
    private Timer timer;

    /**
     * Pixel size of the default display taken in onCreate; it bounds the random start margin and
     * sideways drift and sets the fall distance.
     */
    private int screenWidth;
    private int screenHeight;

    private boolean firstTime;
    private boolean exceedDayLimit;
    private boolean showDialog;
    private boolean showStar;

    private boolean hasNoAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);

        // set orientation
        int requestOrientation = getIntent().getIntExtra("kInitRequestedOrientation", -1);
        // -1 is the default when the caller passes no orientation, and then the requested
        // orientation is left unchanged.
        if (requestOrientation != -1) {
            setRequestedOrientation(requestOrientation);
        }

        mainView = findViewById(R.id.reward_view_main);
        dialogView = findViewById(R.id.reward_view_dialog);
        infoText = findViewById(R.id.reward_info_tv);
        confirmButton = findViewById(R.id.reward_view_confirm);
        confirmButton.setTypeface(ViewUtils.typeface);
        // Closing from the dialog reports 93 with true, the same value showDialogOrFinish sends
        // when it finishes without a dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RewardActivity.this.finish();

                AppGlobals.runtimeConfig.httpClient.send(93, true);
            }
        });

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        firstTime = getIntent().getBooleanExtra(firstTimeKey, true);
        exceedDayLimit = getIntent().getBooleanExtra(exceedDayLimitKey, false);
        showStar = getIntent().getBooleanExtra(showStarKey, false);
        showDialog = getIntent().getBooleanExtra(showDialogKey, true);
        hasNoAnimation = getIntent().getBooleanExtra(hasNoAnimationKey, false);

        // A first-time reward wins over the daily-limit text, which wins over the default message;
        // since firstTime defaults to true, the limit text only appears when the caller passes
        // firstTime false.
        if (firstTime) {
            // The same number 10 fills the format placeholder and is the text handed to colorFirst
            // with the red colour, so both must change together.
            SpannableString spannable = SpanHelper.colorFirst(String.format(SkinFacade.getSkinString(R.string.description_gxnhddxhh_s),
                    10).toString(),
                    String.valueOf(10), SkinFacade.getSkinColorId(R.color.ls_color_red));
            infoText.setText(spannable);
        } else if (exceedDayLimit) {
            infoText.setText(SkinFacade.getSkinString(R.string.description_jrhhydsx));
        } else {
            infoText.setText(SkinFacade.getSkinString(R.string.description_bzpnyjhdghh));
        }

        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogOrFinish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so coming back from the background
        // starts a fresh animation; startAnimation cancels any earlier timer first, so ticks never
        // double up.
        if (!hasNoAnimation) {
            startAnimation();
        } else {
            dialogView.setVisibility(View.VISIBLE);
            AppGlobals.runtimeConfig.httpClient.send(93, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void startAnimation() {
        stopTimer();

        timer = new Timer();

        // Runs on the Timer's background thread, so view work is posted to the main handler; self
        // is checked on both threads, and when it is null the timer is stopped instead.
        TimerTask imageTask = new TimerTask() {
            @Override
            public void run() {
                if (RewardActivity.this.self != null) {
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (RewardActivity.this.self != null) {
                                final ImageView imageView = new ImageView(self);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // Square side is random between the scaled 30 and 150, both
                                // inclusive.
                                int imageViewWidth = randomInRange(AppGlobals.runtimeConfig.screenLayout.scaleX(30), AppGlobals.runtimeConfig.screenLayout.scaleX(150));
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageViewWidth, imageViewWidth);
                                // Only the left margin is random, 0 to screenWidth, so an image
                                // can start partly past the right edge; every image starts at the
                                // top.
                                layoutParams.setMargins(randomInRange(0, screenWidth), 0, 0, 0);
                                imageView.setLayoutParams(layoutParams);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                                SkinFacade.setImageViewSrc(imageView, showStar ? R.drawable.ls_star : R.drawable.ls_flower);

                                mainView.addView(imageView);

                                floatAway(imageView);
                            } else {
                                stopTimer();
                            }
                        }
                    });
                } else {
                    stopTimer();
                }
            }
        };
        // Starts now and repeats with a 40 ms fixed delay, about 25 images a second or roughly 125
        // over the five-second run.
        timer.schedule(imageTask, new Date(), 40);

        // Runs on the Timer thread after 5000 ms, unless a background tap has already cancelled
        // the timer.
        TimerTask endTask = new TimerTask() {
            @Override
            public void run() {
                showDialogOrFinish();
            }
        };
        timer.schedule(endTask, 5000);

        AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppGlobals.uiManager.playBell();
            }
        }, 40);
    }

    private void showDialogOrFinish() {
        // Cancelling here also stops the pending end task after an early tap; the end task itself
        // reaches this line from inside the timer, which Timer.cancel allows.
        stopTimer();
        if (showDialog) {
            // Posted because this method can be reached from the Timer thread, where views must
            // not be touched.
            AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialogView.setVisibility(View.VISIBLE);

                    AppGlobals.runtimeConfig.httpClient.send(93, false);
                }
            });
        } else {
            finish();

            AppGlobals.runtimeConfig.httpClient.send(93, true);
        }
    }

    private void floatAway(final ImageView imageView) {
        RotateAnimation rotate = new RotateAnimation(0.0f, 360.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);

        // Drifts sideways by a random 0 to screenWidth pixels, left or right with even odds from
        // randomInRange(0, 1), and falls by the screen height plus the view's current height; it
        // also spins a full turn about its centre and fades to half opacity.
        TranslateAnimation translate = new TranslateAnimation(1.0f,
                randomInRange(0, screenWidth) * (randomInRange(0, 1) == 0 ? -1 : 1),
                1.0f, screenHeight + imageView.getHeight());
        AnimationSet animationSet = new AnimationSet(self, null);
        animationSet.addAnimation(rotate);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(translate);
        // The three parts share one random duration of 1000 to 5000 ms, so images fall at
        // different speeds.
        animationSet.setDuration(randomInRange(1000, 5000));
        imageView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inside the callback, deferring it until the
                // view pass that delivered the end event has finished.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        mainView.removeView(imageView);
                    }
                };
                handler.post(r);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Both bounds are inclusive: randomInRange(0, 1) returns 0 or 1. max must be at least min,
     * since Random.nextInt rejects a bound below 1.
     */
    private int randomInRange(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    private boolean resumed2 = true;

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed2 = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed2 = false;
    }
}
