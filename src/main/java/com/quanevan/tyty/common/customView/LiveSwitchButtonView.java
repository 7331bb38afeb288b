/*
 * Two side-by-side buttons act as a two-state switch: status 0 highlights the open button and
 * status 1 highlights the off button. The constructor builds nothing. Callers set the backgrounds
 * and text colours first, then call initButtons to create and add the buttons, then call setStatus
 * to paint the starting state. A tap on the unselected button either switches at once or, when a
 * SwitchGate is set, hands the gate a SwitchAction that applies the switch only if it is called.
 * Each applied switch repaints through setStatus and then informs the SwitchListener.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;

public class LiveSwitchButtonView extends LinearLayout {
    private Button openButton, offButton;
    /**
     * Starts at 0, so until setStatus says otherwise a tap on the open button is ignored as
     * already selected.
     */
    private int currentStatus;
    private SwitchListener switchListener;
    /**
     * When set, every tap on the unselected button goes through this gate instead of switching
     * directly.
     */
    private SwitchGate clickEnsureListener;
    private Drawable selectedBackground, unselectedBackground;
    private int selectedTextColor, unselectedTextColor;
    private Context context;

    /**
     * When false, setStatus leaves both buttons' typefaces untouched.
     */
    private boolean boldSelected;

    public LiveSwitchButtonView(Context context) {
        this(context, null);
    }

    public LiveSwitchButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSwitchButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    public void setBackgrounds(Drawable selectedBackground, Drawable unselectedBackground) {
        this.selectedBackground = selectedBackground;
        this.unselectedBackground = unselectedBackground;
    }

    public void setTextColorsAndBold(int selectedTextColor, int unselectedTextColor, boolean boldSelected){
        this.selectedTextColor = selectedTextColor;
        this.unselectedTextColor = unselectedTextColor;
        this.boldSelected = boldSelected;
    }

    /**
     * Returns null until initButtons has run.
     */
    public Button getmOpen() {
        return openButton;
    }

    public Button getmOff() {
        return offButton;
    }

    /**
     * Each call creates and adds a new pair of buttons. It belongs after the styling setters and
     * before setStatus, because setStatus dereferences both buttons.
     */
    public void initButtons(int status) {
        openButton = new Button(context);
        offButton = new Button(context);
        openButton.setPadding(0, 0, 0, 0);
        offButton.setPadding(0, 0, 0, 0);

        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.MATCH_PARENT;
        // Both buttons receive this one LayoutParams instance, so they share the same margins and
        // weight.
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(12), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(12), 0);
        // Width 0 with weight 1 splits the width equally between the buttons, minus the scaled
        // 12-unit margins on each side.
        layoutParams.width = 0;
        layoutParams.weight = 1;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        openButton.setLayoutParams(layoutParams);
        openButton.setGravity(Gravity.CENTER);
        offButton.setLayoutParams(layoutParams);
        offButton.setGravity(Gravity.CENTER);

        // When the language setting is eLan.ch, both buttons use the small normal button font. Any
        // other language uses the mini name font.
        if(AppGlobals.kidsSetting.language == eLan.ch){
            openButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(context, R.dimen.text_button_normal_font_small));
            offButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewUtils.getResourceSizePx(context, R.dimen.text_button_normal_font_small));
        }else {
            openButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(context, R.dimen.text_button_name_mini_font));
            offButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewUtils.getResourceSizePx(context, R.dimen.text_button_name_mini_font));
        }

        addView(openButton);
        addView(offButton);
        bindClickListeners();
    }

    /**
     * Both listeners follow the same pattern: ignore a tap on the button that is already selected,
     * otherwise switch at once or defer to the gate.
     */
    private void bindClickListeners() {
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStatus == 0) {
                    return;
                }
                if (clickEnsureListener != null) {
                    // The switch happens only if the gate later calls onConfirmed. If it never
                    // does, the status and the listener stay unchanged.
                    clickEnsureListener.requestSwitch(0, new SwitchAction() {
                        @Override
                        public void onConfirmed() {
                            // Repainting comes before notifying, so a listener that reads
                            // getCurrentStatus already sees the new value.
                            setStatus(0);
                            notifySwitch(0);
                        }
                    });
                } else {
                    setStatus(0);
                    notifySwitch(0);
                }
            }
        });
        offButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStatus == 1) {
                    return;
                }
                if (clickEnsureListener != null) {
                    clickEnsureListener.requestSwitch(1, new SwitchAction() {
                        @Override
                        public void onConfirmed() {
                            setStatus(1);
                            notifySwitch(1);
                        }
                    });
                } else {
                    setStatus(1);
                    notifySwitch(1);
                }
            }
        });
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setOnSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setOnClickEnSureListener(SwitchGate clickEnsureListener) {
        this.clickEnsureListener = clickEnsureListener;
    }

    /**
     * Reads the stored drawables and colours, so setBackgrounds and setTextColorsAndBold should
     * come first; unset drawables are null and unset colours are 0. Values other than 0 and 1
     * change nothing, not even currentStatus. This method never calls the SwitchListener.
     */
    public void setStatus(int status) {
        if (status == 1) {
            offButton.setBackground(selectedBackground);
            offButton.setTextColor(selectedTextColor);
            openButton.setTextColor(unselectedTextColor);
            openButton.setBackground(unselectedBackground);
            if(boldSelected) {
                offButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                openButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            currentStatus = status;
        } else if (status == 0) {
            openButton.setBackground(selectedBackground);
            openButton.setTextColor(selectedTextColor);
            offButton.setTextColor(unselectedTextColor);
            offButton.setBackground(unselectedBackground);
            if(boldSelected) {
                openButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                offButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            currentStatus = status;
        }
    }

    private void notifySwitch(int status) {
        if (switchListener != null) {
            switchListener.onSwitched(status);
        }
    }

    /**
     * Handed to the gate; calling onConfirmed applies the pending switch and notifies the
     * listener.
     */
    public interface SwitchAction {
        public void onConfirmed();
    }

    public interface SwitchListener {
        public void onSwitched(int status);
    }

    /**
     * targetStatus is the status the tap asks for: 0 for the open button, 1 for the off button.
     */
    public interface SwitchGate {
        public void requestSwitch(int targetStatus, LiveSwitchButtonView.SwitchAction action);
    }
}
