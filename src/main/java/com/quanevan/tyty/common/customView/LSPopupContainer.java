/*
 * Draws a rounded popup panel, usually with a triangular pointer on one side, behind the children
 * of an auto-scaling RelativeLayout. The pointer side is held in direction and set through
 * setDirecMargin or setDirection. For the four basic sides these also pad the edge that gives
 * margin pixels to the pointer, which keeps children inside the panel. onDraw then dispatches on
 * direction to a matching draw method. Colours come from the skin and depend on the LSSheetMenu
 * style given to setStyle. A single shared Paint has its colour and style reset step by step
 * within each draw method.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public final class LSPopupContainer extends AutoRelativeLayout {
    /**
     * Computed once when the class is initialised and shared by every instance; it sizes the
     * border and the insets of every panel rectangle.
     */
    private static final int strokeWidth = AppGlobals.runtimeConfig.screenLayout.scaleX(4);
    /**
     * The fraction of the width where the eCustomBottom pointer tip sits. It is static, so
     * setArrowPosition moves the pointer in every container.
     */
    private static float arrowPosition = 0.5f;
    /**
     * indicatorOffset is the y coordinate of the tip for left and right pointers. itemHeight only
     * feeds its default in the constructor.
     */
    private int itemHeight = 60, indicatorOffset = 0;
    private eDirection direction = eDirection.eNone;
    private LSSheetMenu.Style style;

    /**
     * margin is the depth in pixels of the strip on the pointer side, where the triangle is drawn
     * outside the panel rectangle.
     */
    private int margin, cornerRadius;
    /**
     * When visible is false nothing is drawn, not even the panel. showBottom is a one-shot flag
     * used by the right-pointer drawing.
     */
    private boolean visible = true, showBottom = false;
    private Paint paint;

    public enum eDirection {
        eNone,
        eLeft,
        eTop,
        eRight,
        eBottom,
        eCustomBottom, eTriangle
    }

    public LSPopupContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; clearing this flag makes the panel and pointer
        // paint.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Direction and margin are set directly here, so no padding is reserved until
        // setDirecMargin or setDirection is called.
        margin = 30;
        direction = eDirection.eTop;
        itemHeight = AppGlobals.runtimeConfig.screenLayout.scaleY(69);
        // The default tip sits half an item height down: scaleY(69) / 2.
        indicatorOffset = itemHeight / 2;
        cornerRadius = AppGlobals.runtimeConfig.screenLayout.scaleY(10);

    }

    public LSPopupContainer(Context context) {
        this(context, null);
    }

    public LSPopupContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (visible) {
            switch (direction) {
                case eBottom:
                    drawBottomArrow(canvas);
                    break;
                case eRight:
                    drawRightArrow(canvas);
                    break;
                case eLeft:
                    drawLeftArrow(canvas);
                    break;
                case eTop:
                    drawTopArrow(canvas);
                    break;
                case eCustomBottom:
                    drawCustomBottomArrow(canvas);
                    break;
                case eTriangle:
                    drawTriangle(canvas);
                    break;
                // eNone lands here and draws the panel with no pointer.
                default:
                    drawBackground(canvas);
                    break;
            }
        }
    }

    public static void setArrowPosition(float position) {
        arrowPosition = position;
    }

    //设置指针的可见性
    public void setPopupVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    /**
     * The pointer sits opposite the named side. eBottom draws it at the top edge, so the top is
     * padded; eTop pads the bottom, eRight the left and eLeft the right. Other directions leave
     * the padding unchanged.
     */
    public void setDirecMargin(eDirection d, int margin) {
        this.direction = d;
        this.margin = margin;

        switch (this.direction) {
            case eBottom:
                setPadding(0, this.margin, 0, 0);
                break;
            case eRight:
                setPadding(this.margin, 0, 0, 0);
                break;
            case eLeft:
                setPadding(0, 0, this.margin, 0);
                break;
            case eTop:
                setPadding(0, 0, 0, this.margin);
                break;
            default:
                break;
        }
    }

    public void setDirection(eDirection n) {
        // Keeps the current margin and only changes the side.
        setDirecMargin(n, this.margin);
    }

    public void setItemHeight(int itemHeight) {
        // After construction this does not move indicatorOffset; call setIndicatorDistance for
        // that.
        this.itemHeight = itemHeight;
    }

    public void setIndicatorDistance(int indicatorOffset) {
        // Measured in pixels from the top of the view, for both left and right pointers.
        this.indicatorOffset = indicatorOffset;
    }


    public void setShowBottom(boolean showBottom) {
        // Consumed by the next eRight draw.
        this.showBottom = showBottom;
    }

    protected void setStyle(LSSheetMenu.Style style) {
        this.style = style;
    }

    private void drawBottomArrow(Canvas canvas) {
        // The panel starts margin pixels below the top, leaving that strip for the upward pointer.
        // Every side is inset by half a stroke so the border is not clipped.
        RectF rectF = new RectF(strokeWidth / 2, margin + (strokeWidth / 2), getWidth() - (strokeWidth / 2), getHeight() - (strokeWidth / 2));

        paint.setColor(getThemeBgColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setColor(getThemeColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // Half-width of the pointer base.
        int arrowSize = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
        Path path = new Path();
        // The tip is at the top centre, and the base lies on the panel's top edge plus one stroke,
        // so the triangle overlaps the border.
        path.moveTo(getWidth() / 2, strokeWidth / 2);
        path.lineTo((getWidth() / 2) - arrowSize, margin + strokeWidth);
        path.lineTo((getWidth() / 2) + arrowSize, margin + strokeWidth);
        path.close();
        paint.setColor(getThemeColor());
        canvas.drawPath(path, paint);

        // The paint still carries the theme colour, so this fill and the path below cover the
        // white fill and border, and the panel and pointer end up solid in the theme colour.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        path = new Path();
        path.moveTo(getWidth() / 2, strokeWidth / 2);
        path.lineTo((getWidth() / 2) - arrowSize, margin + strokeWidth);
        path.lineTo((getWidth() / 2) + arrowSize, margin + strokeWidth);
        path.close();

        canvas.drawPath(path, paint);
    }

    private void drawTriangle(Canvas canvas) {
        RectF rectF = new RectF(strokeWidth / 2, margin + (strokeWidth / 2), getWidth() - (strokeWidth / 2), getHeight() - (strokeWidth / 2));

        paint.setColor(getThemeBgColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setColor(getThemeColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // No pointer is drawn; the top margin strip is reserved by setting the padding during the
        // draw itself.
        setPadding(0, margin, 0, 0);
    }

    private void drawTopArrow(Canvas canvas) {
        // The strip is taken from the bottom, and the pointer tip is half a stroke above the
        // bottom edge.
        RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth() - (strokeWidth / 2), getHeight() - (strokeWidth / 2) - margin);

        paint.setColor(getThemeBgColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setColor(getThemeColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        int arrowSize = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
        Path path = new Path();
        path.moveTo(getWidth() / 2, getHeight() - strokeWidth / 2);
        path.lineTo((getWidth() / 2) - arrowSize, getHeight() - strokeWidth - margin);
        path.lineTo((getWidth() / 2) + arrowSize, getHeight() - strokeWidth - margin);
        path.close();
        canvas.drawPath(path, paint);
        paint.setColor(getThemeColor());
        // As with the bottom pointer, these theme-coloured fills paint over the white fill drawn
        // first.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        path = new Path();
        path.moveTo((getWidth() / 2), getHeight() - strokeWidth / 2);
        path.lineTo((getWidth() / 2) - arrowSize, getHeight() - strokeWidth - margin);
        path.lineTo((getWidth() / 2) + arrowSize, getHeight() - strokeWidth - margin);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawCustomBottomArrow(Canvas canvas) {
        RectF rectF = new RectF(strokeWidth / 2, margin + (strokeWidth / 2), getWidth() - (strokeWidth / 2), getHeight() - (strokeWidth / 2));

        paint.setColor(getThemeBgColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setColor(getThemeColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        int arrowSize = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
        Path path = new Path();
        // A width of 400 with arrowPosition 0.25 puts the tip at x = 100.
        int x = (int) (getWidth() * arrowPosition);
        path.moveTo(x, strokeWidth / 2);
        path.lineTo(x - arrowSize, margin + strokeWidth);
        path.lineTo(x + arrowSize, margin + strokeWidth);
        path.close();
        canvas.drawPath(path, paint);
        paint.setColor(getThemeColor());

        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        path = new Path();
        path.moveTo(x, strokeWidth / 2);
        path.lineTo(x - arrowSize, margin + strokeWidth);
        path.lineTo(x + arrowSize, margin + strokeWidth);
        path.close();

        canvas.drawPath(path, paint);

    }

    private void drawRightArrow(Canvas canvas) {
        // The strip is taken from the left, where the pointer faces left.
        RectF rectF = new RectF(strokeWidth / 2 + margin, strokeWidth / 2, getWidth() - (strokeWidth / 2), getHeight() - (strokeWidth / 2));

        paint.setColor(getThemeBgColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setColor(getThemeColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        if (showBottom) {
            // Adds the full height to indicatorOffset and clears the flag. The addition persists,
            // so an offset of 34 on a 300-pixel view becomes 334 for this draw and every later
            // one.
            indicatorOffset += getHeight();
            showBottom = false;
        }
        int arrowSize = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
        Path path = new Path();
        path.moveTo(strokeWidth, indicatorOffset);
        // The stroked triangle's base sits at margin plus half a stroke; the filled copy below
        // uses margin plus a full stroke.
        path.lineTo(margin + strokeWidth / 2, indicatorOffset - arrowSize);
        path.lineTo(margin + strokeWidth / 2, indicatorOffset + arrowSize);
        path.close();
        canvas.drawPath(path, paint);

        paint.setColor(getThemeColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        path = new Path();
        path.moveTo(strokeWidth, indicatorOffset);
        path.lineTo(margin + strokeWidth, indicatorOffset - arrowSize);
        path.lineTo(margin + strokeWidth, indicatorOffset + arrowSize);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawLeftArrow(Canvas canvas) {
        // The strip is taken from the right, and the tip points at the right edge at height
        // indicatorOffset.
        RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth() - (strokeWidth / 2) - margin, getHeight() - (strokeWidth / 2));

        paint.setColor(getThemeBgColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setColor(getThemeColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        int arrowSize = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
        Path path = new Path();
        path.moveTo(getWidth() - strokeWidth, indicatorOffset);
        path.lineTo(getWidth() - margin - strokeWidth, indicatorOffset - arrowSize);
        path.lineTo(getWidth() - margin - strokeWidth, indicatorOffset + arrowSize);
        path.close();
        canvas.drawPath(path, paint);

        paint.setColor(getThemeColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        path = new Path();
        path.moveTo(getWidth() - strokeWidth, indicatorOffset);
        path.lineTo(getWidth() - margin - strokeWidth, indicatorOffset - arrowSize);
        path.lineTo(getWidth() - margin - strokeWidth, indicatorOffset + arrowSize);
        path.close();

        canvas.drawPath(path, paint);
    }

    private void drawBackground(Canvas canvas) {
        // Uses the same right-side inset as the left pointer, but draws no triangle. The final
        // fill in the line colour covers the white fill and border, using the same rectangle.
        RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth() - (strokeWidth / 2) - margin, getHeight() - (strokeWidth / 2));
        paint.setColor(getThemeBgColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        paint.setColor(getThemeColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        paint.setColor(getThemeLineBgColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

    private int getThemeColor() {
        // wordStyle and opw get their own colours; any other style, including null, gets the
        // spinner border colour.
        if (style == LSSheetMenu.Style.wordStyle) {
            return SkinFacade.getSkinColorId(R.color.ls_color_deep_orange);
        } else if (style == LSSheetMenu.Style.opw) {
            return SkinFacade.getSkinColorId(R.color.ls_color_paint_white);
        }
        return SkinFacade.getSkinColorId(R.color.border_spinner_color);
    }

    private int getThemeLineBgColor() {
        // The same style choice as the border colour, applied to the panel's line colour.
        if (style == LSSheetMenu.Style.wordStyle) {
            return SkinFacade.getSkinColorId(R.color.ls_color_deep_orange_alpha);
        } else if (style == LSSheetMenu.Style.opw) {
            return SkinFacade.getSkinColorId(R.color.tencent_tls_ui_background);
        }
        return SkinFacade.getSkinColorId(R.color.spinner_item_dividerColor);
    }

    private int getThemeBgColor() {
        // The base fill is the white skin colour whatever the style.
        return SkinFacade.getSkinColorId(R.color.ls_color_white);
    }
}
