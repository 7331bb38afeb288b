/*
 * A two-option choice dialog built on the common dialog. selected holds 0 for no choice, 1 for the
 * left option and 2 for the right one. The constructor's value decides which radio starts checked.
 * The radios' listeners update selected when either is checked, and confirm passes it to the
 * listener only when it is not 0.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.LSRadioButton;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class YesNoSelectDialog extends CommonDialog {


    private Activity activity;
    private LSRadioButton leftRadio, rightRadio;
    private String leftText = "", rightText = "";
    /**
     * The constructor sets it, and only 1 or 2 checks a radio at start.
     */
    private int selected = 0;
    private SelectListener listener;


    public YesNoSelectDialog(BaseActivity activity, String leftText,String rightText,int selected,SelectListener listener) {
        super(activity);
        this.activity = activity;
        this.leftText = leftText;
        this.rightText = rightText;
        this.selected = selected;
        // The listener is called on confirm without a null check, so it must not be null.
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_yn_select);
        setTitle(SkinFacade.getSkinString(R.string.description_sfcjappzh));
        setCloseVisible(false);
        leftRadio = (LSRadioButton) findViewById(R.id.lsrbLeft);
        rightRadio = (LSRadioButton) findViewById(R.id.lsrbRight);
        leftRadio.setText(leftText);
        rightRadio.setText(rightText);
        // A starting value other than 1 or 2 checks neither radio. A value such as 3 would still
        // be passed on confirm unless the user picks an option.
        if (selected == 1)
            leftRadio.setChecked();
        if (selected == 2)
            rightRadio.setChecked();
        // Registered after the initial check, so the preset does not fire it. Only checking
        // changes selected, and unchecking leaves it as it is.
        leftRadio.setCheckedChangeListener(new LSRadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (isChecked)
                    selected = 1;
            }
        });
        rightRadio.setCheckedChangeListener(new LSRadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (isChecked)
                    selected = 2;
            }
        });
        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked, a toast is shown and the dialog stays open.
                if (selected == 0) {
                    ToastUtil.showToast(activity, SkinFacade.getSkinString(R.string.description_select));
                    return;
                }
                listener.onSelected(selected);
                dismiss();
            }
        });


    }


    public interface SelectListener {
        void onSelected(int selectIndex);
    }
}
