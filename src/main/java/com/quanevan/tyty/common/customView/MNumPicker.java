/*
 * A NumberPicker that makes the text of each EditText child opaque black as the child is added.
 * Each of the three overridden addView overloads adds the child first and then recolours it.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

public class MNumPicker extends NumberPicker {

    public MNumPicker(Context context) {
        super(context);
    }

    public MNumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MNumPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Only EditText children are recoloured; any other view is ignored.
     */
    public void applyTextColor(final View view){
        if(view instanceof EditText){
            ((EditText)view).setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        applyTextColor(child);
    }

    /**
     * Each overload is a separate way in, so each one needs its own recolouring call.
     */
    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyTextColor(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applyTextColor(child);
    }
}
