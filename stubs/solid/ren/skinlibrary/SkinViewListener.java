// Stand-in for the skin library's listener that records a skinnable attribute of a view.
package solid.ren.skinlibrary;

import android.view.View;

public interface SkinViewListener {
    void applySkinAttr(View view, String attrName, int resId);
}
