/*
 * Combines an origin HttpUrl with a new one into a single HttpUrl.
 */
package com.sylanix.lib_common.net.header;

import okhttp3.HttpUrl;

public interface RequestMerger {
    HttpUrl mustMerge(HttpUrl originHeader, HttpUrl newHeader);
}
