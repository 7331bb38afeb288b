/*
 * A segmented selector view that draws a row or column of equal-sized text items inside a rounded,
 * stroked background and highlights one selected item with a filled rounded rectangle. XML
 * attributes or setters supply the texts, colours, gaps, corner radius and direction. onMeasure
 * derives a common item size from the widest and tallest text and stores each item's rectangle in
 * itemBounds. onDraw and onTouchEvent then reuse those rectangles, so the setters that change
 * geometry request a layout before the next draw. A tap that stays within the touch slop is mapped
 * to an item index, reported to the listener and then drawn as selected.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quanevan.tyty.common.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SegmentControl extends View {
    /*样式*/
    private int textSize;//每一项文字的字体大小
    private String[] texts;//每一项文字
    private ColorStateList colors;//文字的颜色
    private int cornerRadius;//圆角半径
    private Direction direction;//横向或纵向
    private int horizonGap;//每一项文字的水平左右间距
    private int verticalGap;//每一项文字的垂直上下间距

    //style attribute:selected
    private int selectedIndex;
    /**
     * Filled rounded rectangle in the default text colour, drawn behind the selected item. Its
     * per-corner radii are reset on every draw, so only the outer corners of the whole control are
     * rounded.
     */
    private RoundRectDrawable selectedBackground;

    //内部计算的一些属性
    private Paint paint;//画笔
    private int itemWidth;//每一项的宽度
    private int itemHeight;//每一项的高度
    private Rect[] itemBounds;//每一项大小的范围
    private Rect[] textBounds;//每一项文字大小的范围


    private RoundRectDrawable background;//背景，圆角矩形stroke

    /**
     * The down position is kept to find the tapped item on release. The move position is compared
     * against it to cancel a tap once the finger travels too far.
     */
    private float downX, downY, moveX, moveY;
    private boolean tapPending;//是否点击
    /**
     * Kept squared so it can be compared with dx*dx+dy*dy without taking a square root.
     */
    private int touchSlopSquared;//能判断点击的距离
    private OnSegmentClickListener clickListener;//点击的接口回调监听

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        // 文字用 "|" 分隔
        String textStr = typeArray.getString(R.styleable.SegmentControl_texts);
        if (textStr != null) {
            // String.split takes a regular expression, so the pipe must be escaped. For example
            // "Day|Week|Month" yields three items.
            texts = textStr.split("\\|");
        }
        textSize = typeArray.getDimensionPixelSize(R.styleable.SegmentControl_android_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources().getDisplayMetrics()));
        colors = typeArray.getColorStateList(R.styleable.SegmentControl_colors);
        // Falls back to the theme colour resource, so colors is non-null before getDefaultColor is
        // called below.
        if (colors == null) colors = getContext().getResources().getColorStateList(R.color.ls_color_theme);
        cornerRadius = typeArray.getDimensionPixelSize(R.styleable.SegmentControl_cornerRadius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics()));
        // The attribute's integer is used as the enum ordinal: 0 gives HORIZON and 1 gives
        // VERTICAL.
        direction = Direction.values()[typeArray.getInt(R.styleable.SegmentControl_direction, 0)];
        horizonGap = typeArray.getDimensionPixelSize(R.styleable.SegmentControl_horizonGap, 0);
        verticalGap = typeArray.getDimensionPixelSize(R.styleable.SegmentControl_verticalGap, 0);

        selectedIndex = typeArray.getInt(R.styleable.SegmentControl_selectedIndex, 0);
        // Clamps an out-of-range initial selection to the last item. With three texts and
        // selectedIndex 5, the result is 2.
        if (texts != null && texts.length > 0 && selectedIndex > texts.length - 1) {
            selectedIndex = texts.length - 1;
        }

        int gaps = typeArray.getDimensionPixelSize(R.styleable.SegmentControl_gaps, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics()));

        // A zero per-axis gap means the attribute was not set, so the shared gaps value (2dp by
        // default) is used instead.
        if (horizonGap == 0) horizonGap = gaps;
        if (verticalGap == 0) verticalGap = gaps;
        //typeArray的回收
        typeArray.recycle();
        //背景是一个圆角矩形
        background = new RoundRectDrawable(cornerRadius, true, 0);
        // The stroke width is in pixels, and 2 matches the divider lines drawn in onDraw.
        background.setStrokeWidth(2);
        if (colors != null) background.setStrokeColor(colors.getDefaultColor());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {//根据版本设置背景
            setBackgroundDrawable(background);
        } else {
            setBackground(background);
        }
        //设置选中的背景
        selectedBackground = new RoundRectDrawable(cornerRadius, false, colors.getDefaultColor());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        paint.setTextSize(textSize);
        paint.setColor(colors.getDefaultColor());

        //判断是否点击事件的临界值
        if (context == null) {
            // This branch uses the deprecated, density-independent slop. The other branch uses the
            // context's scaled slop.
            touchSlopSquared = ViewConfiguration.getTouchSlop() * ViewConfiguration.getTouchSlop();
        } else {
            touchSlopSquared = ViewConfiguration.get(context).getScaledTouchSlop() * ViewConfiguration.get(context).getScaledTouchSlop();
        }

        tapPending = false;
    }

    public void setmOnSegmentControlClickListener(OnSegmentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public OnSegmentClickListener getOnSegmentControlClicklistener(){
        return clickListener;
    }

    public void setText(String... texts) {
        this.texts = texts;
        if (texts != null) {
            // 如果文字不为空，那就通知父控件，文字变了，需要调用布局的刷新方法
            requestLayout();
        }
    }

    /**
     * colors must be non-null, because its default colour feeds the stroke, the selected fill and
     * the text paint. Only invalidate is needed, since colours do not change the measured size.
     */
    public void setColors(ColorStateList colors) {
        this.colors = colors;

        if (background != null) {
            background.setStrokeColor(colors.getDefaultColor());
        }

        if (selectedBackground != null) {
            selectedBackground.setFillColor(colors.getDefaultColor());
        }

        paint.setColor(colors.getDefaultColor());

        invalidate();
    }

    /**
     * Only the outer background is updated here. The selected item's radii are read from the field
     * on every draw, so they follow automatically.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;

        if (background != null) {
            background.setCornerRadius(cornerRadius);
        }

        invalidate();
    }

    /**
     * Item rectangles are built only in onMeasure, so a direction change needs a new layout before
     * the stacked positions are right.
     */
    public void setDirection(Direction direction) {
        Direction old = this.direction;
        this.direction = direction;
        if (old != direction) {
            // needs re-layout
            requestLayout();
            // may not need to re-layout
            invalidate();
        }
    }

    /**
     * The value is interpreted as sp, so setTextSize(14) behaves like the XML default.
     */
    public void setTextSize(int textSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * @param unit     may be px: TypedValue.COMPLEX_UNIT_PX,
     *                 dp: TypedValue.COMPLEX_UNIT_DIP,
     *                 sp: TypedValue.COMPLEX_UNIT_SP,
     *                 pt: TypedValue.COMPLEX_UNIT_PT,
     *                 in: TypedValue.COMPLEX_UNIT_IN,
     *                 mm: TypedValue.COMPLEX_UNIT_MM
     */
    public void setTextSize(int unit, int textSize) {
        // The paint and the field both get the converted pixel size, so any change in pixels
        // requests a new layout.
        int px = (int) TypedValue.applyDimension(unit, textSize, getContext().getResources().getDisplayMetrics());
        // The paint is always updated, but a layout is requested only when the pixel size actually
        // changes.
        paint.setTextSize(px);

        if (px != this.textSize) {
            this.textSize = px;
            requestLayout();
        }
    }

    //根据文字大小测量每一项和整个view的大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量规格，子view的大小是由父view的规则和自己的规则共同决定的
        //getMode是获取view的模式：UNSPECIFIED、EXACTLY 或 AT_MOST
        int wModel = MeasureSpec.getMode(widthMeasureSpec);
        int hModel = MeasureSpec.getMode(heightMeasureSpec);
        //getsize是获取具体的大小，int变量
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        if (texts != null && texts.length > 0) {
            // The rectangle arrays are reallocated only when the item count changes, so repeated
            // measures reuse the same Rect objects.
            if (itemBounds == null || itemBounds.length != texts.length) {//// 每一项大小的范围数组的长度 要与文字个数相同
                itemBounds = new Rect[texts.length];
            }
            if (textBounds == null || textBounds.length != texts.length) {//每一项文字大小的范围
                textBounds = new Rect[texts.length];
            }
            //根据text长度
            itemWidth = 0;
            itemHeight = 0;
            // The item size is the largest text size plus the gaps on both sides. For texts 40, 60
            // and 50 px wide with horizonGap 4, itemWidth is 60+8=68. Null entries are skipped and
            // do not affect the size.
            for (int i = 0; i < texts.length; i++) {
                String text = texts[i];
                if (text != null) {
                    if (textBounds[i] == null) {
                        textBounds[i] = new Rect();
                    }
                    //把当前文字的字符范围赋给textBounds
                    paint.getTextBounds(text, 0, text.length(), textBounds[i]);
                    //每一项的宽度 给出左右间距
                    if (itemWidth < textBounds[i].width() + horizonGap * 2) {
                        itemWidth = textBounds[i].width() + horizonGap * 2;
                    }
                    //每一项的高度
                    if (itemHeight < textBounds[i].height() + verticalGap * 2) {
                        itemHeight = textBounds[i].height() + verticalGap * 2;
                    }
                }
            }
            //根据每一项的宽高，设置itemBounds的left top right bottom
            for (int i = 0; i < texts.length; i++) {
                if (itemBounds[i] == null) {
                    itemBounds[i] = new Rect();
                }
                //每一项的大小范围
                if (direction == Direction.HORIZON) {
                    itemBounds[i].left = itemWidth * i;
                    itemBounds[i].top = 0;
                } else {
                    itemBounds[i].left = 0;
                    itemBounds[i].top = itemHeight * i;
                }

                itemBounds[i].right = itemBounds[i].left + itemWidth;
                itemBounds[i].bottom = itemBounds[i].top + itemHeight;
            }
            //根据Mode来确定测量的大小
            if (wModel == MeasureSpec.AT_MOST ) {
                if (direction == Direction.HORIZON) {
                    if (wSize <= itemWidth * texts.length) {
                        itemWidth = wSize / texts.length;
                        for (int i = 0; i < texts.length; i++) {
                            itemBounds[i].left = itemWidth * i;
                            itemBounds[i].right = itemBounds[i].left + itemWidth;
                        }
                    } else {
                        wSize = itemWidth * texts.length;
                    }
                } else {
                    if (wSize > itemWidth) {
                        wSize = itemWidth;
                    }
                }
            } else if (wModel == MeasureSpec.EXACTLY) {
                wSize = wSize &((1 << 30) - 1);// == MeasureSpec.getSize(widthMeasureSpec);
            } else if (wModel == MeasureSpec.UNSPECIFIED ) {
                // With no constraint, a row takes exactly item width times item count. A column
                // keeps the smaller of the spec size and one item width.
                if (direction == Direction.HORIZON) {
                    wSize = itemWidth * texts.length;//宽度 = 每一项宽度 * 文字个数
                } else {
                    if (wSize > itemWidth) {
                        wSize = itemWidth;
                    }
                }
            }
            //同上
            if (hModel == MeasureSpec.AT_MOST ) {
                // This mirrors the width logic on the vertical axis. Squeezing here changes
                // itemHeight, which onDraw uses for text centring and divider positions.
                if (direction == Direction.VERTICAL) {
                    if (hSize <= itemHeight * texts.length) {
                        itemHeight = hSize / texts.length;
                    } else {
                        hSize = itemHeight * texts.length;
                    }
                } else {
                    if (hSize > itemHeight) {
                        hSize = itemHeight;
                    }
                }
            } else if (hModel == MeasureSpec.EXACTLY) {
                hSize = hSize &((1 << 30) - 1);
            } else if (hModel == MeasureSpec.UNSPECIFIED ) {
                if (direction == Direction.VERTICAL) {
                    hSize = itemHeight * texts.length;
                } else {
                    if (hSize > itemHeight) {
                        hSize = itemHeight;
                    }
                }
            }
            // 总的宽度和高度
            totalWidth = direction == Direction.HORIZON ? itemWidth * texts.length : itemWidth;
            totalHeight = direction == Direction.VERTICAL ? itemHeight * texts.length : itemHeight;

        } else {
            // Without texts, an unconstrained axis collapses to zero. Constrained axes keep the
            // size the parent offered.
            if (wModel == MeasureSpec.UNSPECIFIED ) {
                wSize = 0;
            }

            if (hModel == MeasureSpec.UNSPECIFIED ) {
                hSize = 0;
            }
        }

        centerX = wSize / 2;
        centerY = hSize / 2;
        //通过setMeasuredDimension 给出view的大小
        setMeasuredDimension(wSize, hSize);
    }

    /**
     * Content size and the midpoint of the measured size, all recomputed in every onMeasure.
     */
    private int totalWidth;
    private int totalHeight;
    private int centerX;
    private int centerY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //滑动事件，点击事件的判断。滑动的距离临界值
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Every gesture starts as a possible tap. The down position, not the release position,
            // decides which item is hit.
            case MotionEvent.ACTION_DOWN:
                tapPending = true;
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();

                int dx = (int) (moveX - downX);
                int dy = (int) (moveY - downY);
                int gap = dx * dx + dy * dy;
                // For example, with a slop of 8px the squared limit is 64, so a move of dx=6 and
                // dy=6 (72) cancels the tap.
                if (gap > touchSlopSquared) {
                    tapPending = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (tapPending) {
                    // Integer division of the down coordinate by the item size gives the index.
                    // For example, downX 120 with itemWidth 50 gives item 2. Indices past the last
                    // item are ignored.
                    int index = (int) (direction == Direction.HORIZON ? (downX / itemWidth) : (downY / itemHeight));//点击的是第几项
                    if (texts == null || index >= texts.length) {
                        break;
                    }

                    // The listener is notified before selectedIndex changes and before the redraw
                    // is requested.
                    if (clickListener != null) {
                        clickListener.onSegmentSelected(index);
                    }

                    selectedIndex = index;
                    invalidate();
                }
        }

        // Returning true consumes every event, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (texts != null && texts.length > 0) {
            for (int i = 0; i < texts.length; i++) {
                // A 2px divider is drawn after every item except the last. It sits on the item's
                // right edge in a row or its bottom edge in a column.
                if (i < texts.length - 1) {
                    paint.setColor(colors.getDefaultColor());
                    paint.setStrokeWidth(2);

                    if (direction == Direction.HORIZON) {
                        canvas.drawLine(itemBounds[i].right, 0, itemBounds[i].right, getHeight(), paint);
                    } else {
                        canvas.drawLine(itemBounds[i].left, itemHeight * (i + 1), itemBounds[i].right, itemHeight * (i + 1), paint);
                    }
                }

                //选中项的背景框
                if (i == selectedIndex && selectedBackground != null) {
                    // Only corners that touch the outside of the control are rounded. In a row the
                    // first item rounds its left corners and the last item its right corners. A
                    // single item rounds all four corners.
                    int leftTopRadius = 0;
                    int rightTopRadius = 0;
                    int leftBottomRadius = 0;
                    int rightBottomRadius = 0;
                    if (direction == Direction.HORIZON) {
                        if (i == 0) {
                            leftTopRadius = leftBottomRadius = cornerRadius;
                        }
                        if (i == texts.length - 1) {
                            rightTopRadius = rightBottomRadius = cornerRadius;
                        }
                    } else {
                        if (i == 0) {
                            leftTopRadius = rightTopRadius = cornerRadius;
                        }
                        if (i == texts.length - 1) {
                            leftBottomRadius = rightBottomRadius = cornerRadius;
                        }
                    }
                    selectedBackground.setCornerRadii(leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius);//设置选中项的圆角
                    selectedBackground.setBounds(itemBounds[i]);//选中的那项的大小
                    selectedBackground.draw(canvas);

                    // Selected text takes the skin's black colour so it stays readable on the
                    // filled background. Other items use the default colour.
                    paint.setColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
                } else {
                    paint.setColor(colors.getDefaultColor());
                }

                // x centres the text width in the item. The baseline y is the item's top plus half
                // of itemHeight plus textHeight. For itemHeight 30 and a text 14px tall, the
                // baseline is at top+22.
                canvas.drawText(texts[i],
                        itemBounds[i].left + (itemWidth - textBounds[i].width()) / 2,//文字在每一项中居中的 x, y
                        itemBounds[i].top + (itemHeight + textBounds[i].height()) / 2,
                        paint);
            }
        }
    }

    /**
     * mV holds 0 and 1, matching the ordinals that the constructor reads from the direction
     * attribute.
     */
    public enum Direction {
        HORIZON(0), VERTICAL(1);

        int mV;

        Direction(int mV) {
            this.mV = mV;
        }

    }

    /**
     * Called with the zero-based index of the item tapped.
     */
    public interface OnSegmentClickListener {
        void onSegmentSelected(int index);
    }
}
