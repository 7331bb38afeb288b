/*
 * Draws a rounded header box on a Canvas: a filled rounded rectangle in the border colour, then a
 * stroked rounded outline in the background colour, inset so the stroke stays inside the given
 * size. Colours come from the skin, and the corner radius and stroke width come from the runtime
 * screen scaling. All of these are resolved once, when the object is constructed. draw then reuses
 * the two paints on every call, changing only their colour, style, text size and alignment.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class HeaderDrawer {

    private Context context;
    private int bgColor;
    private int borderColor;
    private int cornerRadius;
    private int strokeWidth;
    private Paint strokePaint;
    private TextPaint textPaint;

    public HeaderDrawer(Context context) {
        this.context = context;
        initPaints();
    }

    /**
     * Colours are stored as plain ints, so they reflect the skin that is active when the drawer is
     * built, and the scaled sizes reflect the screen config at that moment.
     */
    private void initPaints() {
        bgColor = SkinFacade.getSkinColorId(R.color.list_header_view_bg);
        borderColor = SkinFacade.getSkinColorId(R.color.button_bottom_unselect_bgColor);
        cornerRadius = AppGlobals.runtimeConfig.screenLayout.scaleY(10);
        strokeWidth = AppGlobals.runtimeConfig.screenLayout.scaleY(5);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(strokeWidth);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setTypeface(ViewUtils.getTypeface(context));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
    }

    public void draw(Canvas canvas, String title, int width, int height, float textSize) {
        // The first pass fills the whole width x height area, so the border colour shows wherever
        // the later stroke does not cover it.
        strokePaint.setColor(borderColor);
        strokePaint.setStyle(Paint.Style.FILL);
        RectF borderRectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(borderRectF, cornerRadius, cornerRadius, strokePaint);
        strokePaint.setColor(bgColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the path, so the outline is inset by half the stroke width,
        // using integer division. For example, with strokeWidth 5 and width 200, the outline runs
        // from 2 to 198, and the stroke's outer edge lands at about 0 and 200.
        RectF bgRectF = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        canvas.drawRoundRect(bgRectF, cornerRadius, cornerRadius, strokePaint);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.getFontMetrics();
    }
}
