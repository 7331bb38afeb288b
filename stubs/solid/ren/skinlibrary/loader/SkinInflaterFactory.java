// Stand-in for the skin library's inflater factory: creates each view, records its skinnable resource attributes and puts the skin's values on them.
package solid.ren.skinlibrary.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterFactory;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.SkinSrcView;
import solid.ren.skinlibrary.apply.SkinLog;
import solid.ren.skinlibrary.attr.common.SkinAttrNames;
import solid.ren.skinlibrary.base.SkinCallback;

public class SkinInflaterFactory implements LayoutInflaterFactory {
    private static final List<String> ATTRS = Arrays.asList(SkinAttrNames.BACKGROUND, SkinAttrNames.TEXT_COLOR,
            SkinAttrNames.SRC, SkinAttrNames.TEXT, SkinAttrNames.HINT);
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private boolean inflateEnabled;
    private SkinCallback skinCallback;
    private AppCompatActivity appCompatActivity;
    private final Map<View, Map<String, Integer>> skinViews = new LinkedHashMap<>();

    public SkinInflaterFactory(boolean inflateEnabled, SkinCallback skinCallback) {
        this.inflateEnabled = inflateEnabled;
        this.skinCallback = skinCallback;
    }

    public void setAppCompatActivity(AppCompatActivity activity) {
        appCompatActivity = activity;
    }

    public void a(AppCompatActivity activity) {
        setAppCompatActivity(activity);
    }

    public void setSkinCallback(SkinCallback callback) {
        skinCallback = callback;
    }

    public void setInflateEnabled(boolean enabled) {
        inflateEnabled = enabled;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!inflateEnabled || "fragment".equals(name)) {
            return null;
        }
        View view = createView(parent, name, context, attrs);
        if (view == null) {
            return null;
        }
        Map<String, Integer> found = new LinkedHashMap<>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attr = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if (ATTRS.contains(attr) && value != null && value.startsWith("@")) {
                int resId = attrs.getAttributeResourceValue(i, 0);
                if (resId != 0) {
                    found.put(attr, resId);
                }
            }
        }
        if (!found.isEmpty()) {
            skinViews.put(view, found);
            // With the app's own resources and no callback the inflated values already stand.
            if (skinCallback != null || SkinManager.getInstance().isExternalSkin()) {
                apply(view, found);
            }
        }
        return view;
    }

    private View createView(View parent, String name, Context context, AttributeSet attrs) {
        try {
            if (appCompatActivity != null) {
                View view = appCompatActivity.getDelegate().createView(parent, name, context, attrs);
                if (view != null) {
                    return view;
                }
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            if (name.indexOf('.') >= 0) {
                return inflater.createView(context, name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(context, name, prefix, attrs);
                } catch (ClassNotFoundException ignored) {
                    // try the next package
                }
            }
        } catch (Exception ex) {
            // the inflater then creates the view itself, unskinned
        }
        return null;
    }

    public void addSkinAttr(Context context, View view, String attrName, int resId) {
        if (view == null || resId <= 0) {
            return;
        }
        Map<String, Integer> attrs = skinViews.get(view);
        if (attrs == null) {
            attrs = new LinkedHashMap<>();
            skinViews.put(view, attrs);
        }
        attrs.put(attrName, resId);
        apply(view, attrName, resId);
    }

    public void applySkin() {
        for (Map.Entry<View, Map<String, Integer>> entry : skinViews.entrySet()) {
            apply(entry.getKey(), entry.getValue());
        }
    }

    public void removeSkinView(View view) {
        skinViews.remove(view);
    }

    public void clean() {
        skinViews.clear();
    }

    private void apply(View view, Map<String, Integer> attrs) {
        for (Map.Entry<String, Integer> attr : attrs.entrySet()) {
            apply(view, attr.getKey(), attr.getValue());
        }
    }

    private void apply(View view, String attrName, int resId) {
        if (skinCallback != null) {
            skinCallback.apply(view, attrName, resId);
            return;
        }
        SkinManager skin = SkinManager.getInstance();
        try {
            if (SkinAttrNames.BACKGROUND.equals(attrName)) {
                view.setBackground(skin.getDrawable(resId));
            } else if (SkinAttrNames.SRC.equals(attrName) && view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(skin.getDrawable(resId));
            } else if (SkinAttrNames.SRC.equals(attrName) && view instanceof SkinSrcView) {
                ((SkinSrcView) view).setImageDrawable(skin.getDrawable(resId));
            } else if (SkinAttrNames.TEXT_COLOR.equals(attrName) && view instanceof TextView) {
                ((TextView) view).setTextColor(skin.getColorStateList(resId));
            } else if (SkinAttrNames.TEXT.equals(attrName) && view instanceof TextView) {
                ((TextView) view).setText(skin.getString(resId));
            } else if (SkinAttrNames.HINT.equals(attrName) && view instanceof TextView) {
                ((TextView) view).setHint(skin.getString(resId));
            }
        } catch (RuntimeException ex) {
            SkinLog.log("SkinInflaterFactory", attrName + ": " + ex);
        }
    }
}
