/*
 * An image view that measures itself as a square of the smaller offered side. It draws a bitmap
 * drawable as a centred square crop scaled to fill that square. For a bitmap drawable, the view
 * translates the canvas to centre the square and crops the bitmap to its central square. It then
 * scales the bitmap to the view's side and paints it through a BitmapShader on a rectangle of that
 * size. Other drawables fall back to ImageView drawing.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class SquareImageVIew extends ImageView {
    public SquareImageVIew(Context context) {
        super(context);
    }

    public SquareImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec modes are ignored and only the two sizes are compared. For example, 300 by 200
        // measures as 200 by 200.
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(wSize,hSize);
        setMeasuredDimension(size,size);
        Log.v("janedoe","wSize="+wSize+";hSize="+hSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if(null != drawable && drawable instanceof BitmapDrawable) {
            int w = getWidth();
            int h = getHeight();
            int smallerWh = Math.min(w, h);

            // This centres the square on the longer axis. For example, a 300 by 200 view shifts
            // 50px right and 0 down.
            if (w != h) {
                float translateX = (w - smallerWh) / 2.0F;
                float translateY = (h - smallerWh) / 2.0F;
                canvas.translate(translateX, translateY);
            }

            BitmapDrawable circleBitmapDrawable = (BitmapDrawable)drawable;
            // A new bitmap and shader are built on every draw, so the drawable's current bitmap is
            // always used.
            ShapeDrawable shapeDrawable = createBitmapShapeDrawable(circleBitmapDrawable);
            shapeDrawable.draw(canvas);
        }else {
            super.onDraw(canvas);
        }
    }

    private ShapeDrawable createBitmapShapeDrawable(BitmapDrawable circleBitmapDrawable) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());

        Bitmap bitmap = cropAndScaleBitmap(circleBitmapDrawable);

        // The scaled bitmap matches the bounds in size, so the mirror tile mode affects only
        // pixels beyond the bitmap's edge.
        BitmapShader bitmapShader = new BitmapShader(
                bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        Paint paint = shapeDrawable.getPaint();
        paint.setShader(bitmapShader);
        int size = Math.min(getWidth(), getHeight());
        shapeDrawable.setBounds(0, 0, size, size);

        return shapeDrawable;
    }

    private Bitmap cropAndScaleBitmap(BitmapDrawable circleBitmapDrawable) {
        Bitmap circleBitmap = circleBitmapDrawable.getBitmap();
        //检测是否是正方形，如果不是，则切成正方形
        int circleBitmapWidth = circleBitmap.getWidth();
        int circleBitmapHeight = circleBitmap.getHeight();
        if (circleBitmapWidth != circleBitmapHeight) {
            //bitamp是长方形
            int smallerWh = Math.min(circleBitmapWidth, circleBitmapHeight);

            // This takes the central square of a rectangular bitmap. For example, 400 by 300 gives
            // smallerWh 300, cropX 50 and cropY 0.
            int cropX = (circleBitmapWidth-smallerWh)/2;
            int cropY = (circleBitmapHeight-smallerWh)/2;

            circleBitmap = Bitmap.createBitmap(circleBitmap, cropX, cropY, smallerWh, smallerWh);
        }

        //缩放
        float scaleSize = (float) Math.min(getWidth(), getHeight()) /
                (float) Math.min(
                        circleBitmap.getWidth(), circleBitmap.getHeight());

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleSize, scaleSize);
        circleBitmap = Bitmap.createBitmap(circleBitmap, 0, 0,
                circleBitmap.getWidth(), circleBitmap.getHeight(), scaleMatrix, true);
        return circleBitmap;
    }
}
