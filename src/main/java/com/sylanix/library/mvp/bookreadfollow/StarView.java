/*
 * The score pops in and then flies off in two chained ViewPropertyAnimator phases. First it scales
 * from 0.3 to 1 over 300 ms; only when that ends does a 500 ms phase start that moves the star by
 * the offset to the target while it fades and shrinks back to 0.3. At the end the view is hidden
 * and the callback runs. Each showStar call resets translation, alpha and scale, so a new score
 * always starts from the small, unmoved state.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.sylanix.library.R;

/**
 * Shows a score on a star: the star pops up, then flies to a target point (window coordinates)
 * and fades, and the callback gets the score.
 */
public class StarView extends AppCompatTextView {
    private ViewGroup targetContainer;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.mipmap.abc_reading_bg_star);
        setVisibility(GONE);
    }

    public void setTargetContainer(ViewGroup container) {
        this.targetContainer = container;
    }

    /**
     * target may be null. The container set through setTargetContainer then supplies the
     * destination.
     */
    public void showStar(final String score, Point target, final StarCallback callback) {
        animate().cancel();
        setText(score);
        setTranslationX(0);
        setTranslationY(0);
        setAlpha(1f);
        setScaleX(0.3f);
        setScaleY(0.3f);
        setVisibility(View.VISIBLE);
        // The star flies to the target (window coordinates), or pops up over the middle of the
        // target container when there is no target.
        int[] own = new int[2];
        getLocationInWindow(own);
        // The star's centre is taken as its window position plus half its size, measured after the
        // translations were reset to 0.
        float x = own[0] + getWidth() / 2f;
        float y = own[1] + getHeight() / 2f;
        if (target == null && targetContainer != null) {
            int[] base = new int[2];
            targetContainer.getLocationInWindow(base);
            target = new Point(base[0] + targetContainer.getWidth() / 2, base[1] + targetContainer.getHeight() / 2);
        }
        // The offset is target minus centre. For example, a centre of (100, 200) and a target of
        // (400, 50) give dx = 300 and dy = -150. With neither a target nor a container both
        // offsets are 0, so the star pops and fades in place.
        final float dx = target != null ? target.x - x : 0;
        final float dy = target != null ? target.y - y : 0;
        animate().scaleX(1f).scaleY(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().translationX(dx).translationY(dy).alpha(0f).scaleX(0.3f).scaleY(0.3f)
                        .setDuration(500).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setVisibility(View.GONE);
                                if (callback != null) {
                                    callback.onStarShown(score);
                                }
                            }
                        });
            }
        });
    }

    public void release() {
        // The listener is removed before cancelling, so a star released mid-flight never reaches
        // its callback.
        animate().setListener(null).cancel();
        targetContainer = null;
    }

    public interface StarCallback {
        void onStarShown(String score);
    }
}
