// Stand-in for the skin library's obfuscated binder type through which the app skins its views (its activities are one).
package solid.ren.skinlibrary.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface a_2 {
    void a(TextView view, int textResId);

    void b(TextView view, int colorResId);

    void a(ImageView view, int drawableResId);

    void b(View view, int drawableResId);
}
