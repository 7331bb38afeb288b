/*
 * Builds a vertical recording control panel by inflating a layout into itself and exposing its
 * three image buttons: play original, record, and play recording. Callers attach click listeners
 * through the setters and can switch whether the play-recording button accepts clicks.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 视频配音录音控制UI
 *
 *  */
public class VideoDubControlView extends AutoLinearLayout {

    public ColorFiltImageView playOriginalButton;
    public ColorFiltImageView recordButton;
    public ColorFiltImageView playRecordButton;

    public VideoDubControlView(Context context) {
        super(context);
        initViews();
    }

    public VideoDubControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoDubControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor runs this, so the three button fields are set before any listener setter
     * is used.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as root attaches the inflated children to this layout directly, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.controller_video_dubbing_recorder, this);

        playOriginalButton = (ColorFiltImageView) findViewById(R.id.video_dubbing_play_original_btn);
        recordButton = (ColorFiltImageView) findViewById(R.id.video_dubbing_record_btn);
        playRecordButton = (ColorFiltImageView) findViewById(R.id.video_dubbing_play_record_btn);
    }

    // 回听原音按钮的点击事件
    public void setOnClickPlayOriginalListener(OnClickListener listener) {
        playOriginalButton.setOnClickListener(listener);
    }


    // 录音按钮的点击事件
    public void setOnClickRecordListener(OnClickListener listener) {
        recordButton.setOnClickListener(listener);
    }


    // 回听录音按钮的点击事件
    public void setOnClickPlayRecordListener(OnClickListener listener) {
        playRecordButton.setOnClickListener(listener);
    }


    /**
     * 设置录音回听按钮是否可触
     */
    public void setPlayRecordEnable(boolean enable) {
        // Only the clickable flag changes; the button's look and its listener stay as they are.
        playRecordButton.setClickable(enable);
    }

}
