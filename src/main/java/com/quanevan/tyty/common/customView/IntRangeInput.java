/*
 * Keeps an EditText's integer entry within minValue and maxValue. The fluent setters store the
 * bounds and a listener, and apply attaches a text watcher. Bounds and listener are read each time
 * the text changes, so setter calls made after apply still take effect. After each change the
 * watcher parses the text; a lone "-" is allowed through. An out-of-range or unparsable value
 * loses its last character and raises a toast. Otherwise the cursor moves to the end and the
 * listener gets the text.
 */
package com.quanevan.tyty.common.customView;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class IntRangeInput {
    private EditText editText;
    private OnTextChangedListener listener;
    /**
     * With the full int range as default bounds, only parsing failures are rejected until bounds
     * are set.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;

    public IntRangeInput(EditText editText) {
        this.editText = editText;
    }

    public static IntRangeInput of(EditText editText) {
        return new IntRangeInput(editText);
    }

    public IntRangeInput setListener(OnTextChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public IntRangeInput setMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public IntRangeInput setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public void apply() {
        // Without an EditText, apply does nothing.
        if (editText == null)
            return;
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editText.getText() != null) {
                        try {
                            String s = String.valueOf(editText.getText().toString());
                        } catch (Exception e) {
                            editText.setText("");
                        }
                    }
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // A bare minus sign is let through so a negative number can be typed. The
                    // listener is not told about it.
                    if (s.toString().trim().equals("-"))
                        return;
                    boolean outOfRange;
                    try {
                        // Integer.valueOf throws for non-digit text and for numbers beyond int
                        // range, e.g. "99999999999", and both cases count as out of range.
                        int value = Integer.valueOf(s.toString());
                        outOfRange = value > maxValue || value < minValue;
                    } catch (NumberFormatException e) {
                        outOfRange = true;
                    }
                    if (outOfRange) {
                        int length = String.valueOf(s.toString()).length();
                        // Only the last character is dropped, e.g. with maxValue 100 the text
                        // "1000" becomes "100". setText runs this watcher again on the shortened
                        // text.
                        String newValue = s.toString().substring(0, length - 1);
                        editText.setText(newValue);
                        // The toast shows both bounds, even when they are still the
                        // Integer.MIN_VALUE or MAX_VALUE defaults.
                        String message = String.format(SkinFacade.getSkinString(R.string.message_tst_input_number_from_to),
                                minValue, maxValue);
                        ToastUtils.makeToast(editText.getContext(), message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Moving the cursor to the end keeps typing appending after any programmatic
                    // change.
                    editText.setSelection(editText.getText().length());
                }
                // After a rejection, the nested setText call has already notified the listener.
                if (listener != null) {
                    listener.onTextChanged2(s);
                }
            }
        });
    }

    public interface OnTextChangedListener {
        void onTextChanged2(Editable editable);
    }
}
