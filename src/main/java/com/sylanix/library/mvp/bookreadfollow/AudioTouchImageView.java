/*
 * On a press the listener's onTouchStart is asked first. A refusal from it, or the intercept flag,
 * consumes the press without recording. Otherwise recording starts, the status view is shown, and
 * the matching lift or cancel hides it and reports either the held time or a cancellation.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Press-and-hold record button: pressing records, lifting finishes the recording with its length,
 * a cancelled touch cancels it. Until setIntercept(false) (the microphone permission was given) a
 * press asks onTouchStart only and records nothing.
 */
public class AudioTouchImageView extends AppCompatImageView {
    private OnAudioTouchListener listener;
    private RecAudioStatusView statusView;
    /**
     * Starts as true, so no press records until setIntercept(false) is called.
     */
    private boolean intercept = true;
    /**
     * Lets lift and cancel report only for a press that actually started recording.
     */
    private boolean recording;
    private long pressTime;

    public AudioTouchImageView(Context context) {
        this(context, null);
    }

    public AudioTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAudioTouchListener(OnAudioTouchListener listener) {
        this.listener = listener;
    }

    public void setupAnimView(RecAudioStatusView statusView) {
        this.statusView = statusView;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || listener == null) {
            // A disabled view, or one with no listener, falls back to the normal image-view
            // handling.
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // true from onTouchStart means the press is refused (e.g. no network).
                if (listener.onTouchStart() || intercept) {
                    return true;
                }
                recording = true;
                // Taken at the press so that lifting can report the held time, e.g. pressed at
                // 5000 ms and lifted at 6200 ms gives onRecordFinish(1200).
                pressTime = System.currentTimeMillis();
                showStatus(true);
                listener.onRecordStart();
                return true;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    recording = false;
                    showStatus(false);
                    listener.onRecordFinish(System.currentTimeMillis() - pressTime);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    recording = false;
                    showStatus(false);
                    listener.onRecordCancel();
                }
                return true;
            default:
                // Move and other events are consumed too, so the whole gesture stays with this
                // button.
                return true;
        }
    }

    private void showStatus(boolean show) {
        if (statusView != null) {
            statusView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Drops the listener and status view; later touches then fall back to default handling.
     */
    public void release() {
        listener = null;
        statusView = null;
    }

    public interface OnAudioTouchListener {
        /** Called on each press; returning true refuses it. */
        boolean onTouchStart();

        void onRecordStart();

        void onRecordFinish(long duration);

        void onRecordCancel();
    }
}
