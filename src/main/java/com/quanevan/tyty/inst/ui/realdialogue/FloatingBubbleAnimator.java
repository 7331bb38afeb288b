/*
 * Builds and runs view animations for floating chat bubbles. These are a linear translate, an
 * endless spin about the view's centre, and two fades, and all but the spin use moveDuration.
 * addBubble creates a randomly sized square ImageView, gives it the yellow or green drawable in
 * turn, adds it to the layout and hands it to floatUp. floatUp takes a start X from nextRandomX,
 * slides the bubble left by maxOffset over a random 1.5 to 4 seconds, and then removes it from its
 * parent. useYellow and lastPosition carry over between calls, so consecutive bubbles alternate
 * colour and are pushed apart horizontally.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.Random;

/**
 * 实时聊天浮动气泡动画
 */

public class FloatingBubbleAnimator {

    //单次公转耗时
    private final int rotateDuration = 2000;
    /**
     * Shared length in milliseconds of translateView, fadeIn and fadeOut.
     */
    public final int moveDuration = 500;

    //屏幕上的气泡交错显示保存上次座位
    private int lastPosition;
    /**
     * Starts false, so the first bubble is green, and it flips on every addBubble.
     */
    private boolean useYellow;
    private int screenWidth;
    private int maxOffset;

    /**
     * 构造函数
     *
     * @param screenWidth 屏幕宽
     * @param maxOffset   气泡移动距离
     */
    public FloatingBubbleAnimator(int screenWidth, int maxOffset) {
        this.screenWidth = screenWidth;
        this.maxOffset = maxOffset;
    }

    /**
     * 平移动画
     *
     * @param view   平移动画对象
     * @param startX 开始位移点X
     * @param endX   结束位移点X
     * @param startY 开始位移点Y
     * @param endY   结束位移点Y
     */
    public void translateView(View view, float startX, float endX, float startY, float endY, Animation.AnimationListener listener) {
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, startY, endY);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(moveDuration);
        translateAnimation.setRepeatMode(Animation.RESTART);
        // Keeps the end offset drawn after the animation finishes; without it the view would snap
        // back to its laid-out position.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(listener);
        view.startAnimation(translateAnimation);
    }

    /**
     * 公转动画
     *
     * @param view
     */
    public void rotateView(View view) {
        // Going from 360 to 0 degrees spins the view counter-clockwise around its own centre
        // (pivot 0.5, 0.5 of its size).
        RotateAnimation rotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(rotateDuration);
        // Repeats until the view's animation is cleared or replaced, because a later
        // startAnimation on the same view, such as a fade, replaces this spin.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        view.startAnimation(rotateAnimation);
    }

    public void fadeOut(View view) {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(moveDuration);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public void fadeIn(View view) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(moveDuration);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }


    /**
     * 新增气泡
     *
     * @param layout 容器
     */
    public void addBubble(BaseActivity activity, final ViewGroup layout) {
        final ImageView commentImage = new ImageView(activity);
        // Bubble side is drawn from scaleX(90) to scaleX(200), both ends included, and the height
        // is set equal so the bubble is square.
        int width = randomBetween(AppGlobals.runtimeConfig.screenLayout.scaleX(90), AppGlobals.runtimeConfig.screenLayout.scaleX(200));
        int height = width;
        commentImage.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        commentImage.setScaleType(ImageView.ScaleType.FIT_XY);
        SkinFacade.setImageViewSrc(commentImage, useYellow ? R.drawable.img_coment_yellow : R.drawable.img_coment_green);
        useYellow = !useYellow;

        layout.addView(commentImage);
        floatUp(commentImage, layout);
    }

    /**
     * 气泡飘动动画，结束后移除气泡
     *
     * @param view   气泡
     * @param parent 父容器
     */
    private void floatUp(final View view, final ViewGroup parent) {
        int offsetX = nextRandomX();
        // The deltas are pixel offsets from the view's laid-out position; for example, with
        // nextRandomX 450 and maxOffset 300, X runs from 450 to 150, and Y runs from -height to
        // 300 + height.
        TranslateAnimation translateAnimation = new TranslateAnimation(offsetX, offsetX - maxOffset, -view.getHeight(), maxOffset + view.getHeight());
        translateAnimation.setInterpolator(new LinearInterpolator());
        // randomBetween(15, 40) * 100 gives 1500 to 4000 ms in steps of 100 ms.
        translateAnimation.setDuration(randomBetween(15, 40) * 100);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted so that it runs after onAnimationEnd returns, rather than
                // changing the parent while it is still dispatching the animation.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(translateAnimation);
    }

    /**
     * 产生下次气泡随机位置【  1/5 ~ 4/5 区域 】
     *
     * @return 产生下次气泡随机位置
     */
    private int nextRandomX() {
        // Candidate X lies in [w/5, 4w/5]; for w = 1000 that is 200 to 800.
        int random = randomBetween(screenWidth / 5, screenWidth * 4 / 5);
        // 与上次位置太近时右移
        if (random > lastPosition) {
            // Example: w = 1000, last = 400, candidate 500; the gap 100 is under 250, so the
            // result becomes 833. A shifted value can therefore go past 4w/5, up to 4w/5 + w/3.
            if (random - lastPosition < screenWidth / 4) {
                random += screenWidth / 3;
            }
        } else if (lastPosition - random < screenWidth / 4) {
            random += screenWidth / 3;
        }
        // lastPosition starts at 0, so on the first call only candidates below w/4 are shifted.
        lastPosition = random;
        return random;
    }

    /**
     * 随机在两数之间产生一个数字
     *
     * @param begin 第一个数
     * @param end   第二个数
     * @return 随机产生位置
     */
    private int randomBetween(int begin, int end) {
        Random rand = new Random();
        // Both bounds are inclusive. end must be at least begin, otherwise the bound passed to
        // nextInt is not positive and it throws IllegalArgumentException.
        return rand.nextInt(end - begin + 1) + begin;
    }

}
