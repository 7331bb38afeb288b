/*
 * Shows a popup with four duration choices (15, 30, 45 and 60 minutes) and highlights one of them.
 * The complete button reports the chosen minutes to a TimeSelectListener and dismisses the popup.
 * The constructor inflates and wires the views and preselects the button that matches the minutes
 * passed in. showAt centers the popup below an anchor view, using a content width that is measured
 * once and cached. selectedIndex ties together the button taps, the highlighting in
 * updateSelection and the value read from durations when the user completes.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.apply.SkinHelper;

public class LiveBannerSettingPopup extends PopupWindow implements View.OnClickListener {

    private View popupView;
    private TextView check1;
    private TextView check2;
    private TextView check3;
    private TextView check4;
    private TextView completeButton;
    /**
     * Buttons follow this array: check1 to check4 show and report durations[0] to durations[3].
     */
    private int[] durations;
    /**
     * Starts at 0, so if the initial minutes match no entry, nothing is highlighted but completing
     * still reports 15.
     */
    private int selectedIndex = 0;

    private TimeSelectListener listener;

    private Activity activity;
    private int initialMinutes;

    {
        durations = new int[]{15, 30, 45, 60};
    }

    /**
     * The minutes argument picks the preselected button; any value other than 15, 30, 45 or 60
     * keeps the default index.
     */
    public LiveBannerSettingPopup(Activity activity, int minutes) {
        super(activity, null, R.style.common_dialog_style);
        this.activity = activity;
        this.initialMinutes = minutes;
        initViews();
    }

    private void initViews() {
        popupView = activity.getLayoutInflater().inflate(R.layout.layout_popup_live_banner_setting, null);
        setContentView(popupView);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, focusable and touchable outside, the popup is dismissed by a
        // touch outside it.
        this.setBackgroundDrawable(new ColorDrawable(SkinFacade.getSkinColorId(R.color.transparent)));
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        check1 = popupView.findViewById(R.id.btn_check_1);
        check1.setText(String.valueOf(durations[0]));
        check2 = popupView.findViewById(R.id.btn_check_2);
        check2.setText(String.valueOf(durations[1]));
        check3 = popupView.findViewById(R.id.btn_check_3);
        check3.setText(String.valueOf(durations[2]));
        check4 = popupView.findViewById(R.id.btn_check_4);
        check4.setText(String.valueOf(durations[3]));

        completeButton = popupView.findViewById(R.id.complete_btn);

        check1.setOnClickListener(this);
        check2.setOnClickListener(this);
        check3.setOnClickListener(this);
        check4.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        switch (initialMinutes) {
            case 15:
                selectedIndex = 0;
                updateSelection(check1);
                break;
            case 30:
                selectedIndex = 1;
                updateSelection(check2);
                break;
            case 45:
                selectedIndex = 2;
                updateSelection(check3);
                break;
            case 60:
                selectedIndex = 3;
                updateSelection(check4);
                break;
            default:
                break;
        }
    }

    /**
     * Example: an anchor at x 100 with width 80 and a content width of 200 gives x = 100 - (200 -
     * 80) / 2 = 40, which centers the popup on the anchor. y is the anchor's bottom edge.
     */
    public void showAt(View anchor) {
        if (popupView == null) {
            initViews();
        }

        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0] - (getContentWidth() - anchor.getWidth()) / 2, loc[1] + anchor.getHeight());
    }

    private int cachedWidth;

    public int getContentWidth() {
        // Measured once with unspecified specs, which gives the width the content wants. Zero
        // means "not measured yet", so content that measures zero wide is measured again on every
        // call.
        if (cachedWidth == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            popupView.measure(w, h);
            cachedWidth = popupView.getMeasuredWidth();
        }
        return cachedWidth;
    }

    @Override
    public void onClick(View v) {
        // Duration taps change the selection only when a listener has been set; the complete
        // button dismisses the popup in every case.
        if (v.getId() == R.id.btn_check_1) {
            if (this.listener != null) {
                selectedIndex = 0;
                updateSelection(v);
            }
        } else if (v.getId() == R.id.btn_check_2) {
            if (this.listener != null) {
                selectedIndex = 1;
                updateSelection(v);
            }
        } else if (v.getId() == R.id.btn_check_3) {
            if (this.listener != null) {
                selectedIndex = 2;
                updateSelection(v);
            }
        } else if (v.getId() == R.id.btn_check_4) {
            if (this.listener != null) {
                selectedIndex = 3;
                updateSelection(v);
            }
        } else if (v.getId() == R.id.complete_btn) {
            if (listener != null) {
                listener.onTimeSelected(durations[selectedIndex]);
            }
            dismiss();
        }
    }

    public void setTimeSelectListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Gives the tapped view the selected background and white text and resets the other three; a
     * view that is none of the four clears all highlights.
     */
    private void updateSelection(View v) {
        SkinHelper.setViewBackground((View) check1, check1 != v ? R.drawable.live_btn_circle_bg_n : R.drawable.live_btn_circle_bg_s);
        SkinHelper.setTextViewColor(check1, check1 != v ? R.color.live_time_num_set_color : R.color.ls_color_white);
        SkinHelper.setViewBackground((View) check2, check2 != v ? R.drawable.live_btn_circle_bg_n : R.drawable.live_btn_circle_bg_s);
        SkinHelper.setTextViewColor(check2, check2 != v ? R.color.live_time_num_set_color : R.color.ls_color_white);
        SkinHelper.setViewBackground((View) check3, check3 != v ? R.drawable.live_btn_circle_bg_n : R.drawable.live_btn_circle_bg_s);
        SkinHelper.setTextViewColor(check3, check3 != v ? R.color.live_time_num_set_color : R.color.ls_color_white);
        SkinHelper.setViewBackground((View) check4, check4 != v ? R.drawable.live_btn_circle_bg_n : R.drawable.live_btn_circle_bg_s);
        SkinHelper.setTextViewColor(check4, check4 != v ? R.color.live_time_num_set_color : R.color.ls_color_white);
    }

    public interface TimeSelectListener {
        void onTimeSelected(int minutes);
    }
}
