/*
 * Simple message dialog with a checkbox and a single close button; callers read the checkbox state
 * afterwards. The message and button text are stored by setters and only applied when onCreate
 * builds the views, so they must be set before the dialog is first shown. Pressing close notifies
 * the optional close listener and then always dismisses the dialog.
 */
package com.quanevan.tyty.inst.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

public class ShowOnlyOneDialog extends CommonDialog {
    /**
     * Assigned in onCreate, so it is null until the dialog has been created.
     */
    private CheckBox onlyOneCheckBox;
    private String message;
    private String buttonText;
    private OnCloseListener closeListener;

    public ShowOnlyOneDialog(BaseActivity context) {
        super(context);
    }

    /**
     * Call only after the dialog has been shown at least once, since the checkbox is looked up in
     * onCreate.
     */
    public boolean isOnlyOneChecked(){
        return onlyOneCheckBox.isChecked();
    }

    /**
     * Read only in onCreate; a value set after the dialog is created is not shown.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Read only in onCreate, like the message; later calls do not change the visible button.
     */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_simple_show_only_one);

        // 消息
        TextView titleText = (TextView) findView(R.id.dialog_message_tv);
        titleText.setText(this.message);

        //不再显示
        onlyOneCheckBox = (CheckBox) findView(R.id.dialog_show_only_one_cb);

        // 关闭
        Button closeBtn = (Button) findView(R.id.dialog_close_btn);
        closeBtn.setText(this.buttonText);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener is optional; the dialog is dismissed whether or not one is set.
                if (closeListener != null){
                    closeListener.onClose();
                }

                dismiss();
            }
        });
    }

    public interface OnCloseListener {
        void onClose();
    }
}
