/*
 * Keeps theme version info for Chinese, English and Japanese as three ThemeInfo fields. Each field
 * is stored as JSON under its own field name in the Name() preferences store. load and save
 * replace the base behaviour by reflecting over this class's declared fields. The version getters
 * return a stored version only when the requested theme equals that language's stored colorTheme;
 * otherwise they return 0, or Integer.MAX_VALUE for a null or unlisted language. Defaults read
 * AppGlobals.apiConfig.themeColor, which must be set before construction.
 */
package com.quanevan.tyty.common.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quanevan.common.app.eLan;
import com.quanevan.common.config.PreferenceConfig;
import com.quanevan.common.config.PreferenceUtil;

import java.lang.reflect.Field;

public class ThemeLocalVar extends PreferenceConfig {
    public static final String TAG = "ThemeLocalVar";

    /**
     * All three defaults share the configured themeColor and differ only by language; load
     * replaces any of them that has a stored entry.
     */
    public ThemeInfo chVar = new ThemeInfo(AppGlobals.apiConfig.themeColor, eLan.ch);
    public ThemeInfo enVar = new ThemeInfo(AppGlobals.apiConfig.themeColor, eLan.en);
    public ThemeInfo jpVar = new ThemeInfo(AppGlobals.apiConfig.themeColor, eLan.jp);


    /**
     * Field initializers have already run here, so load() only overwrites the defaults that have a
     * stored entry.
     */
    protected ThemeLocalVar(Context currentActivity) {
        super(currentActivity);
        load();
    }

    @Override
    public void load() {
        // The declared fields include the static TAG; its key is normally absent and skipped, and
        // any field that fails to parse or set is logged while the loop moves on.
        Field[] fields = ThemeLocalVar.class.getDeclaredFields();
        for (Field field : fields) {
            String s_info = PreferenceUtil.getStringValue(mContext, Name(), field.getName());
            // A missing or empty entry keeps the initializer's ThemeInfo.
            if (TextUtils.isEmpty(s_info)) continue;
            try {
                Gson gson = new Gson();
                ThemeInfo themeInfo = gson.fromJson(s_info, ThemeInfo.class);
                field.setAccessible(true);
                field.set(this, themeInfo);
            } catch (Exception ex) {
                Log.e(TAG, "load error: " + ex.getMessage());
            }
        }
        Log.d(TAG, String.format("load result: ch:%s, en:%s, jp:%s", chVar, enVar, jpVar));
    }

    @Override
    public void save() {

        Field[] fields = ThemeLocalVar.class.getDeclaredFields();
        for (Field field : fields) {

            ThemeInfo info = null;

            try {
                // TAG's String value and a null field both fail the instanceof test, so neither is
                // written, and an earlier stored entry for a null field stays in place.
                Object value = field.get(this);
                if (value instanceof ThemeInfo) {
                    info = ((ThemeInfo) value);
                } else {
                    continue;
                }

                Gson gson = new Gson();
                String s_info = gson.toJson(info);

                // The preference key is the field name, so renaming a field leaves its stored JSON
                // unread.
                PreferenceUtil.putString2(mContext, Name(), field.getName(), s_info);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "save error: " + ex.getMessage());
            }
        }
        Log.d(TAG, String.format("save result: ch:%s, en:%s, jp:%s", chVar, enVar, jpVar));
    }

    /**
     * A null lan throws NullPointerException from the enum switch, and any unlisted language gets
     * a new unsaved ThemeInfo, so changes made to it are lost.
     */
    public ThemeInfo getLocalVar(eLan lan) {
        switch (lan) {
            case ch:
                return chVar;

            case en:
                return enVar;

            case jp:
                return jpVar;

            default:
                return new ThemeInfo("fake", null);
        }
    }

    //region 版本号相关
    public int getMainVersion(eLan lan, String theme) {
        // Example: lan en, theme equal to enVar.colorTheme and enVar.mainVersion 3 returns 3; any
        // other theme, including null, returns 0; a null lan returns Integer.MAX_VALUE.
        if (null == lan) return Integer.MAX_VALUE;
        switch (lan) {
            case ch:
                if (theme != null && theme.equals(chVar.colorTheme)) {
                    return chVar.mainVersion;
                } else {
                    return 0;
                }

            case en:
                if (theme != null && theme.equals(enVar.colorTheme)) {
                    return enVar.mainVersion;
                } else {
                    return 0;
                }
            case jp:
                if (theme != null && theme.equals(jpVar.colorTheme)) {
                    return jpVar.mainVersion;
                } else {
                    return 0;
                }

            default:
                return Integer.MAX_VALUE;
        }
    }

    /**
     * Same rule as getMainVersion, but it returns the matching ThemeInfo's picVersion.
     */
    public int getPicVersion(eLan lan, String theme) {
        if (null == lan) return Integer.MAX_VALUE;
        switch (lan) {
            case ch:
                if (theme != null && theme.equals(chVar.colorTheme)) {
                    return chVar.picVersion;
                } else {
                    return 0;
                }

            case en:
                if (theme != null && theme.equals(enVar.colorTheme)) {
                    return enVar.picVersion;
                } else {
                    return 0;
                }
            case jp:
                if (theme != null && theme.equals(jpVar.colorTheme)) {
                    return jpVar.picVersion;
                } else {
                    return 0;
                }

            default:
                return Integer.MAX_VALUE;
        }
    }

    /**
     * Same rule again, returning textVersion: 0 when the theme does not match, MAX_VALUE for a
     * null or unlisted language.
     */
    public int getTextVersion(eLan lan, String theme) {
        if (null == lan) return Integer.MAX_VALUE;
        switch (lan) {
            case ch:
                if (theme != null && theme.equals(chVar.colorTheme)) {
                    return chVar.textVersion;
                } else {
                    return 0;
                }

            case en:
                if (theme != null && theme.equals(enVar.colorTheme)) {
                    return enVar.textVersion;
                } else {
                    return 0;
                }
            case jp:
                if (theme != null && theme.equals(jpVar.colorTheme)) {
                    return jpVar.textVersion;
                } else {
                    return 0;
                }

            default:
                return Integer.MAX_VALUE;
        }
    }
    //endregion
}
