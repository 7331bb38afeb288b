// Stand-in of AutoLayout's AutoLayoutInfo for this build: the px sizes a child declared, scaled onto it.
package com.zhy.autolayout;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;
import java.util.Arrays;

public class AutoLayoutInfo {

    public static final int WIDTH = 0, HEIGHT = 1, MARGIN_LEFT = 2, MARGIN_TOP = 3, MARGIN_RIGHT = 4,
            MARGIN_BOTTOM = 5, PADDING_LEFT = 6, PADDING_TOP = 7, PADDING_RIGHT = 8, PADDING_BOTTOM = 9,
            TEXT_SIZE = 10;

    /** Declared px value per kind, or -1 where the child gave none in px. */
    private final int[] values = new int[TEXT_SIZE + 1];

    public AutoLayoutInfo() {
        Arrays.fill(values, -1);
    }

    public void set(int kind, int px) {
        values[kind] = px;
    }

    public boolean isEmpty() {
        for (int v : values) {
            if (v >= 0) return false;
        }
        return true;
    }

    /** Applies the scaled sizes to the view; the declared values stay, so this can run on every measure. */
    public void fillAttrs(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (values[WIDTH] >= 0) lp.width = AutoUtils.getPercentWidthSize(values[WIDTH]);
        if (values[HEIGHT] >= 0) lp.height = AutoUtils.getPercentHeightSize(values[HEIGHT]);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = scaled(MARGIN_LEFT, mlp.leftMargin, true);
            mlp.topMargin = scaled(MARGIN_TOP, mlp.topMargin, false);
            mlp.rightMargin = scaled(MARGIN_RIGHT, mlp.rightMargin, true);
            mlp.bottomMargin = scaled(MARGIN_BOTTOM, mlp.bottomMargin, false);
        }
        view.setPadding(scaled(PADDING_LEFT, view.getPaddingLeft(), true), scaled(PADDING_TOP, view.getPaddingTop(), false),
                scaled(PADDING_RIGHT, view.getPaddingRight(), true), scaled(PADDING_BOTTOM, view.getPaddingBottom(), false));
        if (values[TEXT_SIZE] >= 0 && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(values[TEXT_SIZE]));
        }
    }

    private int scaled(int kind, int current, boolean byWidth) {
        int v = values[kind];
        if (v < 0) return current;
        return byWidth ? AutoUtils.getPercentWidthSize(v) : AutoUtils.getPercentHeightSize(v);
    }
}
