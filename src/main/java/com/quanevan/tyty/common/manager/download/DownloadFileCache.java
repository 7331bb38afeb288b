/*
 * Maps remote URLs to downloaded local files, saving each mapping as a DownloadedFileRow and
 * mirroring it in an in-memory records map that a background thread loads during init. Until that
 * load finishes records is null, so downloadInternal queues requests in pendingRequests and
 * loadRecords replays them once the map is set. Downloads go through fileDownloader into a path
 * fixed per URL in pendingPaths; .png, .jpg and .jpeg files are encrypted after download, and
 * results reach callers through MainThreadCallback. Access to records, pendingPaths and
 * pendingRequests is guarded by the instance lock, and the cache manager is told about each asset
 * that is recorded, accessed or deleted.
 */
package com.quanevan.tyty.common.manager.download;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.DownloadListener;
import com.quanevan.common.downloader.DownloadManager;
import com.quanevan.common.downloader.DownloadResult;
import com.quanevan.common.downloader.FileInfo;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.tracking.TrackHandle;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.CacheAssetHandler;
import com.quanevan.tyty.common.manager.CacheManager;
import com.quanevan.tyty.common.model.fileEncoder.FileEncoder;
import com.quanevan.tyty.common.provider.table.DownloadedFileRow;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;
import com.quanevan.tyty.common.tools.AppHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DownloadFileCache implements CacheAssetHandler {
    private Context context;
    private CacheManager cacheManager;
    public String tag = getClass().getSimpleName();


    private DownloadManager fileDownloader;
    private DownloadManager videoDownloader;
    /**
     * URL to record; it stays null until loadRecords finishes, which is how other methods detect
     * that loading is still in progress.
     */
    private HashMap<String, FileRecord> records;
    /**
     * URL to the local path chosen for an in-flight download, so repeated requests for the same
     * URL write into the same file; the entry is removed when that URL's download succeeds.
     */
    private HashMap<String, String> pendingPaths = new HashMap<>();
    /**
     * Requests made before records was loaded; loadRecords replays them and then empties the list.
     */
    private ArrayList<DownloadRequest> pendingRequests = new ArrayList<>();
    private Thread loaderThread;

    /**
     * Creates both downloaders, keeps the context and manager, registers for full clears, and
     * reads the database on a separate thread so the caller is not blocked by that read.
     */
    public void init(Context context, CacheManager cacheManager) {
        fileDownloader = new DownloadManager(context, "downloadfile");
        videoDownloader = new DownloadManager(context, "video");
        this.context = context;
        this.cacheManager = cacheManager;
        cacheManager.registerClearer(this, CacheManager.eClearMode.clearAll);

        // 加载数据库中的下载记录
        loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadRecords();
            }
        });
        loaderThread.start();
    }

    /**
     * Downloads to a fresh temporary file named by a random UUID plus the URL's extension (e.g.
     * tempPath + uuid + .png), bypassing records and the database, and always reports the file as
     * unencrypted.
     */
    public void downloadToCache(final String url, eDownloadQuene queue, final KeyedProgressListener progressListener, final DownloadCallback2<CachedFile> result) {
        String localPath = AppGlobals.runtimeConfig.tempPath + UUID.randomUUID().toString() + FileUtils.getFileExtension(url);

        fileDownloader.download(url, localPath, queue, new DownloadListener() {
            @Override
            public void onFinish(boolean success, Object o) {
                deliverResult(success, (DownloadResult) o);
            }

            public void deliverResult(boolean success, DownloadResult runtimeresult) {
                result.onFinish(success, new CachedFile(runtimeresult.path, false));
            }

            @Override
            public void reportProgress(String key, long progress, long max) {
                if (progressListener != null) {
                    progressListener.onProgress(url, progress, max);
                }
            }
        });
    }

    /**
     * Under the instance lock, removes the record's files, its database row and the manager's
     * asset entry; unknown URLs are ignored.
     */
    public void deleteRecord(String url) {
        synchronized (this) {
            FileRecord record = records.get(url);
            if (record != null) {
                FileUtils.clearDirectory(record.localPath);
                DownloadedFileRow.deleteById(record.rowId);
                cacheManager.onAssetDeleted(getAssetType(), record.rowId);

                records.remove(url);
            }
        }
    }

    public boolean isCached(String url) {
        CachedFile file = getCachedFile(url);
        return (file != null);
    }

    public String getLocalPath(String url) {
        CachedFile file = getCachedFile(url);
        return (file != null) ? file.path : null;
    }

    /**
     * Returns null for an empty URL, while records is still loading, or when there is no record.
     * If the record's file exists, the asset is marked accessed and a new CachedFile is returned.
     * If the file is gone, the record is dropped from memory, the database and the manager, so the
     * URL counts as not cached.
     */
    public CachedFile getCachedFile(String url) {
        if (TextUtils.isEmpty(url))
            return null;

        FileRecord record = null;
        synchronized (this) {
            if (records == null) {
                return null;
            } else {
                record = records.get(url);
            }
        }

        if (record != null) {
            if (record.isValid()) {
                cacheManager.markAccessed(getAssetType(), record.rowId);
                return new CachedFile(record.localPath, record.encrypted);
            } else {
                // 本地文件已失效，移除记录
                synchronized (this) {
                    records.remove(url);
                }
                DownloadedFileRow.deleteById(record.rowId);
                cacheManager.onAssetDeleted(getAssetType(), record.rowId);
            }
        }

        return null;
    }

    /**
     * Serves a valid cached file at once, otherwise downloads; results are posted to the main
     * thread. It returns true only when a cached copy was found, and false when the request was
     * queued or a download started.
     */
    public boolean downloadIfAbsent(String url, eDownloadQuene queue, TrackProvider tracker, final KeyedProgressListener progressListener, final DownloadCallback2<CachedFile> result) {
        return downloadInternal(url, false, true, queue, tracker, progressListener, result);
    }

    public void getDownloadStatus(String url, DownloadCallback2<FileInfo> result) {
        fileDownloader.fetchInfo(url, result);
    }

    /**
     * With refresh true it downloads again even when cached, writing over the cached file's path;
     * the return value still reports whether a cached copy existed.
     */
    public boolean downloadWithRefresh(String url, boolean refresh, eDownloadQuene queue, TrackProvider tracker, final KeyedProgressListener progressListener, final DownloadCallback2<CachedFile> result) {
        return downloadInternal(url, refresh, true, queue, tracker, progressListener, result);
    }

    /**
     * Resolves the URL through the cache without main-thread posting, then writes to targetPath:
     * encrypted files are decrypted into it and plain ones are copied. Success turns false when
     * the copy throws, or when the cached path is null or already equals targetPath; targetPath is
     * passed back in every case.
     */
    public boolean copyToFile(String url, final String targetPath, final DownloadCallback2<String> result) {
        return downloadInternal(url, false, false, eDownloadQuene.priority, null, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object o) {
                handleDownloaded(success, (CachedFile) o);
            }

            public void handleDownloaded(boolean success, CachedFile runtimeresult) {
                if (success) {
                    if ((runtimeresult.path != null) && !runtimeresult.path.equals(targetPath)) {
                        if (runtimeresult.encrypted) {
                            byte[] fileData = FileEncoder.decryptToBytes(runtimeresult.path);
                            FileUtils.writeBytesToFile(targetPath, fileData);
                        } else {
                            try {
                                FileUtils.copyFile(runtimeresult.path, targetPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                success = false;
                            }
                        }
                    } else {
                        success = false;
                    }
                }

                result.onFinish(success, targetPath);
            }
        });
    }

    /**
     * Shared by downloadIfAbsent, downloadWithRefresh, copyToFile and the replay in loadRecords.
     */
    public boolean downloadInternal(final String url, boolean refresh, final boolean postToMainThread, eDownloadQuene queue, TrackProvider tracker, final KeyedProgressListener progressListener, final DownloadCallback2<CachedFile> meResult) {
        // Wraps the caller's callback so that every result, including queued ones, goes through
        // the same progress and delivery handling.
        final DownloadFileCache.MainThreadCallback result = new DownloadFileCache.MainThreadCallback(postToMainThread, progressListener, meResult);

        synchronized (this) {
            // While records is null the request is stored and false is returned; loadRecords later
            // calls back in with the callback that is already wrapped.
            if (records == null) {
                // 记录还没加载完成，则加入队列，加载完成后再下载
                pendingRequests.add(new DownloadRequest(url, refresh, postToMainThread, queue, tracker, result));
                return false;
            }
        }

        CachedFile cachedFile = getCachedFile(url);
        // Returns right away, without downloading, when a valid cached file exists and no refresh
        // was asked for.
        if (!refresh && (cachedFile != null)) {
            result.deliver(true, cachedFile);
            return true;
        }

        String localPath = null;
        TrackHandle handle = null;
        synchronized (this) {
            // A URL already in flight reuses its path; otherwise a refresh overwrites the cached
            // file in place, and a new download gets a fresh hashed path.
            if (pendingPaths.containsKey(url)) {
                localPath = pendingPaths.get(url);
            } else {
                // 确定下载到哪个本地文件名
                if (cachedFile == null) {
                    localPath = generateLocalPath(url);
                } else {
                    localPath = cachedFile.path;
                }
                pendingPaths.put(url, localPath);     // 一旦确定本地path就保存，后续针对该url的下载都下载到这个文件
            }
        }

        // Tracking is optional; a handle begun here is ended when the download finishes, whatever
        // the outcome.
        if (tracker != null) {
            handle = tracker.createHandle(url);
        }
        if (handle != null) {
            handle.begin();
        }
        final TrackHandle trackHandle = handle;

        fileDownloader.downloadWithBatch(null, url, localPath, refresh, queue, new DownloadListener() {
            @Override
            public void onFinish(boolean success, Object o) {
                handleDownloadResult(success, (DownloadResult) o);
            }

            @Override
            public void reportProgress(String key, long progress, long max) {
                result.reportProgress(key, progress, max);
            }

            public void handleDownloadResult(boolean success, DownloadResult runtimeResult) {
                if (trackHandle != null) {
                    trackHandle.end();
                }

                // 是图片且需要加密
                boolean encrypt = (success && isImageFile(url));

                if (encrypt) {
                    // 文件加密
                    if (runtimeResult.success) {
                        FileEncoder.encrypt(runtimeResult.path);
                    }
                    encrypt = true;
                } else {
                    encrypt = false;
                }

                if (!success || (runtimeResult == null)) {
                    result.deliver(false, null);
                } else {
                    // A new row is saved first and then swapped into records. A replaced record's
                    // row and asset entry are deleted afterwards, but its file is not deleted
                    // here; a refresh writes to that same path.
                    String recordId = String.valueOf(new DownloadedFileRow(url, runtimeResult.path, encrypt).saveToDB());
                    FileRecord oldRecord;
                    synchronized (DownloadFileCache.this) {
                        oldRecord = records.put(url, new FileRecord(recordId, runtimeResult.path, encrypt));
                        pendingPaths.remove(url);
                    }
                    if (oldRecord != null) {
                        DownloadedFileRow.deleteById(oldRecord.rowId);
                        cacheManager.onAssetDeleted(getAssetType(), oldRecord.rowId);
                    }
                    // Registers the new row id and path with the manager.
                    cacheManager.recordAsset(getAssetType(), recordId, runtimeResult.path);

                    result.deliver(success, new CachedFile(runtimeResult.path, encrypt));
                }
            }
        });

        // Reports whether a cached copy existed when the call began, not whether the download will
        // succeed.
        return (cachedFile != null);
    }

    /**
     * Spreads files over subfolders under downloadPath by the URL's hash modulo 1024, with a
     * random UUID as the file name. hashCode can be negative, so folder names range from -1023 to
     * 1023; e.g. a hash of -2050 gives folder -2. A null URL yields an empty string.
     */
    private String generateLocalPath(String url) {
        if (url != null) {
            int hash = url.hashCode() % 1024;
            String subDir = String.format("%d", hash);
            String folder = AppGlobals.runtimeConfig.downloadPath + subDir;
            FileUtils.ensureDir(folder);
            return folder + File.separator + UUID.randomUUID().toString();
        } else {
            return "";
        }
    }

    /**
     * Compares the lowercased extension with .png, .jpg and .jpeg, so a name ending in .JPG
     * counts; a null extension is not an image.
     */
    public static boolean isImageFile(String url) {
        String ext = FileUtils.getFileExtension(url);
        String[] allowedExts = new String[]{".png", ".jpg", ".jpeg"};
        if (ext != null) {
            ext = ext.toLowerCase();
            for (int i = 0; i < allowedExts.length; i++) {
                if (ext.equals(allowedExts[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adapts caller listeners. Progress is forwarded on the calling thread. Results run on the
     * main handler when postToMain is set and the caller is off the main thread, and inline
     * otherwise. Exceptions from either listener are caught and printed so they do not propagate
     * into the downloader.
     */
    private static class MainThreadCallback implements DownloadListener {
        private KeyedProgressListener progressListener;
        private DownloadCallback2<CachedFile> resultListener;
        private boolean postToMain = false;

        public MainThreadCallback() {

        }

        public MainThreadCallback(boolean postToMain, KeyedProgressListener progressListener, DownloadCallback2<CachedFile> resultListener) {
            this.progressListener = progressListener;
            this.resultListener = resultListener;
            this.postToMain = postToMain;
        }

        @Override
        public void reportProgress(final String url, final long progress, final long max) {
            if (progressListener != null) {
                try {
                    progressListener.onProgress(url, progress, max);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish(boolean success, Object o) {
            deliver(success, (CachedFile) o);
        }

        public void deliver(final boolean success, final CachedFile result) {
            if (resultListener != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            resultListener.onFinish(success, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                if (postToMain && !AppHelper.isMainThread())
                    AppGlobals.runtimeConfig.mainHandler.post(runnable);
                else
                    runnable.run();
            }
        }
    }

    /**
     * Moves an existing local file into the cache under a new hashed path and records it,
     * replacing any earlier record for the URL and deleting that record's files and row. Returns
     * the new path, or null when the URL is null, the source is missing or the move fails.
     */
    public String cacheFile(String url, String filePath, boolean encrypt) {
        String cachedPath = null;

        if ((url != null) && FileUtils.fileExists(filePath)) {
            String localPath = generateLocalPath(url);

            if (moveFile(filePath, localPath)) {
                String recordId = String.valueOf(new DownloadedFileRow(url, localPath, encrypt).saveToDB());

                // 文件已经保存，登记到内存并更新到数据库
                synchronized (this) {
                    FileRecord exists = records.get(url);
                    if (exists != null) {
                        FileUtils.clearDirectory(exists.localPath);
                        DownloadedFileRow.deleteById(exists.rowId);
                        cacheManager.onAssetDeleted(getAssetType(), exists.rowId);
                    }

                    records.put(url, new FileRecord(recordId, localPath, encrypt));
                }

                cacheManager.recordAsset(getAssetType(), recordId, localPath);
                return localPath;
            }
        }
        return cachedPath;
    }

    /**
     * Returns renameTo's result, which is false whenever the rename cannot be done, for example
     * across file systems.
     */
    public boolean moveFile(String sourcePath, String targetPath) {
        File source = new File(sourcePath);
        File target = new File(targetPath);

        // 目标文件已存在时先删掉，否则无法重命名
        if (target.exists()) {
            target.delete();
        }

        return source.renameTo(target);
    }

    /**
     * Acts only on File assets: looks the row up by id, removes its files and its in-memory
     * record, then deletes the row; unknown ids are ignored.
     */
    @Override
    public void onAssetCleared(eCacheAssetType type, String recordIdentifier) {
        if (type == eCacheAssetType.File) {
            DownloadedFileRow row = DownloadedFileRow.queryById(recordIdentifier);
            if (row != null) {
                FileUtils.clearDirectory(row.file_local);

                synchronized (this) {
                    records.remove((row.file_url));
                }
                DownloadedFileRow.deleteById(recordIdentifier);
            }
        }
    }

    @Override
    public eCacheAssetType getAssetType() {
        return eCacheAssetType.File;
    }

    /**
     * Under the instance lock, deletes all rows, drops queued requests and records, then removes
     * the download folder recursively; the inner lock on the same object is reentrant.
     */
    @Override
    public void clearCache() {
        synchronized (this) {
            DownloadedFileRow.deleteAll();
            pendingRequests.clear();
            synchronized (this) {
                records.clear();
            }
            FileUtils.deleteRecursive(new File(AppGlobals.runtimeConfig.downloadPath), true);
        }
    }

    /**
     * Reconciles disk and database at startup: rows whose file is missing are deleted, then
     * deleteFilesNotIn receives every file found on disk together with the set still referenced by
     * rows.
     */
    @Override
    public void onCacheInit() {
        Set<String> existingFiles = new HashSet<>();
        FileUtils.collectFilePaths(existingFiles, new File(AppGlobals.runtimeConfig.downloadPath));

        Set<String> dbFiles = new HashSet<>();
        List<DownloadedFileRow> records = DownloadedFileRow.getAll();
        for (DownloadedFileRow row : records) {
            if ((row.file_local != null) && existingFiles.contains(row.file_local)) {
                dbFiles.add(row.file_local);
            } else {
                DownloadedFileRow.deleteById(row.id());
            }
        }

        FileUtils.deleteFilesNotIn(existingFiles, dbFiles);
    }

    /**
     * Runs on the loader thread. It builds the map without holding the lock, then publishes it and
     * replays queued requests while holding the lock, so no request can be queued between the two
     * steps. A row counts as encrypted when its encrypt version is nonzero, and a later row with
     * the same URL replaces an earlier one.
     */
    private void loadRecords() {
        List<DownloadedFileRow> records = DownloadedFileRow.getAll();
        HashMap<String, FileRecord> map = new HashMap<>();
        if (records != null) {
            for (DownloadedFileRow row : records) {
                FileRecord record = new FileRecord(row.id(), row.file_local, (row.file_encrypt_version != 0));
                map.put(row.file_url, record);
            }
        }

        synchronized (this) {
            this.records = map;

            for (DownloadRequest request : pendingRequests) {
                downloadInternal(request.url, request.forceRefresh, request.postToMain, request.queue, request.tracker, request.callback::reportProgress, request.callback);
            }
            pendingRequests.clear();
        }
    }
}
