/*
 * Records what one HTTP exchange sent and received so it can be inspected afterwards; LSHttpClient
 * fills it as a call runs. The two text getters render either header map as one line through
 * headersToString.
 */
package com.quanevan.service.common;

import com.quanevan.service.common.multipart.MultipartBody;

import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpExchangeRecord {
    public String url;
    public String method;
    public String body;
    public Map<String, List<String>> requestHeaders ;
    public URL finalUrl;

    public Map<String, List<String>> responseHeaders;

    public MultipartBody multipartBody;

    public String getRequestHeadersText() {
        return headersToString(requestHeaders);
    }

    public String getResponseHeadersText() {
        return headersToString(responseHeaders);
    }

    /**
     * Each entry renders as key -> value followed by ", ": {A=[x,y], B=[z], C=[]} gives "A ->
     * [x,y], B -> z, C -> (), " with the trailing separator, and a null map gives an empty string.
     */
    public String headersToString(Map<String, List<String>> map) {
        StringBuilder sb = new StringBuilder();
        if(map != null) {
            for(Map.Entry<String, List<String>> en : map.entrySet()) {
                // Entries with a null key or null list are skipped, such as the status-line entry
                // that HttpURLConnection.getHeaderFields stores under a null key.
                if(en.getKey() != null && en.getValue() != null) {
                    sb.append(en.getKey());
                    sb.append(" -> ");
                    if(en.getValue().size() > 1) {
                        sb.append('[');
                        for(int i = 0; i < en.getValue().size(); i++) {
                            String str = en.getValue().get(i);
                            if(i > 0) {
                                sb.append(',');
                            }
                            sb.append(str);
                        }
                        sb.append(']');
                    } else if(en.getValue().size() > 0) {
                        sb.append(en.getValue().get(0));
                    } else {
                        sb.append("()");
                    }
                    sb.append(", ");
                }
            }
        }
        return sb.toString();
    }
}
