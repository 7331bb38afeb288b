// Stand-in for the skin library's callback that puts one skinned attribute value on a view.
package solid.ren.skinlibrary.base;

import android.view.View;

public interface SkinCallback {
    void apply(View view, String attrName, int resId);
}
