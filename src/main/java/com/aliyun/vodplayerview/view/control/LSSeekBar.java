/*
 * Horizontal seek bar drawn directly on a canvas: a plain track, a secondary segment, a played
 * segment and a thumb that is either a filled circle or a bitmap. Style comes from XML attributes
 * or fixed defaults, and progress values set through setProgress and setSecondaryProgress are
 * turned into x positions in onDraw. Each draw also records the thumb bounds in mSeekRect and the
 * content area in mTouchRect, which onTouchEvent then uses to tell a thumb drag, reported through
 * OnSeekBarChangeListener, from a tap on the bar, reported through OnClickProgressListener. Touch
 * handling therefore relies on at least one draw having happened.
 */
package com.aliyun.vodplayerview.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.vodplayerview.widget.R;
import com.zhy.autolayout.utils.AutoUtils;

public class LSSeekBar extends View{
    /**
     * 进度条高度
     */
    private int mProgressHeight;
    /**
     * 进度条颜色
     */
    private int mProgressColor;
    /**
     * 进度值(当前进度)
     */
    private int mFirstProgress;
    /**
     * 进度值(次级进度)
     */
    private int mSecondProgress;

    /**
     * 第一进度条颜色
     */
    private int mFirstPgsColor;
    /**
     * 第二进度条颜色
     */
    private int mSecondPgsColor;
    /**
     * 拖动条半径
     */
    private int mThumbRadius;
    /**
     * 拖动条颜色
     */
    private int mThumbColor;
    /**
     * 拖动条Icon
     */
    private Bitmap mThumbIcon;
    /**
     * 画笔（实心）
     */
    private Paint mProgressPaint;
    /**
     * 最大进度
     */
    private int mMaxProgres = 100;

    /**
     * Set on ACTION_DOWN only when the press lands near the thumb; while true, moves drag the
     * progress and release reports stop-tracking instead of a tap.
     */
    private boolean mPressed = false;
    /**
     * Last x used to compute the drag delta; -1 when no drag is in progress.
     */
    private float mPressX = -1;

    /**
     * 拖动区域
     */
    private RectF mSeekRect = new RectF();
    /**
     * 拖动区域可以拓展的取值范围
     */
    private int mExtendDragLength = 20;

    private OnSeekBarChangeListener mSeekBarChangeListener;

    /**
     * Receives taps that did not grab the thumb, converted to a progress value.
     */
    private OnClickProgressListener mOnClickProgressListener;
    /**
     * When false, touches fall through to the default View handling, as for a disabled view.
     */
    private boolean mTouchEnable = true;
    /**
     * Content area anchored at the view origin and rebuilt after every draw; a tap outside it is
     * not reported.
     */
    protected RectF mTouchRect = new RectF();

    public LSSeekBar(Context context) {
        super(context);

        initView(null);
    }

