/*
 * Frame layout that the user can drag around inside its parent. onInterceptTouchEvent records the
 * down point and takes the gesture away from the children once horizontal movement passes the
 * touch slop. onTouchEvent then moves the view by the raw-coordinate difference between successive
 * events. The new position is clamped so that at least an "out space" width and height of the view
 * stays inside the parent. The raw coordinates are shared fields, and the intercept's ACTION_DOWN
 * seeds them, so the first move is measured from the down point.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.alvanex.core.Logger2;

public class DragLayout extends FrameLayout {

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Makes the layout clickable, so it receives touch events even where no child handles
        // them.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private float lastRawX;  //上一次触碰点的x
    private float lastRawY;  //上一次触碰点的y

    private float rawX;  //实时获取触碰点的x
    private float rawY;  //实时获取触碰点的y

    private float targetX;  //目标触碰点x
    private float targetY;  //目标触碰点y

    private int touchState = 0;

    /**
     * Negative means unset, and the getters then derive the value from the view's own size divided
     * by outSpaceScale.
     */
    private float outSpaceWidth = -1;//容许控制出父布局的x的范围，默认是自身的
    private float outSpaceHeight = -1;//容许控制出父布局的y的范围，默认是自身的
    private float outSpaceScale = 2f;

    private float downX;
    private boolean dragging;


    private float scaleFactor = 1f;

    private float getDragAreaX() {
        return getWidth() * getScaleX() / 5;
    }

    private float getDragAreaY() {
        return getHeight() * getScaleY()/ 5;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With no children there is nothing to drag, and normal handling applies.
        if (getChildCount() == 0) {
            return super.onTouchEvent(event);
        }

        // Shifts the current raw point into the "last" slot before reading the new one, so each
        // move uses the step since the previous event.
        lastRawX = rawX;
        lastRawY = rawY;
        rawX = event.getRawX();
        rawY = event.getRawY();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return super.onTouchEvent(event);
        }

        Logger2.debug("DragLayout -> onTouchEvent %f , %d,  %f , %f ,", rawX, event.getAction(),event.getX(), event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;

            case MotionEvent.ACTION_MOVE:

                // Raw screen coordinates are used because getX/getY on the event are relative to
                // this view, which moves as it is dragged.
                float deltaX = rawX - lastRawX;
                float deltaY = rawY - lastRawY;

                targetX = getX() + deltaX;
                targetY = getY() + deltaY;

                // Keeps at least getOutSpaceWidth() pixels visible on either side. For example,
                // width 200, scale 2 and a 1000-wide parent give an out space of 100, so x stays
                // in [-100, 900].
                if(targetX < -(getWidth()-getOutSpaceWidth())){
                    targetX = -(getWidth()-getOutSpaceWidth());
                }else if(targetX > parent.getWidth()-getOutSpaceWidth()){
                    targetX = parent.getWidth()-getOutSpaceWidth();
                }
                if(targetY < -(getHeight()-getOutSpaceHeight())){
                    targetY = -(getHeight()-getOutSpaceHeight());
                }else if(targetY > parent.getHeight()-getOutSpaceHeight()){
                    targetY = parent.getHeight()-getOutSpaceHeight();
                }
                this.setX(targetX);
                this.setY(targetY);


                break;

            case MotionEvent.ACTION_UP:
                touchState = 0;
                break;
        }
        // Consumes every action while a child and a parent exist, so the whole gesture keeps
        // coming here.
        return true;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rawX = event.getRawX();
                rawY = event.getRawY();
                downX = event.getRawX();
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:

                // Only horizontal distance from the down point counts, so a purely vertical drag
                // stays with the children.
                float deltaX = Math.abs(downX - event.getRawX());

                if (deltaX >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                } else {
                    dragging = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }
        return dragging;
    }

    public float getOutSpaceWidth() {
        // With the default scale of 2, a 300-wide view reports 150 until outSpaceWidth is set.
        return outSpaceWidth < 0 ? getWidth()/outSpaceScale : outSpaceWidth;
    }

    public float getOutSpaceHeight() {
        return outSpaceHeight < 0 ? getHeight()/outSpaceScale : outSpaceHeight;
    }

    public void setOutSpaceScale(float scale){

        // Zero and negative scales are ignored, which keeps the division in the getters valid.
        if(scale > 0){
            outSpaceScale = scale;
        }
    }
}
