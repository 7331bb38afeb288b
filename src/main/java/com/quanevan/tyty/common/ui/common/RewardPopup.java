/*
 * Shows a full-screen reward popup that rains stars or flowers, then either reveals a confirm
 * dialog or closes itself. The constructor inflates the layout and bindViews sets the message, so
 * all of this is decided at construction; show only places the window. With a reward count, a
 * Timer spawns a falling star every 40 ms until finishReward runs, either after 5 seconds or on a
 * tap on the main layout. The Timer is shared state that startStarAnimation, finishReward and
 * dismiss all cancel, and each star removes itself when its animation ends.
 */
package com.quanevan.tyty.common.ui.common;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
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

public class RewardPopup extends PopupWindow {

    private RelativeLayout mainLayout, dialogLayout;
    private TextView infoText;
    private ColorFiltButton confirmButton;
    private View contentView;
    private Timer timer;

    private Activity activity;
    /**
     * screenSize is the longer side of the display in pixels, and screenBottom copies it. Both are
     * refreshed on every computeScreenSize call, and screenBottom sets how far a star falls.
     */
    private int screenSize, screenBottom;

    /**
     * All four flags are fixed in the constructor. hasRewardCount picks the star rain and the
     * message, showDialog picks dialog or dismiss at the end, useStar picks star or flower art,
     * and isSpecialReward picks the message when there is no reward count.
     */
    private boolean hasRewardCount, showDialog, useStar, isSpecialReward;
    private eContentType contentType;

    public RewardPopup(Activity activity, boolean hasRewardCount, boolean showDialog, boolean useStar, boolean isSpecialReward) {
        this(activity, null, hasRewardCount, showDialog, useStar, isSpecialReward);
    }
    /**
     * The fields are assigned before initPopup because bindViews reads every flag and may start
     * the animation straight away.
     */
    public RewardPopup(Activity activity, eContentType type, boolean hasRewardCount, boolean showDialog, boolean useStar, boolean isSpecialReward) {
        this.hasRewardCount = hasRewardCount;
        this.isSpecialReward = isSpecialReward;
        this.useStar = useStar;
        this.showDialog = showDialog;
        this.activity = activity;
        this.contentType = type;
        initPopup();
    }

    private View findChild(int resId) {
        return contentView.findViewById(resId);
    }

    private void initPopup() {
        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.activity_reward, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        bindViews();
    }

