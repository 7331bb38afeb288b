/*
 * Shows either a photo plus a layer image in two ImageViews, or a video cover that opens the video
 * when tapped. launch passes a PhotoPair through AppHelper's intent extras. onCreate looks for a
 * PhotoPair first and falls back to a VideoCover, showing nothing if neither is present. Local
 * videos play at once; remote URLs go through AppGlobals.loaderManager's cache and download queue.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUriUtils;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ShowMixturePhotoActivity extends BaseActivity {
    private ImageView photoView, layerView;

    private static class PhotoPair {
        public String photoUrl;
        public String layerUrl;

        public PhotoPair(String photoUrl, String layerUrl) {
            this.photoUrl = photoUrl;
            this.layerUrl = layerUrl;
        }
    }

    /**
     * The result comes back through the callback given to BaseActivity's startActivityForResult.
     */
    public static void launch(BaseActivity baseActivity, String photoUrl, String layerUrl, ActivityResultDispatcher.ResultCallback v) {
        Intent intent = new Intent(baseActivity, ShowMixturePhotoActivity.class);
        AppHelper.putExtraObject(intent, new PhotoPair(photoUrl, layerUrl));
        baseActivity.startActivityForResult(intent, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showmixturephoto);

        photoView = findView(R.id.showmixtruephoto_photo);
        layerView = findView(R.id.showmixtruephoto_layer);

        ImageView back = findView(R.id.showmixtruephoto_back);
        SkinFacade.setImageViewSrc(back, R.drawable.ls_new_style_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A PhotoPair wins when both extras are present.
        PhotoPair pair = AppHelper.getExtraObject(getIntent(), PhotoPair.class);
        VideoCover cover = AppHelper.getExtraObject(getIntent(), VideoCover.class);
        if (pair != null)
            showPhotos(pair);
        else if (cover != null)
            showVideoCover(cover);
    }

    private void showPhotos(final PhotoPair pair) {
        // Both URLs are resolved the same way: an existing local file goes to displayLocalImage,
        // any other non-null string loads remotely with a placeholder, and null leaves the view
        // empty.
        if (FileUtils.isExistingFile(pair.photoUrl)) {
            AppGlobals.contentObserver.displayLocalImage(pair.photoUrl, photoView, true);
        } else if (pair.photoUrl != null) {
            AppGlobals.contentObserver.displayImage(pair.photoUrl, photoView, R.drawable.ls_book_default);
        }
        if (FileUtils.isExistingFile(pair.layerUrl)) {
            AppGlobals.contentObserver.displayLocalImage(pair.layerUrl, layerView, true);
        } else if (pair.layerUrl != null) {
            AppGlobals.contentObserver.displayImage(pair.layerUrl, layerView, R.drawable.ls_book_default);
        }
    }

    private static class VideoCover
    {
        public String videoUrl;
        public String coverUrl;
    }

    private void showVideoCover(final VideoCover cover)
    {
        // A cover image is preferred. Without one, a thumbnail is taken from a local video file; a
        // remote video with no cover leaves layerView empty and is only logged.
        if (cover.coverUrl != null) {
            if (FileUtils.isExistingFile(cover.coverUrl)) {
                AppGlobals.contentObserver.displayLocalImage(cover.coverUrl, layerView, true);
            } else if (cover.coverUrl != null) {
                AppGlobals.contentObserver.displayImage(cover.coverUrl, layerView, R.drawable.ls_book_default);
            }
        } else if (FileUtils.isExistingFile(cover.videoUrl)) {
            new ThumbnailLoader().displayThumbnail(layerView, cover.videoUrl, R.drawable.ls_book_default, null);
        } else {
            Log.i("ShowMixture", "未获取到网络视频缩略图");
        }

        // The listener is set in every branch, so tapping the layer view opens the video even when
        // no image was shown.
        layerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMedia(cover.videoUrl);
            }
        });
    }

    /**
     * A null or empty URL that is not a local file does nothing.
     */
    private void openMedia(final String url) {

        if(FileUtils.isExistingFile(url)){
            playVideo(url);
        }else {
            if (!TextUtils.isEmpty(url)) {
                // The cache state is taken before the download starts. An uncached URL is handed
                // straight to an external viewer, and the callback plays only when cached was
                // true, so the video is not opened twice; for an uncached URL the download still
                // runs and its success is ignored.
                final boolean cached = AppGlobals.loaderManager.isCached(url);
                if (!cached) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    Uri localeUri = Uri.parse(url);
                    it.setDataAndType(localeUri, "video/*");
                    startActivity(it);

                    it.setData(localeUri);

                }

                AppGlobals.loaderManager.downloadIfAbsent(url, eDownloadQuene.priority, null, null, new DownloadCallback2() {
                    @Override
                    public void onFinish(boolean isSuccess, Object localUrl) {

                        handleResult(isSuccess, (CachedFile) localUrl);

                    }

                    public void handleResult(boolean isSuccess, CachedFile cacheUrl) {

                        if (isSuccess && cached) {

                            // Stops if the activity is no longer available when the download
                            // finishes.
                            if (getSelf() == null)
                                return;
                            String realPath = cacheUrl.path;


                            playVideo(realPath);
                        }
                    }
                });

            }
        }

    }

    private void playVideo(String url) {
        Intent it=new Intent(Intent.ACTION_VIEW);
        // The Uri is built by FileUriUtils from the file, the intent and this activity, and the
        // type is always video/mp4 whatever the file's extension.
        Uri uri=FileUriUtils.getFileUri(new File(url), it, this);
        it.setDataAndType(uri,"video/mp4");
        startActivity(it);
    }

}
