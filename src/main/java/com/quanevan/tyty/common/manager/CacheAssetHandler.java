/*
 * Contract for a cache that reports its asset type and takes part in init, full clearing and
 * asset-cleared notices.
 */
package com.quanevan.tyty.common.manager;

import com.quanevan.tyty.common.provider.table.eCacheAssetType;

public interface CacheAssetHandler {

    eCacheAssetType getAssetType();

    void onCacheInit();

    void clearCache();

    void onAssetCleared(eCacheAssetType assetType, String resourceKey);
}
