/*
 * A compound view that inflates a seek bar, start and total time labels, and a play button from
 * one layout, and exposes them through getters and simple setters. The constructor applies a
 * skinned progress drawable; callers then supply the text and progress and attach listeners.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class WhiteBoardSeekbar extends AutoLinearLayout {

    private TextView startTimeTv;
    private TextView totalTimeTv;
    private SeekBar seekbar;
    private ColorFiltImageView playBtn;

    public WhiteBoardSeekbar(Context context) {
        this(context, null);
    }

    public WhiteBoardSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteBoardSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates straight into this layout, so the lookups below search its new children.
        LayoutInflater.from(context).inflate(R.layout.layout_white_board_seekbar,this);

        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        totalTimeTv = (TextView) findViewById(R.id.total_time_tv);
        seekbar = (SeekBar) findViewById(R.id.seek_bar);
        playBtn = (ColorFiltImageView) findViewById(R.id.play_btn);
        seekbar.setProgressDrawable(SkinFacade.getSkinDrawable(R.drawable.white_board_seekbar_style));

        // An empty click listener makes this layout clickable, so taps on its free area are taken
        // here and do not reach views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public TextView getStartTimeTv() {
        return startTimeTv;
    }

    public TextView getTotalTimeTv() {
        return totalTimeTv;
    }

    public SeekBar getSeekbar() {
        return seekbar;
    }

    public void setStartTime(String time){
        startTimeTv.setText(time);
    }

    public void setTotalTime(String time){
        totalTimeTv.setText(time);
    }

    /**
     * Progress is clamped to the given max, so progress 120 with max 100 passes 100.
     */
    public void setSeekbar(int progress, int max) {
        seekbar.setProgress(progress > max ? max:progress);
        seekbar.setMax(max);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener){
        seekbar.setOnSeekBarChangeListener(listener);
    }

    public ColorFiltImageView getmPlayBtn() {
        return playBtn;
    }

    /**
     * Only replaces the field reference; the button inflated into the layout stays where it is.
     */
    public void setmPlayBtn(ColorFiltImageView playBtn) {
        this.playBtn = playBtn;
    }

    /**
     * Read straight from the seek bar, so it reflects drags by the user as well as calls to
     * setSeekbar.
     */
    public int getCurrentProgress() {
        return seekbar.getProgress();
    }

    public int getMax() {
        return seekbar.getMax();
    }
}
