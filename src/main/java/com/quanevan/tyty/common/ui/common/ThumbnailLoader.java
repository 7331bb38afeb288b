/*
 * Makes JPEG thumbnails of video files on the app thread pool and saves them under the temp path,
 * named by the MD5 of the video path, so a later request for the same video reuses the saved file
 * instead of decoding it again. displayThumbnail binds the result to an ImageView and uses the
 * view's tag to remember which video path it is waiting for, while fetchThumbnail just hands the
 * JPEG path to a listener. Each submitted Future is kept in tasks under its video path, and
 * ThumbnailTask removes that entry on the main handler once it has delivered its result.
 */
package com.quanevan.tyty.common.ui.common;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.bitmap.source.ThumbBitmapSource;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.ImageUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.Future;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ThumbnailLoader {

    /**
     * Futures by video path. cancel(false) only stops tasks that have not started yet, and a
     * second request for the same path overwrites the entry.
     */
    private LinkedHashMap<String, Future<?>> tasks = new LinkedHashMap<>();

    public void displayThumbnail(final ImageView imageView, final String path,
                                 final int placeholderRes, final PairResultListener<Boolean, String> callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // If the view was last bound to another path, that pending task is cancelled. A task that
        // is already running still finishes, but showResult drops its result because the tag no
        // longer matches.
        if (imageView != null && imageView.getTag() != null) {
            final String oldPath = (String) imageView.getTag();
            if (tasks.get(oldPath) != null) {
                tasks.get(oldPath).cancel(false);
            }
        }
        imageView.setTag(path);
        ThumbnailTask task = new ThumbnailTask(path, 2, new FinishListener<String>() {
            @Override
            public void onFinish(final String path) {
                showResult(path);
            }

            private void showResult(final String result) {
                // Checked again here because the view may have been rebound while the thumbnail
                // was being made; for example, a recycled row now set to b.mp4 ignores the late
                // result for a.mp4.
                if (imageView.getTag() != null && imageView.getTag().equals(path)) {
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(result != null, result);
                            }
                            if (result == null) {
                                SkinFacade.setImageViewSrc(imageView, placeholderRes); // 预览图读取失败
                            } else {
                                BitmapTask bitmapTask = ThumbBitmapSource.createBitmap(result,false);
                                imageView.setImageBitmap(bitmapTask.load());
                            }
                            // Clearing the tag marks the view as no longer waiting, so a later
                            // displayThumbnail on this view has nothing to cancel.
                            imageView.setTag(null);
                        }
                    });
                }
            }
        });
        tasks.put(path, AppGlobals.runtimeConfig.threadPool.submit(task));
    }

    /**
     * 获取视频缩略图
     */
    public void fetchThumbnail(final String path, final PairResultListener<Boolean, String> listener) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A repeated request for the same video cancels the earlier one if it has not started; the
        // new Future then replaces it in tasks below.
        if (tasks.get(path) != null) {
            tasks.get(path).cancel(false);
        }
        ThumbnailTask task = new ThumbnailTask(path, 2, new FinishListener<String>() {
            @Override
            public void onFinish(final String path) {
                showResult(path);
            }

            private void showResult(final String result) {
                // This runs on the main handler. A failed frame or save reports false with a null
                // path; otherwise true with the JPEG path as the second value.
                listener.onResult(result != null, result);
            }
        });
        tasks.put(path, AppGlobals.runtimeConfig.threadPool.submit(task));
    }

    /**
     * Runs on the thread pool, but once its result is ready it calls back and removes its tasks
     * entry on the main handler, not on the worker thread.
     */
    private final class ThumbnailTask implements Runnable {

        private String videoPath;
        private int frameKind;
        private FinishListener<String> callback;

        public ThumbnailTask(String videoPath, int frameKind, FinishListener<String> callback) {
            this.videoPath = videoPath;
            this.frameKind = frameKind;
            this.callback = callback;
        }

        @Override
        public void run() {
            String md5 = AppHelper.computeMd5(videoPath);
            // The cache key depends only on the video path, so a changed video at the same path
            // keeps getting its old thumbnail.
            final String path = AppGlobals.runtimeConfig.tempPath + md5 + ".jpg";
            if (new File(path).exists()) {
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(path);
                        tasks.remove(videoPath);
                    }
                });
            } else {
                // frameKind is passed straight to ThumbnailUtils as its kind argument; both
                // callers here pass 2.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, frameKind);
                ImageUtils.scaleAndSaveBitmap(path, bitmap, new IndexPair(1280, 720),
                        Bitmap.CompressFormat.JPEG, true, new BooleanFinishListener() {
                            @Override
                            public void onFinish(final boolean success) {
                                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed save is reported as a null path, which
                                        // displayThumbnail turns into the placeholder image.
                                        callback.onFinish(success ? path : null);
                                        tasks.remove(videoPath);
                                    }
                                });
                            }
                        });
            }

        }
    }

    /**
     * Cancels every stored Future without clearing tasks; entries only leave the map when their
     * task delivers a result.
     */
    public void cancelAll() {
        for (Future<?> task : tasks.values()) {
            if (task != null) {
                task.cancel(false);
            }
        }
    }
}
