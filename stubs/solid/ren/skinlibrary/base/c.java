// Stand-in for the skin library's obfuscated skin callback that resolves through SkinHelper's skin (the live rooms' skin).
package solid.ren.skinlibrary.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import solid.ren.skinlibrary.apply.SkinHelper;
import solid.ren.skinlibrary.attr.common.SkinAttrNames;

public class c implements SkinCallback {
    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    @Override
    public void apply(View view, String attrName, int resId) {
        if (SkinAttrNames.BACKGROUND.equals(attrName)) {
            SkinHelper.setViewBackground(view, resId);
        } else if (SkinAttrNames.SRC.equals(attrName) && view instanceof ImageView) {
            SkinHelper.setImageViewSrc((ImageView) view, resId);
        } else if (SkinAttrNames.SRC.equals(attrName) && view instanceof solid.ren.skinlibrary.a.a.d) {
            ((solid.ren.skinlibrary.a.a.d) view).setImageDrawable(SkinHelper.getSkinDrawable(resId));
        } else if (SkinAttrNames.TEXT_COLOR.equals(attrName) && view instanceof TextView) {
            SkinHelper.setTextViewColorList((TextView) view, resId);
        } else if (SkinAttrNames.TEXT.equals(attrName) && view instanceof TextView) {
            SkinHelper.setTextViewText((TextView) view, resId);
        } else if (SkinAttrNames.HINT.equals(attrName) && view instanceof TextView) {
            SkinHelper.setTextViewHint((TextView) view, resId);
        }
    }
}
