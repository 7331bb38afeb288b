/*
 * Registers display targets, fetches images by url through the shared download manager, decodes
 * the downloaded or local file with a BitmapSource, and hands the result to the target. targets
 * maps each target's key to the latest target registered for it; addTarget cancels any earlier one
 * under that key, and the delivery paths remove the entry when they finish. A url request goes
 * from displayImage to downloadInternal, then decodeAndDeliver, then deliverBitmap; a local file
 * goes from display to decodeInBackground, then deliverBitmap. Placeholders come from a resource
 * task or a drawable and are shown when the url is empty or no download starts.
 */
package com.quanevan.tyty.common.model.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.ResourceBitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;
import com.quanevan.tyty.common.model.bitmap.source.BitmapSource;
import com.quanevan.tyty.common.tools.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader2 {

    private Resources resources;
    /**
     * Guarded by synchronizing on the map itself; holds at most one target per key.
     */
    private Map<String, ImageTarget> targets = new HashMap<String, ImageTarget>();
    private Handler handler;
    public final String tag = getClass().getSimpleName();

    public ImageLoader2(Handler handler, Resources res) {
        this.handler = handler;
        this.resources = res;
    }

    /**
     * Shows a resource bitmap, from cache when present. Otherwise the bitmap is decoded on the
     * shared thread pool and shown from the main handler, unless forceSync asks for a decode on
     * the calling thread. Either way the target is removed from the map at the end, even when the
     * bitmap is null.
     */
    void displayResource(final ImageTarget target, int resId, boolean forceSync) {
        addTarget(target);

        final BitmapTask task = ResourceBitmapTask.create(resId);

        Bitmap bitmap = task.getCached();
        if (bitmap == null) {
            if (!forceSync) {
                AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = task.load();
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null)
                                    target.showBitmap(bitmap);

                                removeTarget(target);
                            }
                        });
                    }
                });
                // Returns so that the synchronous show below does not also run.
                return;
            }
            bitmap = task.load();
        }
        if (bitmap != null)
            target.showBitmap(bitmap);

        removeTarget(target);
    }

    /**
     * Url display with a resource placeholder: resId is wrapped in a resource task that
     * displayImage loads only when the placeholder is needed.
     */
    public void displayResId(final String url, final ImageTarget target, int resId, BitmapSource bitmapSource, boolean decodeInBackground,
                      boolean forceReload, final LoadCallback suppliedCallback) {
        BitmapTask task = ResourceBitmapTask.create(resId);
        displayImage(url, target, task, null, bitmapSource, decodeInBackground, forceReload, suppliedCallback);
    }

    public void displayDrawable(final String url, final ImageTarget target, final Drawable drawable, BitmapSource bitmapSource, boolean decodeInBackground,
                       boolean forceReload, final LoadCallback suppliedCallback) {
        displayImage(url, target, null, drawable, bitmapSource, decodeInBackground, forceReload, suppliedCallback);
    }

    public void displayImage(final String origUrl, final ImageTarget target, final BitmapTask task,
                      final Drawable drawable,
                      final BitmapSource bitmapSource, boolean decodeInBackground,
                      boolean forceReload, final LoadCallback suppliedCallback) {
        addTarget(target);

        // A null callback becomes a no-op one, so every later path can call onResult without a
        // check.
        final LoadCallback callback = (suppliedCallback != null) ? suppliedCallback : new NoopLoadCallback();

        // Empty or blank url: the placeholder is shown on the calling thread, the target is
        // dropped and failure is reported at once, without reaching the download manager.
        if (origUrl == null || origUrl.trim().isEmpty()) {
            Log.v(tag, "display empty ");
            if (task != null) {
                Bitmap bitmap = task.load();
                target.showBitmap(bitmap);
            } else if (drawable != null) {
                target.showDrawable(drawable);
            }
            removeTarget(target);
            callback.onResult(false);
            return;
        }

        // use oss url if it is.
        final String url;
        IndexPair indexPair = bitmapSource.getSize();
        if (!AppGlobals.appState.ossClient.isOssUrl(origUrl)) {
            url = origUrl;
        }
        else {
            // For an OSS url, asks the service for a resized image, the width taken from row and
            // the height from column of the source size; e.g. a.jpg?v=1 with size (200, 300)
            // becomes a.jpg?v=1&x-oss-process=image/resize,w_200,h_300. This resized url is what
            // getCachedFile and downloadInternal receive.
            url = String.format("%s%sx-oss-process=image/resize,w_%d,h_%d", origUrl, origUrl.contains("?") ? "&" : "?", indexPair.row, indexPair.column);
        }

        //强制重新加载
        if (forceReload) {
            // On forceReload, an already cached file is decoded and shown first with
            // removeAfterShow false, so the target stays registered for the download started
            // below; this early result goes to a no-op callback.
            CachedFile cachedFile = AppGlobals.loaderManager.getCachedFile(url);
            if (cachedFile != null) {
                decodeAndDeliver(url, cachedFile.path, target, bitmapSource, decodeInBackground, cachedFile.encrypted, false, false, new LoadCallback() {
                    @Override
                    public void onResult(boolean success) {
                    }
                });
            }
        }


        // The return value says whether a download is under way; on success the callback's data is
        // the CachedFile.
        boolean downloading = AppGlobals.loaderManager.downloadInternal(url, forceReload, false, eDownloadQuene.normal, null, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object data) {

                CachedFile cachedFile = (CachedFile) data;

                if (success) {
                    // removeAfterShow is true here, and forceReload makes decodeAndDeliver release
                    // its cached bitmap so the new file is decoded.
                    decodeAndDeliver(url, cachedFile.path, target, bitmapSource, decodeInBackground, cachedFile.encrypted, true, forceReload, callback);
                } else {

                    removeTarget(target);

                    // Failure is reported on the main thread, called directly or posted to it.
                    if (AppHelper.isMainThread()) {
                        callback.onResult(false);
                    } else {
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false);
                            }
                        });
                    }
                }
            }
        });

        // No download under way: the placeholder is shown now and the target stays registered.
        if (!downloading) {
            if (task != null) {
                Bitmap bitmap = task.load();
                target.showBitmap(bitmap);
            } else if (drawable != null) {
                target.showDrawable(drawable);
            }
        }
    }

    /**
     * Removes whatever target is stored under this key, even one registered later for the same
     * view.
     */
    public void removeTarget(final ImageTarget target) {
        synchronized (targets) {
            targets.remove(target.getKey());
        }
    }

    /**
     * Makes target the current one for its key. A different earlier target under that key is
     * cancelled, so its pending show finds no view. Every entry whose isCancelled is false is then
     * dropped; for an AbstractTarget that is one whose view reference was cleared or collected,
     * including a target built on a null view.
     */
    public void addTarget(final ImageTarget target) {
        synchronized (targets) {

            ImageTarget prev = targets.get(target.getKey());
            // Adding the same object again changes nothing and skips the sweep.
            if (prev != target) {
                if (prev != null) {
                    prev.cancel();
                }
                targets.put(target.getKey(), target);

                // Keys are collected first and removed afterwards, since removing while iterating
                // values() would throw ConcurrentModificationException.
                ArrayList<String> removeList = new ArrayList<String>();
                Collection<ImageTarget> imageTargets = targets.values();

                for (ImageTarget value : imageTargets) {
                    if (!value.isCancelled()) {
                        removeList.add(value.getKey());
                    }
                }
                for (String key : removeList) {
                    targets.remove(key);
                }
            }
        }
    }

    /**
     * Shows a non-null bitmap and reports true, or reports false for null; both happen on the main
     * thread, run inline when already on it. On the null path removeAfterShow drops the target on
     * the calling thread, before the callback.
     */
    private void deliverBitmap(final Bitmap bitmap, final ImageTarget target,
                               final String url, final boolean removeAfterShow,
                               final LoadCallback callback) {

        boolean mainThread = AppHelper.isMainThread();

        if (bitmap != null) {

            final Runnable showBitmapRunnable = new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        target.showBitmap(bitmap);
                    }

                    if (removeAfterShow)
                        removeTarget(target);

                    callback.onResult((bitmap != null));
                }
            };

            if (mainThread) {
                showBitmapRunnable.run();
            } else {
                AppGlobals.runtimeConfig.mainHandler.post(showBitmapRunnable);
            }


        } else {
            if (removeAfterShow) {
                removeTarget(target);
            }

            if (mainThread) {
                callback.onResult(false);
            } else {
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false);
                    }
                });
            }
        }
    }

    /**
     * Decodes a local file directly, with no download; the flag is passed on as
     * decodeInBackground's decodeInMainThread.
     */
    public void display(final String url, final ImageTarget target,
                        final BitmapSource bitmapSource,
                        boolean decodeInMainThread, boolean encrypted,
                        final LoadCallback suppliedCallback) {

        addTarget(target);
        decodeInBackground(url, target, bitmapSource, decodeInMainThread, encrypted, false,
                (suppliedCallback != null) ? suppliedCallback : new NoopLoadCallback());
    }

    /**
     * Gets a task for the file from the source and passes its bitmap to deliverBitmap. A cached
     * bitmap is delivered at once unless forceReload, which releases it and forces a new decode.
     */
    private void decodeAndDeliver(final String url, final String targetFile,
                                  final ImageTarget target, final BitmapSource bitmapSource,
                                  boolean decodeInMainThread, boolean encrypted,
                                  final boolean removeAfterShow, boolean forceReload,
                                  final LoadCallback callback) {

        final BitmapTask bitmapTask = bitmapSource.loadBitmap(targetFile, encrypted);

        if (forceReload) {
            bitmapTask.release();
        } else {
            Bitmap bitmap = bitmapTask.getCached();
            if (bitmap != null) {
                deliverBitmap(bitmap, target, url, removeAfterShow, callback);
                return;
            }
        }

        final PairResultListener<Bitmap, eLoadBitmapResult> partialLister = new PairResultListener<Bitmap, eLoadBitmapResult>() {
            @Override
            public void onResult(Bitmap first, eLoadBitmapResult second) {

                // worst case need re-download
                if ( first == null && second != eLoadBitmapResult.outofmemory ) {
                    // A null bitmap not caused by running out of memory is only logged in debug
                    // builds; in other builds an invalid file with a known url has its download
                    // record deleted and its file cleared. The bitmap is then delivered either
                    // way, so a null still reports failure.
                    if ( AppGlobals.runtimeConfig.debuggable ) {
                        File file = new File(targetFile);
                        if ( url != null )
                            Log.i( tag, String.format("bitmap null targetFile: %s : url: %s", file.getName(), url));
                        else
                            Log.i( tag, String.format("bitmap null targetFile: %s", file.getName()));
                    }
                    else {
                        if ( second == eLoadBitmapResult.invalidfile && url != null ) {
                            AppGlobals.loaderManager.deleteRecord( url );
                            FileUtils.clearDirectory(targetFile);
                        }
                    }
                }
                deliverBitmap( first, target, url, removeAfterShow, callback );
            }
        };

        // 判断是否在主线程中执行 decodeBitmap
        boolean deocdeInMainThread = AppHelper.isMainThread() && decodeInMainThread;

        // Decodes on the calling thread only when that is the main thread and the flag allows it;
        // otherwise loadAsync gets the target as its cancellable, and its return value only
        // chooses the log message.
        if (!deocdeInMainThread) {
            Log.v(tag, String.format("decode in other thread : %d decodeInMainThread: %b", Thread.currentThread().getId(), decodeInMainThread));
            if (bitmapTask.loadAsync(target, partialLister)) {
                if (url != null) {
                    Log.v(tag, String.format("decode image : %s", url));
                }
            } else if (url != null) {
                Log.v(tag, String.format("waiting decode : %s", url));
            }
        } else {
            Log.v(tag, String.format("decode in Main thread : %d decodeInMainThread: %b", Thread.currentThread().getId(), decodeInMainThread));
            // On the synchronous path getResult supplies the outcome the listener checks for
            // outofmemory and invalidfile.
            Bitmap bitmap = bitmapTask.load();
            partialLister.onResult(bitmap, bitmapTask.getResult());
        }
    }


    /**
     * Local-file counterpart of decodeAndDeliver: removeAfterShow is always true, bad files are
     * not cleared, and the file path doubles as the url passed to deliverBitmap.
     */
    private void decodeInBackground(final String targetFile,
                                    final ImageTarget target, final BitmapSource bitmapSource,
                                    boolean decodeInMainThread, boolean encrypted, boolean forceReload,
                                    final LoadCallback callback) {

        final BitmapTask bitmapTask = bitmapSource.loadBitmap(targetFile, encrypted);

        if (forceReload) {
            bitmapTask.release();
        } else {
            Bitmap bitmap = bitmapTask.getCached();
            if (bitmap != null) {
                deliverBitmap(bitmap, target, targetFile, true, callback);
                return;
            }
        }

        PairResultListener<Bitmap, eLoadBitmapResult> partialLister = new PairResultListener<Bitmap, eLoadBitmapResult>() {
            @Override
            public void onResult(Bitmap first, eLoadBitmapResult second) {
                deliverBitmap(first, target, targetFile, true, callback);
            }
        };

        // A false flag on the main thread loads asynchronously; a true flag, or any call off the
        // main thread, decodes synchronously on the calling thread. E.g. showBigCoverFlag(path,
        // iv, true) arrives here with true and decodes inline.
        boolean decodeOnMainThread = AppHelper.isMainThread() && !decodeInMainThread;
        if (decodeOnMainThread) {
            bitmapTask.loadAsync(target, partialLister);
        } else {
            Bitmap bitmap = bitmapTask.load();
            partialLister.onResult(bitmap, bitmapTask.getResult());
        }
    }
}
