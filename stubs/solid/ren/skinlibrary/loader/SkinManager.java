// Stand-in for the skin library's manager: resolves colours, strings and drawables by name, first in the loaded skin packages, then in the app's own resources.
package solid.ren.skinlibrary.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.SkinThemeObserver;
import solid.ren.skinlibrary.apply.ResourcesFactory;
import solid.ren.skinlibrary.apply.SkinPrefs;
import solid.ren.skinlibrary.SkinLoaderListener;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private Context context;
    private final List<SkinThemeObserver> observers = new ArrayList<>();
    // One loaded package per layer; lookups go text, image, base, then the app's resources.
    private final Map<eTheme, Resources> skins = new EnumMap<>(eTheme.class);
    private final Map<eTheme, String> skinPackages = new EnumMap<>(eTheme.class);
    private volatile boolean loading;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private Resources appResources() {
        return context.getResources();
    }

    public void attach(SkinThemeObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(SkinThemeObserver observer) {
        observers.remove(observer);
    }

    public void notifySkinUpdate() {
        for (SkinThemeObserver observer : new ArrayList<>(observers)) {
            observer.onThemeUpdate();
        }
    }

    public boolean isExternalSkin() {
        return !skins.isEmpty();
    }

    public boolean isLoading() {
        return loading;
    }

    /** Drops every loaded package without telling the observers; the next loads replace them. */
    public void clearSkins() {
        skins.clear();
        skinPackages.clear();
    }

    public void restoreDefaultTheme() {
        clearSkins();
        SkinPrefs.savePreference(context, "skin_custom_path", "");
        notifySkinUpdate();
    }

    /** Loads the skin package file at path into the given layer off the main thread and reports on the main thread. */
    public void loadSkin(final eTheme type, final String path, final SkinLoaderListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        loading = true;
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] error = new String[1];
                Resources res = null;
                String pkg = null;
                try {
                    if (path == null || !new File(path).exists()) {
                        throw new IllegalStateException("skin file not found: " + path);
                    }
                    PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
                    if (info == null) {
                        throw new IllegalStateException("not a skin package: " + path);
                    }
                    pkg = info.packageName;
                    AssetManager assets = AssetManager.class.newInstance();
                    AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
                    Resources app = appResources();
                    res = ResourcesFactory.createResources(assets, app.getDisplayMetrics(), app.getConfiguration());
                    if (res == null) {
                        throw new IllegalStateException("cannot open skin resources: " + path);
                    }
                } catch (Exception ex) {
                    error[0] = String.valueOf(ex.getMessage());
                }
                final Resources loaded = res;
                final String loadedPackage = pkg;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (loaded == null) {
                            if (listener != null) {
                                listener.onFailed(error[0]);
                            }
                            return;
                        }
                        skins.put(type, loaded);
                        skinPackages.put(type, loadedPackage);
                        SkinPrefs.savePreference(context, "skin_custom_path", path);
                        notifySkinUpdate();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }
        }).start();
    }

    public String getResName(int resId) {
        return appResources().getResourceEntryName(resId);
    }

    // Where a skinned resource was found: in a skin package or the app.
    private static class Found {
        final Resources res;
        final int id;

        Found(Resources res, int id) {
            this.res = res;
            this.id = id;
        }
    }

    // The first loaded layer holding name of that type, else the app's resource of that name, else null.
    private Found find(String name, String type) {
        for (eTheme layer : new eTheme[]{eTheme.eTextTheme, eTheme.eImageTheme, eTheme.eBase}) {
            Resources res = skins.get(layer);
            if (res != null) {
                int id = res.getIdentifier(name, type, skinPackages.get(layer));
                if (id != 0) {
                    return new Found(res, id);
                }
            }
        }
        int id = appResources().getIdentifier(name, type, context.getPackageName());
        return id != 0 ? new Found(appResources(), id) : null;
    }

    // The skin's resource for resId, looked up under name (a skin-named one), else under resId's own name, else the app's own resId.
    private Found lookup(int resId, String name) {
        Resources app = appResources();
        Found found = find(name, app.getResourceTypeName(resId));
        if (found == null) {
            found = find(app.getResourceEntryName(resId), app.getResourceTypeName(resId));
        }
        return found != null ? found : new Found(app, resId);
    }

    public int getColor(int resId) {
        return isExternalSkin() ? getColor(resId, getResName(resId)) : appResources().getColor(resId, null);
    }

    public int getColor(int resId, String name) {
        Found r = lookup(resId, name);
        return r.res.getColor(r.id, null);
    }

    public ColorStateList getColorStateList(int resId) {
        return isExternalSkin() ? getColorStateList(resId, getResName(resId)) : appResources().getColorStateList(resId, null);
    }

    public ColorStateList getColorStateList(int resId, String name) {
        Found r = lookup(resId, name);
        return r.res.getColorStateList(r.id, null);
    }

    public Drawable getDrawable(int resId) {
        return isExternalSkin() ? getDrawable(resId, getResName(resId)) : appResources().getDrawable(resId, null);
    }

    public Drawable getDrawable(int resId, String name) {
        Found r = lookup(resId, name);
        return r.res.getDrawable(r.id, null);
    }

    public String getString(int resId) {
        return isExternalSkin() ? getString(resId, getResName(resId)) : appResources().getString(resId);
    }

    public String getString(int resId, String name) {
        Found r = lookup(resId, name);
        return r.res.getString(r.id);
    }

    public int getStringId(String name) {
        return appResources().getIdentifier(name, "string", context.getPackageName());
    }

    public boolean hasResource(String name) {
        return find(name, "string") != null;
    }

    /** The string named name in the skin or the app, or null when there is none. */
    public String getStringByName(String name) {
        Found r = find(name, "string");
        return r == null ? null : r.res.getString(r.id);
    }

    /** The skin's status_bar_color, or -1 when no loaded skin has one. */
    public int getStatusBarColor() {
        for (Map.Entry<eTheme, Resources> skin : skins.entrySet()) {
            int id = skin.getValue().getIdentifier("status_bar_color", "color", skinPackages.get(skin.getKey()));
            if (id != 0) {
                return skin.getValue().getColor(id, null);
            }
        }
        return -1;
    }
}
