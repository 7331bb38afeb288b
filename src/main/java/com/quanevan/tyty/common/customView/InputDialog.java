/*
 * Shows a full-screen dialog with one text field and accept and cancel buttons, and passes the
 * checked text to an InputAcceptListener. Options are set through chainable setters. The hint, the
 * initial text and the keyboard flag are read once in onCreate, while the empty, length and
 * multi-line rules are read each time accept is tapped. Accept checks for emptiness first, then
 * the length range, and only when both pass does it dismiss and call the listener. Accept, cancel
 * and the back key all close through the overridden dismiss, which hides the soft keyboard first.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.ViewUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class InputDialog extends ActivityDialog {
    String initialText;
    String hint;
    /**
     * Inclusive bounds on the text length in UTF-16 chars, checked only while checkLength is true.
     * With the defaults 0 and 12, a 12-char entry passes and a 13-char entry shows the length
     * toast.
     */
    private int minLength = 0;//最短长度
    private int maxLength = 12;//最长长度
    private boolean allowEmpty = false;
    private boolean checkLength = true;
    /**
     * When non-empty, this is shown instead of the default length toast (which is formatted with
     * maxLength). Empty input still gets its own fixed message.
     */
    private String emptyError = "";
    private boolean showKeyboard = true;
    private boolean multiLine = false;
    EditText inputEdit;
    InputAcceptListener acceptListener;
    private InputCancelListener cancelListener;
    Button acceptButton;
    Button cancelButton;
    /**
     * Always this dialog, so the anonymous click listeners can call the overridden dismiss.
     */
    Dialog dialog;
    /**
     * Raw text captured on a successful accept, before any newline stripping. It stays null until
     * then.
     */
    String inputText;
    Activity activity;

    /**
     * Read only in onCreate, so it must be set before the dialog is first shown. When false, emoji
     * entry is blocked on the field.
     */
    public InputDialog setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
        return this;
    }

    public InputDialog(BaseActivity activity, String initialText, String hint, InputAcceptListener acceptListener) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        this.dialog = this;
        this.hint = hint;
        // Null becomes empty so onCreate can call length() on it.
        this.initialText = initialText != null ? initialText : "";
        this.acceptListener = acceptListener;
    }

    public InputDialog setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
        return this;
    }

    public InputDialog setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
        return this;
    }

    public InputDialog setCheckLength(boolean checkLength) {
        this.checkLength = checkLength;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        applyLayout();
        // Stretches the dialog window to the full display width and height of the activity, in
        // pixels.
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = display.getHeight() * 1;
        params.width = display.getWidth() * 1;
        getWindow().setAttributes(params);
        inputEdit = (EditText) findViewById(R.id.dialog_input_edit);
        acceptButton = (Button) findViewById(R.id.dialog_input_accept);
        cancelButton = (Button) findViewById(R.id.dialog_input_cancel);

        inputEdit.setHint(!TextUtils.isEmpty(hint) ? hint : "");
        if (initialText.length() > 0) {
            inputEdit.setText(initialText);
            // Puts the cursor after the prefilled text.
            inputEdit.setSelection(initialText.length());
        }

        if (!showKeyboard) {
            TextLengthLimiter.blockEmoji(inputEdit);
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // First check: unless allowEmpty is set, the text from AppHelper.getTextOrNull
                // must be non-empty. Otherwise the description_qsrnr toast is shown.
                if (allowEmpty || !TextUtils.isEmpty(AppHelper.getTextOrNull(inputEdit))) {
                    // Second check: the length must lie within [minLength, maxLength], unless
                    // checkLength is false, which skips the range entirely.
                    if (((inputEdit.getText().length() <= maxLength) && (inputEdit.getText().length() >= minLength)) || !checkLength) {
                        // The EditText can still be read after dismiss, so the text is taken
                        // afterwards.
                        dialog.dismiss();
                        inputText = inputEdit.getText().toString();
                        String acceptedText = inputText;
                        // With multiLine, only the listener's copy loses \n and \r, while
                        // getInputText() keeps the raw text. For example, "a\nb" reaches the
                        // listener as "ab".
                        if (multiLine) {
                            acceptedText = inputEdit.getText().toString().replaceAll("\n", "").replaceAll("\r", "");
                        }
                        acceptListener.OnAcceptClick(acceptedText);
                    } else {
                        if (TextUtils.isEmpty(emptyError)) {
                            ToastUtils.showLongToast(activity, String.format(SkinFacade.getSkinString(R.string.description_qkzz_enqs), maxLength));
                        } else {
                            ToastUtils.showLongToast(activity, emptyError);
                        }
                    }
                } else {
                    ToastUtils.showLongToast(activity, String.format(SkinFacade.getSkinString(R.string.description_qsrnr)));
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel notifies cancelListener after closing. The back key closes without
                // notifying it.
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        // Touching outside does not close the dialog, so only accept, cancel or back can.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Picks the portrait or landscape layout from the orientation at the time onCreate runs. Both
     * layouts must contain the three ids looked up right after.
     */
    public void applyLayout() {
        if (ViewUtils.isPortrait(getBaseActivity())) {
            setContentView(R.layout.dialog_input_portrait);
        } else {
            setContentView(R.layout.dialog_input);
        }
    }

    public InputDialog setMinLength(int length) {
        minLength = length;
        return this;
    }

    public InputDialog setMaxLength(int length) {
        maxLength = length;
        return this;
    }

    public InputDialog setEmptyError(String error) {
        emptyError = error;
        return this;
    }

    /**
     * Takes effect only if called before onCreate, which is where the hint is applied to the
     * field.
     */
    public InputDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public interface InputAcceptListener {
        void OnAcceptClick(String inputText);
    }

    public interface InputCancelListener {
        void onCancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: the dialog closes without calling cancelListener. Other keys return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    public void setCancelListener(InputCancelListener listener) {
        this.cancelListener = listener;
    }

    public String getInputText() {
        return inputText;
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard through the focused view's window token before closing. If no
        // view has focus, the keyboard is left alone.
        View view = InputDialog.this.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) InputDialog.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }
}
