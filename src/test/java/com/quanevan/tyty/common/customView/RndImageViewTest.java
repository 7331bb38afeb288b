package com.quanevan.tyty.common.customView;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A rounded image view inflated without corner attributes is a circle; a corner radius set in
 * code turns it into a rounded rectangle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RndImageViewTest {

    @Test
    public void cornerRadiusSetInCodeReplacesTheCircle() {
        RndImageView view = new RndImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.setCornerRadius(10);
        view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));

        // (12, 1) lies outside the 50 px circle but inside a rectangle whose corners round by 10 px.
        assertEquals(Color.RED, shot.getPixel(12, 1));
        assertEquals(Color.RED, shot.getPixel(50, 50));
    }
}
