/*
 * Adds an overload of setOnSeekBarChangeListener that takes a one-method ProgressChangeListener
 * and forwards only the progress changes the user makes.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar of labelled steps: the listener hears each step the user moves to.
 */
public class CustomTextSeekBar extends SeekBar {

    public interface ProgressChangeListener {
        void onProgressChanged(int progress);
    }

    public CustomTextSeekBar(Context context) {
        super(context);
    }

    public CustomTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Installs a platform listener, replacing any set before. Progress set from code arrives with
     * fromUser false and is not forwarded, and the touch-start and touch-stop events are ignored.
     */
    public void setOnSeekBarChangeListener(final ProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    listener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
