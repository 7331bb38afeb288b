/*
 * A RecyclerView that passes each event reaching onTouchEvent to an optional listener before the
 * normal handling. The listener only observes: whatever it does, the superclass result is
 * returned, so it cannot consume or block scrolling.
 */
package com.quanevan.tyty.inst.ui.realdialogue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecycleView extends RecyclerView {

    /**
     * Passing null turns the forwarding off, since onTouchEvent checks for null before each call.
     */
    public void setTouchListener(TouchListener mTouchListener) {
        this.mTouchListener = mTouchListener;
    }

    private TouchListener mTouchListener;

    public MyRecycleView(Context context) {
        super(context);
    }

    public MyRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mTouchListener != null) {
            mTouchListener.handleTouch(e);
        }
        return super.onTouchEvent(e);
    }

    public interface TouchListener {
        void handleTouch(MotionEvent e);
    }
}
