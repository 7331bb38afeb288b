package com.quanevan.tyty.common.customView.bottom;

import android.content.Context;
import android.util.AttributeSet;

import com.quanevan.tyty.common.customView.ColorFiltCheckBox;

/**
 * A tab button of a bottom bar: checked while its tab is shown (setChecked/setText).
 */
public class BottomButton extends ColorFiltCheckBox {

    public BottomButton(Context context) {
        super(context);
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
