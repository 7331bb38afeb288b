/*
 * Creates the skin typeface from the asset path saved under skin_font_path, or returns
 * Typeface.DEFAULT when no path is saved.
 */
package solid.ren.skinlibrary.apply;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

public class SkinFontLoader {
    public static Typeface currentFont;

    public static Typeface loadFont(Context context) {
        Typeface font;
        String path = SkinPrefs.getPreference(context, "skin_font_path");
        if (!TextUtils.isEmpty(path)) {
            font = Typeface.createFromAsset(context.getAssets(), path);
        } else {
            font = Typeface.DEFAULT;
            // Stores an empty path, which the next call again treats as no font.
            SkinPrefs.savePreference(context, "skin_font_path", "");
        }
        return font;
    }
}
