/*
 * FrameLayout that attaches an AutofitHelper to each child as it is added, treating every child as
 * a TextView. Its own XML attributes, read with the AutofitButton styleable, turn fitting on or
 * off for all children. When positive, they also override each helper's precision and minimum text
 * size.
 */
package com.quanevan.tyty.common.customView.AutoFitView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.R;

import java.util.WeakHashMap;

public class AutofitLayout extends FrameLayout {

    private WeakHashMap<View, AutofitHelper> helperMap = new WeakHashMap<>();

    private boolean sizeToFit;
    private float minTextSize;
    private float precision;

    public AutofitLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        boolean sizeToFit = true;
        // -1 marks an attribute as unset, so addView keeps the helper's own default.
        int minTextSize = -1;
        float precision = -1;

        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutofitButton, defStyle, 0);

            sizeToFit = typedArray.getBoolean(R.styleable.AutofitButton_sizeToFit, true);
            // Read in whole pixels, and later applied with the pixel unit.
            minTextSize = typedArray.getDimensionPixelSize(R.styleable.AutofitButton_minTextSize, -1);
            precision = typedArray.getFloat(R.styleable.AutofitButton_precision, -1);

            typedArray.recycle();
        }

        this.sizeToFit = sizeToFit;
        this.minTextSize = minTextSize;
        this.precision = precision;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        final TextView textView = (TextView) child;
        // Children get the layout's sizeToFit value even when it is false. Precision and minimum
        // override the helper only when the attribute gave a positive value.
        AutofitHelper helper = AutofitHelper.attach(textView)
                .setSizeToFit(sizeToFit);

        if(precision > 0) {
            helper.setPrecision(precision);
        }
        if(minTextSize > 0) {
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }

        helperMap.put(textView, helper);
    }
}
