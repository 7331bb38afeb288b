/*
 * Spreads uploads across several AliOssUploader instances and retries failures. Uploaders are kept
 * in order for round-robin selection through currentIndex, and by host for file queries and URL
 * checks. A failed upload advances currentIndex and is tried again until the retry budget is used
 * up. The final upload result is posted to the Handler, so callers receive it on that Handler's
 * thread.
 */
package com.quanevan.common.ali.oss;

import android.content.Context;
import android.os.Handler;

import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.FlaggedResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 阿里云oss上传管理类
 *
 */
public class AliOssUploaderPool {

    private ArrayList<AliOssUploader> uploaders = new ArrayList<>();
    private HashMap<String, AliOssUploader> uploaderByName = new HashMap<>();
    private int currentIndex = 0;
    private Handler handler;

    public AliOssUploaderPool(Context context, Handler handler) {
        this.handler = handler;
    }

    /**
     * A null list leaves the current setup unchanged; otherwise both views are replaced. If two
     * uploaders share a host, only the later one stays in the by-host map. currentIndex is not
     * reset, so if it now points past the end, getUploader returns null and the next non-video
     * upload fails at once.
     */
    public void setUploaders(List<AliOssUploader> setupUploaders) {
        if (setupUploaders != null) {
            uploaders.clear();
            uploaders.addAll(setupUploaders);

            uploaderByName.clear();
            for (AliOssUploader uploader : setupUploaders) {
                uploaderByName.put(uploader.getHost2(), uploader);
            }
        }
    }

    /**
     * Two retries allow up to three attempts in total.
     */
    public void upload(eUploadFileType fileType, String localPath, String objectKey, KeyedProgressListener progressListener, final DownloadCallback2<String> callback) {
        uploadWithRetry(fileType, localPath, objectKey, progressListener, callback, 2);
    }

    /**
     * An out-of-range index gives null instead of throwing.
     */
    private AliOssUploader getUploader(int index) {
        return (index < uploaders.size()) ? uploaders.get(index) : null;
    }

    /**
     * Whether url points at a file of one of the pool's OSS hosts (the URLs its uploads return),
     * which the OSS can resize on request.
     */
    public boolean isOssUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            // Only the host is compared, so scheme, port and path do not matter; a string that
            // does not parse counts as not an OSS URL.
            return uploaderByName.containsKey(new java.net.URL(url).getHost());
        } catch (java.net.MalformedURLException e) {
            return false;
        }
    }

    /**
     * An unknown or null host falls back to the first uploader; the result is null only when the
     * pool is empty.
     */
    private AliOssUploader getUploaderByName(String host) {
        AliOssUploader uploader = uploaderByName.get(host);
        if (uploader == null) {
            // try use first one
            if (uploaders.size() > 0) {
                uploader = uploaders.get(0);
            }
        }
        return uploader;
    }

    /**
     * Wraps to 0 after the last uploader; with three uploaders the index goes 0, 1, 2, 0.
     */
    private void advanceIndex() {
        if (++currentIndex >= uploaders.size()) {
            currentIndex = 0;
        }
    }

    /**
     * 获取指定文件的信息
     *
     * @param objectKey
     * @param callback
     */
    public void queryFileInfo(String host, String objectKey, final FlaggedResultListener<FileInfo> callback) {
        AliOssUploader uploader = getUploaderByName(host);
        if (uploader == null) {
            // Here the callback gets a null FileInfo, unlike the uploader's own failure path,
            // which passes a FileInfo carrying the error.
            callback.onResult(false, null);
        }
        else {
            // The uploader reports directly from its completion callback, without a Handler post.
            uploader.getFileInfo(objectKey, callback);
        }
    }

    // 循环多个阿里云的RS服务，直到上传上去
    protected void uploadWithRetry(final eUploadFileType fileType, final String localPath, final String objectKey, final KeyedProgressListener progressListener, final DownloadCallback2<String> callback, final int maxRetries) {

        // Videos start at the first uploader on every attempt, so their retries hit the same one
        // again. Other types use currentIndex, which only failures advance, so successful uploads
        // keep using the same uploader.
        int index = (fileType == eUploadFileType.video) ? 0 : currentIndex;
        AliOssUploader uploader = getUploader(index);
        // An empty pool, or an index past the end, fails at once on the caller's thread with no
        // retry and no Handler post.
        if (uploader == null) {
            callback.onFinish(false, null);
            return;
        }
        uploader.upload(localPath, objectKey, progressListener, new DownloadCallback2<String>() {
            @Override
            public void onFinish(boolean success, String url) {
                // Every failure moves the shared index, including the last attempt and video
                // uploads, so it also changes where later uploads start.
                if (!success) {
                    AliOssUploaderPool.this.advanceIndex();
                }
                // The chain ends on success or when no retries remain.
                if (success || (maxRetries <= 0)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DownloadCallback2 safeCallback = callback;
                            if (safeCallback != null) {
                                callback.onFinish(success, url);
                            }
                        }
                    });
                }
                else {
                    // The next attempt is started from the uploader's completion callback, not
                    // from the Handler.
                    uploadWithRetry(fileType, localPath, objectKey, progressListener, callback, maxRetries - 1);
                }
            }
        });
    }
}
