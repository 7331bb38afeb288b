package com.quanevan.common.downloader;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps download URLs from their origin host to the CDN host configured for it
 * (setHostMapping: origin host -> CDN host). A URL whose host has no entry is left as it is.
 */
public class DownloadManager2 {

    private Map<String, String> hostMapping = new HashMap<>();

    public void setHostMapping(Map<String, String> mapping) {
        this.hostMapping = new HashMap<>(mapping);
    }

    /** The URL on its mapped host, or null when its host has no mapping. */
    public String convertUrl(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        String mapped = host == null ? null : hostMapping.get(host);
        if (mapped == null) {
            return null;
        }
        int start = url.indexOf(host);
        return url.substring(0, start) + mapped + url.substring(start + host.length());
    }

    public String toCdnUrl(String url) {
        String converted = convertUrl(url);
        return converted == null ? url : converted;
    }

    public String mapResourceUrl(String url) {
        return toCdnUrl(url);
    }
}
