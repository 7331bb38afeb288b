/*
 * Shows a titled dialog with a multi-line text field, an optional length counter and
 * cancel/confirm buttons. The title, hint, max length and initial text are stored first and read
 * once in onCreate, so they must be set before show(). Confirm passes the entered text and the
 * dialog to OnConfirmListener, then dismisses.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MultiLineInputDialog extends CommonDialog {
    private OnConfirmListener confirmListener;
    private String title;
    private String hint;
    private EditText inputView;
    private TextView countView;
    /**
     * Values of 0 or less hide the counter. A positive value installs the limit through
     * TextLengthLimiter.
     */
    private int maxLength = 0;
    private boolean enabled = true;
    private boolean showButtons = true;
    private TextLengthLimiter counter;
    private String initialText;
    private ColorFiltButton confirmButton;

    public interface OnConfirmListener {
        /**
         * Gets the dialog as Dismissible, though the confirm button dismisses it anyway right
         * after this call returns.
         */
        void onConfirm(String text, Dismissible dialog);
    }

    public MultiLineInputDialog(BaseActivity activity, String title, String hint) {
        super(activity);
        this.title = title;
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setText(String text) {
        this.initialText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_multil_line_input);
        setCloseVisible(false);
        setTitle(title);

        inputView = (EditText) findViewById(R.id.multil_line_input_content);
        countView = (TextView) findViewById(R.id.multil_line_input_count);
        inputView.setHint(hint);

        // A disabled field still shows the initial text, but cannot be clicked or edited.
        if (!enabled) {
            inputView.setClickable(false);
            inputView.setEnabled(false);
        }

        counter = TextLengthLimiter.newInstance(inputView);
        if (maxLength > 0) {
            countView.setVisibility(View.VISIBLE);
            counter.applyMaxLength(maxLength, new TextLengthLimiter.OnLengthChangedListener() {
                @Override
                public void onLengthChanged(int limit, int length) {
                    // Example: 12 characters with a limit of 200 shows "12/200".
                    countView.setText(String.format("%d/%d", length, limit));
                }
            });
        }else{
            countView.setVisibility(View.GONE);
        }

        // null leaves the field empty, so the hint shows.
        if (initialText != null) {
            inputView.setText(initialText);
        }

        if (showButtons) {
            setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the text before dismiss, and dismiss runs whether or not a
                    // listener is set.
                    if (confirmListener != null) {
                        confirmListener.onConfirm(inputView.getText().toString(), MultiLineInputDialog.this);
                    }
                    dismiss();
                }
            });

            getRightButton().setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
            setRightButtonBackground(R.drawable.bg_button_common);

            confirmButton = getRightButton();
        }else{
            // Without buttons the counter is hidden, even when maxLength made it visible above.
            countView.setVisibility(View.GONE);
        }

    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
