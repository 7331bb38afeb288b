/*
 * Text header that adds a two-state switch and extra buttons into the header's text container.
 * Controls created before setRootView are kept in pendingViews and attached in creation order once
 * the container is found. Controls created afterwards are attached at once. A tap on either switch
 * half plays a click sound and asks the listener through onSwitchRequest. The stored state, the
 * listener's onSwitch and the styling change only if the listener's callback reports success.
 * selectSwitch and setSwitchSilently change the state from code, and only selectSwitch notifies
 * the listener.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.SoundEffectPlayer;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

@Deprecated
public class SwitchButtonHeader extends TextHeader {

    private Activity activity;
    private LinearLayout containerLayout;
    /**
     * One listener for the whole header, used by both switch halves. Each addSwitch call replaces
     * it.
     */
    SwitchListener listener;
    /**
     * Current switch state. It is passed as currentState to onSwitchRequest and is kept in step
     * with the styling by every path that restyles the switch.
     */
    boolean selected = false;
    /**
     * Views created before the container exists. It is emptied in setRootView and stays empty for
     * views added afterwards.
     */
    private List<View> pendingViews = new ArrayList<>();

    public SwitchButtonHeader(Activity activity, String text) {
        super(text);
        this.activity = activity;
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);

        containerLayout = findView(R.id.header_text_container);
        // 挂上在根视图设置之前添加的控件
        while (pendingViews.size() > 0) {
            // Taking the head each time attaches the views in the order the add methods created
            // them.
            View temp = pendingViews.get(0);
            containerLayout.addView(temp);
            pendingViews.remove(temp);
        }
    }

    /**
     * Builds the switch from R.layout.include_select_lesson_header, sizes it like the other header
     * buttons, queues or attaches it, and wires its two halves. The returned layout lets the
     * caller adjust it further.
     */
    public LinearLayout addSwitch(String text, boolean defaultSelected, SwitchListener listener) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.include_select_lesson_header, null);
        LinearLayout switchLayout = (LinearLayout) inflate.findViewById(R.id.ll_select_lesson_switch_layout);

        TextView switchTitleTv = (TextView) inflate.findViewById(R.id.switch_title);
        switchTitleTv.setText(text);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Left and top margins are screen-scaled from dimension resources, and the right and
        // bottom margins are zero. The same margins are used by every add method here.
        layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)),
                AppGlobals.runtimeConfig.screenLayout.scaleY(dimenPx(R.dimen.button_top_margin_top)),
                0,
                0);
        layoutParams.height = AutoUtils.getPercentHeightSize(dimenPx(R.dimen.button_circular_big_h));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        switchLayout.setLayoutParams(layoutParams);
        // Queue first, then attach and dequeue if the container already exists. Either way the
        // view reaches the container exactly once.
        pendingViews.add(switchLayout);
        if (containerLayout != null) {
            containerLayout.addView(switchLayout);
            pendingViews.remove(switchLayout);
        }

        this.listener = listener;

        // Looks up the halves in the inflated view rather than the activity, because the view may
        // not be in the window yet.
        bindSwitch(inflate, defaultSelected);
        return switchLayout;
    }

    /**
     * Sets the state from code and calls onSwitch directly, skipping onSwitchRequest. It expects
     * addSwitch to have set a listener. The halves are found through the activity, so this returns
     * false and changes nothing until the switch is in the activity's view hierarchy.
     */
    public boolean selectSwitch(boolean value) {
        TextView switchButton_on = (TextView) activity.findViewById(R.id.tv_switch_on);
        TextView switchButton_off = (TextView) activity.findViewById(R.id.tv_switch_off);
        if ((switchButton_off != null) && (switchButton_on != null)) {
            this.selected = value;
            listener.onSwitch((value));
            updateSwitchStyle(switchButton_on, switchButton_off, value);
            return true;
        }
        return false;
    }

    /**
     * 设置切换按钮的状态, 不实现监听事件
     */
    public boolean setSwitchSilently(boolean value) {
        TextView switchButton_on = (TextView) activity.findViewById(R.id.tv_switch_on);
        TextView switchButton_off = (TextView) activity.findViewById(R.id.tv_switch_off);
        // If either half is missing, selected keeps its old value and false is returned.
        if ((switchButton_off != null) && (switchButton_on != null)) {
            this.selected = value;
            updateSwitchStyle(switchButton_on, switchButton_off, value);
            return true;
        }
        return false;
    }

    /**
     * Sets the initial state and styling without notifying the listener, then installs the tap
     * handlers.
     */
    private void bindSwitch(View rootView, boolean defaultSelected) {

        this.selected = defaultSelected;
        final TextView switchButton_on = (TextView) rootView.findViewById(R.id.tv_switch_on);
        // The Chinese language setting uses the title font size, and any other language uses the
        // smaller t12 size.
        switchButton_on.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, AppGlobals.kidsSetting.language == eLan.ch
                ? R.dimen.text_content_title_font : R.dimen.font_text_t12));

        final TextView switchButton_off = (TextView) rootView.findViewById(R.id.tv_switch_off);
        switchButton_off.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, AppGlobals.kidsSetting.language == eLan.ch
                ? R.dimen.text_content_title_font : R.dimen.font_text_t12));

        selected = defaultSelected;
        updateSwitchStyle(switchButton_on, switchButton_off, defaultSelected);

        // Tapping "on" asks the listener even when the switch is already on. On success,
        // onSwitch(true) is still called again.
        switchButton_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectPlayer.getInstance(activity).playClick();
                if (listener != null) {
                    // The callback may run later. Nothing changes until it reports success, and a
                    // false result or a callback that never runs leaves the state and styling
                    // unchanged.
                    listener.onSwitchRequest(selected, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                selected = true;
                                listener.onSwitch(true);
                                updateSwitchStyle(switchButton_on, switchButton_off, true);
                            }
                        }
                    });
                }
            }
        });
        switchButton_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectPlayer.getInstance(activity).playClick();
                if (listener != null) {
                    listener.onSwitchRequest(selected, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                selected = false;
                                listener.onSwitch(false);
                                updateSwitchStyle(switchButton_on, switchButton_off, false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The two halves always get opposite looks. For example, selected true gives "on" the selected
     * shape with white text, and "off" the unselected shape with ls_new_style_left_button_color
     * text.
     */
    private void updateSwitchStyle(TextView switchButton_on, TextView switchButton_off, boolean selected) {
        switchButton_on.setBackground(SkinFacade.getSkinDrawable(selected ? R.drawable.shape_switch_selected : R.drawable.shape_switch_unselected));
        switchButton_on.setTextColor(SkinFacade.getSkinColorId(selected ? R.color.ls_color_white : R.color.ls_new_style_left_button_color));

        switchButton_off.setBackground(SkinFacade.getSkinDrawable(selected ? R.drawable.shape_switch_unselected : R.drawable.shape_switch_selected));
        switchButton_off.setTextColor(SkinFacade.getSkinColorId(selected ? R.color.ls_new_style_left_button_color : R.color.ls_color_white));
    }

    /**
     * Adds an image-only button sized by the button_circular_big_w and button_circular_big_h
     * dimensions. It is queued or attached like the switch.
     */
    public ColorFiltImageView addImageButton(int imageId) {
        // Width and height are replaced just below, so only the margins and
        // gravity keep their values from here.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)),
                AppGlobals.runtimeConfig.screenLayout.scaleY(dimenPx(R.dimen.button_top_margin_top)),
                0,
                0);
        layoutParams.width = AutoUtils.getPercentWidthSize(dimenPx(R.dimen.button_circular_big_w));
        layoutParams.height = AutoUtils.getPercentHeightSize(dimenPx(R.dimen.button_circular_big_h));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        ColorFiltImageView button = new ColorFiltImageView(activity);
        SkinFacade.setImageViewSrc(button, imageId);
        button.setLayoutParams(layoutParams);

        pendingViews.add(button);
        if (containerLayout != null) {
            containerLayout.addView(button);
            pendingViews.remove(button);
        }

        return button;
    }

    /**
     * Adds a text button whose width comes from the caller's dimension resource, with the standard
     * header button height. bgId is applied as text or background by the skin helper.
     */
    public ColorFiltButton addButton(int bgId, int widthResId) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)),
                AppGlobals.runtimeConfig.screenLayout.scaleY(dimenPx(R.dimen.button_top_margin_top)),
                0,
                0);
        layoutParams.width = AutoUtils.getPercentWidthSize(dimenPx(widthResId));
        layoutParams.height = AutoUtils.getPercentHeightSize(dimenPx(R.dimen.button_circular_big_h));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        ColorFiltButton button = new ColorFiltButton(activity);
        ImageUtils.setNormalButtonBackground(button);
        SkinFacade.setTextViewTextOrBackground(button, bgId);
        button.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        button.setMaxLines(1);
        // Horizontal padding is 10 scaled pixels, half of the padding that addWrapButton uses.
        button.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleX(10), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(10), 0);
        button.setTypeface(ViewUtils.typeface);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(dimenPx(R.dimen.text_button_radio)));
        button.setLayoutParams(layoutParams);

        pendingViews.add(button);
        if (containerLayout != null) {
            containerLayout.addView(button);
            pendingViews.remove(button);
        }

        return button;
    }

    public ColorFiltButton addWrapButton(int bgId) {
        // The width follows the text plus the scaled side padding.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);//width自适应
        layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)),
                AppGlobals.runtimeConfig.screenLayout.scaleY(dimenPx(R.dimen.button_top_margin_top)),
                0,
                0);
        layoutParams.height = AutoUtils.getPercentHeightSize(dimenPx(R.dimen.button_circular_big_h));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        ColorFiltButton button = new ColorFiltButton(activity);
        ImageUtils.setNormalButtonBackground(button);
        SkinFacade.setTextViewTextOrBackground(button, bgId);
        button.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        button.setMaxLines(1);
        // Because the width wraps the content, these 20 scaled pixels on each side add directly to
        // the button's width.
        button.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleX(20), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(20), 0);
        button.setTypeface(ViewUtils.typeface);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(dimenPx(R.dimen.text_button_radio)));
        button.setLayoutParams(layoutParams);

        pendingViews.add(button);
        if (containerLayout != null) {
            containerLayout.addView(button);
            pendingViews.remove(button);
        }
        return button;
    }

    /**
     * Returns the resource value as whole pixels. getDimensionPixelOffset truncates the value, and
     * callers then pass it through screen or percent scaling.
     */
    private int dimenPx(int resId) {
        return activity.getResources().getDimensionPixelOffset(resId);
    }

    /**
     * onSwitchRequest receives the current state and must call finishListener.onFinish(true) for a
     * tap to take effect. onSwitch then reports the new state.
     */
    public interface SwitchListener {
        void onSwitchRequest(boolean currentState, BooleanFinishListener finishListener);

        void onSwitch(boolean on);
    }
}
