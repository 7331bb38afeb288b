/*
 * Lets the user drag its only child with one finger and pinch-scale it with two, once
 * setCanOperate(true) is called. onTouchEvent keeps the gesture state: ACTION_DOWN decides by a
 * hit test whether a drag starts, a second finger turns the gesture into a pinch that scales
 * relative to baseScale, lifting a finger commits that scale, and ACTION_UP reports a tap. The
 * child is outlined while touched, and a ChildClickListener hears taps and every scale change.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DragContainer extends AutoRelativeLayout {
    private static final String TAG = DragContainer.class.getSimpleName();

    /**
     * Finger position at ACTION_DOWN; ACTION_UP compares against it exactly to tell a tap from a
     * drag.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Finger position minus the child's top-left at ACTION_DOWN, so while dragging the same point
     * of the child stays under the finger instead of its corner jumping to it.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    /**
     * True only during a one-finger drag that began on the child; a second finger clears it and
     * nothing sets it again until the next ACTION_DOWN.
     */
    private boolean dragging;
    /**
     * Read from the first child on the first handled touch and not looked up again afterwards.
     */
    private View child;

    /**
     * False by default, so all touches go straight to the superclass until enabled.
     */
    private boolean canOperate;

    private PointF downPoint = new PointF();
    private PointF secondDownPoint = new PointF();
    private PointF firstPointer = new PointF();
    private PointF secondPointer = new PointF();
    /**
     * Distance between the two fingers when the second one went down; each pinch move divides the
     * new distance by it.
     */
    private float initialSpan;
    private float currentScale = 1;
    /**
     * Scale the current pinch multiplies from. Example: base 1.5 with the fingers going from 100
     * to 150 px apart gives 1.5 × 1.5 = 2.25, under the default maximum of 3.
     */
    private float baseScale = 1;
    private float maxScale = 3;
    private float minScale = 1;

    private ChildClickListener listener;
    /**
     * When true, drags keep the scaled child inside this container.
     */
    private boolean boundLimit = false;

    public DragContainer(Context context) {
        super(context);
    }

    public DragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChildClickListener(ChildClickListener listener) {
        this.listener = listener;
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    public void setBoundLimit(boolean boundLimit) {
        this.boundLimit = boundLimit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!canOperate) {
            return super.onTouchEvent(event);
        }

        if (child == null) {
            child = getChildAt(0);
        }

        if (child == null) {
            return super.onTouchEvent(event);
        }

        // With more than one child the gesture is not handled at all.
        if (getChildCount() > 1) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // The outline lasts for the whole touch; ACTION_UP and ACTION_CANCEL clear it by
                // setting a null background.
                this.child.setBackgroundDrawable(SkinFacade.getSkinDrawable(R.drawable.bg_black_bolder));
                downPoint.set(event.getX(), event.getY());
                touchDownX = event.getX();
                touchDownY = event.getY();

                // The hit area shrinks by width*(1-baseScale)/2 on each side. At baseScale 1 it is
                // exactly the child's bounds. With width 200 and baseScale 1.5, offsetX is -50,
                // so it reaches 50 px past each side.
                double offsetX = child.getWidth() * (1 - baseScale) / 2;
                double offsetY = child.getHeight() * (1 - baseScale) / 2;
                dragging = touchDownX >= child.getX() + offsetX && touchDownX <= child.getX() + child.getWidth() - offsetX
                        && touchDownY >= child.getY() + offsetY && touchDownY <= child.getY() + child.getHeight() - offsetY;

                touchOffsetX = event.getX() - this.child.getX();
                touchOffsetY = event.getY() - this.child.getY();

                // Returning true claims the gesture, so the later move and up events reach this
                // view.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to pinching for the rest of the gesture. The span is
                // measured from the first finger's current position.
                secondDownPoint.set(event.getX(1), event.getY(1));
                initialSpan = (float) Math.sqrt(Math.pow(event.getX(0) - secondDownPoint.x, 2) + Math.pow(event.getY(0) - secondDownPoint.y, 2));
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX;
                float currentY;

                if (dragging) {
                    //处理拖动
                    currentX = event.getX() - touchOffsetX;
                    currentY = event.getY() - touchOffsetY;

                    // Left and top are clamped before right and bottom, using the scaled bounds. At
                    // scale 1, a 600 px child in a 500 px parent goes to 0, then to -100, so it stays
                    // right-aligned.
                    if (boundLimit) {
                        int childWidth = child.getWidth();
                        int childHeight = child.getHeight();
                        int parentWidth = this.getWidth();
                        int parentHeight = this.getHeight();
                        // Scaling grows the child about its default centre pivot, so it reaches
                        // this far past its unscaled box on each side; at scale 2 a 100 px child
                        // reaches 50 px each way.
                        float extraX = childWidth * (child.getScaleX() - 1) / 2;
                        float extraY = childHeight * (child.getScaleY() - 1) / 2;

                        if (currentX - extraX < 0) {
                            currentX = extraX;
                        }

                        if (childWidth + extraX + currentX > parentWidth) {
                            currentX = parentWidth - childWidth - extraX;
                        }

                        if (currentY - extraY < 0) {
                            currentY = extraY;
                        }
                        if (childHeight + extraY + currentY > parentHeight) {
                            currentY = parentHeight - childHeight - extraY;
                        }
                    }

                    // setX and setY move the child by changing its translation, so its layout
                    // position is unchanged.
                    this.child.setX(currentX);
                    this.child.setY(currentY);

                } else {
                    // Only exactly two fingers scale; with three or more, moves are ignored.
                    if (event.getPointerCount() == 2) {

                        firstPointer.set(event.getX(0), event.getY(0));
                        secondPointer.set(event.getX(1), event.getY(1));
                        float length = (float) Math.sqrt(Math.pow(firstPointer.x - secondPointer.x, 2) + Math.pow(firstPointer.y - secondPointer.y, 2));
                        float scale = length / initialSpan;
                        currentScale = scale * baseScale;
                        if (currentScale > maxScale) {
                            currentScale = maxScale;
                        } else if (currentScale < minScale) {
                            currentScale = minScale;
                        }

                        // The listener receives the clamped scale before the child is resized.
                        if (listener != null) {
                            listener.onScale(currentScale);
                        }
                        applyScale(currentScale);
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Committing here makes the next pinch start from the current size instead of
                // snapping back to the old base.
                baseScale = currentScale;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap needs a drag start and an up at exactly the same float coordinates; any
                // movement, even a fraction of a pixel, makes it a drag and no click is reported.
                if (dragging && touchDownX == event.getX() && touchDownY == event.getY()) {
                    if (listener != null) {
                        listener.onClick(child);
                    }
                }

                touchOffsetX = 0;
                touchOffsetY = 0;
                touchDownX = 0;
                touchDownY = 0;
                dragging = false;

                this.child.setBackgroundDrawable(null);

                break;
        }

        return super.onTouchEvent(event);
    }

    private void applyScale(float currentScale) {
        child.setScaleY(currentScale);
        child.setScaleX(currentScale);
    }

    /**
     * Sets the scale that later pinches and the ACTION_DOWN hit test start from; it does not
     * resize the child itself.
     */
    public void setCurrentScale(float currentScale) {
        this.currentScale = currentScale;
        baseScale = currentScale;
    }

    /**
     * Bounds apply to the pinch result only; setCurrentScale is not clamped.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * onClick receives the child after a tap, and onScale receives the clamped scale on each
     * two-finger move.
     */
    public interface ChildClickListener {
        void onClick(View v);

        void onScale(float scaleFactor);
    }
}
