/*
 * One video tile: a video root view for the live stream, with name and timer labels, a timer flag,
 * an avatar, a microphone indicator and a give-flower button, all from one inflated layout. The
 * constructors build an empty layout. inflateViews must run before any setter or getter that
 * touches those views, because their fields stay null until it does. The containers in this
 * package then override text size and padding and place the tile in a row or seat.
 * localRotationFix is only stored here for callers to read.
 */
package com.quanevan.tyty.inst.ui.live_lite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.tencent.ilivesdk.view.ILiveRootView;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class LiveViewItem extends RelativeLayout {

    /**
     * Default label size, applied in inflateViews; the containers replace it through setTextSize.
     */
    private final int textSize = ViewUtils.getResourceDpCompat(getContext(), R.dimen.normal_text_size);
    private ImageView avatarImg;
    private RelativeLayout microphoneContainer;
    private ImageView microphoneImg;
    private ImageView timerFlagImg;
    private ILiveRootView rootView;
    private TextView nameTv;
    private TextView timerTv;
    private Button giveFlowerBtn;

    private int localRotationFix = 0;
    private OnClickListener giveFlowerListener;

    public LiveViewItem(Context context) {
        this(context, null);
    }

    public LiveViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the tile into this layout and binds each child view. It also starts the microphone
     * icon in its off state, stops the video view from rotating by itself and labels the button
     * with a skin string.
     */
    public void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_view_item_aim_height, this);
        rootView = (ILiveRootView) findViewById(R.id.live_root_view);
        microphoneContainer = (RelativeLayout) findViewById(R.id.live_root_view_microphone_container);
        microphoneImg = (ImageView) findViewById(R.id.live_root_view_microphone_img);
        SkinResourcesUtils.setImageDrawable(microphoneImg, R.drawable.mic_n);
        nameTv = (TextView) findViewById(R.id.live_view_item_name_tv);
        timerTv = (TextView) findViewById(R.id.live_view_item_timer_tv);
        timerFlagImg = (ImageView) findViewById(R.id.live_view_timer_flag_imgv);
        avatarImg = (ImageView) findViewById(R.id.live_root_view_avatar_imgv);
        giveFlowerBtn = (ColorFiltButton) findViewById(R.id.lite_live_left_notify_give_flower_btn);

        nameTv.setTextSize(textSize);
        timerTv.setTextSize(textSize);
        rootView.setAutoOrientation(false);

        giveFlowerBtn.setText(SkinResourcesUtils.getString(R.string.button_shh));
    }


    /**
     * Shows the avatar and hands the URL to the shared content loader to fill it.
     */
    public void setAvatar(String headUrl) {
        avatarImg.setVisibility(VISIBLE);
        AppGlobals.contentObserver.showOriginalPlain(headUrl, avatarImg);
    }

    public void showMicrophone() {
        microphoneContainer.setVisibility(VISIBLE);
    }

    public void hideMicrophone() {
        microphoneContainer.setVisibility(GONE);
    }

    public void hideAvatar() {
        avatarImg.setVisibility(GONE);
    }

    public void showGiveFlowerButton() {
        if (giveFlowerBtn != null) {
            giveFlowerBtn.setVisibility(VISIBLE);
        }
    }

    public int getLocalRotationFix() {
        return localRotationFix;
    }

    public ILiveRootView getRView() {
        return rootView;
    }

    public ImageView getTimeFlagView() {
        return timerFlagImg;
    }

    public TextView getTimerTv() {
        return timerTv;
    }

    /**
     * Keeps the listener and attaches it to the button when one is bound; before inflateViews it
     * is only stored.
     */
    public void setGiveFlowerListener(OnClickListener giveFlowerListener) {
        this.giveFlowerListener = giveFlowerListener;
        if (giveFlowerBtn != null) {
            giveFlowerBtn.setOnClickListener(this.giveFlowerListener);
        }
    }

    public void setLocalRotationFix(int localRotationFix) {
        this.localRotationFix = localRotationFix;
    }

    /**
     * true shows mic_p and false shows mic_n, both resolved through the skin library so the
     * current skin applies.
     */
    public void setMicStatus(boolean isMicEnable) {
        microphoneImg.setImageDrawable(SkinResourcesUtils.getDrawable(isMicEnable?R.drawable.mic_p:R.drawable.mic_n));
    }

    public void setName(String name) {
        nameTv.setText(name);
    }

    /**
     * Pads only the outer sides: with 10, the name gets 10,10,0,10 and the timer 0,10,10,10 (left,
     * top, right, bottom).
     */
    public void setTextPadding(int padding) {
        nameTv.setPadding(padding, padding, 0, padding);
        timerTv.setPadding(0, padding, padding, padding);
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels.
     */
    public void setTextSize(int textSize) {
        nameTv.setTextSize(textSize);
        timerTv.setTextSize(textSize);
    }

    public void setTime(String time) {
        timerTv.setText(time);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden flag takes no space.
     */
    public void setTimerFlagVisible(boolean isVisible) {
        timerFlagImg.setVisibility(isVisible? VISIBLE : GONE);
    }
}
