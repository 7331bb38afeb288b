/*
 * A variant of the sheet menu controller that inflates a different layout and forces zero padding.
 * All text and arrow behaviour is inherited.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;

import com.quanevan.tyty.common.R;

public class SheetMenuControllerOtherStyleView extends SheetMenuControllerView {
    public SheetMenuControllerOtherStyleView(Context context) {
        this(context, null);
    }

    public SheetMenuControllerOtherStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SheetMenuControllerOtherStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is cleared before every measure, so any padding set from XML or code is
        // discarded each time.
        setPadding(0, 0, 0, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The parent's constructor calls this through initViews, before this subclass's constructor
     * body runs. That works only because it returns a constant.
     */
    @Override
    public int getlayout() {
        return R.layout.spinner_with_arrow_other;
    }
}
