package com.sylanix.lib_common;

import android.content.Context;

import com.sylanix.lib_common.utils.AppContext;

import java.io.InputStream;
import java.util.Properties;

/**
 * Library-wide switches and the address of the library's server.
 */
public class AppConfig {
    /** The settings file that names the server; its key "website" is the server's root. */
    private static final String SERVER_SETTINGS = "server.properties";

    private static boolean debug;
    private static String baseUrl;

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * The server root, read once from the app's server.properties ("website"), without a trailing
     * slash, so callers append paths that start with "/".
     */
    public static synchronized String getBaseUrl() {
        if (baseUrl == null) {
            String website = readSetting("website");
            if (website == null) {
                throw new IllegalStateException(SERVER_SETTINGS + " names no website");
            }
            baseUrl = website.endsWith("/") ? website.substring(0, website.length() - 1) : website;
        }
        return baseUrl;
    }

    private static String readSetting(String key) {
        Properties properties = new Properties();
        Context context = AppContext.getContext();
        try (InputStream in = context != null ? context.getAssets().open(SERVER_SETTINGS)
                : AppConfig.class.getResourceAsStream("/assets/" + SERVER_SETTINGS)) {
            if (in == null) {
                return null;
            }
            properties.load(in);
        } catch (Exception e) {
            return null;
        }
        return properties.getProperty(key);
    }
}
