/*
 * Adapts an SDK Log entry to the FieldStore interface, so reflected fields can be written into it
 * as text. Each put converts its value with String.valueOf and stores it under the key. The get
 * and containsKey methods only return defaults (0, null or false), so the writer is write-only.
 */
package com.quanevan.common.log.alilog;

import android.text.TextUtils;

import com.aliyun.logsdk.Log;
import com.quanevan.common.fields.FieldStore;

import java.io.Serializable;

public class LogFieldWriter implements FieldStore {

    Log log;

    public LogFieldWriter(Log log) {
        this.log = log;
    }

    @Override
    public void putInt(String key, int value) {
        log.PutContent(key, String.valueOf(value));
    }

    @Override
    public void putLong(String key, long value) {
        log.PutContent(key, String.valueOf(value));
    }

    @Override
    public void putString(String key, String value) {
        // TextUtils.isEmpty is true for both null and "", so in either case the key is left out.
        if (!TextUtils.isEmpty(value)) {//如果是空字符串 字段就不写了
            log.PutContent(key, value);
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        log.PutContent(key, String.valueOf(value));
    }

    @Override
    public void putSerializable(String key, Serializable value) {
        // A null value is written as the text "null", unlike in putObject.
        log.PutContent(key, String.valueOf(value));
    }

    @Override
    public void putObject(String key, Object value, Class<?> classType) {
        // Null objects are skipped, and classType is not used.
        if (value != null)
            log.PutContent(key, String.valueOf(value));
    }

    @Override
    public int getInt(String key) {
        return 0;
    }

    @Override
    public long getLong(String key) {
        return 0;
    }

    @Override
    public String getString(String key) {
        return null;
    }

    @Override
    public boolean getBoolean(String key) {
        return false;
    }

    @Override
    public Serializable getSerializable(String key) {
        return null;
    }

    @Override
    public Object getObject(String key, Class<?> classType) {
        return null;
    }

    @Override
    public boolean containsKey(String key) {
        return false;
    }
}
