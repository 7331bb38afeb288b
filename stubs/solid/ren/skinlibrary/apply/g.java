// Obfuscated name under which the app calls the skin library's SkinFacade.
package solid.ren.skinlibrary.apply;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class g extends SkinFacade {
    public static void a(String skinName) { setSkinName(skinName); }

    public static int a(int colorId) { return getSkinColorId(colorId); }

    public static Drawable b(int drawableId) { return getSkinDrawable(drawableId); }

    public static String c(int stringId) { return getSkinString(stringId); }

    public static String a(Enum value) { return getEnumString(value); }

    public static void a(View view, int resId) { setViewBackground(view, resId); }

    public static void b(View view, int drawableId) { setViewBackgroundDrawable(view, drawableId); }

    public static void c(View view, int cornerRadius) { setViewThemeRoundedBackground(view, cornerRadius); }

    public static void a(View view, int radius, int lineSize) { setViewLayeredBackground(view, radius, lineSize); }

    public static void a(ImageView view, int drawableId) { setImageViewSrc(view, drawableId); }

    /** a(View, int) and a(TextView, int) are one obfuscated name: a text view handed a drawable or colour gets it as its background. */
    public static void a(TextView view, int strId) {
        if (strId <= 0 || "string".equals(view.getResources().getResourceTypeName(strId))) {
            setTextViewText(view, strId);
        } else {
            setViewBackground(view, strId);
        }
    }

    public static void b(TextView view, int colorId) { setTextViewColor(view, colorId); }

    public static void c(TextView view, int colorId) { setTextViewColorList(view, colorId); }

    public static void d(TextView view, int strId) { setTextViewHint(view, strId); }
}
