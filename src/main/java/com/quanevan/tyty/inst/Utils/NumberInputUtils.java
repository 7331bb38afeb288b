/*
 * Restricts and watches numeric text in EditText fields through InputFilter factories and a
 * TextWatcher. watchMaxNumber installs the one-decimal filter. After each change it trims an
 * integer that reaches maxNum and reports the resulting text to an optional callback. The filters
 * turn a leading "." into "0.", shorten pasted fractions ending in zero, and refuse digits past
 * the allowed decimal places. createRangeFilter also parses the text as it would be after the edit
 * and rejects values outside [min, max]. The array factories pair DecimalInputFilter with one of
 * these filters.
 */
package com.quanevan.tyty.inst.Utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import solid.ren.skinlibrary.apply.SkinFacade;

public class NumberInputUtils {

    /**
     * 监听EditText, 数字输入最大值, 高级用法, 可以知道当前的正确数字, 用于计算
     * @param maxNum is maxNUm + 1
     */
    public static void watchMaxNumber(final Context context, final EditText editText, final int maxNum, final boolean showUp, FinishListener<String> numCallback) {
        // Replaces any filters already set on the field.
        editText.setFilters(new InputFilter[]{createDecimalFilter()});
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
                    String num = s.toString();

                    // judge "-"
                    if (num.trim().equals("-")) {
                        return;
                    }

                    // Only integer text is compared, so "150.5" is never trimmed. With maxNum 100,
                    // typing "100" leaves "10" and a toast shows 100, so the largest value allowed
                    // is 99. setText runs this watcher again on the shorter text.
                    if ((isInteger(num)) && (Double.valueOf(num) >= maxNum)) {
                        num = num.substring(0, num.length() - 1);
                        editText.setText(num);
                        editText.setSelection(editText.getText().length());

                        // toast
                        if (showUp) {
                            ToastUtils.makeToast(editText.getContext(), String.format(SkinFacade.getSkinString(R.string.message_tst_lesson_num_can_not_more_num_enq_s), maxNum), Toast.LENGTH_SHORT).show();
                        }
                    }

                    editText.setSelection(editText.getText().length());

                    // use callback
                    if (numCallback != null) {
                        numCallback.onFinish(num);
                    }
                } else {
                    if (numCallback != null) {
                        numCallback.onFinish(s == null ? null : s.toString());
                    }
                }
            }
        });
    }

    /**
     * 数字输入超过最大值
     * @param maxNum is maxNUm + 1
     */
    public static void watchMaxNumberSimple(final Context context, final EditText editText, final int maxNum, final boolean showUp) {
        watchMaxNumber(context, editText, maxNum, showUp, null);
    }

    /**
     * 小数输入过滤器, 最多一位小数
     */
    public static InputFilter createDecimalFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Log.i("filter", "source=" + source + ",start=" + start + ",end=" + end + ",dest=" + dest.toString() + ",dstart=" + dstart + ",dend=" + dend);
                // Typing "." into an empty field gives "0.".
                if (dest.length() == 0 && source.equals(".")) {
                    return "0.";
                }
                // A pasted "5.0" becomes "5". A pasted "5.00" passes unchanged, because its
                // fraction is "00", not "0".
                String[] split = source.toString().split("\\.");
                if (split.length > 1 && split[1].equals("0")) {
                    return split[0];
                }
                String[] split2 = dest.toString().split("\\.");
                if (split2.length > 1) {
                    // Once the field holds one digit after the point, insertions after the point
                    // are dropped. Deletions still work because they insert nothing.
                    if (split2[1].length() == 1 && dstart > dest.toString().indexOf('.')) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    public static InputFilter createDecimalPlacesFilter(int decimalPlaces) {
        return new DecimalInputFilter().setDecimalPlaces(decimalPlaces);
    }

    public static InputFilter[] createDecimalFilters() {
        return new InputFilter[]{createDecimalPlacesFilter(2), createLenientDecimalFilter()};
    }

    public static InputFilter[] createDefaultDecimalFilters(Context context) {
        return new InputFilter[]{createDecimalPlacesFilter(2), createRangeFilter(-10000, 10000, context)};
    }

    /**
     * 组合过滤器filter, 实现InputFilter
     */
    public static InputFilter createRangeFilter(int min, int max, Context context) {
        // Returning null accepts the edit and returning "" refuses it. Deletions are unaffected by
        // "", since they insert nothing anyway.
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "0.";
                    }

                    String dSource = source.toString();
                    Log.d("zxInputUtil", "dSource = " + dSource);

                    if (dSource.contains(".")) {
                        String[] split = dSource.split("\\.");
                        if (split.length > 1) {
                            Log.d("zxInputUtil", "1 = " + split[1]);
                            // Pasted fractions are shortened: "3.0" gives "3" and "3.20" gives
                            // "3.2", while "3.05" passes. A fraction that is not a number throws
                            // and is refused in the catch. These early returns skip the range
                            // check below.
                            if (Integer.parseInt(split[1]) == 0) {
                                Log.d("zxInputUtil", "0 = " + split[0]);
                                return split[0];
                            } else if (Integer.parseInt(split[1]) % 10 == 0) {
                                return split[0] + "." + Integer.parseInt(split[1]) / 10;
                            }
                        }
                    }

                    // When the field already holds two digits after the point (".25" has length
                    // 3), every insertion is refused, even one before the point.
                    if (dest.toString().contains(".")) {
                        int index = dest.toString().indexOf(".");
                        String number = dest.toString().substring(index);
                        if (number.length() == 3) {
                            return "";
                        }
                    }

                    // The value tested is the text as it would be after the edit. A lone "-"
                    // fails to parse and is rejected in the catch.
                    float v = Float.valueOf(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                    // With the default range of -10000 to 10000, "1000" plus a typed "0" gives
                    // 10000 and is accepted. One more "0" gives 100000, which shows the toast with
                    // max and is refused.
                    boolean inRange = isInRange(min, max, v);
                    if (inRange) {
                        return null;
                    } else {
                        ToastUtils.makeToast(context, String.format(SkinFacade.getSkinString(R.string.message_tst_lesson_num_can_not_more_num_enq_s), max), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                }
                return "";
            }
        };
    }

    // 只规范小数部分, 不限制数值范围
    public static InputFilter createLenientDecimalFilter() {
        // Applies the same fraction shortening as createRangeFilter but never refuses; a parse
        // failure also falls through to accepting.
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "0.";
                    }

                    String dSource = source.toString();
                    Log.d("zxInputUtil", "dSource = " + dSource);

                    if (dSource.contains(".")) {
                        String[] split = dSource.split("\\.");
                        if (split.length > 1) {
                            Log.d("zxInputUtil", "1 = " + split[1]);
                            if (Integer.parseInt(split[1]) == 0) {
                                Log.d("zxInputUtil", "0 = " + split[0]);
                                return split[0];
                            } else if (Integer.parseInt(split[1]) % 10 == 0) {
                                return split[0] + "." + Integer.parseInt(split[1]) / 10;
                            }
                        }
                    }

                } catch (Exception e) {

                }
                return null;
            }
        };
    }

    public static boolean isInteger(String str) {
        if (str == null) {
            return false;
        }

        // Blank or whitespace-only text is not an integer.
        if (str.trim().length() == 0) {
            return false;
        }

        // The whole string must match: an optional sign, then one or more digits. "12.0" and " 12"
        // both fail.
        Pattern pattern = Pattern.compile("[\\-|\\+]?\\d+");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        }

        return false;
    }

    /**
     * min <= num <= max
     */
    private static boolean isInRange(int min, int max, float src) {
        // Both bounds are inclusive.
        return src >= min && src <= max;
    }

}
