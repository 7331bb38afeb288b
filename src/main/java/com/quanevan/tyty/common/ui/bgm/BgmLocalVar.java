/*
 * Persists BgmConfig values in preferences as JSON, one entry per field of this class, keyed by
 * the field name under the store name from Name(). load overwrites each field that has non-empty
 * stored JSON, and save writes every field that currently holds a BgmConfig. The constructor calls
 * load, so a new instance already holds whatever was last saved.
 */
package com.quanevan.tyty.common.ui.bgm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quanevan.common.config.PreferenceConfig;
import com.quanevan.common.config.PreferenceUtil;

import java.lang.reflect.Field;

public class BgmLocalVar extends PreferenceConfig {
    /**
     * Starts with default values; load replaces it with the stored copy when one exists.
     */
    public BgmConfig bgmlocalVar = new BgmConfig();
    public BgmLocalVar(Context context) {
        super(context);
        // Runs after field initializers, so the stored config replaces the default instead of
        // being overwritten by it.
        load();
    }

    @Override
    public void load() {
        Field[] fields = BgmLocalVar.class.getDeclaredFields();

        for (Field field : fields) {
            String json = PreferenceUtil.getStringValue(mContext, Name(), field.getName());
            // Missing or empty JSON leaves the field at its current value.
            if (!TextUtils.isEmpty(json)) {
                try {
                    // A parse or assignment failure is only logged, and the field keeps its
                    // previous value.
                    BgmConfig configLocalVar = new Gson().fromJson(json, BgmConfig.class);
                    field.setAccessible(true);
                    field.set(this, configLocalVar);
                } catch (Exception ex) {
                    Log.e("BgmLocalVar", "load error: " + ex.getMessage());
                }
            }
        }
    }

    @Override
    public void save() {
        Field[] fields = BgmLocalVar.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // Null fields and fields of other types fail the instanceof check and are not
                // written.
                if (field.get(this) instanceof BgmConfig) {
                    BgmConfig serviceLocalVar = (BgmConfig) field.get(this);
                    String json = new Gson().toJson(serviceLocalVar);
                    PreferenceUtil.putString2(mContext, Name(), field.getName(), json);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("BgmLocalVar", "save error: " + ex.getMessage());
            }
        }
    }
}
