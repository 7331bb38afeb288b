/*
 * Frame that inflates a parent layout carrying a microphone icon and shows or hides that icon on
 * request.
 */
package com.quanevan.tyty.inst.ui.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LiveViewParent extends FrameLayout {

    private ImageView micImage;
    private boolean micShown;

    public LiveViewParent(@NonNull Context context) {
        this(context, null);
    }

    public LiveViewParent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initView runs once per instance.
     */
    public LiveViewParent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_view_parent, this);
        micImage = (ImageView) findViewById(R.id.lite_rtc_mic_img);
        // The icon comes from the skin library so it follows the active theme.
        SkinFacade.setImageViewSrc(micImage, R.drawable.mic_n);
    }


    /**
     * GONE rather than INVISIBLE, so a hidden icon takes no space; micShown records the last
     * value.
     */
    public void setMicShow(boolean micOn) {
        micImage.setVisibility(micOn ? VISIBLE : GONE);
        micShown = micOn;
    }
}
