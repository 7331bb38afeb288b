/*
 * Draws a bitmap drawable as a rounded square with an orange rounded border, and falls back to
 * normal ImageView drawing for other drawables. Each onDraw builds a rounded square copy of the
 * bitmap in toCircleBitmap and stretches it into the view, inset by half the stroke width. It then
 * strokes a rounded rectangle over the same bounds using the shared paint. Corner radius and
 * stroke width start as design units and are scaled once in the constructor.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

public class CustomCircleImageView extends ImageView
{
    private int cornerRadius = 10;
    private int strokeWidth = 3;

    /**
     * Shared across draws; after the first frame onDraw leaves it in stroke style with the border
     * color.
     */
    private Paint paint = new Paint();

    private int coverResource;

    public CustomCircleImageView(Context context)
    {
        this(context, null);
    }

    public CustomCircleImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomCircleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        //开启抗锯齿
        paint.setAntiAlias(true);

        cornerRadius = AppGlobals.runtimeConfig.screenLayout.scaleX(cornerRadius);
        strokeWidth = AppGlobals.runtimeConfig.screenLayout.scaleX(strokeWidth);
    }

    /**
     * The output is a square whose side is the shorter of width and height. The source is scaled
     * into that square.
     */
    private Bitmap toCircleBitmap(Bitmap bitmap) {
        // 获取绘制后的圆角图像
        Bitmap output = Bitmap.createBitmap(Math.min(bitmap.getWidth(), bitmap.getHeight()), Math.min(bitmap.getWidth(), bitmap.getHeight()), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //抗锯齿

        // The mask is painted first in normal mode; SRC_IN on the next draw keeps bitmap pixels
        // only where this mask is opaque, so reversing the order would lose the rounding.
        mPaint.setStyle(Paint.Style.FILL);
        // 绘制圆角遮罩
        mPaint.setStrokeWidth(strokeWidth);
        // Integer halving: with a stroke of 3, a 100x100 output gets a mask from 1 to 99 on each
        // axis.
        canvas.drawRoundRect(new RectF(strokeWidth/2,
                strokeWidth/2, output.getWidth()-strokeWidth/2, output.getHeight()-strokeWidth/2), cornerRadius, cornerRadius, mPaint);

        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // imageWidth equals the output side, so a 200x100 bitmap is squeezed into a 100x100
        // destination rather than cropped.
        int imageWidth = bitmap.getHeight() > bitmap.getWidth() ? bitmap.getWidth() : bitmap.getHeight();
        RectF oval = new RectF(0,0,imageWidth,imageWidth);  //矩形区域
        canvas.drawBitmap(bitmap, null, oval, mPaint);

        return output;
    }

    private void setCoverResource(int coverResource) {
        this.coverResource = coverResource;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Any other drawable type skips the rounding and the border.
        if (drawable instanceof BitmapDrawable) {

            // 得到bitmap
            BitmapDrawable tmpd = (BitmapDrawable)drawable;
            Bitmap bitmap = tmpd.getBitmap();

            // Inset by half the stroke so the border, which is centered on this rectangle's edge,
            // stays inside the view.
            RectF oval = new RectF(strokeWidth/2,
                    strokeWidth/2, getMeasuredWidth()-strokeWidth/2, getMeasuredHeight()-strokeWidth/2);
            canvas.drawBitmap(toCircleBitmap(bitmap), null, oval, paint);
            
            paint.setColor(getResources().getColor(R.color.color_orange_3));
            canvas.drawColor(Color.TRANSPARENT);
            // Stroke settings are applied after the bitmap draw, so only the border uses them.
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(oval, cornerRadius, cornerRadius, paint);

        } else {
            super.onDraw(canvas);
        }
    }

}
