/*
 * Draws a filled circle with a progress arc around it and a centred label, for a value set through
 * setProgress. Size and colours come from styled attributes, which the constructor reads before
 * building the paints that depend on them. Each draw recomputes the centre from the view size,
 * sweeps the arc clockwise from the top, and picks the label from progressTexts or a formatted
 * percent.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.common.R;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 自定义带有圆环进度的进度视图，中间显示进度文字
 */
public class TasksCompletedView extends View {

    //画实心圆的画笔
    private Paint fillPaint;
    //画圆环的画笔
    private Paint ringPaint;
    //画字体的画笔
    private Paint textPaint;
    //圆形颜色
    private int circleColor;
    //圆环颜色
    private int ringColor;
    //圆环的宽度
    private float strokeWidth;
    //最大进度
    private int maxProgress = 100;
    //当前进度
    private float progress;

    //字符串画出来后的宽度
    private float textWidth;
    //字符串画出来后的高度
    private float textHeight;
    //实心圆半径
    private float radius;
    //圆环半径
    private float arcRadius;
    //圆心x坐标
    private int centerX;
    //圆心y坐标
    private int centerY;
    /**
     * Must hold at least two entries, because each draw reads index 1 before choosing a label.
     */
    private String[] progressTexts = {SkinFacade.getSkinString(R.string.description_jzz),
            SkinFacade.getSkinString(R.string.description_load_finish)};

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
        radius = a.getDimension(R.styleable.TasksCompletedView_radius,80);
        strokeWidth = a.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
        circleColor = a.getColor(R.styleable.TasksCompletedView_circleColor, 0xFFFFFFFF);
        ringColor = a.getColor(R.styleable.TasksCompletedView_ringColor, 0xFFFFFFFF);
        a.recycle();
        // Centres the stroke half a width outside the filled circle, e.g. radius 80 and width 10
        // give 85, so the ring covers 80 to 90.
        arcRadius = radius + strokeWidth / 2;
    }

    /**
     * 设置进度的文字
     */
    public void setProgressText(String[] progressTexts) {
        // No invalidate here, so new text appears only on the next draw, such as after
        // setProgress.
        this.progressTexts =progressTexts;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(circleColor);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        // Text size is half the circle radius, e.g. 40 for the default 80.
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Font height from ascent to descent, rounded up; onDraw puts the baseline a quarter of
        // this below the centre, e.g. 12 px for a height of 48.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on every draw from the current size, using integer division.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        /**
         * 画实心圆
         */
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
        /**
         * 画圆环
         */
        if (progress >= 0) {
            // Reached only for progress of 0 or more, so a negative value leaves only the filled
            // circle. The sweep is the share of maxProgress, e.g. 25 of 100 gives 90 degrees.
            RectF oval = new RectF();
            oval.left = centerX - arcRadius;
            oval.top = centerY - arcRadius;
            // Equal to centerX + arcRadius, so the box is the ring's square of side 2 * arcRadius.
            oval.right = centerX - arcRadius + 2 * arcRadius;
            oval.bottom = centerY - arcRadius + 2 * arcRadius;
            /*
            起始角度-90表示从正上方开始
            */
            canvas.drawArc(oval, -90, (progress / (float) maxProgress) * 360, false, ringPaint);

        /*
            画字符串
            */
            String progressStr = progressTexts[1];
            // Below 1 shows the first text, 1 to under 10 prints the value (7.4 gives "7%"), above
            // 99.99 gives "100%", and other values get 0.01 added before rounding (42 gives
            // "42%").
            if (progress < 1) {
                progressStr = progressTexts[0];
            }
            else if (progress < 10) {
                progressStr = String.format("%.0f%%", progress);
            } else {
                if (progress > 99.99) {
                    progressStr = "100%";
                } else {
                    progressStr = String.format("%.0f%%", (progress + 0.01));
                }
            }
            //获得画出来的字符串的宽度
            textWidth = textPaint.measureText(progressStr, 0, progressStr.length());
            //画出字符串
            canvas.drawText(progressStr, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // postInvalidate lets callers on any thread request the redraw.
        postInvalidate();
    }


}
