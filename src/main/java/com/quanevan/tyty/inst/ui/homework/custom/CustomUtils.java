/*
 * Static helpers for the custom homework screens. They fetch remote files through
 * AppGlobals.loaderManager, load images from a local path or a URL, open media through the runtime
 * settings dialogs, size views to an aspect ratio and query homework content pages. The download
 * helpers differ in what they return: downloadFile copies and decrypts encrypted cache entries
 * into the download folder, while downloadFileWithProgress returns the cached path as it is. The
 * image and open helpers branch on whether the string names an existing local file.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.fileEncoder.FileEncoder;
import com.quanevan.tyty.inst.R;

import java.io.File;
import java.io.IOException;

public class CustomUtils {

    /**
     * The callback gets true with a readable local path, or false with null.
     */
    public static void downloadFile(final String url, final PairResultListener<Boolean, String> callback) {
        AppGlobals.loaderManager.downloadIfAbsent(url, eDownloadQuene.priority, null, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object result) {
                handleFile(success, (CachedFile) result);
            }

            private void handleFile(boolean success, CachedFile cachedFile) {
                // A failed download or a null cache result is reported as (false, null) before any
                // path is read.
                if (!success || cachedFile == null) {
                    callback.onResult(false, null);
                    return;
                }
                // Encrypted entries are replaced by a decrypted copy. If that copy cannot be made,
                // the path is null and the result is reported as a failure.
                String path = cachedFile.encrypted ? copyFileToLocal(cachedFile.path) : cachedFile.path;
                callback.onResult(path != null, path);
            }
        });
    }

    public static void loadImage(String url, ImageView imageView) {
        // Not rounded, with ls_book_default as the placeholder for remote URLs.
        loadImageOrDefault(url, imageView, false);
    }

    public static void loadRoundImage(String url, ImageView imageView) {
        loadImageOrDefault(url, imageView, true);
    }

    public static void loadImagePlaceholder(String url, ImageView imageView, int placeholder) {
        // Local files are shown rounded; remote URLs use the caller's placeholder.
        loadImageOrDefault(url, imageView, true, placeholder);
    }

    public static void loadImageNoCache(String url, ImageView imageView) {
        // Local files go through showBigCoverOpts unrounded. Remote URLs go through
        // showOriginalPlain with no placeholder.
        loadCroppedImage(url, imageView, false);
    }

    private static void loadImageOrDefault(String url, ImageView imageView, boolean rounded) {
        // An existing local file is shown through showBigCoverOpts with the rounded flag; anything
        // else is treated as a URL and shown with the default placeholder.
        if (FileUtils.isExistingFile(url)) {
            AppGlobals.contentObserver.showBigCoverOpts(url, imageView, rounded, false);
        } else {
            AppGlobals.contentObserver.displayImage(url, imageView, R.drawable.ls_book_default);
        }
    }

    private static void loadImageOrDefault(String url, ImageView imageView, boolean rounded, int placeholder) {
        if (FileUtils.isExistingFile(url)) {
            AppGlobals.contentObserver.showBigCoverOpts(url, imageView, rounded, false);
        } else {
            AppGlobals.contentObserver.displayImage(url, imageView, placeholder);
        }
    }

    private static void loadCroppedImage(String url, ImageView imageView, boolean flip) {
        if (FileUtils.isExistingFile(url)) {
            // flip fills the same argument slot that rounded fills in loadImageOrDefault.
            AppGlobals.contentObserver.showBigCoverOpts(url, imageView, flip, false);
        } else {
            AppGlobals.contentObserver.showOriginalPlain(url, imageView);
        }
    }

    public static void downloadFileCached(String fileUrl, PairResultListener<Boolean, String> callback) {
        // The same download with no progress listener.
        downloadFileWithProgress(fileUrl, null, callback);
    }

    public static void downloadFileWithProgress(String fileUrl, KeyedProgressListener progressListener, final PairResultListener<Boolean, String> callback) {
        AppGlobals.loaderManager.downloadIfAbsent(
                fileUrl,
                eDownloadQuene.priority,
                null,
                progressListener,
                new DownloadCallback2() {
                    @Override
                    public void onFinish(boolean success, Object result) {
                        handleFile(success, (CachedFile) result);
                    }

                    private void handleFile(boolean success, CachedFile cachedFile) {
                        // On success the cached path is returned without any decryption step.
                        if (success) {
                            callback.onResult(true, cachedFile.path);
                        } else {
                            callback.onResult(false, null);
                        }
                    }
                });
    }

    public static void openFile(BaseActivity activity, String url, boolean doFinish) {
        // hideLoading is false.
        openMediaFile(activity, url, doFinish, false);
    }

    public static void openMediaFile(BaseActivity activity, String url, boolean doFinish, boolean hideLoading) {
        // Three cases. A non-local URL with doFinish set gets a confirm dialog that passes
        // hideLoading. A local file gets a confirm dialog in mode 17, otherwise a message. A
        // non-local URL without doFinish gets a notice.
        if (!FileUtils.isExistingFile(url) && doFinish) {
            AppGlobals.runtimeConfig.settings.showConfirmDialog(activity, url, "", hideLoading);
        } else {
            if (FileUtils.isExistingFile(url)) {
                if (AppGlobals.isModeCode17()) {
                    AppGlobals.runtimeConfig.settings.showConfirmDialog(activity, url, "", false);
                } else {
                    AppGlobals.runtimeConfig.settings.showMessage(activity, url, null);
                }
            } else {
                AppGlobals.runtimeConfig.settings.showNotice(activity, url, null);
            }
        }
    }

    public static ViewGroup.LayoutParams fitLayoutParams(final ViewGroup.LayoutParams layoutParams, int maxWidth, int maxHeight, int width, int height) {
        try {
            //先按最大宽度等比计算高度
            layoutParams.width = maxWidth;
            // Example: maxWidth 600, maxHeight 400, source 1920x1080. Height is 600*1080/1920 =
            // 337 after integer division, which is within 400, so the result is 600x337.
            layoutParams.height = layoutParams.width * height / width;
            //防止出现高度大于最大高度
            if (layoutParams.height > maxHeight) {
                layoutParams.height = maxHeight;
                // Example: source 1080x1920 gives height 600*1920/1080 = 1066, which is over 400.
                // Height is capped at 400 and width becomes 400*1080/1920 = 225.
                layoutParams.width = layoutParams.height * width / height;
            }
        } catch (Exception e) {
            // A zero source width or height makes the integer division throw. The params then get
            // maxWidth and the raw source height.
            layoutParams.width = maxWidth;
            layoutParams.height = height;
            Log.e("CustomUtils", "checkLength error:" + e.getMessage());
        }
        return layoutParams;
    }

    public static void waitForLayout(final ViewGroup.LayoutParams layoutParams, final View view, final BooleanFinishListener callback) {
        // Sizes must match the params exactly. Otherwise the check is reposted every 100 ms with
        // no limit, and the callback is only ever called with true.
        if (view.getWidth() == layoutParams.width && view.getHeight() == layoutParams.height) {
            callback.onFinish(true);
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitForLayout(layoutParams, view, callback);
                }
            }, 100);
        }
    }

    private static String copyFileToLocal(final String filePath) {
        // An empty path gives null, which downloadFile reports as failure.
        if (TextUtils.isEmpty(filePath)) return null;
        //复制文件到本地目录
        String fileName = FileUtils.getFileName(filePath);
        // The destination is keyed only by file name inside downloadPath. If a file of that name
        // already exists, it is returned without copying or decrypting.
        String fileLocalPath = AppGlobals.runtimeConfig.downloadPath + fileName;
        File destFile = new File(fileLocalPath);
        if (!destFile.exists()) {
            try {
                // The file is copied first and then the copy is decrypted in place; this code
                // leaves the cached original untouched.
                FileUtils.copyFile(new File(filePath), new File(fileLocalPath));
            } catch (IOException e) {
                Log.i("CustomUtils", "拷贝文件出错");
                e.printStackTrace();
                // A partial copy is deleted so the exists check above does not later return it.
                destFile.delete();
                return null;
            }
            //进行文件解密
            FileEncoder.decrypt(fileLocalPath);
        }
        return fileLocalPath;
    }

    /**
     * 获取页面特定类型的pageItem数据
     *
     * @param pageIndex      页码
     * @param filterFileType 文件类型
     * @return pageItem
     */
    public static SPageItem findPageItem(SAgcContent content, int pageIndex, eFileType filterFileType) {
        // Example: two pages and pageIndex 2 gives 2 < 3, so an empty item is returned.
        if (content.pages == null || content.pages.size() < pageIndex + 1) {
            return new SPageItem();
        }
        SContentPage page = content.pages.get(pageIndex);
        if (page.items != null) {
            for (SPageItem item : page.items) {
                // The first item of the requested type wins.
                if (filterFileType == item.fileType) {
                    return item;
                }
            }
        }
        // An empty SPageItem is returned instead of null, so callers can read contentUrl without a
        // null check.
        return new SPageItem();
    }

    public static boolean hasAudioContent(SAgcContent content) {
        if (content != null) {
            boolean showAudio = false;
            //检测第一页是否全部为音频内容
            if (content.pages != null && content.pages.size() > 0) {
                showAudio = isAudioOnlyPage(content.pages.get(0));
            }
            // && binds tighter than ||, so this is true when agcAudio has a non-empty audioUrl, or
            // when the first page holds only audio.
            if (content.agcAudio != null && !TextUtils.isEmpty(content.agcAudio.audioUrl) || showAudio)
                return true;
        }
        return false;
    }

    public static boolean hasVideoPage(SAgcContent content) {
        if (content.pages != null) {
            for (SContentPage page : content.pages) {
                if (page.items != null && page.items.size() > 0) {
                    // Only the first item of each page is checked; a video later on a page does
                    // not count.
                    if (page.items.get(0).fileType == eFileType.PageVideo)
                        return true;
                }
            }
        }
        return false;
    }

    public static boolean isAudioOnlyPage(SContentPage firstPage) {
        //页面内容全部为音频时返回true
        if (firstPage != null && firstPage.items != null && firstPage.items.size() > 0) {
            for (SPageItem i : firstPage.items) {
                if (i.fileType != eFileType.PageAudio) return false;
            }
            return true;
        }
        return false;
    }

    public static boolean hasAudioItem(SContentPage firstPage) {
        //页面包含音频时返回true
        if (firstPage != null && firstPage.items != null && firstPage.items.size() > 0) {
            for (SPageItem i : firstPage.items) {
                // Any single audio item is enough, whatever else the page holds.
                if (i.fileType == eFileType.PageAudio) return true;
            }
        }
        return false;
    }
}
