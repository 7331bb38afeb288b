/*
 * Wraps java.util.Properties read from a stream, with typed getters that trim values and fall back
 * to a default the caller supplies. loadStream must run before contains or any getter. A failed
 * load is logged and leaves an empty or partly filled Properties object, so the getters then
 * return their defaults for the missing keys.
 */
package com.quanevan.common.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取properties文件
 */
public class PropertiesReader {
    /**
     * Stays null until loadStream runs.
     */
    private Properties properties = null;

    protected   void loadStream(InputStream inputStream){
        // 读取文件
        try {
            this.properties = new Properties();
            // A null stream makes load throw NullPointerException, which the general catch below
            // absorbs.
            this.properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            String errorInfo = "No config defined error";
            Log.e("PropertiesUtil", errorInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only whether the key is present, so a key with an empty value still counts.
     */
    public boolean contains(String key){
        return properties.containsKey(key);
    }
    /**
     * 获取String
     */
    public String getString(String strKey, String strDefault) {
        // Any exception, including a null properties field, is logged and turned into the default.
        try {
            String strValue = this.properties.getProperty(strKey);
            if (null != strValue) {
                return strValue.trim();
            } else {
                return strDefault;
            }

        } catch (Exception e) {
            Log.e("PropertiesUtil", "ConfigInfoError" + e.toString());
            return strDefault;
        }
    }

    /**
     * 获取int
     */
    public int getInt(String strKey, int nDefault) {
        try {
            String strValue = this.properties.getProperty(strKey);
            if (null != strValue) {
                // " 42 " gives 42, while a value such as "4x" throws NumberFormatException, which
                // the catch turns into nDefault.
                return Integer.valueOf(strValue.trim());
            } else {
                return nDefault;
            }

        } catch (Exception e) {
            Log.e("PropertiesUtil", "ConfigInfoError" + e.toString());
            return nDefault;
        }
    }

    /**
     * The default is an int widened to long, so it cannot lie outside the int range.
     */
    public long getLong(String strKey, int nDefault) {
        try {
            String strValue = this.properties.getProperty(strKey);
            if (null != strValue) {
                return Long.valueOf(strValue.trim());
            } else {
                return nDefault;
            }

        } catch (Exception e) {
            Log.e("PropertiesUtil", "ConfigInfoError" + e.toString());
            return nDefault;
        }
    }
    public boolean getBoolean(String strKey, boolean defualt) {
        try {
            String strValue = this.properties.getProperty(strKey);
            if (null != strValue) {
                // Boolean.valueOf is true only for "true" in any letter case. Values such as "yes"
                // or "1" give false, not the default.
                return Boolean.valueOf(strValue.trim());
            } else {
                return defualt;
            }

        } catch (Exception e) {
            Log.e("PropertiesUtil", "ConfigInfoError" + e.toString());
            return defualt;
        }
    }
}
