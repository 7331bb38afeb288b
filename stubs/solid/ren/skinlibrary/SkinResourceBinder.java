// Stand-in for the skin library's binder of a skinned image (src) or text resource to a view.
package solid.ren.skinlibrary;

import android.view.View;
import android.widget.TextView;

public interface SkinResourceBinder {
    void applySrcSkin(View view, int resId);

    void applyTextSkin(TextView view, int resId);
}
