/*
 * Shrinks a TextView's text until it fits the view's inner width and line limit. It
 * binary-searches sizes between zero and a maximum, using StaticLayout line counts and line
 * widths. Each helper serves one view: once fitting is on, a text watcher and a layout listener
 * call autofit on every change. autofit runs the static sizing routine, sets the result in pixels,
 * and tells listeners when the size changed. The resizing flag marks the helper's own setTextSize
 * calls, so a forwarding view does not record them as its default size. The setters for minimum,
 * maximum, precision and line limit refit only when the value actually changes.
 */
package com.quanevan.tyty.common.customView.AutoFitView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.common.R;

import java.util.ArrayList;

public class AutofitHelper {

    public interface OnTextSizeChangeListener {
        void onTextSizeChange(float textSize, float oldTextSize);
    }

    /**
     * Refits on every layout pass, which covers width changes and the first layout, when the width
     * becomes known.
     */
    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            autofit();
        }
    }

    /**
     * Refits as the text changes; the other two callbacks do nothing.
     */
    private class TextChangeWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
            autofit();
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    public static AutofitHelper attach(TextView textView) {
        return attachWithAttributes(textView, null, 0);
    }

    /**
     * Reads sizeToFit, minTextSize and precision from the AutofitButton styleable, using the
     * constructor's values as defaults. The minimum is read in whole pixels and applied as a pixel
     * size. A fresh helper starts with fitting off, so true registers the listeners, while false
     * leaves the view untouched.
     */
    public static AutofitHelper attachWithAttributes(TextView textView, AttributeSet attrs, int defStyle) {
        AutofitHelper helper = new AutofitHelper(textView);

        boolean sizeToFit = true;

        if(attrs != null) {
            Context context = textView.getContext();

            int minTextSize = (int) helper.getMinTextSize();
            float precision = helper.getPrecision();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutofitButton, defStyle, 0);

            sizeToFit = typedArray.getBoolean(R.styleable.AutofitButton_sizeToFit, true);
            minTextSize = typedArray.getDimensionPixelSize(R.styleable.AutofitButton_minTextSize, minTextSize);
            precision = typedArray.getFloat(R.styleable.AutofitButton_precision, precision);

            typedArray.recycle();

            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                    .setPrecision(precision);
        }

        helper.setSizeToFit(sizeToFit);

        return helper;
    }

    private static void autofitText(TextView textView, TextPaint threadTextPaint, float minTextSize,
                                    float maxTextSize, int maxLines, float precision) {
        // Skips fitting for a non-positive or Integer.MAX_VALUE limit. getMaxLinesOf yields -1 on
        // platforms before Jelly Bean.
        if(maxLines <= 0 || maxLines == Integer.MAX_VALUE)
            return;

        final int targetWidth = textView.getWidth() - textView.getPaddingLeft() -
                textView.getPaddingRight();

        // The width is zero before the first layout, so calls made during construction return
        // here. The layout listener refits later.
        if(targetWidth <= 0)
            return;

        CharSequence text = textView.getText();
        TransformationMethod method = textView.getTransformationMethod();

        // Measures the text as it is displayed, after any transformation such as the single-line
        // one.
        if (method != null) {
            text = method.getTransformation(text, textView);
        }

        Context context = textView.getContext();
        Resources resources = context == null ? Resources.getSystem() :
                context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float originTextSize = maxTextSize;
        // The scratch paint copies the view's font and style so that measurements match what is
        // drawn; only its size is changed.
        threadTextPaint.set(textView.getPaint());
        threadTextPaint.setTextSize(originTextSize);

        // Shrink the text if it is too wide or spans too many lines
        if((maxLines == 1 && threadTextPaint.measureText(text, 0, text.length()) > targetWidth)
                || countLines(text, threadTextPaint, originTextSize, targetWidth, displayMetrics) > maxLines) {
            // Text that already fits keeps the maximum size. Otherwise the search runs from 0 up
            // to the maximum: with a 40px maximum it tries 20px first, then 10 or 30, halving
            // until the range is below precision.
            originTextSize = findFittingSize(text, threadTextPaint, targetWidth, maxLines,
                    0, originTextSize, precision, displayMetrics);
        }

        // The minimum wins over fit, so text may still overflow when even the minimum is too
        // large.
        if(originTextSize < minTextSize)
            originTextSize = minTextSize;

        // Applied in pixels. autofit's resizing flag keeps this call from replacing the stored
        // default size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originTextSize);
    }

    private static float findFittingSize(CharSequence text, TextPaint textPaint, float targetWidth,
                                         int maxLines, float left, float right, float precision, DisplayMetrics displayMetrics) {
        // Each call tests the midpoint of left and right. applyDimension with the pixel unit
        // returns the size unchanged.
        final float size = (left + right) / 2;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                size, displayMetrics));

        StaticLayout layout = null;
        int lineCount = 1;
        float maxLineWidth = 0;

        // For one line only the measured width matters, so lineCount stays 1 and no layout is
        // built.
        if(maxLines != 1) {
            layout = new StaticLayout(text, textPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0, true);
            lineCount = layout.getLineCount();
        }

        // Too many lines: search the lower half, or return left once the range is narrower than
        // precision.
        if(lineCount > maxLines) {
            if((right - left) < precision)
                return left;

            return findFittingSize(text, textPaint, targetWidth, maxLines, left, size, precision, displayMetrics);
        } else if(lineCount < maxLines) {
            // Too few lines: the text can grow, so search the upper half.
            return findFittingSize(text, textPaint, targetWidth, maxLines, size, right, precision, displayMetrics);
        } else {
            // With exactly maxLines lines, the widest line decides. Wider than the target searches
            // lower, narrower searches higher, and an exact match returns the midpoint.
            maxLineWidth = 0;

            if(maxLines == 1) {
                maxLineWidth = textPaint.measureText(text, 0, text.length());
            } else {
                for(int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }

            // left only ever rises to sizes that fitted, so returning it gives the largest tested
            // fitting size, or 0.
            if((right - left) < precision)
                return left;
            else if(maxLineWidth > targetWidth)
                return findFittingSize(text, textPaint, targetWidth, maxLines, left, size, precision, displayMetrics);
            else if(maxLineWidth < targetWidth) {
                return findFittingSize(text, textPaint, targetWidth, maxLines, size, right, precision, displayMetrics);
            } else {
                return size;
            }
        }
    }

    /**
     * Returns the line count of the text wrapped at targetWidth at the given pixel size, and
     * leaves that size set on the paint.
     */
    private static int countLines(CharSequence text, TextPaint textPaint, float textSize, float targetWidth,
                                  DisplayMetrics displayMetrics) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                textSize, displayMetrics));
        StaticLayout layout = new StaticLayout(text, textPaint, (int) targetWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);

        return layout.getLineCount();
    }

    /**
     * A single-line transformation forces a limit of 1. Otherwise it uses the view's limit on API
     * 16 and up, else -1, which disables fitting.
     */
    private static int getMaxLinesOf(TextView textView) {
        TransformationMethod method = textView.getTransformationMethod();

        if(method != null && method instanceof SingleLineTransformationMethod) {
            return 1;
        }

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? textView.getMaxLines() : -1;
    }

    /**
     * Kept as fields so that setSizeToFit removes the same instances it added.
     */
    private TextWatcher textWatcher = new TextChangeWatcher();
    private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

    private TextView textView;
    /**
     * Scratch paint reused for every measurement of this helper's view.
     */
    private TextPaint textPaint;

    private ArrayList<OnTextSizeChangeListener> listeners;
    private boolean sizeToFitEnabled;

    /**
     * True only while autofit is applying its own size.
     */
    private boolean resizing;
    private int maxLines;
    /**
     * Pixel size restored when fitting is turned off.
     */
    private float defaultTextSize;
    private float precision;
    private float minTextSizePx;
    private float maxTextSizePx;

    private AutofitHelper(TextView textView) {
        // The minimum defaults to 8sp in pixels, so a scaledDensity of 2.0 gives 16px. The maximum
        // starts as the view's current size, so fitting only shrinks below it unless a larger
        // maximum is set.
        float scaledDensity = textView.getContext().getResources().getDisplayMetrics().scaledDensity;

        this.textView = textView;
        this.textPaint = new TextPaint();

        setDefaultTextSize(textView.getTextSize());
        this.maxLines = getMaxLinesOf(textView);
        this.minTextSizePx = 8 * scaledDensity;
        this.maxTextSizePx = this.defaultTextSize;
        this.precision = 0.5f;
    }

    // Public APIs
    public AutofitHelper addListener(OnTextSizeChangeListener listener) {
        if(listeners == null)
            listeners = new ArrayList<>();

        listeners.add(listener);
        return this;
    }

    public float getPrecision() {
        return this.precision;
    }
    public AutofitHelper setPrecision(float precision) {
        // Exact float comparison, so any difference triggers a refit.
        if(this.precision != precision) {
            this.precision = precision;
            autofit();
        }

        return this;
    }

    public float getMinTextSize() {
        return this.minTextSizePx;
    }
    /**
     * Converts to pixels with the view's display metrics, or the system's when the view has no
     * context.
     */
    public AutofitHelper setMinTextSize(int unit, float size) {
        Context context = textView.getContext();
        Resources resources;
        if(context == null)
            resources = Resources.getSystem();
        else
            resources = context.getResources();

        setMinTextSizePx(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
        return this;
    }
    private void setMinTextSizePx(float minTextSizePx) {
        if(this.minTextSizePx != minTextSizePx) {
            this.minTextSizePx = minTextSizePx;
            autofit();
        }
    }

    public float getMaxTextSize() {
        return this.maxTextSizePx;
    }
    /**
     * Takes scaled pixels; setMaxTextSizeUnit does the same conversion as setMinTextSize.
     */
    public AutofitHelper setMaxTextSize(float size) {
        return setMaxTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, size);
    }
    public AutofitHelper setMaxTextSizeUnit(int unit, float size) {
        Context context = textView.getContext();
        Resources resources;
        if(context == null)
            resources = Resources.getSystem();
        else
            resources = context.getResources();

        setMaxTextSizePx(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
        return this;
    }
    private void setMaxTextSizePx(float maxTextSizePx) {
        if(this.maxTextSizePx != maxTextSizePx) {
            this.maxTextSizePx = maxTextSizePx;
            autofit();
        }
    }

    /**
     * A limit of 0 or less stops fitting, since autofitText skips such limits.
     */
    public AutofitHelper setMaxLines(int lines) {
        if(this.maxLines != lines) {
            this.maxLines = lines;
            autofit();
        }

        return this;
    }

    public AutofitHelper setSizeToFit(boolean sizeToFit) {
        if(this.sizeToFitEnabled != sizeToFit) {
            this.sizeToFitEnabled = sizeToFit;

            if(sizeToFit) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                autofit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                // Restores the last size set from outside while the helper was not resizing.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            }
        }

        return this;
    }

    public void setTextSizeInternal(int unit, float size) {
        // Skips the helper's own resize, so the fitted size is not taken as a new default.
        if(resizing)
           return;

        Context context = textView.getContext();
        Resources resources;
        if(context == null)
            resources = Resources.getSystem();
        else
            resources = context.getResources();

        setDefaultTextSize(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
    }

    // Utility Functions

    private void setDefaultTextSize(float px) {
        if(defaultTextSize != px) {
            defaultTextSize = px;
        }
    }

    private void autofit() {
        // Runs whether or not fitting is enabled, so setters refit either way. Listeners hear only
        // actual size changes.
        final float oldSize = textView.getTextSize();

        resizing = true;
        AutofitHelper.autofitText(textView, textPaint, minTextSizePx, maxTextSizePx, maxLines, precision);
        resizing = false;

        final float newSize = textView.getTextSize();
        if(newSize != oldSize)
            notifyListeners(newSize, oldSize);
    }

    private void notifyListeners(float newTextSize, float oldTextSize) {
        if(listeners == null)
            return;

        for(OnTextSizeChangeListener listener : listeners) {
            listener.onTextSizeChange(newTextSize, oldTextSize);
        }
    }
}
