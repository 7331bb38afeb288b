// Stand-in for the skin library's listener that records a skinnable attribute of a view; a_2 is its obfuscated name.
package solid.ren.skinlibrary;

import android.view.View;

public interface SkinViewListener extends a_2 {
    void applySkinAttr(View view, String attrName, int resId);

    @Override
    default void a(View view, String attrName, int resId) {
        applySkinAttr(view, attrName, resId);
    }
}
