package com.quanevan.tyty.common.manager;

import android.content.Context;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.provider.table.CacheRow;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 本地缓存管理器：管理缓存记录数据库，以及各缓存清除器
 */
public class CacheManager {

    static private final long BASE_TIME = new Date(114, 1, 1).getTime();

    static private String TAG = CacheManager.class.getSimpleName();

    private Context context;
    private Thread worker = null;
    private long startTime = 0;
    ArrayList<ClearTask> clearers = new ArrayList<>();

    public void init(Context context) {
        this.context = context;
        startTime = nowOffsetSeconds();
        this.worker = new Thread(new Runnable() {
            @Override
            public void run() {
                loadCacheRows();
            }
        });
        synchronized (this.lock) {
            this.loading = true;
        }
        this.worker.start();
    }

    public enum eClearMode {
        clearAll,//清空
        clearUnused,//清掉不用的
    }
    private static class ClearTask {
        CacheAssetHandler clearer;
        eClearMode mode;

        ClearTask(CacheAssetHandler handler, eClearMode mode) {
            this.clearer = handler;
            this.mode = mode;
        }
    }

    /**
     * 注册储存清除器
     */
    public void registerClearer(CacheAssetHandler clearer, eClearMode mode) {
        clearers.add(new ClearTask(clearer, mode));
    }

    /**
     * 保存一个本地文件记录，后期容量管理用
     */
    public void recordAsset(eCacheAssetType assetType, String typeId, String localAddr) {
        CacheRow row = new CacheRow();
        row.serverId = AppGlobals.appState.userConfig.serverIdUser;
        row.asset_type = assetType;
        row.type_id = typeId;
        row.local_addr = localAddr;
        row.access_time = nowOffsetSeconds();

        synchronized (pendingRows) {
            pendingRows.add(row);
        }
    }

    /**
     * 标记一个缓存被访问过了。
     */
    public void markAccessed(eCacheAssetType assetType, String typeId) {
        CacheRow row = null;
        synchronized (rowsByKey) {
            row = rowsByKey.get(keyOf(assetType, typeId));
        }
        if (row == null) {
            return;
        }

        row.access_time = nowOffsetSeconds();
        synchronized (pendingRows) {
            pendingRows.add(row);
        }
    }

    /**
     * 缓存记录被删除的通知，目前不做处理
     */
    public void onAssetDeleted(eCacheAssetType assetType, String typeId) {
    }

    private static String keyOf(eCacheAssetType assetType, String typeId) {
        String serverId = AppGlobals.appState.userConfig.serverIdUser;
        return formatKey(serverId, assetType, typeId);
    }
    private static String formatKey(String serverId, eCacheAssetType assetType, String typeId) {
        return String.format("%s_%s_%s", serverId, String.valueOf(assetType), typeId);
    }

    private long totalSize;
    private LinkedList<CacheRow> pendingRows = new LinkedList<>();
    private LinkedList<CacheRow> cachedRows = new LinkedList<>();
    private HashMap<String, CacheRow> rowsByKey = new HashMap<>();
    private Object lock = new Object();
    private boolean loading;
    private boolean syncing;

    /**
     * 初始化运行中
     */
    private void loadCacheRows() {
        synchronized (this.lock) {
            this.loading = true;
        }

        ArrayList<CacheRow> rows = CacheRow.queryAll();
        totalSize = 0;
        for (CacheRow row: rows) {
            cachedRows.add(row);

            synchronized (rowsByKey) {
                rowsByKey.put(formatKey(row.serverId, row.asset_type, row.type_id), row);
            }

            totalSize += row.size;
        }

        synchronized (this.lock) {
            this.loading = false;
        }

        // 进入稳定刷新表
        while (true) {
            try {
                Thread.sleep(15000);
                synchronized (this.lock) {
                    this.loading = true;
                    if (this.syncing) {
                        this.loading = false;
                        continue;
                    }
                }

                // 进入处理状态
                flushPendingRows();

                synchronized (this.lock) {
                    this.loading = false;
                }
            } catch (Exception ex) {
                synchronized (this.lock) {
                    this.loading = false;
                }
                ex.printStackTrace();
            }
        }
    }

