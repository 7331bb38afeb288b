/*
 * Shows a full-screen modal dialog with two radio choices, each tied to an int value, a message
 * line and confirm and cancel buttons. Callers set the options text and listeners before the
 * dialog is created, then read getSelectedValue from the confirm callback. Picking a radio stores
 * its value and swaps the message to the matching option string. Both buttons run their optional
 * listener and then dismiss.
 */
package com.quanevan.tyty.inst.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

public class DeleteStuDialog extends ActivityDialog{


    private CustomLayoutRadioButton firstRadio;
    private CustomLayoutRadioButton secondRadio;
    private String firstLabel;
    private String secondLabel;
    private RelativeLayout container;
    private TextView messageText;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * Starts at Java's default 0 and stays there when both labels are empty; otherwise onCreate
     * sets it to firstValue, and the radio group listener updates it on every selection.
     */
    private int selectedValue;
    private int firstValue;
    private int secondValue;
    /**
     * Message strings indexed by choice: options[0] pairs with firstValue and options[1] with
     * secondValue.
     */
    private String[] options;

    TagRadioGroup<Integer> radioGroup;


    public DeleteStuDialog(BaseActivity activity, int firstValue, String firstLabel,int secondValue, String secondLabel) {
        super(activity, R.style.common_dialog_style);
        this.firstValue=firstValue;
        this.secondValue=secondValue;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_stu_layout);
        ViewUtils.setDialogMatchParent(this);
        // Touching outside does not close it, so the dialog ends only through confirm or cancel.
        this.setCanceledOnTouchOutside(false);

        radioGroup = new TagRadioGroup<>();
        firstRadio = (CustomLayoutRadioButton) findView(R.id.dialog_radio_btn1);
        secondRadio = (CustomLayoutRadioButton) findView(R.id.dialog_radio_btn2);

        // The group keeps the two buttons mutually exclusive and reports the Integer tag given
        // here when one is picked.
        radioGroup.addButton(firstRadio, firstValue);
        radioGroup.addButton(secondRadio, secondValue);

        container = (RelativeLayout) findView(R.id.radioBtn_container);
        messageText = (TextView) findView(R.id.dialog_message_tv_1);

        // Only the first option string is shown at creation, and only if setOptions was called
        // before the dialog was created.
        if (options != null && options.length > 0)
            messageText.setText(options[0]);
        // With no labels at all the whole radio area is hidden and no default choice is made; with
        // at least one label the first radio starts checked.
        if (TextUtils.isEmpty(firstLabel) && TextUtils.isEmpty(secondLabel))
            container.setVisibility(View.GONE);
        else {
            selectedValue=firstValue;
            firstRadio.setChecked(true);
        }
        if (!TextUtils.isEmpty(firstLabel))
            firstRadio.setText(firstLabel);
        if (!TextUtils.isEmpty(secondLabel))
            secondRadio.setText(secondLabel);

        radioGroup.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<Integer>() {
            @Override
            public void onCheckedChanged(Integer tag) {
                selectValue(tag);
            }

            public void selectValue(Integer value) {
                selectedValue = value;
                // The Integer tag is unboxed and compared by value. With values 1 and 2, picking
                // the second radio gives tag 2 and shows options[1]. If both values are equal, the
                // first branch always wins.
                if (value == firstValue)
                    messageText.setText(options[0]);
                else if (value == secondValue)
                    messageText.setText(options[1]);
            }
        });


        //ok
        findView(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so getSelectedValue still returns the current
                // choice inside the callback.
                if (confirmListener != null)
                    confirmListener.onClick(v);
                dismiss();
            }
        });

        //cancel
        findView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null)
                    cancelListener.onClick(v);
                dismiss();
            }
        });
    }

    public int getSelectedValue() {
        return selectedValue;
    }

    public void setOptions(String... options) {
        this.options = options;
    }

    public void setCancelListener(View.OnClickListener l) {
        cancelListener = l;
    }

    public void setConfirmListener(View.OnClickListener l) {
        confirmListener = l;
    }
}
