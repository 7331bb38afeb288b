/*
 * Lets the user choose the dictation order, how many times each word is read aloud and the pause
 * between words, starting from the values stored in the global kids setting. The working values
 * live in three fields that are copied from that setting when the dialog is constructed.
 * restoreSettings shows the stored values in the radio groups and the seek bar, and the listeners
 * then overwrite the fields as the user changes the controls. Only the confirm button writes the
 * fields back, saves the setting, notifies the optional listener and closes the dialog. In
 * read-only mode the order choice is shown but its buttons are disabled.
 */
package com.quanevan.tyty.inst.ui.LearnWord.gradeselect;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.CustomTextSeekBar;
import com.quanevan.tyty.common.model.eDictationOrder;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DictationSettingDialog extends ActivityDialog {

    /** Interval labels, indexed by seek bar progress */
    public static final String[] intervalLabels = {"2s", "4s", "6s", "8s", "10s", "12s"};

    // Views
    private RadioGroup orderGroup;
    private RadioButton sequenceButton;
    private RadioButton randomButton;
    private RadioGroup countGroup;
    private RadioButton readOnceButton;
    private RadioButton readTwiceButton;
    private RadioButton readThriceButton;
    private CustomTextSeekBar intervalSeekBar;
    private TextView confirmButton;

    // State
    private boolean readOnly;
    /**
     * Working copies read from the global setting when the dialog is constructed. Closing the
     * dialog without confirming leaves the global setting unchanged, because only confirm copies
     * these fields back.
     */
    private eDictationOrder order = AppGlobals.kidsSetting.currentOrder;
    private int readAloudCount = AppGlobals.kidsSetting.currentReadAloudCount;
    /**
     * Milliseconds; the seek bar listener sets values from 2000 to 12000.
     */
    private int readWordInterval = AppGlobals.kidsSetting.currentReadWordInterval;
    /**
     * Null when the one-argument constructor is used; confirm checks for null before calling it.
     */
    private SettingConfirmListener callback;

    // ---------- Constructors ----------
    public DictationSettingDialog(BaseActivity activity) {
        super(activity);
    }

    public DictationSettingDialog(BaseActivity activity, boolean readOnly, SettingConfirmListener callback) {
        super(activity);
        this.readOnly = readOnly;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dictation_setting);
        ViewUtils.setDialogMatchParent(this);

        initViews();
        bindListeners();
    }

    /** Initialize views and restore last settings */
    private void initViews() {
        orderGroup = (RadioGroup) findView(R.id.dictation_order_group);
        sequenceButton = (RadioButton) findView(R.id.button_sequence);
        randomButton = (RadioButton) findView(R.id.button_random);

        // Disable order buttons if readOnly mode
        if (readOnly) {
            for (int i = 0; i < orderGroup.getChildCount(); i++) {
                orderGroup.getChildAt(i).setEnabled(false);
            }
        }

        sequenceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getResourceSizePx(getContext(), R.dimen.text_content_normal_font));
        // The random button uses the normal font size only when the language is Chinese; every
        // other language gets font_text_t6.
        if (eLan.ch.equals(AppGlobals.kidsSetting.language)) {
            randomButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ViewUtils.getResourceSizePx(getContext(), R.dimen.text_content_normal_font));
        } else {
            randomButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ViewUtils.getResourceSizePx(getContext(), R.dimen.font_text_t6));
        }

        countGroup = (RadioGroup) findView(R.id.read_aloud_count_group);
        readOnceButton = (RadioButton) findView(R.id.button1);
        readTwiceButton = (RadioButton) findView(R.id.button2);
        readThriceButton = (RadioButton) findView(R.id.button3);

        readOnceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getResourceSizePx(getContext(), com.quanevan.tyty.common.R.dimen.text_content_normal_font));
        readTwiceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getResourceSizePx(getContext(), com.quanevan.tyty.common.R.dimen.text_content_normal_font));
        readThriceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getResourceSizePx(getContext(), com.quanevan.tyty.common.R.dimen.text_content_normal_font));

        intervalSeekBar = (CustomTextSeekBar) findView(R.id.read_word_interval);
        confirmButton = (TextView) findView(R.id.confirm);

        // Runs before bindListeners, so the check and setProgress calls here reach none of the
        // change listeners. No click sound plays, and the working fields keep the values they got
        // at construction.
        restoreSettings();
    }

    /** Apply saved settings to UI */
    private void restoreSettings() {
        // Order selection
        switch (AppGlobals.kidsSetting.currentOrder) {
            case sequence: {
                if (readOnly) {
                    SkinFacade.setViewBackgroundDrawable((View) sequenceButton, R.drawable.bg_dictation_order_disable);
                    sequenceButton.setTextColor(SkinFacade.getSkinColorId(R.color.white));
                } else {
                    SkinFacade.setViewBackgroundDrawable((View) sequenceButton, R.drawable.bg_dictation_order);
                }
                orderGroup.check(R.id.button_sequence);
                break;
            }
            case random: {
                if (readOnly) {
                    SkinFacade.setViewBackgroundDrawable((View) randomButton, R.drawable.bg_dictation_order_disable);
                    randomButton.setTextColor(SkinFacade.getSkinColorId(R.color.white));
                } else {
                    SkinFacade.setViewBackgroundDrawable((View) randomButton, R.drawable.bg_dictation_order);
                }
                orderGroup.check(R.id.button_random);
                break;
            }
        }

        // Read count
        switch (AppGlobals.kidsSetting.currentReadAloudCount) {
            case 1: countGroup.check(R.id.button1); break;
            case 2: countGroup.check(R.id.button2); break;
            case 3: countGroup.check(R.id.button3); break;
        }

        // Word interval
        String interval = (AppGlobals.kidsSetting.currentReadWordInterval / 1000) + "s";
        switch (interval) {
            case "2s": intervalSeekBar.setProgress(0); break;
            case "4s": intervalSeekBar.setProgress(1); break;
            case "6s": intervalSeekBar.setProgress(2); break;
            case "8s": intervalSeekBar.setProgress(3); break;
            case "10s": intervalSeekBar.setProgress(4); break;
            case "12s": intervalSeekBar.setProgress(5); break;
        }
    }

    /** Bind listeners for user interactions */
    private void bindListeners() {
        // Order group selection
        orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every change of the checked button plays the click sound; any id other than the
                // two order buttons leaves order unchanged.
                AppGlobals.uiManager.playClick();
                if (checkedId == R.id.button_sequence) {
                    order = eDictationOrder.sequence;
                } else if (checkedId == R.id.button_random) {
                    order = eDictationOrder.random;
                }
            }
        });

        // Count group selection
        countGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppGlobals.uiManager.playClick();
                // Maps the three buttons to 1, 2 or 3 readings; any other id keeps the previous
                // count.
                if (checkedId == R.id.button1) {
                    readAloudCount = 1;
                } else if (checkedId == R.id.button2) {
                    readAloudCount = 2;
                } else if (checkedId == R.id.button3) {
                    readAloudCount = 3;
                }
            }
        });

        // Interval seekbar
        intervalSeekBar.setOnSeekBarChangeListener(new CustomTextSeekBar.ProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                AppGlobals.uiManager.playClick();
                // Progress indexes intervalLabels directly, so it must stay within 0 to 5. For
                // example, progress 3 picks "8s" and sets 8000 ms.
                switch (intervalLabels[progress]) {
                    case "2s": readWordInterval = 2000; break;
                    case "4s": readWordInterval = 4000; break;
                    case "6s": readWordInterval = 6000; break;
                    case "8s": readWordInterval = 8000; break;
                    case "10s": readWordInterval = 10000; break;
                    case "12s": readWordInterval = 12000; break;
                }
            }
        });

        // Confirm button
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.uiManager.playClick();

                // Save settings
                AppGlobals.kidsSetting.currentOrder = order;
                AppGlobals.kidsSetting.currentReadAloudCount = readAloudCount;
                AppGlobals.kidsSetting.currentReadWordInterval = readWordInterval;
                AppGlobals.kidsSetting.save();

                if (callback != null) {
                    callback.onConfirm();
                }
                // Dismisses after the callback, so the listener runs while this dialog is still
                // showing.
                dismiss();
            }
        });
    }

    /** Callback when user taps confirm */
    public interface SettingConfirmListener {
        void onConfirm();
    }
}
