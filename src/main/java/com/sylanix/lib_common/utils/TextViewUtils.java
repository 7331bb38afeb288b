/*
 * Keeps one cache per cache-folder path. put writes the value to its file first and then to
 * memory. getAsObject checks memory, then reads the file and keeps the result in memory. clear
 * empties only the memory maps.
 */
package com.sylanix.lib_common.utils;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An object cache: each value is kept serialized in a file of its own under the app's cache
 * folder, with the values read so far held in memory too.
 */
public class TextViewUtils {
    /**
     * The map is read and written only in synchronized static methods.
     */
    private static final Map<String, TextViewUtils> instances = new HashMap<>();

    private final File dir;
    private final Map<String, Object> memory = new HashMap<>();

    private TextViewUtils(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized TextViewUtils get(Context context) {
        File dir = new File(context.getCacheDir(), "abc_cache");
        TextViewUtils cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new TextViewUtils(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /** Drops the values held in memory; the files stay. */
    public static synchronized void clear() {
        // The class lock is taken first and then each instance lock, so a clear never runs
        // alongside an instance's put, get or remove.
        for (TextViewUtils cache : instances.values()) {
            synchronized (cache) {
                cache.memory.clear();
            }
        }
    }

    public synchronized void put(String key, Serializable value) {
        // Storing null deletes the key from memory and from disk.
        if (value == null) {
            remove(key);
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
            // Memory is updated only after writeObject succeeds; a write error leaves the
            // in-memory value as it was.
            memory.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putObject(String key, Serializable value) {
        put(key, value);
    }

    public synchronized Object getAsObject(String key) {
        // containsKey is used rather than a null check, so a value that is in memory is returned
        // without touching the file.
        if (memory.containsKey(key)) {
            return memory.get(key);
        }
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object value = in.readObject();
            memory.put(key, value);
            return value;
        } catch (Exception e) {
            // A file that cannot be read or deserialized gives null and is not kept in memory, so
            // the next call tries the file again.
            return null;
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        // A stored value that is not a String also gives null.
        return value instanceof String ? (String) value : null;
    }

    public JSONArray getAsJSONArray(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        memory.remove(key);
        file(key).delete();
    }

    private File file(String key) {
        // The file name is the key's hash followed by the key with every character outside
        // letters, digits, "_", "." and "-" turned into "_". For example, "a/b" becomes
        // "<hash>_a_b".
        return new File(dir, String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }
}
