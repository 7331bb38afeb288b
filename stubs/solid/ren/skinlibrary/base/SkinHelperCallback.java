// Stand-in for the skin library's skin callback that resolves through SkinHelper's skin (the live rooms' skin).
package solid.ren.skinlibrary.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import solid.ren.skinlibrary.apply.SkinHelper;
import solid.ren.skinlibrary.attr.common.SkinAttrNames;
import solid.ren.skinlibrary.SkinSrcView;

public class SkinHelperCallback implements SkinCallback {
    private static final SkinHelperCallback INSTANCE = new SkinHelperCallback();

    public static SkinHelperCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void apply(View view, String attrName, int resId) {
        if (SkinAttrNames.BACKGROUND.equals(attrName)) {
            SkinHelper.setViewBackground(view, resId);
        } else if (SkinAttrNames.SRC.equals(attrName) && view instanceof ImageView) {
            SkinHelper.setImageViewSrc((ImageView) view, resId);
        } else if (SkinAttrNames.SRC.equals(attrName) && view instanceof SkinSrcView) {
            ((SkinSrcView) view).setImageDrawable(SkinHelper.getSkinDrawable(resId));
        } else if (SkinAttrNames.TEXT_COLOR.equals(attrName) && view instanceof TextView) {
            SkinHelper.setTextViewColorList((TextView) view, resId);
        } else if (SkinAttrNames.TEXT.equals(attrName) && view instanceof TextView) {
            SkinHelper.setTextViewText((TextView) view, resId);
        } else if (SkinAttrNames.HINT.equals(attrName) && view instanceof TextView) {
            SkinHelper.setTextViewHint((TextView) view, resId);
        }
    }
}
