/*
 * Image view that runs its drawable as a frame animation while the view is attached and visible,
 * and stops it when detached or hidden. Attach, detach and every visibility change all go through
 * animator, which stops and optionally restarts the AnimationDrawable set as the image.
 */
package com.aliyun.vodplayerview.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class AnimatorImageView extends AppCompatImageView {

    public AnimatorImageView(Context context) {
        super(context);
    }

    public AnimatorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts on attach only if already visible; a hidden view stays stopped until
        // setVisibility makes it visible.
        if (getVisibility() == VISIBLE) {
            animator(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator(false);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the animation.
        if (visibility == VISIBLE) {
            animator(true);
        } else {
            animator(false);
        }
    }

    public void animator(boolean isStart) {
        try {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            AnimationDrawable animationDrawable;
            // A drawable that is not an AnimationDrawable throws ClassCastException here, which
            // the catch logs instead of letting it escape.
            animationDrawable = (AnimationDrawable) drawable;
            // Stopping before starting means a call with true restarts the animation even if it
            // was already running.
            animationDrawable.stop();
            if (isStart) {
                animationDrawable.start();
            }
        } catch (Exception e) {
            Log.e("AnimatorImageView", e.getMessage());
        }
    }
}
