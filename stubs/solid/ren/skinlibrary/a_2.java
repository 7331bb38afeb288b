// Stand-in for the skin library's obfuscated view-attribute listener type (the app's activities are one).
package solid.ren.skinlibrary;

import android.view.View;

public interface a_2 {
    void a(View view, String attrName, int resId);
}
