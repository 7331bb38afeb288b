/*
 * An input filter for an EditText that accepts only unsigned decimal numbers with at most
 * decimalPlaces digits after the point, which defaults to 2.
 */
package com.quanevan.tyty.inst.Utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalInputFilter  extends DigitsKeyListener{
    private int decimalPlaces = 2;

    public DecimalInputFilter() {
        super(false, true);
    }

    public DecimalInputFilter setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The parent filter drops characters other than digits and a single point, and a non-null
        // result replaces the proposed source.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }
        int len = end - start;
        if (len == 0) {
            return source;
        }
        if (source.toString().equals(".") && dstart == 0) {//开头输入小数点时补0
            return "0."; 
        }
        if (!source.toString().equals(".") && dest.toString().equals("0")) {//只有一个0时不再接受数字
            return "";
        }
        int dlen = dest.length();
        for (int i=0;i<dstart;i++) {
            if (dest.charAt(i) == '.') {
                // With dest "1.23" and two places, typing 4 at the end finds the point at index 1:
                // 4 - 2 + 1 = 3 > 2, so the input is dropped.
                return (dlen-(i+1)+len > decimalPlaces) ?"" :new SpannableStringBuilder(source, start, end);
            }
        }
        for (int i=start;i<end;i++) {
            if (source.charAt(i) == '.') {
                // Inserting a point counts the dest characters after the cursor plus the source
                // characters after the point: typing . at index 2 of "12345" gives 3 > 2, so it is
                // refused.
                return (dlen-dend+end-(i+1) > decimalPlaces) ?"" :new SpannableStringBuilder(source, start, end);
            }
        }
        return new SpannableStringBuilder(source, start, end);
    }
}