    public LSSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    public LSSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs);

    }

    /**
     * Called by every constructor; a null attrs, as with code-only construction, gives the
     * hard-coded defaults.
     */
    private void initView(AttributeSet attrs) {
        // 初始化样式属性
        initStlyeAttr(attrs);

        //　初始化画笔
        initPaint();
    }

    /**
     * 初始化样式属性
     */
    private void initStlyeAttr(AttributeSet attrs){

        // Without XML attributes the sizes are used as raw pixels, not passed through AutoUtils,
        // and no thumb icon is set, so a circle is drawn.
        if(attrs == null) {
            mProgressHeight = 10;
            mProgressColor = Color.WHITE;
            mFirstProgress=0;
            mSecondProgress=0;
            mFirstPgsColor = Color.GRAY;
            mSecondPgsColor = Color.GRAY;
            mThumbRadius = 20;
            mThumbColor = Color.WHITE;
            return;
        }

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LSSeekBar);
        // Dimensions read from XML, defaulting to 10 and 20, are rescaled by
        // AutoUtils.getPercentHeightSize before use.
        mProgressHeight = AutoUtils.getPercentHeightSize(ta.getDimensionPixelSize(R.styleable.LSSeekBar_ProgressHeight, 10));
        mProgressColor = ta.getColor(R.styleable.LSSeekBar_ProgressColor, Color.WHITE);
        mFirstProgress = 0;
        mSecondProgress = 0;
        mFirstPgsColor = ta.getColor(R.styleable.LSSeekBar_FirstPgsColor, Color.GRAY);
        mSecondPgsColor = ta.getColor(R.styleable.LSSeekBar_SecondPgsColor, Color.GRAY);
        mThumbRadius = AutoUtils.getPercentHeightSize(ta.getDimensionPixelSize(R.styleable.LSSeekBar_ThumbRadius, 20));
        mThumbColor = ta.getColor(R.styleable.LSSeekBar_ThumbColor, Color.WHITE);

        // An icon resource replaces the drawn circle; 0 means none was given.
        int thumbIconResID=ta.getResourceId(R.styleable.LSSeekBar_ThumbIcon, 0);
        if(thumbIconResID!=0)
            mThumbIcon= BitmapFactory.decodeResource(getResources(),thumbIconResID);

        // Recycled only after every value has been copied out.
        ta.recycle();
    }

    /**
     * None of these style setters invalidate, so a change shows on the next redraw, such as the
     * one setProgress triggers.
     */
    public void setProgressHeight(int progressHeight) {
        mProgressHeight = progressHeight;
    }

    /**
     * Colors the unplayed part of the track, while setProgressColor colors the played part.
     */
    public void setProgressLineColor(int progressLineColor) {
        mProgressColor = progressLineColor;
    }

    public void setProgressColor(int progressColor) {
        mFirstPgsColor = progressColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        mSecondPgsColor = secondaryColor;
    }

    public void setThumbColor(int thumbColor) {
        mThumbColor = thumbColor;
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        //画实心圆的画笔
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置是实心还是空心
        mProgressPaint.setStyle(Paint.Style.FILL);
        // Round caps extend each line by half the stroke width past its end points, giving the
        // track rounded ends.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A non-positive max is reset to 100 before it is used as a divisor.
        if (mMaxProgres <= 0){
            mMaxProgres = 100;
        }

        int halfHeight = getMeasuredHeight() / 2;
        // Pixels per progress unit across the width minus one thumb diameter, so the thumb center
        // runs from mThumbRadius to width minus mThumbRadius; width 240, radius 20, max 100 gives
        // 2 px per unit, and progress 50 puts the center at 20 + 100 = 120.
        float perVal = (float) 1.0 * (getMeasuredWidth() - mThumbRadius * 2) / mMaxProgres;
        // 画进度条
        mProgressPaint.setStrokeWidth(mProgressHeight);
        // With a secondary value the track is drawn in two parts: plain color from the secondary
        // position to the right edge, then secondary color from the played position up to the
        // secondary position.
        if(mSecondProgress > 0) {
            mProgressPaint.setColor(mProgressColor);
            canvas.drawLine(mThumbRadius + mSecondProgress * perVal, halfHeight,
                    getMeasuredWidth() - getPaddingRight(), halfHeight, mProgressPaint);

            mProgressPaint.setColor(mSecondPgsColor);
            canvas.drawLine(mThumbRadius + mFirstProgress * perVal, halfHeight,
                    mThumbRadius + mSecondProgress * perVal - getPaddingRight(), halfHeight, mProgressPaint);
        }else{
            // Without a secondary value the plain track starts at the played position and runs to
            // the right edge.
            mProgressPaint.setColor(mProgressColor);
            canvas.drawLine(mThumbRadius + mFirstProgress * perVal + getPaddingLeft(), halfHeight,
                    getMeasuredWidth() - getPaddingRight(), halfHeight, mProgressPaint);
        }

        // The played segment and thumb are drawn after the track so they cover it.
        if(mFirstProgress>0){
            mProgressPaint.setStrokeWidth(mProgressHeight);
            mProgressPaint.setColor(mFirstPgsColor);
            mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(getPaddingLeft(), halfHeight, mThumbRadius + mFirstProgress * perVal, halfHeight, mProgressPaint);

            mProgressPaint.setStrokeWidth(mThumbRadius);

            // The thumb color is only needed for the circle; with an icon the paint keeps the
            // played color.
            if(mThumbIcon==null)mProgressPaint.setColor(mThumbColor);

            // A thumb that would pass the right end is pinned so it stays inside the view; width
            // 240 and radius 20 put its box at 200 to 240.
            if (mFirstProgress * perVal >= getMeasuredWidth() - mThumbRadius) {
                mSeekRect.set(getMeasuredWidth() - mThumbRadius * 2, halfHeight - mThumbRadius, getMeasuredWidth(), halfHeight + mThumbRadius);
                if(mThumbIcon==null)
                    canvas.drawCircle(getMeasuredWidth() - mThumbRadius, halfHeight, mThumbRadius, mProgressPaint);
                else
                    drawDragIcon(canvas,getMeasuredWidth() - mThumbRadius * 2,getDragIconTop());
            } else {
                // A zero or negative offset pins the thumb to the left edge.
                if(mFirstProgress * perVal <= 0){
                    mSeekRect.set(0, halfHeight - mThumbRadius, mThumbRadius * 2, halfHeight + mThumbRadius);
                    if(mThumbIcon==null)
                        canvas.drawCircle(mThumbRadius, halfHeight, mThumbRadius, mProgressPaint);
                    else
                        drawDragIcon(canvas,0,getDragIconTop());
                }else {
                    // mSeekRect is the thumb's bounding square, which onTouchEvent uses to decide
                    // whether a press starts a drag.
                    mSeekRect.set(mFirstProgress * perVal, halfHeight - mThumbRadius, mFirstProgress * perVal + mThumbRadius * 2, halfHeight + mThumbRadius);
                    if(mThumbIcon==null)
                        canvas.drawCircle(mThumbRadius + mFirstProgress * perVal, halfHeight, mThumbRadius, mProgressPaint);
                    else
                        drawDragIcon(canvas,(int)(mFirstProgress * perVal),getDragIconTop());
                }
            }
        }else{
            // At zero progress no played segment is drawn and the thumb sits at the left end.
            mProgressPaint.setStrokeWidth(mThumbRadius);
            mSeekRect.set(0, halfHeight - mThumbRadius, mThumbRadius * 2, halfHeight + mThumbRadius);
            if(mThumbIcon==null) {
                mProgressPaint.setColor(mThumbColor);
                canvas.drawCircle(mThumbRadius, halfHeight, mThumbRadius, mProgressPaint);
            }else
                drawDragIcon(canvas,0,getDragIconTop());
        }

        // The touch area is refreshed after every draw, so it follows size and padding changes.
        resetTouchRect();
    }

    //获得拖动按钮上边坐标
    private int getDragIconTop(){
        // Vertically centers a square of side twice the radius; height 60 and radius 20 give a top
        // of 10.
        return (getMeasuredHeight()-mThumbRadius*2)/2;
    }
    //画拖动按钮图片
    private void drawDragIcon(Canvas canvas,int left,int top){
        // The bitmap is scaled into a square of side twice the radius, whatever its own size.
        canvas.drawBitmap(mThumbIcon,null,new RectF(left,top,left+mThumbRadius*2,top+mThumbRadius*2),mProgressPaint);
    }

    /**
     * 设置最大进度
     */
    public void setMax(int max) {
        // No redraw here; a non-positive value becomes 100 at the next draw.
        mMaxProgres = max;
    }

    /**
     * 设置当前进度
     */
    public void setProgress(int progress) {
        // Stored without clamping to 0..max; only drag moves clamp the value.
        mFirstProgress = progress;
        invalidate();
    }

    public void setSecondaryProgress(int progress) {
        mSecondProgress = progress;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar, or one with touch turned off, gets only the default View handling.
        if(!isEnabled() || !mTouchEnable)return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                event.getX();
                // A press grabs the thumb when x is within mExtendDragLength of mSeekRect
                // horizontally and y is inside the view height; with the thumb at 100 to 140, x
                // from 80 to 160 grabs it.
                if (mSeekRect.left <= event.getX() + mExtendDragLength
                        && mSeekRect.right >= event.getX() - mExtendDragLength
                        && 0 <= event.getY()
                        && getMeasuredHeight() >= event.getY()
                        ) {
                    mPressed = true;
                    mPressX = event.getX();

                    Log.i(LSSeekBar.class.getSimpleName(), "clickable");
                    if (mSeekBarChangeListener != null) {
                        mSeekBarChangeListener.onStartTrackingTouch(this);
                    }
                }
                // DOWN is always consumed, so the later MOVE and UP events of the gesture arrive
                // here even when the thumb was missed.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressed) {
                    int curProgress = mFirstProgress;
                    // Progress changes by the fraction of the full width moved since the last
                    // event; width 200, max 100 and a 30 px move add 15.
                    float deltaScale = (event.getX() - mPressX) / getMeasuredWidth();
                    // Truncation drops fractional units on each event, since mPressX is reset
                    // after every move.
                    int deltaProgress = (int) (deltaScale * mMaxProgres);
                    mFirstProgress = curProgress + deltaProgress;
                    // Keeps the dragged value within 0..max.
                    if (mFirstProgress >= mMaxProgres) {
                        mFirstProgress = mMaxProgres;
                    }
                    if (mFirstProgress < 0) {
                        mFirstProgress = 0;
                    }
                    if (mSeekBarChangeListener != null) {
                        // fromUser is always true because this path only runs during a drag.
                        mSeekBarChangeListener.onProgressChanged(this, mFirstProgress, true);
                    }
                    mPressX = event.getX();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A gesture that grabbed the thumb ends tracking; any other gesture is treated as
                // a tap.
                if (mPressed) {
                    if (mSeekBarChangeListener != null) {
                        mSeekBarChangeListener.onStopTrackingTouch(this);
                    }
                } else {
                    // A tap is reported only when it lies within mTouchRect and a click listener
                    // is set.
                    if (mTouchRect.contains(event.getX(), event.getY()) && mOnClickProgressListener != null) {
                        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                        // Tap x over the content width, times max, gives the progress; width 200,
                        // max 100 and a tap at 50 give 25.
                        float progress = event.getX() / width;
                        progress *= mMaxProgres;
                        mOnClickProgressListener.onClickProgress((int) progress);
                    }
                }
                // Reset for the next gesture whichever branch ran.
                mPressed = false;
                mPressX = -1;
            }
                break;

        }
        // Every action other than DOWN returns the superclass result.
        return super.onTouchEvent(event);
    }

    /**
     * Turns touch handling on or off without changing the enabled state.
     */
    public void setToutchEnable(boolean toutchEnable) {
        mTouchEnable = toutchEnable;
    }

    /**
     * Returns the played value, including changes made by dragging.
     */
    public int getProgress() {
        return mFirstProgress;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.mSeekBarChangeListener = onSeekBarChangeListener;
    }

    /**
     * Start fires when a press grabs the thumb, changed on each drag move, stop on release or
     * cancel.
     */
    public interface OnSeekBarChangeListener {

        public void onProgressChanged(LSSeekBar lsSeekBar, int progress, boolean fromUser);

        public void onStartTrackingTouch(LSSeekBar lsSeekBar);

        public void onStopTrackingTouch(LSSeekBar lsSeekBar);

    }

    /**
     * Anchored at the view origin and sized to the width and height minus padding.
     */
    protected void resetTouchRect() {
        mTouchRect.left = 0;
        mTouchRect.top = 0;
        mTouchRect.right = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mTouchRect.bottom = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    public void setOnClickProgressListener(OnClickProgressListener onClickProgressListener) {
        this.mOnClickProgressListener = onClickProgressListener;
    }

    /**
     * Gets the progress value computed from a tap position.
     */
    public interface OnClickProgressListener {
        void onClickProgress(int progress);
    }
}
