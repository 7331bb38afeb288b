/*
 * A dialog that asks whether a time limit applies and, if it does, how large it is as a whole
 * number. Two radio buttons are kept mutually exclusive by their change listeners, and a text
 * field holds the custom value. onCreate finds and labels the views and then calls bindListeners.
 * Confirm parses the field into limitValue, then either closes the dialog and reports to the
 * listener or shows a toast when the custom limit is not positive.
 */
package com.quanevan.tyty.inst.customView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TimeLimitDialog extends ActivityDialog{
    private ColorFiltButton cancelButton;
    private ColorFiltButton confirmButton;
    private RadioButton noLimitRadio;
    private RadioButton customLimitRadio;
    private EditText customNumEdit;
    private TimeLimitListener listener;
    /**
     * Kept between confirms, so a later empty field reuses the previous value.
     */
    private int limitValue;
    private TextView titleView;

    public TimeLimitDialog(BaseActivity activity,TimeLimitListener listener) {
        super(activity,R.style.common_dialog_style);
        // The listener is called on confirm without a null check, so it must not be null.
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        requestNoTitle(true);
        super.onCreate(paramBundle);
        setContentView(R.layout.layout_time_limit_dialog);
        ViewUtils.applyTypefaceToActivity(this);
        noLimitRadio = (RadioButton) findViewById(R.id.play_time_no_limit);
        noLimitRadio.setText(SkinFacade.getSkinString(R.string.button_wxz));
        customLimitRadio = (RadioButton) findViewById(R.id.play_time_custom_set);
        customLimitRadio.setText(SkinFacade.getSkinString(R.string.button_zdy));
        customNumEdit = (EditText) findViewById(R.id.play_time_custom_num);
        cancelButton = (ColorFiltButton) findViewById(R.id.ear_time_limit_cancel);
        cancelButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
        confirmButton = (ColorFiltButton) findViewById(R.id.ear_time_limit_cancel_confirm);
        confirmButton.setText(SkinFacade.getSkinString(R.string.button_q_ding));

        bindListeners();
        setCanceledOnTouchOutside(false);
    }

    private void bindListeners() {
        titleView = (TextView) findViewById(R.id.dialog_time_limit_title);
        SkinFacade.setTextViewText(titleView ,R.string.title_bcmedbfscd);
        // Moves the cursor to the end of any text already in the field.
        customNumEdit.setSelection(customNumEdit.getText().toString().length());
        noLimitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each radio unchecks the other. Checking noLimit sets custom to false, and
                // custom's listener then sets noLimit to true, which it already is, so the chain
                // stops there.
                customLimitRadio.setChecked(!b);
            }
        });
        customLimitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                noLimitRadio.setChecked(!b);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without notifying the listener.
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    /**
     * An empty field leaves limitValue at its last value, which is 0 before the first confirm.
     * Text that is not a whole number within int range sets limitValue to 0.
     */
    private void onConfirm() {
        String numStr = customNumEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(numStr)){
            try {
                limitValue = Integer.valueOf(numStr);
            } catch (NumberFormatException e) {
                limitValue = 0;
            }
        }
        //填写完成
        if((customLimitRadio.isChecked() && limitValue > 0) || noLimitRadio.isChecked()){
            // The dialog is dismissed before the listener runs.
            dismiss();
            listener.onLimitSet(noLimitRadio.isChecked(),limitValue);
        }else if(customLimitRadio.isChecked() && limitValue <= 0){
            ToastUtils.makeToast(getBaseActivity(),SkinFacade.getSkinString(R.string.message_tst_limit_time_greater_than_zero),Toast.LENGTH_SHORT).show();
        }
    }

    public interface TimeLimitListener{
        void onLimitSet(boolean isNoLimit ,int limitValue);
    }

}
