package com.quanevan.tyty.common.manager;

import android.content.Context;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;

import java.io.File;

/**
 * App的文件缓存清理器
 */
@Deprecated
public class FileCacheClearer implements CacheAssetHandler {

    private Context context;

    public void register(Context context, CacheManager cacheManager) {
        this.context = context;

        // 注册为清空型缓存器
        cacheManager.registerClearer(this, CacheManager.eClearMode.clearAll);
    }

    @Override
    public eCacheAssetType getAssetType() {
        return eCacheAssetType.File;
    }

    @Override
    public void clearCache() {
        File dir = new File(AppGlobals.runtimeConfig.downloadPath);
        FileUtils.deleteRecursive(dir, true);
    }

    @Override
    public void onCacheInit() {}

    @Override
    public void onAssetCleared(eCacheAssetType assetType, String typeId) {}

}
