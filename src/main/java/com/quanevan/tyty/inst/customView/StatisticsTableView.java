/*
 * Draws a bar chart of percentages: gray x and y axes with a dot at the far end of each, an
 * optional title at the top left, and one rounded bar per item whose height is its percent of the
 * usable vertical span. Each item's label sits under the x axis and its whole-number percent sits
 * above the bar. addItem, setItemValue and setYTitle all invalidate. onDraw then works out every
 * position again from the measured size and the two font sizes. onMeasure uses the XML minimum
 * sizes for any dimension the parent does not fix exactly.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 以表格方式显示各项数据
 */
public class StatisticsTableView extends View {

    /**
     * Holds one color int, used both to fill an item's bar and to color its label text.
     */
    public static class Swatch {
        int rgb;

        public Swatch(int rgb) {
            this.rgb = rgb;
        }

        public int getRgb() {
            return rgb;
        }
    }

    public class BarItem {
        String label;
        Swatch swatch;
        float percent;

        public BarItem(String label, Swatch swatch, float percent) {
            set(label, swatch, percent);
        }

        public void set(String label, Swatch swatch, float percent) {
            this.label = label;
            this.swatch = swatch;
            // Values above 100 become 100, so 130 is drawn as a full bar. Values below zero are
            // kept as given.
            this.percent = percent > 100 ? 100 : percent;
        }
    }

    private List<BarItem> items = new ArrayList<>();
    /**
     * gap is the base spacing unit and also the axis stroke width. margin, two gaps, is the inset
     * from every edge of the view.
     */
    private int gap = AutoUtils.getPercentWidthSize(2);
    private float margin = gap * 2;
    private Paint strokePaint;
    private TextPaint textPaint;
    private String yTitle = "";
    /**
     * Set again on every onDraw from the item font. It is the height of the strip kept under the x
     * axis for the item labels.
     */
    private float labelHeight;
    private int itemMinWidth;
    private int itemMinHeight;
    private int yTitleTextSize;
    private int itemTextSize;

    public StatisticsTableView(Context context) {
        this(context, null);
    }