    private void bindViews() {
        mainLayout = (RelativeLayout) findChild(R.id.reward_view_main);
        dialogLayout = (RelativeLayout) findChild(R.id.reward_view_dialog);
        infoText = (TextView) findChild(R.id.reward_info_tv);
        confirmButton = (ColorFiltButton) findChild(R.id.reward_view_confirm);
        confirmButton.setTypeface(ViewUtils.typeface);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppGlobals.runtimeConfig.httpClient.send(93, true);
            }
        });
        // Only ChatProduction content gets the blue button background; a null type keeps the
        // layout's default.
        if (contentType != null && contentType ==  eContentType.ChatProduction) {
            confirmButton.setBackground(SkinFacade.getSkinDrawable(R.drawable.dialog_btn_blue_bg));
        }
        //有奖励次数时可点中间关闭，其他不能点中间关闭
        if (hasRewardCount) {
            // The count 10 is formatted into the skin string, then the text and the literal "10"
            // are passed to SpanHelper.colorFirst with the red skin colour.
            String text = String.format(SkinFacade.getSkinString(R.string.description_gxnhddxhh_s), 10);
            infoText.setText(SpanHelper.colorFirst(text.toString(), "10", SkinFacade.getSkinColorId(R.color.ls_color_red)));
        } else {
            if(isSpecialReward) {
                infoText.setText(SkinFacade.getSkinString(R.string.description_jrhhydsx));
            } else {
                infoText.setText(SkinFacade.getSkinString(R.string.description_bzpnyjhdghh));
            }
        }

        // Without a reward count there is no animation. finishReward runs immediately and shows
        // the dialog or dismisses, depending on showDialog.
        if (hasRewardCount) {
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishReward();
                }
            });
            startStarAnimation();
        } else {
            finishReward();
        }

        AppGlobals.runtimeConfig.httpClient.send(93, false);
    }


    private int computeScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Taking the larger dimension gives the same value in portrait and landscape: 1080x1920
        // yields 1920 either way.
        screenSize = (displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels);
        screenBottom = screenSize;
        return screenSize;
    }

    public void show() {
        showAtLocation(mainLayout, Gravity.NO_GRAVITY, 0,0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        cancelTimer();
    }


    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private Activity getActivity() {
        return activity;
    }

    /**
     * Cancels any earlier timer first, so a second call does not run two spawners at once.
     */
    public void startStarAnimation() {

        cancelTimer();

        timer = new Timer();
        TimerTask btnTimerTask = new TimerTask() {
            @Override
            public void run() {

                // A TimerTask runs on the Timer's own thread, so creating the view is posted to
                // mainHandler.
                if (getActivity() != null) {

                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                cancelTimer();
                                return;
                            }

                            ImageView star = new ImageView(getActivity());
                            star.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Each star is a square between scaleX(30) and scaleX(150) pixels. Its
                            // left margin is random within 0..screenSize and its top margin is 0,
                            // so it starts somewhere along the top edge.
                            int starSize = randomInRange(AppGlobals.runtimeConfig.screenLayout.scaleX(30), AppGlobals.runtimeConfig.screenLayout.scaleX(150));
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(starSize, starSize);
                            layoutParams.setMargins(randomInRange(0, computeScreenSize()), 0, 0, 0);
                            star.setLayoutParams(layoutParams);
                            star.setScaleType(ImageView.ScaleType.FIT_XY);
                            star.setImageResource(useStar?R.drawable.ls_star:R.drawable.ls_flower);
                            mainLayout.addView(star);
                            animateStar(star);
                        }
                    });
                } else {
                    cancelTimer();
                }
            }
        };

        // Starting now with a 40 ms period, about 125 stars spawn in the 5 seconds before
        // stopBtnTimerTask fires.
        timer.schedule(btnTimerTask, new Date(), 40);

        AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppGlobals.uiManager.playBell();
            }
        }, 40);

        // Runs on the Timer thread and hands finishReward to the main thread.
        TimerTask stopBtnTimerTask = new TimerTask() {
            @Override
            public void run() {
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishReward();
                    }
                });
            }
        };
        // stops 5 seconds later
        timer.schedule(stopBtnTimerTask, 5000);
    }

    /**
     * Stops spawning stars. Stars already falling finish their own animations. The dialog is shown
     * through mainHandler.
     */
    private void finishReward() {
        // Cancelling first stops the spawner and discards the pending 5-second task, so after an
        // early tap the timeout no longer calls this again.
        cancelTimer();
        if(showDialog){
            AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialogLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            dismiss();
        }
    }

    private void animateStar(final ImageView star) {

        // The rotation is one full turn about the star's own centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);

        // The x delta is a random distance up to screenSize, made negative when randomInRange(0,
        // 1) returns 0, so stars drift left or right with equal odds. The y delta falls from 1 to
        // screenBottom plus the star's height.
        TranslateAnimation translateAnimation = new TranslateAnimation(1f,
                randomInRange(0, computeScreenSize()) * (randomInRange(0, 1) == 0 ? -1 : 1),
                1f, screenBottom + star.getHeight());

        final AnimationSet animationSet = new AnimationSet(getActivity(), null);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        // Each star draws its own duration between 1000 and 5000 ms, which spreads out the fall
        // speeds.
        animationSet.setDuration(randomInRange(1000, 5000));
        star.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted, so it runs after this end callback has returned.
                Handler mainHandler = new Handler();
                mainHandler.post(new Runnable() {
                    public void run() {
                        mainLayout.removeView(star);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Both bounds are inclusive: nextInt(max - min + 1) + min means randomInRange(1000, 5000)
     * picks from 4001 values starting at 1000. A max below min makes the bound zero or negative,
     * and nextInt throws.
     */
    private int randomInRange(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }
}
