/*
 * Applies the platform sans-serif typeface to one or many text views. The tag serves only to label
 * the error log if reading the typeface throws.
 */
package com.sylanix.lib_common.utils.font;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.alvanex.core.Logger2;

/**
 * 字体工具类
 */
public class FontUtils {

    /**
     * 获取默认的sans serif字体
     */
    public static Typeface getSansSerif(Context context, String tag) {
        // Null only if reading the constant throws, in which case setTypeface is given null.
        Typeface SANS_SERIF = null;
        try {
            SANS_SERIF = Typeface.SANS_SERIF;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("Typeface error from " + tag);
        }
        return SANS_SERIF;
    }

    public static void applyTypeface(TextView textView, String tag) {
        // Skipping null views lets applyTypefaceToAll accept arrays that contain nulls.
        if (textView == null) {
            return;
        }

        Typeface typeface = getSansSerif(textView.getContext(), tag);
        textView.setTypeface(typeface);
    }

    /**
     * 为多个TextView设置字体
     */
    public static void applyTypefaceToAll(String tag, TextView... textViews) {
        for (TextView textView : textViews) {
            applyTypeface(textView, tag);
        }
    }

}
