/*
 * Lets the user choose one of four eye-care modes, numbered 0 to 3, through a radio group.
 * onCreate sizes the dialog to the screen, checks the button that matches
 * AppGlobals.kidsSetting.eyeCareMode, and records later picks in eyeCareMode. When a listener is
 * set, confirm saves that choice, resets eye care through the startup task and reports the mode;
 * cancel reports -1. Both buttons dismiss the dialog, which also drops the activity reference.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.ui.ViewUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 护眼模式选择
 *
 */

public class EyeCareModelDialog extends ActivityDialog {

    /**
     * Receives the chosen mode, 0 to 3, on confirm, or -1 on cancel.
     */
    public interface EyeCareModelListener {
        void onModelSelected(int modelIndex);
    }

    Activity activity;
    View mainLayout;
    ImageView background;
    TextView titleView;
    TagRadioGroup<Integer> radioGroup;
    CustomLayoutRadioButton wxzButton, swfzButton, ssfzButton, sswfzButton;
    View cancelButton, confirmButton;
    String title;
    EyeCareModelListener listener;
    /**
     * Mirrors the last value passed to setCancelable so onKeyDown can read it; starts as true.
     */
    boolean cancelable = true;
    /**
     * Working choice: starts at 0, is overwritten from settings in onCreate and by each radio
     * pick, and is stored only on confirm.
     */
    private int eyeCareMode = 0;

    public EyeCareModelDialog(BaseActivity context) {
        super(context, R.style.DiscoverDialog);
        this.activity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_eye_care_model);
        ViewUtils.setDialogScreenSize(activity, this);
        mainLayout = findViewById(R.id.change_eye_care_model_main_layout);
        background = (ImageView) findViewById(R.id.dialog_change_eye_care_model_bg_view);
        // Posted so it runs after layout, when mainLayout has its measured size; the background
        // image is then stretched to exactly that size.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = background.getLayoutParams();
                layoutParams.width = mainLayout.getWidth();
                layoutParams.height = mainLayout.getHeight();
                background.setLayoutParams(layoutParams);
            }
        });
        titleView = (TextView) findViewById(R.id.change_eye_care_model_title_tv);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // A stored value outside 0 to 3 checks no button, but eyeCareMode keeps it, and confirm
        // saves it unchanged.
        eyeCareMode = AppGlobals.kidsSetting.eyeCareMode;
        radioGroup = new TagRadioGroup<>();
        wxzButton = (CustomLayoutRadioButton) findViewById(R.id.change_eye_care_model_wxz);
        swfzButton = (CustomLayoutRadioButton) findViewById(R.id.change_eye_care_model_swfz);
        ssfzButton = (CustomLayoutRadioButton) findViewById(R.id.change_eye_care_model_ssfz);
        sswfzButton = (CustomLayoutRadioButton) findViewById(R.id.change_eye_care_model_sswfz);
        // Each button is tagged with its mode number, 0 to 3.
        radioGroup.addButtonWithText(wxzButton, SkinFacade.getSkinString(R.string.button_wxz), 0);
        radioGroup.addButtonWithText(swfzButton, SkinFacade.getSkinString(R.string.button_swfz), 1);
        radioGroup.addButtonWithText(ssfzButton, SkinFacade.getSkinString(R.string.button_ssfz), 2);
        radioGroup.addButtonWithText(sswfzButton, SkinFacade.getSkinString(R.string.button_sswfz), 3);
        // The initial check happens before the selection listener is attached below.
        if (eyeCareMode == 0) {
            wxzButton.setChecked(true);
        }else if (eyeCareMode == 1){
            swfzButton.setChecked(true);
        }else if (eyeCareMode == 2){
            ssfzButton.setChecked(true);
        }else if (eyeCareMode == 3){
            sswfzButton.setChecked(true);
        }
        radioGroup.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<Integer>() {
            @Override
            public void onCheckedChanged(Integer value) {
                applySelection(value);
            }

            public void applySelection(Integer value) {
                // Only records the pick; nothing is stored until confirm.
                eyeCareMode = value;
            }
        });

        cancelButton = findViewById(R.id.change_eye_care_model_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // -1 tells the listener no mode was chosen; the settings stay as they were.
                    listener.onModelSelected(-1);
                }
                dismiss();
            }
        });

        confirmButton = findViewById(R.id.change_eye_care_model_confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, confirm only dismisses, and the choice is not saved.
                if (listener != null) {
                    AppGlobals.kidsSetting.eyeCareMode = eyeCareMode;
                    AppGlobals.kidsSetting.save();
                    // Runs after save, so the stored setting already holds the new mode.
                    AppGlobals.startupTask.resetEyeCare();
                    listener.onModelSelected(eyeCareMode);
                }
                dismiss();
            }
        });
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the dialog rather than dismissing it, so no listener call is made and the
        // activity reference stays. When the dialog is not cancelable, back is left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            hide();
            return true;
        }
        return false;
    }


    public void setListener(EyeCareModelListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the activity reference once the dialog has been dismissed.
        this.activity = null;
    }

}
