/*
 * Base for settings objects stored in a SharedPreferences file named by Name(). save and load copy
 * the subclass's fields to and from that file through PreferenceUtil. The key-based methods read
 * or write single entries in the same file.
 */
package com.quanevan.common.config;

import android.content.Context;

public class PreferenceConfig {

    protected transient Context mContext;

    protected PreferenceConfig(Context context) {
        mContext = context;
    }

    public void save() {
        PreferenceUtil.saveObject(mContext, Name(), this);
    }

    public void load() {
        PreferenceUtil.loadObject(mContext, Name(), this);
    }

    /**
     * Empties the whole file, including entries written with saveByKey.
     */
    public void clear() {
        PreferenceUtil.clearPreferences(mContext, Name());
    }

    protected String Name() {
        return getClass().getName();
    }

    public void saveByKey(String key, String value) {
        PreferenceUtil.putString2(mContext, Name(), key, value);
    }

    public void saveByKey(String key, boolean value) {
        PreferenceUtil.putBoolean2(mContext, Name(), key, value);
    }

    public void saveByKey(String key, int value) {
        PreferenceUtil.putInt2(mContext, Name(), key, value);
    }

    /**
     * An absent key reads as false.
     */
    public boolean getBooleanValueByKey(String key) {
        return PreferenceUtil.getBooleanValue(mContext, Name(), key);
    }

    /**
     * An absent key reads as an empty string.
     */
    public String getStringValueByKey(String key) {
        return PreferenceUtil.getStringValue(mContext, Name(), key);
    }

    /**
     * An absent key reads as -1.
     */
    public int geIntValueByKey(String key) {
        return PreferenceUtil.getIntValue(mContext, Name(), key);
    }
}