    public StatisticsTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatisticsTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.StatisticsTableView, defStyle, 0);
        // These fallbacks are in pixels and are used only by onMeasure when a dimension is not
        // exact.
        itemMinWidth = a.getDimensionPixelSize(R.styleable.StatisticsTableView_itemMinWidth, 100);
        itemMinHeight = a.getDimensionPixelSize(R.styleable.StatisticsTableView_itemMinHeight, 800);
        yTitleTextSize = a.getDimensionPixelSize(R.styleable.StatisticsTableView_yTitleTextSize, ViewUtils.getResourceSizePx(context, R.dimen.font_text_t2));
        itemTextSize = a.getDimensionPixelSize(R.styleable.StatisticsTableView_itemTextSize,
                ViewUtils.getResourceSizePx(context, R.dimen.text_content_small_font));
        a.recycle();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint();
    }

    public void addItem(String label, Swatch swatch, float percent) {
        items.add(new BarItem(label, swatch, percent));
        invalidate();
    }

    /**
     * index must name an existing item, or items.get throws IndexOutOfBoundsException. Label and
     * swatch are kept, and the 100 cap is applied again.
     */
    public void setItemValue(int index, float nPercent) {
        BarItem item = items.get(index);
        item.set(item.label, item.swatch, nPercent);
        invalidate();
    }

    public void setYTitle(String yTitle){
        this.yTitle = yTitle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(gap);
        textPaint.setTypeface(ViewUtils.typeface);
        textPaint.setAntiAlias(true);

        // These title metrics are also reused below to size the title area above the bars.
        textPaint.setTextSize(yTitleTextSize);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        if (!TextUtils.isEmpty(yTitle)){
            textPaint.setColor(SkinResourcesUtils.getColor(R.color.ls_color_gray));
            textPaint.setTextAlign(Paint.Align.LEFT);
            // The title starts six gaps in from the left inset, and its baseline is placed so its
            // ascent begins at the top margin.
            canvas.drawText(yTitle , margin + gap + 5*gap , margin + Math.abs(metrics.leading) + Math.abs(metrics.ascent) , textPaint);
        }

        textPaint.setTextSize(itemTextSize);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics percentMetrics = textPaint.getFontMetrics();
        float ascentHeight = Math.abs(percentMetrics.ascent);
        float textHeight = Math.abs(percentMetrics.ascent) + Math.abs(percentMetrics.descent);
        // One line of item text plus one extra ascent of spacing, e.g. ascent 20 and descent 5
        // give 45.
        labelHeight = textHeight + ascentHeight;

        // The x axis sits labelHeight above the bottom inset, leaving room for the labels below
        // it.
        float xAxleY = getMeasuredHeight() - margin - labelHeight;
        float xAxleLength = getMeasuredWidth() - margin * 2;

        strokePaint.setColor(SkinResourcesUtils.getColor(R.color.ls_color_gray));
        canvas.drawLine(margin , xAxleY , getMeasuredWidth() - margin , xAxleY, strokePaint);
        // The y axis starts half a gap below the x axis so the two thick strokes meet fully at the
        // corner.
        canvas.drawLine(margin , getMeasuredHeight() - margin + gap / 2 - labelHeight , margin , margin , strokePaint);
        strokePaint.setStrokeWidth(1);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(SkinResourcesUtils.getColor(R.color.ls_color_gray));
        // Both dots have a radius of two gaps and sit at the right end of the x axis and the top
        // of the y axis.
        canvas.drawCircle(getMeasuredWidth() - margin , getMeasuredHeight() - margin - labelHeight, gap * 2, strokePaint);
        canvas.drawCircle(margin , margin, gap * 2, strokePaint);

        // With no items only the axes, dots and title are drawn.
        if (items.size() == 0) return;
        // height of a line in the y-title font
        float ptH = Math.abs(metrics.top) + Math.abs(metrics.bottom);
        // The axis is split into items + 0.5 slots, and each bar takes two thirds of a slot. For a
        // length of 900 and two items: 900 / 2.5 = 360, times 2/3 = 240, so step is 120. The bars
        // then span margin+120..360 and margin+480..720.
        int itemWidth = ((int)(xAxleLength / (items.size() + 0.5) / 3 * 2));
        int step = itemWidth / 2;
        // Equal to half the bar width, so itemLeft + stepHalf is the center of the bar.
        float stepHalf = step;
        float labelOffset = textHeight / 2 - percentMetrics.ascent / 2 - percentMetrics.descent / 2;
        float baseline = getMeasuredHeight() - margin - gap / 2 - labelHeight;
        // The vertical span that 100% maps to. It is the height minus both margins, a gap, the
        // label strip, two title line heights and the gap between the item font's top and bottom.
        float yAxleLength = getMeasuredHeight()
                - margin - margin - gap - labelHeight - ptH * 2 - (Math.abs(percentMetrics.top) - Math.abs(percentMetrics.bottom));
        int offset = gap * 2;
        for (int i = 0; i < items.size(); ++i) {
            int itemLeft = (int) (margin + step * (i + 1) + itemWidth * i);
            int itemRight = itemLeft + itemWidth;
            Swatch swatch = items.get(i).swatch;
            // Top edge of the bar, measured up from baseline. With baseline 700, span 500 and 40%,
            // the result is 700 − 200 = 500.
            float stop = baseline - (items.get(i).percent * yAxleLength / 100) * 1f;
            // Bars are drawn only for positive percents. Every item still gets its label and
            // percent text.
            if (items.get(i).percent > 0) {
                RectF rect = new RectF(itemLeft,
                        stop, itemRight,
                        getMeasuredHeight() - margin - labelHeight - offset);
                strokePaint.setStrokeWidth(offset);
                strokePaint.setColor(swatch.getRgb());
                strokePaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rect, 10, 10, strokePaint);
            }

            // The percent is cut to an int, so 37.9 prints as "37%".
            String label = "" + (int)(items.get(i).percent) + "%";
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(swatch.getRgb());
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The label is centered on its bar under the x axis, in the bar's own color.
            canvas.drawText(items.get(i).label, itemLeft + stepHalf, xAxleY + ascentHeight + labelOffset, textPaint);

            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(SkinResourcesUtils.getColor(R.color.ls_color_gray));
            // The baseline is raised by the descent so descending strokes stay clear of the bar
            // top.
            canvas.drawText(label, itemLeft + stepHalf, stop - percentMetrics.descent, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The wrap width gives each item one and a half minimum widths, plus a gap and half a
        // width. Three items at 100 give gap + 450 + 50.
        if (wSpecMode != MeasureSpec.EXACTLY)
            wSpecSize = gap + items.size() * (itemMinWidth * 3 / 2) + itemMinWidth / 2;
        // Without an exact height the view takes itemMinHeight as its height.
        if (hSpecMode != MeasureSpec.EXACTLY)
            hSpecSize = itemMinHeight;

        setMeasuredDimension(wSpecSize, hSpecSize);
    }
}
