/*
 * TextView that hands its text sizing to an AutofitHelper, which each constructor attaches. The
 * size and line setters are overridden so every change reaches the helper as well as the view. The
 * class also exposes the helper's options: turning fitting on or off, and the maximum and minimum
 * text size.
 */
package com.quanevan.tyty.common.customView.AutoFitView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text size is shrunk by an AutofitHelper to fit its width and line limit.
 */
public class AutofitTextView extends TextView {

    private AutofitHelper autofitHelper;

    public AutofitTextView(Context context) {
        // Chains to the attribute constructor, so a view created in code gets a helper too.
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autofitHelper = AutofitHelper.attachWithAttributes(this, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        autofitHelper = AutofitHelper.attachWithAttributes(this, attrs, defStyle);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);

        // null while the superclass constructor runs
        if (autofitHelper != null)
            autofitHelper.setTextSizeInternal(unit, size);
    }

    @Override
    public void setLines(int lines) {
        // Line limits are passed on because the helper sizes text against the line count as well
        // as the width.
        super.setLines(lines);

        if (autofitHelper != null)
            autofitHelper.setMaxLines(lines);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);

        if (autofitHelper != null)
            autofitHelper.setMaxLines(maxLines);
    }

    /**
     * Unlike the overridden setters, these three use the helper without a null check, so they
     * assume construction has finished.
     */
    public void setSizeToFit(boolean sizeToFit) {
        autofitHelper.setSizeToFit(sizeToFit);
    }

    public void setMaxTextSize(int unit, float size) {
        autofitHelper.setMaxTextSizeUnit(unit, size);
    }

    public void setMinTextSize(int unit, float size) {
        autofitHelper.setMinTextSize(unit, size);
    }
}
