// Stand-in for the skin library's binder of skinned resources to views; base.a_2 is its obfuscated name.
package solid.ren.skinlibrary.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import solid.ren.skinlibrary.attr.common.SkinAttrNames;

public interface SkinViewBinder extends a_2 {
    void applySkinAttr(View view, String attrKey, int attrValueResId);

    void applyBackgroundSkin(View view, int drawableResId);

    void applyTextSkin(TextView textView, int textResId);

    void applySrcSkin(ImageView imageView, int drawableResId);

    void applyHintSkin(TextView textView, int hintResId);

    @Override
    default void a(TextView view, int textResId) {
        applyTextSkin(view, textResId);
    }

    @Override
    default void b(TextView view, int colorResId) {
        applySkinAttr(view, SkinAttrNames.TEXT_COLOR, colorResId);
    }

    @Override
    default void a(ImageView view, int drawableResId) {
        applySrcSkin(view, drawableResId);
    }

    @Override
    default void b(View view, int drawableResId) {
        applyBackgroundSkin(view, drawableResId);
    }
}
