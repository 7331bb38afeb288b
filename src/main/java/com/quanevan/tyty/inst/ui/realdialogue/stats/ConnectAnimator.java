/*
 * Runs one ValueAnimator per segment in list order, each started from the previous one's end
 * callback, so only one segment animates at a time. On every frame it builds a new TimeRange from
 * the segment's end points and the current fraction, and passes it to the listener. After the last
 * segment, the listener's onAnimationEnd receives that segment's animator. The list is read by
 * index throughout the run.
 */
package com.quanevan.tyty.inst.ui.realdialogue.stats;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.List;

/**
 * Reveals connected segments one after another. Each ItemScore is a segment from (score, weight)
 * to (rank, level); the listener gets a TimeRange whose total is the number of finished segments,
 * start/end the animated end point and count the joint dot's alpha.
 */
public class ConnectAnimator {

    /**
     * Milliseconds per segment, so n segments take about n × 400 ms in all.
     */
    private static final int SEGMENT_DURATION = 400;

    public interface ConnectListener {
        void setHighlight(TimeRange range);

        void onAnimationEnd(Animator animation);
    }

    private final List<ItemScore> segments;
    private final ConnectListener listener;

    public ConnectAnimator(List<ItemScore> segments, ConnectListener listener) {
        this.segments = segments;
        this.listener = listener;
    }

    public void start() {
        animateSegment(0);
    }

    private void animateSegment(final int index) {
        // An empty list stops here at once, so the listener's onAnimationEnd is never called for
        // it.
        if (index >= segments.size()) {
            return;
        }
        final ItemScore segment = segments.get(index);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SEGMENT_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                TimeRange range = new TimeRange();
                range.setTotal(index);
                // Linear interpolation rounded to whole units: with score 10 and rank 30, a
                // fraction of 0.5 gives 10 + round(10.0) = 20.
                range.setStart(segment.getScore() + Math.round((segment.getRank() - segment.getScore()) * fraction));
                range.setEnd(segment.getWeight() + Math.round((segment.getLevel() - segment.getWeight()) * fraction));
                // Alpha rises from 0 to 255; a fraction of 0.5 gives round(127.5) = 128.
                range.setCount(Math.round(0xFF * fraction));
                listener.setHighlight(range);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Because the next segment starts from this end callback, segment index + 1 begins
                // only after segment index has finished.
                if (index + 1 < segments.size()) {
                    animateSegment(index + 1);
                } else {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }
}
