/*
 * Keeps object-storage credentials and two JSON strings, and turns the strings into typed lists
 * after each save and load. load runs the full path: the superclass load, then parsing, then
 * initConfigFromServer, which reads the parsed lists through the getters and configures the shared
 * upload client and the download host mapping. save only re-parses. The lists are assigned only by
 * trasformToList, so changes to the JSON strings show up in the getters only after save or load.
 */
package com.quanevan.tyty.common.model.thirdpart.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quanevan.common.ali.oss.AliOssUploader;
import com.quanevan.common.config.PreferenceConfig;
import com.quanevan.service.user.model.SCdnConfigPair;
import com.quanevan.service.user.model.SDownloadConfig;
import com.quanevan.tyty.common.app.AppGlobals;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliOssConfig extends PreferenceConfig {

    public String accessKey;
    public String secretKey;
    public String cdsConfigUrlsJson;
    public String downloadConfigUrlsJson;
    /**
     * Null whenever the matching JSON string is null; otherwise rebuilt from it on every save and
     * load.
     */
    private List<SCdnConfigPair> cdsConfigUrls;
    private List<SDownloadConfig> downloadConfigUrls;

    public AliOssConfig(Context context) {
        super(context);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(secretKey);
    }

    public List<SCdnConfigPair> getCdsConfigUrls() {
        return cdsConfigUrls;
    }

    public List<SDownloadConfig> getDownloadConfigUrls() {
        return downloadConfigUrls;
    }

    @Override
    public void save() {
        super.save();
        // Re-parses so the lists match the current JSON strings.
        trasformToList();
    }

    @Override
    public void load() {
        super.load();
        trasformToList();

        // Must run after parsing because it reads the lists; running it earlier would use the
        // previous lists.
        initConfigFromServer();
    }

    private void trasformToList() {
        if (cdsConfigUrlsJson != null) {
            // Passing a List<SCdnConfigPair> type built by type() makes Gson create typed
            // elements; a raw List would give generic maps.
            cdsConfigUrls = new Gson().fromJson(cdsConfigUrlsJson, type(List.class, SCdnConfigPair.class));
        } else {
            cdsConfigUrls = null;
        }
        if (downloadConfigUrlsJson != null) {
            downloadConfigUrls = new Gson().fromJson(downloadConfigUrlsJson, type(List.class, SDownloadConfig.class));
        } else {
            downloadConfigUrls = null;
        }
    }

    /**
     * Builds a parameterized type (for example List&lt;T&gt;) for JSON deserialization.
     */
    public static Type type(final Class<?> rawType, final Type... typeArguments) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                // A top-level type such as List has no enclosing owner type.
                return null;
            }
        };
    }


    public void initConfigFromServer() {
        // One uploader per CDN pair; 2 is only the initial capacity.
        List<AliOssUploader> ossUploaders = new ArrayList<>(2);
        if (getCdsConfigUrls() != null) {

            for (SCdnConfigPair aliCdnPair : getCdsConfigUrls()) {
                ossUploaders.add(new AliOssUploader(AppGlobals.appContext,
                        accessKey, secretKey,
                        aliCdnPair.domain,
                        aliCdnPair.bucketName));
            }
        }
        // Called even when no pairs are configured, in which case the client receives an empty
        // list.
        AppGlobals.appState.ossClient.setUploaders(ossUploaders);

        Map<String, String> downloadConfigMap = new HashMap<>();

        if (getDownloadConfigUrls() != null) {

            for (SDownloadConfig downloadConfig : getDownloadConfigUrls()) {
                try {
                    downloadConfigMap.put(new URL(downloadConfig.domain).getHost(),
                            new URL(downloadConfig.cdn).getHost());
                } catch (MalformedURLException e) {
                    Log.e("OSSInitializer", "updateSDK: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        // With no usable entries the existing host mapping is left as it is, not replaced by an
        // empty map.
        if (downloadConfigMap.size() > 0) {
            AppGlobals.appState.downloadManager.setHostMapping(downloadConfigMap);
        }
    }
}
