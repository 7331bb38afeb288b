/*
 * Popup with a seek bar that picks a playback speed. Callers chain setMax, setProgress and
 * setOnSpeedChangeListener, and the values stored before initContentView runs are the ones applied
 * to the bar. Each progress value maps to a speed of (progress + 7) / 10, shown in a text label,
 * while the listener gets the raw progress.
 */
package com.sylanix.library.mvp.bookreadfollow.customview;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sylanix.lib.widget.popup.BasePopup;
import com.sylanix.library.R;

/**
 * 设置播放速度的弹出层
 */

public class PlaybackSpeedPopup extends BasePopup {

    /**
     * max and progress are read in initContentView. A max of 0 or less keeps the seek bar's own maximum.
     */
    private int max;

    /**
     * Initial bar position, applied only when it lies between 0 and max inclusive.
     */
    private int progress;

    private AppCompatSeekBar seekBar;
    private TextView speedText;
    private OnSpeedChangeListener listener;

    public PlaybackSpeedPopup(Context context) {
        super(context);
        setLayoutId(R.layout.view_speed_popup);
        setOutsideTouchable(true);
    }

    @Override
    protected void initContentView(View rootView) {
        seekBar = (AppCompatSeekBar) rootView.findViewById(R.id.seek_bar);
        speedText = (TextView) rootView.findViewById(R.id.tv_popup_speed);
        if (max > 0) {
            seekBar.setMax(max);
        }
        // The check uses the stored max, so with max left at 0 only a progress of 0 passes. The
        // label on the next step is still computed from the unchecked value.
        if (progress <= max && progress > -1) {
            seekBar.setProgress(progress);
        }
        // Progress 3 gives (3 + 7) / 10f = 1.0, the normal-speed text; progress 8 gives 1.5.
        updateSpeedText((progress + 7) / 10f);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (null != listener) {
                    // The raw bar progress is passed on, not the derived speed, so converting it
                    // is left to the listener.
                    listener.onSpeedChanged(progress);
                }
                if (null != speedText) {
                    updateSpeedText((progress + 7) / 10f);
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

    private void updateSpeedText(float speed) {
        // Exact float comparison holds because progress 3 yields exactly 1.0f.
        if (speed == 1) {
            speedText.setText("倍速播放");
        } else {
            // %s prints the float's Float.toString form, so progress 0 shows 0.7 and progress 8
            // shows 1.5.
            speedText.setText(String.format("%s倍播放", speed));
        }
    }

    @Override
    protected void initData() {
    }

    public PlaybackSpeedPopup setMax(int max) {
        this.max = max;
        return this;
    }

    public PlaybackSpeedPopup setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public PlaybackSpeedPopup setOnSpeedChangeListener(OnSpeedChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnSpeedChangeListener {
        void onSpeedChanged(int value);
    }
}
