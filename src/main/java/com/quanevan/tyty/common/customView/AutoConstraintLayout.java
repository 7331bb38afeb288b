/*
 * A ConstraintLayout whose children are resized by AutoLayoutHelper before each measure, using
 * per-child AutoLayoutInfo read from XML into its own LayoutParams. It can also be told to swallow
 * all touch input.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class AutoConstraintLayout extends ConstraintLayout {

    private AutoLayoutHelper autoLayoutHelper = new AutoLayoutHelper(this);

    public AutoConstraintLayout(Context context) {
        super(context);
    }

    public AutoConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped in the layout editor preview; in the app, children are adjusted before super
        // measures them, so the new sizes take effect in this same pass.
        if (!isInEditMode()) {
            autoLayoutHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get the LayoutParams below, which carry the AutoLayoutInfo
        // the helper reads.
        return new AutoConstraintLayout.LayoutParams(getContext(), attrs);
    }

    public static final class LayoutParams extends ConstraintLayout.LayoutParams
            implements AutoLayoutHelper.AutoLayoutParams {

        private AutoLayoutInfo autoLayoutInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            autoLayoutInfo = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return autoLayoutInfo;
        }
    }


    /**
     * While true, onInterceptTouchEvent claims every event, so children stop receiving touches and
     * a child already in a gesture gets ACTION_CANCEL.
     */
    private boolean intercepting;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(intercepting) return true;

        return super.onInterceptTouchEvent(ev);
    }

    public void setIntercept(boolean intercept){
        this.intercepting = intercept;
    }

}
