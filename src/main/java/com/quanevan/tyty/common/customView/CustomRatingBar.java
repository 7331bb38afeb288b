package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanevan.tyty.common.R;

/**
 * A row of five stars; the first starCount are lit, the rest dimmed. While clickable, a tap on a
 * star sets the count to that star and tells the listener.
 */
public class CustomRatingBar extends LinearLayout {

    public interface OnRatingListener {
        void onRatingChanged(Object sender, int level);
    }

    private static final int MAX_STARS = 5;

    private int starCount = 0;
    private boolean clickable = true;
    private OnRatingListener listener;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_STARS; i++) {
            final int level = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.ls_star);
            star.setOnClickListener(v -> {
                if (clickable) {
                    setStar(level, true);
                    if (listener != null) {
                        listener.onRatingChanged(CustomRatingBar.this, level);
                    }
                }
            });
            addView(star);
        }
        setStar(0, false);
    }

    /**
     * animate is accepted for the callers; the stars change at once.
     */
    public void setStar(int count, boolean animate) {
        starCount = Math.max(0, Math.min(MAX_STARS, count));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i < starCount ? 1.0f : 0.3f);
        }
    }

    public int getStarCount() {
        return starCount;
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
