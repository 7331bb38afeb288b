// Stand-in for the skin library's static resource getters through the skin manager, with its view setters.
package solid.ren.skinlibrary.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import solid.ren.skinlibrary.loader.SkinManager;

public class SkinResourcesUtils {
    public static int getColor(int resId) {
        return SkinManager.getInstance().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return SkinManager.getInstance().getDrawable(resId);
    }

    public static String getString(int resId) {
        return SkinManager.getInstance().getString(resId);
    }

    public static void setBackground(View view, int resId) { view.setBackground(getDrawable(resId)); }

    public static void setImageDrawable(ImageView view, int resId) { view.setImageDrawable(getDrawable(resId)); }

    public static void setText(TextView view, int resId) { view.setText(getString(resId)); }
}
