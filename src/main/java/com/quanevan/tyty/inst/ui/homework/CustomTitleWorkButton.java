/*
 * A work button with a text label and a play/pause icon. It tracks its own playing and selected
 * flags and sets the matching icon or background. Touch handling is its own: the layout is greyed
 * on press, and on release it clicks, plays the click sound and clears the grey. Buttons that are
 * selected keep the grey.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CustomTitleWorkButton extends AutoLinearLayout {
    private Context context;
    // view
    private View rootView;
    private TextView btnText;

    //playing
    private ImageView playImg;

    private LinearLayout buttonLayout;

    private boolean playing = false;

    private boolean selected = false;

    private boolean showPlayImg = false;

    public CustomTitleWorkButton(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomTitleWorkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CustomTitleWorkButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_title_work_button, null, false);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.buttonLayout);
        btnText = (TextView) rootView.findViewById(R.id.btnText);
        playImg = (ImageView) rootView.findViewById(R.id.btnPlayImg);
        addView(rootView, params);
    }

    /**
     * While playing, the icon offers pause; otherwise it offers play.
     */
    public void setPlayStatus(boolean isPlay) {
        playing = isPlay;
        if (isPlay) {
            SkinFacade.setViewBackground((View) playImg, R.drawable.works_icon_pause);
        } else {
            SkinFacade.setViewBackground((View) playImg, R.drawable.works_icon_play);
        }
    }

    public void setSelect(boolean isSelect) {
        selected = isSelect;
        if (isSelect) {
            ImageUtils.setSelectedButtonBackground(buttonLayout);
        } else {
            ImageUtils.setNormalButtonBackground(buttonLayout);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Returns this class's flag set by setSelect, not View's own selected state.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Only visibility changes here. showPlayImg just records the last value.
     */
    public void setPlayImgVisible(boolean show) {
        showPlayImg = show;
        playImg.setVisibility(show ? VISIBLE : GONE);
    }

    //button click
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or unclickable button still consumes the touch (returns true) but does
        // nothing.
        if (!isEnabled() || !clickable) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewUtils.grayOutView(buttonLayout);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // No break follows this case, so a release also runs the ACTION_CANCEL step below.
                // downX and downY hold where the finger lifted.
                downX = (int) event.getX();
                downY = (int) event.getY();
                performClick();
                AppGlobals.uiManager.playClick();
            case MotionEvent.ACTION_CANCEL:
                if (!selected) {
                    //有选中状态的时候不需要
                    ViewUtils.clearColorFilter(buttonLayout);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * setClickable stores only this flag and does not call super, so View's own clickable state is
     * not changed by it.
     */
    boolean clickable = true;
    int downX;
    int downY;

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setButtonText(String title) {
        btnText.setText(title);
    }
}
