/*
 * A radio button that marks its state by opacity, with a helper that builds a brightened copy of a
 * bitmap and sets it as the background.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class ColorFiltRadioButton extends RadioButton {
    private Bitmap mbitmap = null;
    private Bitmap checkbitmap = null;

    public ColorFiltRadioButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public ColorFiltRadioButton(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ColorFiltRadioButton(Context context){
        this(context, null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Checked buttons are fully opaque, and unchecked ones drop to 70 percent opacity so they
        // look dimmed.
        if(checked){
            setAlpha(1.0f);
        }else{
            setAlpha(0.7f);
        }
    }

    // 每个颜色通道加50，生成提亮的选中背景
    private void setCheckedBackground(Bitmap originalVal) {
        // The filtered drawing goes into a fresh ARGB_8888 bitmap of the same size, so the source
        // bitmap is left unchanged.
        Bitmap bmpGrayscale = Bitmap.createBitmap(originalVal.getWidth(), originalVal.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        // Alpha is kept and results clamp at 255, so a pixel with red 100, green 200, blue 230
        // becomes 150, 250, 255.
        cm.set(new float[]
                { 1, 0, 0, 0, 50
                , 0, 1, 0, 0, 50
                , 0, 0, 1, 0, 50
                , 0, 0, 0, 1, 0 });

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        Canvas canvas = new Canvas(bmpGrayscale);
        canvas.drawBitmap(originalVal, 0, 0, paint);

        this.setBackgroundDrawable(new BitmapDrawable(bmpGrayscale));
    }
}
