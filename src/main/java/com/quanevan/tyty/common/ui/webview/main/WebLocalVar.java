/*
 * Persists ModuleVersionInfo records in preferences as JSON, one entry per field of this class,
 * keyed by field name inside the preference file named by Name(). load and save find the fields by
 * reflection, so a newly added ModuleVersionInfo field is stored without changes to either method.
 */
package com.quanevan.tyty.common.ui.webview.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quanevan.common.config.PreferenceConfig;
import com.quanevan.common.config.PreferenceUtil;

import java.lang.reflect.Field;

public class WebLocalVar extends PreferenceConfig {

    public ModuleVersionInfo manageVar;

    public WebLocalVar(Context context) {
        super(context);
        // The default record stays in place when nothing is stored or the stored JSON fails to
        // parse.
        manageVar = new ModuleVersionInfo(ModuleTypeEnum.oss_mobile);
        load();
    }

    @Override
    public void load() {
        Class<?> clazz = WebLocalVar.class;
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            // An empty or missing entry leaves the field's current value untouched.
            String json = PreferenceUtil.getStringValue(mContext, Name(), field.getName());
            if (!TextUtils.isEmpty(json)) {
                try {
                    Gson gson = new Gson();
                    // Parse and reflection errors are logged and skipped, so one bad entry does
                    // not stop the other fields from loading.
                    ModuleVersionInfo moduleVersionInfo = gson.fromJson(json, ModuleVersionInfo.class);
                    field.setAccessible(true);
                    field.set(this, moduleVersionInfo);
                } catch (Exception e) {
                    Log.e("WebLocalVar", "load error: " + e.getMessage());
                }
            }
        }
        Log.d("WebLocalVar", String.format("load result: main:%s", manageVar));
    }

    @Override
    public void save() {
        Class<?> clazz = WebLocalVar.class;
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            try {
                // A null field fails the instanceof test and is not written, so any earlier stored
                // value remains.
                if (field.get(this) instanceof ModuleVersionInfo) {
                    ModuleVersionInfo moduleVersionInfo = (ModuleVersionInfo) field.get(this);
                    Gson gson = new Gson();
                    String json = gson.toJson(moduleVersionInfo);
                    PreferenceUtil.putString2(mContext, Name(), field.getName(), json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("WebLocalVar", "save error: " + e.getMessage());
            }
        }
        Log.d("WebLocalVar", String.format("save result: main:%s", manageVar));
    }

    public ModuleVersionInfo getLocalVar(ModuleTypeEnum moduleTypeEnum) {
        // oss_mobile returns the live, persisted record. Any other type gets a fresh empty record
        // that is never stored.
        switch (moduleTypeEnum) {
            case oss_mobile:
                return manageVar;
            case other:
                return new ModuleVersionInfo(null);
            default:
                return new ModuleVersionInfo(null);
        }
    }

}
