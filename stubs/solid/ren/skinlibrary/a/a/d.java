// Stand-in for the skin library's obfuscated type of a custom view that takes a skinned "src" drawable.
package solid.ren.skinlibrary.a.a;

import android.graphics.drawable.Drawable;

public interface d {
    void setImageDrawable(Drawable drawable);
}
