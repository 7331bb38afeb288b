// Stand-in for the skin library's obfuscated binder of a skinned image (src) or text resource to a view.
package solid.ren.skinlibrary;

import android.view.View;
import android.widget.TextView;

public interface f {
    void a(View view, int resId);

    void a(TextView view, int resId);
}
