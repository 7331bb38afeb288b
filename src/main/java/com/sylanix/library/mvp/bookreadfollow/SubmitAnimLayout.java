/*
 * The panel builds its own horizontal ProgressBar in code and stays hidden until startAnim.
 * setProgress turns any done/total pair into a 0..1000 scale, so callers can pass page counts or
 * byte counts alike.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The "submitting" panel: shown while recordings upload, with how much is done.
 */
public class SubmitAnimLayout extends FrameLayout {
    private ProgressBar progressBar;

    public SubmitAnimLayout(Context context) {
        this(context, null);
    }

    public SubmitAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /** done of total, in any unit (pages, bytes). */
    public void setProgress(long done, long total) {
        // After release progressBar is null, and later progress updates are ignored.
        if (progressBar == null) {
            return;
        }
        progressBar.setMax(1000);
        // done is clamped to 0..total and scaled by 1000 in long arithmetic. For example, done 3
        // of total 8 gives 3 * 1000 / 8 = 375. A total of 0 or less shows 0.
        progressBar.setProgress(total > 0 ? (int) (Math.max(0, Math.min(done, total)) * 1000 / total) : 0);
    }

    public void startAnim() {
        setVisibility(VISIBLE);
    }

    public void stopAnim() {
        setVisibility(GONE);
    }

    public void release() {
        removeAllViews();
        progressBar = null;
    }
}
