/*
 * Dialog for editing a remark: the caller sets the listener, hint, initial text and maximum
 * length, then shows it. onCreate reads those fields once to build the edit box, a live character
 * count and the two buttons. Confirm passes the typed text, or an empty string, to the listener
 * and closes the dialog; cancel only dismisses it.
 */
package com.quanevan.tyty.inst.ui.user.info.panel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class RemarkDialog extends CommonDialog {

    private OnConfirmListener listener;
    private String hint;
    private String text;
    private int maxLength;

    public RemarkDialog(BaseActivity context) {
        super(context);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public RemarkDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Like the other setters, this only takes effect if called before onCreate, which reads the
     * field once.
     */
    public void setHint(String body) {
        hint = body;
    }

    public void setInitialText(String text) {
        this.text = text;
    }

    public void setMaxLength(int length) {
        maxLength = length;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_set_remark);
        setTitle(SkinFacade.getSkinString(R.string.title_xgbzxx));

        final EditText editText = (EditText) findViewById(R.id.dialog_set_remark_et);
        // An empty or null hint falls back to the default prompt string.
        editText.setHint(TextUtils.isEmpty(hint) ? SkinFacade.getSkinString(R.string.description_qsrxybzxxc) : hint);
        final TextView countView = (TextView) findViewById(R.id.dialog_set_remark_tv);

        TextLengthLimiter.newInstance(editText);

        editText.setText(text);
        setCloseVisible(false);

        // A maxLength of 0 or less means 100; the count then reads currentLength/maxLength, for
        // example 12/100.
        TextLengthLimiter.newInstance(editText).applyMaxLength(maxLength <= 0 ? 100 : maxLength, new TextLengthLimiter.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int maxLength, int currentLength) {
                countView.setText(currentLength + "/" + maxLength);
            }
        });
        // The preloaded text's count is written directly, so "hello" with no limit set gives
        // 5/100, and the cursor moves to its end.
        if (text != null) {
            countView.setText(text.length() + "/" + (maxLength <= 0 ? 100 : maxLength));
            editText.setSelection(text.length());
        }


        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener is skipped, but the dialog closes either way.
                if (listener != null) {
                    if (editText.getText() != null)
                        listener.onClick(v, editText.getText().toString());
                    else
                        listener.onClick(v, "");
                }
                close();
            }
        });
    }

    public void setTitle4(String title) {
        setTitle(title);
    }

    public interface OnConfirmListener {
        void onClick(View view, String data);
    }


}
