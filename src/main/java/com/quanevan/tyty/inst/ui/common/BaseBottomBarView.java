/*
 * Bottom bar layout whose gravity for its children is chosen once, at construction, from the XML
 * attribute layout_subGravity. Every constructor ends in init, which reads the attribute and maps
 * 0, 1 and 2 to left, center and right gravity.
 */
package com.quanevan.tyty.inst.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

@Deprecated
public class BaseBottomBarView extends AutoLinearLayout {

    private final static int AS_LEFT = 0;
    private final static int AS_MID = 1;
    private final static int AS_RIGHT = 2;


    //android:layout_subGravity  1表示居中，2表示居右， 0表示居左

    private int subGravity = AS_RIGHT;

    public BaseBottomBarView(Context context) {
        this(context, null);
    }

    public BaseBottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化属性
     */
    private void init(Context context, AttributeSet attrs) {

        setGravity(Gravity.CENTER);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseBottomBarView);

        // Without the attribute, subGravity keeps its initial AS_RIGHT, so an unconfigured bar
        // right-aligns its children. The AS_LEFT default passed to getInt is never used, because
        // hasValue was checked first.
        if (typedArray.hasValue(R.styleable.BaseBottomBarView_layout_subGravity)) {
            subGravity = typedArray.getInt(R.styleable.BaseBottomBarView_layout_subGravity, AS_LEFT);
        }
        typedArray.recycle();

        switch (subGravity) {
            case AS_LEFT:
                setGravity(Gravity.LEFT);
                break;
            case AS_MID:
                setGravity(Gravity.CENTER);
                break;
            case AS_RIGHT:
                setGravity(Gravity.RIGHT);
                break;
            // Any other attribute value, for example 3, throws while the layout is being inflated.
            default:
                throw new IllegalArgumentException("attrs error");
        }

    }


}
