package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quanevan.tyty.inst.R;

/**
 * The page-turning screens' time bar: a play/pause button in front of TimeSeekBar's start time,
 * seek bar and total time.
 */
public class PageTurningPointSeekbar extends TimeSeekBar {

    private ImageView mPlayBtn;

    public PageTurningPointSeekbar(Context context) {
        this(context, null);
    }

    public PageTurningPointSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayBtn = new ImageView(context);
        mPlayBtn.setImageResource(R.drawable.progress_bar_icon_play);
        addView(mPlayBtn, 0);
    }

    public ImageView getmPlayBtn() {
        return mPlayBtn;
    }

    public int getCurrentProgress() {
        return getSeekbar().getProgress();
    }
}
