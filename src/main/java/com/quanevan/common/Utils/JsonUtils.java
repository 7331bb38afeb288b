package com.quanevan.common.Utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * JSON parsing with the app's Gson, and reading JSON text from assets or files.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /** Parses json into the given class; null for null, empty or malformed text. */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The whole text of an asset (fromAssets) or of a file path as UTF-8; null when it can't be read. */
    public static String readTextFile(Context context, String path, boolean fromAssets) {
        try (InputStream in = fromAssets ? context.getAssets().open(path) : new FileInputStream(new File(path))) {
            byte[] buffer = new byte[8192];
            StringBuilder text = new StringBuilder();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len;
            while ((len = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, len);
            }
            text.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            return text.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
