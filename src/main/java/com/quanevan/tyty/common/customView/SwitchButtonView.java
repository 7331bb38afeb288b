/*
 * Builds a two-tab switch from a horizontal LinearLayout holding two equally weighted Buttons,
 * with currentStatus recording which one is selected (0 for teachButton, 1 for manageButton).
 * Callers set backgrounds and text colors first, then call setupViews, which creates, adds and
 * wires the buttons. Only after that can setTexts, selectTab or refreshTextSizes be called, since
 * they dereference the buttons. selectTab restyles both buttons, stores the index and resizes
 * their text; a click on the unselected button runs selectTab and then tells the OnSwitchListener,
 * while a click on the selected one does nothing.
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

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SwitchButtonView extends LinearLayout {

    /**
     * Applied by selectTab: selectedBackground goes to the chosen button and defaultBackground to
     * the other; both stay null until setBackgrounds runs.
     */
    private Drawable defaultBackground;
    private Drawable selectedBackground;
    /**
     * Color values passed to SkinFacade.setTextViewColor in selectTab; both are 0 if setTextColors
     * is never called.
     */
    private int selectedTextColor;
    private int unselectedTextColor;
    /**
     * When false, selectTab leaves both typefaces unchanged.
     */
    private boolean boldSelected;
    private Button manageButton;
    private Button teachButton;
    /**
     * Kept so setupViews can create the buttons and the styling code can read resources.
     */
    private Context context;

    private int currentStatus;//0教学圈，1管理圈
    private OnSwitchListener switchListener;

    /**
     * Receives the index of the newly selected tab only after a user click changes it; calling
     * selectTab directly does not fire it.
     */
    public interface OnSwitchListener {
        void onSwitched(int currentIndex);
    }

    public void setOnSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public SwitchButtonView(Context context) {
        this(context, null);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Stores references only; nothing is restyled until the next selectTab.
     */
    public void setBackgrounds(Drawable defaultBg, Drawable selectedBg) {
        this.defaultBackground = defaultBg;
        this.selectedBackground = selectedBg;
    }

    public void setTextColors(int selectedTextColor, int unselectedTextColor, boolean boldSelectedText) {
        this.selectedTextColor = selectedTextColor;
        this.unselectedTextColor = unselectedTextColor;
        this.boldSelected = boldSelectedText;
    }

    public Button getTeachTx() {
        return teachButton;
    }

    public Button getMangeTx() {
        return manageButton;
    }

    /**
     * padding is a design-unit margin, scaled separately for x and y. Both buttons share one
     * LayoutParams instance, and width 0 with weight 1 splits the row evenly. manageButton is
     * added first, so it sits on the left.
     */
    public void setupViews(int padding) {
        manageButton = new Button(context);
        teachButton = new Button(context);
        teachButton.setPadding(0, 0, 0, 0);
        manageButton.setPadding(0, 0, 0, 0);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int horizontalpadding = AppGlobals.runtimeConfig.screenLayout.scaleX(padding);
        int verticalpadding = AppGlobals.runtimeConfig.screenLayout.scaleY(padding);
        params.setMargins(horizontalpadding, verticalpadding, horizontalpadding, verticalpadding);
        params.width = 0;
        params.weight = 1;
        params.height = LayoutParams.MATCH_PARENT;
        teachButton.setLayoutParams(params);
        teachButton.setGravity(Gravity.CENTER);
        manageButton.setLayoutParams(params);
        manageButton.setGravity(Gravity.CENTER);
        // Text sizes follow the current selection: the selected tab uses font_text_t2 and the
        // other uses font_text_t3. With the default status 0, the teach button starts at t2.
        float teachSize = ViewUtils.getResourceSizePx(context, currentStatus == 0 ? R.dimen.font_text_t2 : R.dimen.font_text_t3);
        float manageSize = ViewUtils.getResourceSizePx(context, currentStatus == 1 ? R.dimen.font_text_t2 : R.dimen.font_text_t3);
        teachButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, teachSize);
        manageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, manageSize);
        manageButton.setIncludeFontPadding(false);
        teachButton.setIncludeFontPadding(false);
        // The zero padding set above is replaced here by a bottom-only padding of scaleY(6); with
        // font padding turned off, this padding alone offsets the text vertically.
        manageButton.setPadding(0, 0, 0, AppGlobals.runtimeConfig.screenLayout.scaleY(6));
        teachButton.setPadding(0, 0, 0, AppGlobals.runtimeConfig.screenLayout.scaleY(6));
        addView(manageButton);
        addView(teachButton);
        setupClickListeners();
    }

    public void setTexts(String texttx, String managetx) {
        teachButton.setText(texttx);
        manageButton.setText(managetx);
    }

    /**
     * Repeats the size logic in setupViews; selectTab calls it after updating currentStatus so the
     * sizes match the new selection.
     */
    public void refreshTextSizes() {
        float teachSize=  ViewUtils.getResourceSizePx(context, currentStatus == 0 ? R.dimen.font_text_t2 : R.dimen.font_text_t3);
        float manageSize= ViewUtils.getResourceSizePx(context, currentStatus == 1 ? R.dimen.font_text_t2 : R.dimen.font_text_t3);
        teachButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, teachSize);
        manageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, manageSize);
    }

    private void setupClickListeners() {
        manageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the tab that is already selected returns early, so there is no restyle
                // and no listener call.
                if (currentStatus == 1) {
                    return;
                }
                selectTab(1);
                notifyListener(1);
            }
        });
        teachButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentStatus == 0) {
                    return;
                }
                selectTab(0);
                notifyListener(0);
            }
        });
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Restyles both buttons for the given index. The chosen button gets the layered background,
     * the selected color, a shadow of radius 0 and selectedBackground. The other gets the
     * unselected color, a radius-10 half-alpha black shadow and defaultBackground. Any other index
     * skips all styling but is still stored.
     */
    public void selectTab(int index) {
        if (index == 0) {
            SkinFacade.setViewLayeredBackground(teachButton, AppGlobals.runtimeConfig.screenLayout.scaleX(42), AppGlobals.runtimeConfig.screenLayout.scaleY(6));
            SkinFacade.setTextViewColor(teachButton, selectedTextColor);
            SkinFacade.setTextViewColor(manageButton, unselectedTextColor);
            teachButton.setShadowLayer(0, 1, 1, 0);
            manageButton.setShadowLayer(10, 1, 1, context.getResources().getColor(R.color.ls_color_half_alpha_black));
            teachButton.setBackground(selectedBackground);
            manageButton.setBackground(defaultBackground);
            if (boldSelected) {
                Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
                teachButton.setTypeface(tf);
                manageButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else if (index == 1) {
            SkinFacade.setViewLayeredBackground(manageButton, AppGlobals.runtimeConfig.screenLayout.scaleX(42), AppGlobals.runtimeConfig.screenLayout.scaleY(6));
            SkinFacade.setTextViewColor(manageButton, selectedTextColor);
            SkinFacade.setTextViewColor(teachButton, unselectedTextColor);
            manageButton.setShadowLayer(0, 1, 1, 0);
            teachButton.setShadowLayer(10, 1, 1, context.getResources().getColor(R.color.ls_color_half_alpha_black));
            manageButton.setBackground(selectedBackground);
            teachButton.setBackground(defaultBackground);
            if (boldSelected) {
                manageButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                Typeface tf = Typeface.defaultFromStyle(Typeface.NORMAL);
                teachButton.setTypeface(tf);
            }
        }
        // Stored before refreshTextSizes, which reads currentStatus to give the selected button t2
        // and the other t3; an index other than 0 or 1 leaves both buttons at t3.
        currentStatus = index;
        refreshTextSizes();
    }

    /**
     * A null listener is allowed; the call is then skipped.
     */
    private void notifyListener(int status) {
        if (switchListener != null) {
            switchListener.onSwitched(status);
        }
    }


}
