/*
 * Keeps the path, query and other parts of newHeader but takes the scheme, host and port from
 * originHeader. With no origin, it returns newHeader as it is.
 */
package com.sylanix.lib_common.net.header;

import okhttp3.HttpUrl;

public class HeaderMerger implements RequestMerger {
    @Override
    public HttpUrl mustMerge(HttpUrl originHeader, HttpUrl newHeader) {
        if (originHeader == null) return newHeader;
        return newHeader.newBuilder()
                .scheme(originHeader.scheme())
                .host(originHeader.host())
                .port(originHeader.port())
                .build();
    }
}