    public void flushPendingRows() {
        LinkedList<CacheRow> activeRows = new LinkedList<>();
        synchronized (pendingRows) {
            if (pendingRows.size() == 0) {
                return;
            }
            activeRows.addAll(pendingRows);
            pendingRows.clear();
        }
        for (CacheRow waitRow: activeRows) {
            File file = new File(waitRow.local_addr);
            long fileSize = FileUtils.calculateSize(file);

            String key = formatKey(waitRow.serverId, waitRow.asset_type, waitRow.type_id);

            CacheRow oldRow = null;
            synchronized (rowsByKey) {
                oldRow = rowsByKey.get(key);
            }
            if (oldRow != null) {
                this.cachedRows.remove(oldRow);
                totalSize += fileSize - oldRow.size;
                oldRow.size = fileSize;
                oldRow.access_time = waitRow.access_time;
                oldRow.local_addr = waitRow.local_addr;
                oldRow.saveToDB();
                this.cachedRows.add(oldRow);
            } else {
                waitRow.size = fileSize;
                totalSize += waitRow.size;
                this.cachedRows.add(waitRow);

                synchronized (rowsByKey) {
                    rowsByKey.put(formatKey(waitRow.serverId, waitRow.asset_type, waitRow.type_id), waitRow);
                }
                waitRow.saveToDB();
            }
        }

        // 清理过多缓存
        while (totalSize > AppGlobals.apiConfig.maxCacheSize && this.cachedRows.size() > activeRows.size()) {
            CacheRow clear = this.cachedRows.pollFirst();

            synchronized (rowsByKey) {
                rowsByKey.remove(formatKey(clear.serverId, clear.asset_type, clear.type_id));
            }

            totalSize -= clear.size;
            CacheRow.deleteAssetInDB(clear.serverId, clear.type_id, clear.asset_type);

            for (ClearTask task: clearers) {
                try {
                    task.clearer.onAssetCleared(clear.asset_type, clear.type_id);
                } catch (Exception ex) {

                }
            }
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void runClearers() {
        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            synchronized (this.lock) {
                this.syncing = true;
                if (this.loading) {
                    this.syncing = false;
                    continue;
                }
            }

            // 开始其他清理
            for (ClearTask task: clearers) {
                try {
                    if (task.mode == eClearMode.clearUnused) {
                        task.clearer.onCacheInit();
                    } else {
                        removeAssetType(task.clearer.getAssetType());
                        task.clearer.clearCache();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            synchronized (this.lock) {
                this.syncing = false;

                return;
            }
        }
    }

    private void removeAssetType(eCacheAssetType assetType) {
        CacheRow.deleteAssetInDB(assetType);
        removeRowsOfType(this.cachedRows, assetType);
        synchronized (pendingRows) {
            removeRowsOfType(this.pendingRows, assetType);
        }
        synchronized (rowsByKey) {
            removeMapEntriesOfType(this.rowsByKey, assetType);
        }
    }

    private void removeRowsOfType(LinkedList<CacheRow> rows, eCacheAssetType assetType) {
        ArrayList<CacheRow> removes = new ArrayList<>();
        for (CacheRow row: rows) {
            if (row.asset_type == assetType) {
                removes.add(row);
            }
        }
        for (CacheRow row : removes) {
            rows.remove(row);
        }
    }

    private void removeMapEntriesOfType(HashMap<String, CacheRow> rows, eCacheAssetType assetType) {
        ArrayList<String> removes = new ArrayList<>();
        Collection<CacheRow> entries = rows.values();
        for (CacheRow row: entries) {
            if (row.asset_type == assetType) {
                removes.add(formatKey(row.serverId, assetType, row.type_id));
                totalSize -= row.size;
            }
        }
        for (String remove: removes) {
            rows.remove(remove);
        }
    }

    /**
     * 计算当前时间与2014-02-01的偏移（秒）
     */
    private static long nowOffsetSeconds() {
        return (new Date().getTime() - BASE_TIME) / 1000;
    }
}
