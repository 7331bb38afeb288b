// Stand-in for the skin library's binder of skinned resources to views.
package solid.ren.skinlibrary.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import solid.ren.skinlibrary.attr.common.SkinAttrNames;

public interface SkinViewBinder {
    void applySkinAttr(View view, String attrKey, int attrValueResId);

    void applyBackgroundSkin(View view, int drawableResId);

    void applyTextSkin(TextView textView, int textResId);

    void applySrcSkin(ImageView imageView, int drawableResId);

    void applyHintSkin(TextView textView, int hintResId);

    default void applyTextColorSkin(TextView view, int colorResId) {
        applySkinAttr(view, SkinAttrNames.TEXT_COLOR, colorResId);
    }
}
