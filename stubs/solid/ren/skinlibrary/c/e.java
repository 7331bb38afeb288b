// Obfuscated name under which the app calls the skin library's SkinResourcesUtils, with its view setters.
package solid.ren.skinlibrary.c;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class e extends SkinResourcesUtils {
    public static int a(int resId) { return getColor(resId); }

    public static Drawable b(int resId) { return getDrawable(resId); }

    public static String d(int resId) { return getString(resId); }

    public static void a(View view, int resId) { view.setBackground(getDrawable(resId)); }

    public static void a(ImageView view, int resId) { view.setImageDrawable(getDrawable(resId)); }

    public static void a(TextView view, int resId) { view.setText(getString(resId)); }
}
