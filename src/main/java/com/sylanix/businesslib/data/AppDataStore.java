/*
 * Static accessors for locally persisted app data, split between two stores. SPUtils holds small
 * key-value settings (uid, token, library version, silent flag), and TextViewUtils holds larger
 * objects under string keys (user, id maps, config, library data). Most methods use the
 * application context from AppContext; getConfig(Context) and loadBookData take the caller's
 * context. Keys are fixed strings, so each value must be read with the getter that pairs with its
 * setter.
 */
package com.sylanix.businesslib.data;

import android.content.Context;

import com.sylanix.lib_common.data.SPUtils;
import com.sylanix.lib_common.utils.AppContext;
import com.sylanix.lib_common.utils.AssetUtils;
import com.sylanix.lib_common.utils.StreamUtils;
import com.sylanix.lib_common.utils.TextViewUtils;

import java.io.Serializable;
import java.util.Map;

public class AppDataStore {

    public static void setUid(String uid) {
        SPUtils.put(AppContext.getContext(), "abc_uid", uid);
    }

    public static String getUid() {
        return (String) SPUtils.get(AppContext.getContext(), "abc_uid", "");
    }

    /**
     * 设置用户信息
     */
    public static void saveUser(UserEntity user) {
        // The user must not be null, since its token is read; the token is copied into the
        // key-value store as well as being kept inside the stored object.
        TextViewUtils.get(AppContext.getContext()).put("abc_usermodel", user);
        SPUtils.put(AppContext.getContext(), "abc_token", user.token);
    }

    /**
     * 清空用户信息
     */
    public static void clearUser() {
        TextViewUtils.get(AppContext.getContext()).remove("abc_usermodel");
        // Blanking the uid rather than removing it makes getUid return the empty string
        // afterwards, the same as when none was saved.
        setUid("");
    }

    /**
     * 获取用户信息
     */
    public static UserEntity getUser() {
        return (UserEntity) TextViewUtils.get(AppContext.getContext()).getAsObject("abc_usermodel");
    }

    public static void saveThemeIdMap(Map<String, String> map) {
        // The cast throws ClassCastException for a map class that is not Serializable; a HashMap
        // passes.
        TextViewUtils.get(AppContext.getContext()).put("abc_theme_id_map", (Serializable) map);
    }

    public static void saveLevelIdMap(Map<String, String> map) {
        TextViewUtils.get(AppContext.getContext()).put("abc_level_id_map", (Serializable) map);
    }


    public static Map<String, String> getThemeIdMap() {
        return (Map<String, String>) TextViewUtils.get(AppContext.getContext()).getAsObject("abc_theme_id_map");
    }

    public static Map<String, String> getLevelIdMap() {
        return (Map<String, String>) TextViewUtils.get(AppContext.getContext()).getAsObject("abc_level_id_map");
    }
    /**
     * 加载book.data
     */
    public static String loadBookData(Context context) {
        return StreamUtils.readString(AssetUtils.open(context, "book.data"));
    }

    /**
     * 保存配置信息
     */
    public static void saveConfig(ConfigResponse config) {
        TextViewUtils.get(AppContext.getContext()).put("abc_config_data", config);
        // Saving config also overwrites the stored library version with the config's list version
        // as text, so 12 is stored as "12".
        setLibraryVersion("" + config.library_all_book_index_list_version);
    }

    public static ConfigResponse getConfig() {
        return getConfig(AppContext.getContext());
    }

    /**
     * 获取配置信息
     */
    public static ConfigResponse getConfig(Context context) {
        ConfigResponse configResponse = (ConfigResponse) TextViewUtils.get(context).getAsObject("abc_config_data");
        // Falls back to a fresh ConfigResponse, so callers never receive null.
        if (configResponse == null) {
            configResponse = new ConfigResponse();
        }
        return configResponse;
    }

    public static String getLibraryVersion() {
        // Defaults to "0" when no version has been saved.
        return (String) SPUtils.get(AppContext.getContext(), "abc_library_bersion", "0");
    }

    public static void setLibraryVersion(String version) {
        SPUtils.put(AppContext.getContext(), "abc_library_bersion", version);
    }

    public static void saveLibraryData(String data) {
        TextViewUtils.get(AppContext.getContext()).put("abc_library_data", data);
    }

    public static String getLibraryData() {
        return TextViewUtils.get(AppContext.getContext()).getAsString("abc_library_data");
    }

    public static boolean isSilent() {
        return (boolean) SPUtils.get(AppContext.getContext(), "abc_slient", false);
    }
}
