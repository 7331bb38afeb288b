/*
 * Limits an EditText's length in UTF-16 chars and can block input that matches a character
 * pattern. applyMaxLength installs an input filter that trims or rejects each insertion, and a
 * watcher that reports the new length after every change. blockEmoji is static and adds a pattern
 * filter to the field's existing filters. applyMaxLength, by contrast, replaces the filter array,
 * so a block added earlier is dropped. Limit message and emoji setting are read when input
 * arrives.
 */
package com.quanevan.tyty.common.customView;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.quanevan.common.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLengthLimiter {

    public static TextLengthLimiter newInstance(EditText editText) {
        return new TextLengthLimiter(editText);
    }

    private static final String logTag = TextLengthLimiter.class.getSimpleName();

    public TextLengthLimiter(EditText editText) {
        this.editText = editText;
    }

    private String limitMessage;

    public TextLengthLimiter setLimitMessage(String message) {
        this.limitMessage = message;
        return this;
    }

    private boolean allowEmoji = true;

    public TextLengthLimiter setAllowEmoji(boolean allowEmoji) {
        this.allowEmoji = allowEmoji;
        return this;
    }

    private EditText editText;

    public interface OnLengthChangedListener {
        void onLengthChanged(int maxLength, int currentLength);
    }

    /**
     * The listener must be non-null; it is called at once with length 0, whatever text the field
     * already holds.
     */
    public void applyMaxLength(final int maxLength, OnLengthChangedListener onLengthChangedListener) {
        if (editText == null) {
            return;
        }
        onLengthChangedListener.onLengthChanged(maxLength, 0);
        final Pattern pattern = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String oldContent = dest.toString();
                int oldLength = oldContent.length();
                Matcher m = pattern.matcher(source);
                // If emoji are not allowed, any match in the inserted chunk rejects the whole
                // chunk.
                if (!allowEmoji && m.find())
                    return "";
                //计算扣除替换范围之后(的字符串长度)还剩可用长度
                int keep = maxLength - (oldLength - (dend - dstart));
                //溢出末尾添加时截断
                if (keep <= 0) {
                    if (limitMessage != null)
                        showToast(limitMessage);
                    return "";
                    //未溢出尾部添加时
                } else if (keep >= (end - start)) {
                    // Returning null tells the framework to accept the source unchanged.
                    return null;
                    // 溢出中间插入的时候，按照当前允许的最大长度追加
                } else {
                    // For the example above, keep becomes start + 2, so "ab" is kept.
                    keep += start;
                    // If the cut would end on a high surrogate, it steps back one char so a
                    // surrogate pair is never split. If nothing is left, the insertion is
                    // rejected.
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keep);
                }
            }
        };
        // The filter array is replaced, not extended.
        editText.setFilters(new InputFilter[]{filter});
        editText.addTextChangedListener(new TextLengthWatcher(editText, maxLength, onLengthChangedListener));
    }


    private static final class TextLengthWatcher implements TextWatcher {

        private EditText editText;
        private int maxLength;
        private OnLengthChangedListener listener;

        TextLengthWatcher(EditText editText, int maxLength, OnLengthChangedListener listener) {
            this.editText = editText;
            this.maxLength = maxLength;
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i(logTag, start + "/" + count + after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i(logTag, start + "/" + before + count);

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This reports the length after each change, counted in chars, so a surrogate pair
            // counts as 2.
            listener.onLengthChanged(maxLength, s.length());
        }
    }

    //禁止输入emoji
    public static void blockEmoji(EditText editText) {
        // The pattern is the same as the one applyMaxLength uses for setAllowEmoji.
        final Pattern pattern = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher m = pattern.matcher(source);
                // A single match rejects the whole inserted chunk; otherwise the source passes as
                // is.
                if (m.find())
                    return "";
                return source;
            }
        };
        List<InputFilter> inputFilters = new ArrayList<>();
        // Existing filters such as a length limit are copied first, so this filter comes last and
        // does not displace them.
        if (editText.getFilters() != null) {
            for (InputFilter inputFilter : editText.getFilters()) {
                inputFilters.add(inputFilter);
            }
        }
        inputFilters.add(filter);
        InputFilter[] filters = new InputFilter[inputFilters.size()];
        for (int i = 0; i < inputFilters.size(); i++) {
            filters[i] = inputFilters.get(i);
        }
        editText.setFilters(filters);
    }

    private Toast toast;

    private void showToast(String string) {
        // Cancelling the previous toast keeps repeated rejections from stacking up messages.
        if (toast != null)
            toast.cancel();
        toast = ToastUtils.makeToast(editText.getContext(), string, Toast.LENGTH_SHORT);
        toast.show();
    }
}
