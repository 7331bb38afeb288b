/*
 * Draws a zigzag line of three segments across the view and acts as listener for ConnectAnimator.
 * onMeasure stores the width and height in a DialogueStats. start turns them into segment
 * endpoints and hands these to the animator. Each range passed to setHighlight decides how many
 * segments are drawn whole and where the partial one ends. Dots mark the start of every segment
 * after the first, and onAnimationEnd forwards to an optional EndListener.
 */
package com.quanevan.tyty.inst.ui.realdialogue.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.realdialogue.stats.ConnectAnimator;
import com.quanevan.tyty.inst.ui.realdialogue.stats.DialogueStats;
import com.quanevan.tyty.inst.ui.realdialogue.stats.ItemScore;
import com.quanevan.tyty.inst.ui.realdialogue.stats.TimeRange;

import java.util.ArrayList;
import java.util.List;

import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ConnectView extends View implements ConnectAnimator.ConnectListener {

    /**
     * strokeWidth and radius are scaled to screen width through AutoUtils.getPercentWidthSize.
     * margin and padding are used unscaled as pixels in getDrawDate.
     */
    private final int strokeWidth = 3;
    private final int radius = 6;
    private final int margin = 10;
    private final int padding = 8;
    private Context context;

    public ConnectView(Context context) {
        this(context, null);
    }

    public ConnectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }


    private Paint linePaint;
    private Paint dotPaint;

    private void initPaints() {

        config = new DialogueStats();
        // config's wrong value holds the scaled dot radius that drawConnectLine reads back.
        config.setWrong(AutoUtils.getPercentWidthSize(radius));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(AutoUtils.getPercentWidthSize(strokeWidth));
        linePaint.setColor(SkinFacade.getSkinColorId(R.color.ls_color_ligth_bule));

        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(AutoUtils.getPercentWidthSize(strokeWidth));
        dotPaint.setColor(SkinFacade.getSkinColorId(R.color.ls_color_ligth_bule));
    }


    private ConnectAnimator animator;

    /**
     * Must run after measurement, because getDrawDate reads the stored size and yields an empty
     * list when the width is 0. The list is built twice, once kept in config for drawing and once
     * given to the animator. The animator start is posted to the view's message queue.
     */
    public void start() {
        config.setItems(getDrawDate());
        animator = new ConnectAnimator(getDrawDate(), this);
        post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }

    /**
     * A null highlight makes onDraw draw nothing, since count becomes -1.
     */
    public void reset() {
        setHighlight(null);
    }


    private DialogueStats config;


    // Three connected segments zigzagging from left to right across the view.
    private List<ItemScore> getDrawDate() {

        // Each ItemScore stores x0 in score, y0 in weight, x1 in rank and y1 in level, and each
        // segment starts where the previous one ends. Example: width 300 and measured height 140
        // give height 120. The segments run (8,60) to (100,10), (100,10) to (200,110), and
        // (200,110) to (292,60).
        int width = config.getTotal();

        int height = config.getCorrect() - 2 * margin;

        List<ItemScore> results = new ArrayList<ItemScore>();
        // A zero width gives no segments, so drawSegment returns without drawing.
        if (width == 0) return results;
        ItemScore temp = new ItemScore();
        temp.setScore(padding);
        temp.setWeight(height / 2);
        temp.setRank(width / 3);
        temp.setLevel(margin);
        results.add(temp);

        temp = new ItemScore();
        temp.setScore(width/3);
        temp.setWeight(margin);
        temp.setRank(width * 2 / 3);
        temp.setLevel(height - margin);
        results.add(temp);

        temp = new ItemScore();
        temp.setScore(width * 2 / 3);
        temp.setWeight(height - margin);
        temp.setRank(width - padding);
        temp.setLevel(height / 2);
        results.add(temp);
        return results;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken as given whatever the mode, so the view fills what its parent
        // offers. They become config's total and correct for getDrawDate.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        config.setTotal(width);
        config.setCorrect(height);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The highlight's total is the number of finished segments. Those are drawn whole, then
        // segment number count is drawn up to the highlight's point. With count 1, segment 0 is
        // full and segment 1 is partial.
        final int count = highlight != null ? highlight.getTotal() : -1;

        for (int i = 0; i < count; i++) {
            drawSegment(canvas, i, false);
        }

        if (count > -1) {
            drawSegment(canvas, count, true);
        }
    }

    private void drawSegment(Canvas canvas, final int position, boolean highlight) {
        List<ItemScore> list = config.getItems();
        // Out-of-range positions are skipped, so a count of 3 draws all three whole and the extra
        // partial call draws nothing.
        if (list == null || position > list.size() - 1) return;
        ItemScore score = list.get(position);
        int x0 = score.getScore();
        int y0 = score.getWeight();
        int x1, y1, alpha;
        // The partial segment ends at the highlight's start and end values, used as x and y, and
        // its count becomes the dot alpha.
        if (highlight) {
            x1 = this.highlight.getStart();
            y1 = this.highlight.getEnd();
            alpha = this.highlight.getCount();
        } else {
            x1 = score.getRank();
            y1 = score.getLevel();
            alpha = 0xFF;
        }
        drawConnectLine(canvas, x0, y0, x1, y1, alpha, position);
    }


    private void drawConnectLine(Canvas canvas, int x1, int y1, int x2, int y2, int alpha, int index) {
        final int radius = config.getWrong();

        canvas.drawLine(x1, y1, x2, y2, linePaint);

        // The dot sits at the segment's start point, so segment 0 gets none and later segments
        // mark the joints. Whole segments use opaque alpha 255.
        if (index > 0) {
            dotPaint.setAlpha(alpha);
            canvas.drawCircle(x1, y1, radius, dotPaint);
        }
    }


    private TimeRange highlight;


    @Override
    public void setHighlight(TimeRange range) {
        highlight = range;
        invalidate();
    }


    private EndListener endListener;

    @Override
    public void onAnimationEnd(Animator animation) {
        if (endListener != null) endListener.onEnd();
    }

    public void setEndListener(EndListener listener) {
        endListener = listener;
    }

    /**
     * Package-private, so only classes in this package can implement it and register for the end.
     */
    interface EndListener {
        void onEnd();
    }

}
