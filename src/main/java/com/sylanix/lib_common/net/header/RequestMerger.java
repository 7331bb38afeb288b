package com.sylanix.lib_common.net.header;

import okhttp3.v;

/**
 * Combines an existing value with a new one of the same type into one result.
 */
public interface RequestMerger {
    v mustMerge(v originHeader, v newHeader);
}
