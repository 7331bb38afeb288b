// Stand-in for the skin library's type of a custom view that takes a skinned "src" drawable.
package solid.ren.skinlibrary;

import android.graphics.drawable.Drawable;

public interface SkinSrcView {
    void setImageDrawable(Drawable drawable);
}
