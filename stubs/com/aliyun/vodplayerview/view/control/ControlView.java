// Stand-in for the Aliyun player view's full control bar: the simple bar plus the A and B marks of a repeat span, hidden while no span is set.
package com.aliyun.vodplayerview.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ControlView extends SimpleControlView {
    private TouchImageView mBtnA;
    private TouchImageView mBtnB;

    public ControlView(Context context) {
        super(context);
        addMarks();
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addMarks();
    }

    private void addMarks() {
        mBtnA = new TouchImageView(getContext());
        mBtnB = new TouchImageView(getContext());
        mBtnA.setVisibility(View.GONE);
        mBtnB.setVisibility(View.GONE);
        addView(mBtnA, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mBtnB, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TouchImageView getmBtnA() {
        return mBtnA;
    }

    public TouchImageView getmBtnB() {
        return mBtnB;
    }
}
