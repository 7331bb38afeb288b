/*
 * Button that hands its text sizing to an AutofitHelper, which shrinks the text until it fits the
 * button's inner width and line limit. Each constructor builds the helper from the XML attributes.
 * The overrides keep the helper's default size and line limit in step with what callers set on the
 * button. The remaining public methods pass straight through to the helper.
 */
package com.quanevan.tyty.common.customView.AutoFitView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class AutofitButton extends Button implements AutofitHelper.OnTextSizeChangeListener {

    /**
     * Null until initAutofit assigns it. The overrides below check for null because the superclass
     * constructor can call them before that.
     */
    private AutofitHelper autofitHelper;

    public AutofitButton(Context context) {
        super(context);
        initAutofit(context, null, 0);
    }

    public AutofitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAutofit(context, attrs, 0);
    }

    public AutofitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAutofit(context, attrs, defStyleAttr);
    }

    private void initAutofit(Context context, AttributeSet attrs, int defStyle) {
        // Registers this button for size changes, but its callback is empty.
        autofitHelper = AutofitHelper.attachWithAttributes(this, attrs, defStyle)
                .addListener(this);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // A size set from outside becomes the helper's default size, which is restored when
        // fitting is turned off. The helper ignores the calls it makes itself while fitting.
        super.setTextSize(unit, size);

        if(autofitHelper != null)
            autofitHelper.setTextSizeInternal(unit, size);
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);

        // The helper refits at once, but only when the new limit differs from the stored one.
        if(autofitHelper != null)
            autofitHelper.setMaxLines(lines);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);

        if(autofitHelper != null)
            autofitHelper.setMaxLines(maxLines);
    }

    @Override
    public void onTextSizeChange(float newTextSize, float oldTextSize) {
        // no-op
    }

    public AutofitHelper getAutofitHelper() {
        return autofitHelper;
    }

    public void setSizeToFit() {
        this.setSizeToFit(true);
    }
    public void setSizeToFit(boolean sizeToFit) {
        autofitHelper.setSizeToFit(sizeToFit);
    }

    public float getMaxTextSize() {
        return autofitHelper.getMaxTextSize();
    }
    /**
     * Read as scaled pixels and converted to pixels by the helper.
     */
    public void setMaxTextSize(float size) {
        autofitHelper.setMaxTextSize(size);
    }
    public void setMaxTextSize(int unit, float size) {
        autofitHelper.setMaxTextSizeUnit(unit, size);
    }

    public float getMinTextSize() {
        return autofitHelper.getMinTextSize();
    }
    /**
     * The int form always treats the value as scaled pixels. The two-argument form takes an
     * explicit unit.
     */
    public void setMinTextSize(int minTextSize) {
        autofitHelper.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
    }
    public void setMinTextSize(int unit, float size) {
        autofitHelper.setMinTextSize(unit, size);
    }

    public float getPrecision() {
        return autofitHelper.getPrecision();
    }
    public void setPrecision(float precision) {
        autofitHelper.setPrecision(precision);
    }
}
