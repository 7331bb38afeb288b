// Obfuscated name under which the app calls the skin library's SkinHelper (the live rooms' own skin name).
package solid.ren.skinlibrary.apply;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class a_2 extends SkinHelper {
    public static void a(String skinName) { setSkinName(skinName); }

    public static int a(int colorId) { return getSkinColorId(colorId); }

    public static Drawable b(int drawableId) { return getSkinDrawable(drawableId); }

    public static String c(int stringId) { return getSkinString(stringId); }

    public static void a(View view, int resId) { setViewBackground(view, resId); }

    public static void a(ImageView view, int drawableId) { setImageViewSrc(view, drawableId); }

    /** A string sets the text; a drawable or colour (a button's state picture) the background. */
    public static void a(TextView view, int resId) {
        if ("string".equals(view.getResources().getResourceTypeName(resId))) {
            setTextViewText(view, resId);
        } else {
            setViewBackground(view, resId);
        }
    }

    public static void b(TextView view, int colorId) { setTextViewColor(view, colorId); }
}
