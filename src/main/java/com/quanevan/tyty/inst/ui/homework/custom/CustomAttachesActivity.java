/*
 * Shows a swipeable full-screen gallery of image and video attachments passed in through the
 * launching intent, starting at a given index. A PagerHelper drives the ViewPager with this
 * activity as its page factory, so createView inflates each page and bindView fills it for its
 * AttachItem. A page listener keeps the "current/total" label in step with the selection. With the
 * need_back flag the back button is hidden, and any tap on a page closes the screen.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.PageViewFactory;
import com.quanevan.tyty.common.ui.base.PagerHelper;
import com.quanevan.tyty.common.ui.base.ViewCache;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAttachesActivity extends BaseActivity implements PageViewFactory<CustomAttachesActivity.AttachItem> {

    private ViewPager viewPager;
    private ColorFiltImageView backButton;
    private TextView paginationText;
    private boolean needBack = false;

    /**
     * Opens the gallery at startIndex for the given items, and the result is delivered to callback
     * through the BaseActivity dispatcher. No need_back extra is written, so onCreate reads it as
     * false.
     */
    public static void start(BaseActivity activity, int startIndex, AttachList items, final ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomAttachesActivity.class);
        AppHelper.putExtraObject(intent, items);
        intent.putExtra(".startPosition", startIndex);

        activity.startActivityForResult(intent, callback);
    }

    /**
     * Same as start, but also stores needBack. That flag hides the back button and makes a tap on
     * any page play a click sound and finish.
     */
    public static void startWithBack(BaseActivity activity, int startIndex, boolean needBack, AttachList items, final ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomAttachesActivity.class);
        AppHelper.putExtraObject(intent, items);
        intent.putExtra(".startPosition", startIndex);
        intent.putExtra("need_back", needBack);

        activity.startActivityForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_material);

        this.needBack = getIntent().getBooleanExtra("need_back", false);

        initViews();

        // The list and start position are read back from the extras written by start or
        // startWithBack. The position defaults to 0.
        final AttachList attachList = AppHelper.getExtraObject(getIntent(), AttachList.class);
        int startPosition = getIntent().getIntExtra(".startPosition", 0);
        new PagerHelper<>(this, this, viewPager).setData(attachList.items);
        viewPager.setCurrentItem(startPosition);

        // The listener only fires on later page changes, so the label for the first page is set
        // here directly.
        updatePagination(attachList.items, startPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePagination(attachList.items, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (this.needBack) {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a 1-based label: index 2 of 5 items gives "3/5". With no list or a single item the
     * label is hidden.
     */
    private void updatePagination(List list, int index) {
        if (list != null && list.size() > 1) {
            paginationText.setVisibility(View.VISIBLE);
            paginationText.setText(String.format("%d/%d", index + 1, list.size()));
        }
        else {
            paginationText.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        backButton = (ColorFiltImageView) findView(R.id.custom_material_back_btn);
        viewPager = (ViewPager) findView(R.id.custom_material_viewpager);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAttachesActivity.this.finish();
            }
        });

        paginationText = (TextView) findView(R.id.custom_material_pagination_tv);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return getLayoutInflater().inflate(R.layout.layout_custom_material_detail_item, viewGroup, false);
    }

    @Override
    public void bindView(int i, View view, final AttachItem item) {
        // The click handler, the video marker and the image source all depend on whether the
        // item's fileType is PageVideo.
        ImageView imageView = (ImageView)ViewCache.findCachedView(view, R.id.custom_material_imageview_item);
        View videoFlag = ViewCache.findCachedView(view, R.id.custom_material_video_flag_item);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on a video opens it first, and with needBack the screen then closes. With
                // needBack unset, taps on image pages do nothing.
                if (item.fileType == eFileType.PageVideo) {
                    openAttach(item.url);
                }
                if (needBack) {
                    AppGlobals.uiManager.playClick();
                    finish();
                }
            }
        });
        videoFlag.setVisibility((item.fileType == eFileType.PageVideo) ? View.VISIBLE : View.GONE);

        if (item.fileType == eFileType.PageVideo) {
            // A video whose thumbUrl is an existing local file gets a thumbnail built from
            // item.url by a ThumbnailLoader created on first use. Otherwise thumbUrl is loaded
            // through the content observer.
            if (FileUtils.isExistingFile(item.thumbUrl)) {
                if (imageLoader == null) {
                    imageLoader = new ThumbnailLoader();
                }
                imageLoader.displayThumbnail(imageView, item.url, R.drawable.ls_book_default, null);
            }
            else {
                AppGlobals.contentObserver.showOriginalPlain(item.thumbUrl, imageView);
            }
        }
        else {
            // Images use the large cover display when item.url is a local file, and the plain
            // original loader otherwise.
            if (FileUtils.isExistingFile(item.url)){
                AppGlobals.contentObserver.showBigCoverOpts(item.url, imageView, false, false);
            }
            else {
                AppGlobals.contentObserver.showOriginalPlain(item.url, imageView);
            }
        }
    }

    @Override
    public void recycleView(int i, View view) {

    }

    // loads video thumbnails
    private ThumbnailLoader imageLoader;

    // 播放视频
    public void openAttach(String attachUrl) {
        // 直接播放视频
        if (FileUtils.isExistingFile(attachUrl)) {
            // A local file plays at once and skips both the cache lookup and the download below.
            playVideo(attachUrl);
            return;
        }

        // 未缓存时先用系统播放器在线播放，同时后台下载
        final boolean cached = AppGlobals.loaderManager.getCachedFile(attachUrl) != null;
        // cached is read once, before the download is requested, and because it is final the
        // callback later tests this same value.
        if (! cached) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(attachUrl);
            it.setDataAndType(uri, "video/*");
            startActivity(it);
            it.setData(uri);
        }

        // The download is requested in every non-local case. Playback from the callback also needs
        // getSelf() to be non-null when it runs.
        AppGlobals.loaderManager.downloadIfAbsent(attachUrl, eDownloadQuene.priority, null, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean isSuccess, Object o) {
                CachedFile cachedFile = (CachedFile) o;
                handleDownloaded(isSuccess, cachedFile);
            }

            public void handleDownloaded(boolean downloaded, CachedFile cachedFile) {
                if (downloaded && cached) {  // 已缓存时下载完成后播放
                    if (getSelf() != null) {
                        playVideo(attachUrl);
                    }
                }
            }
        });
    }

    private void playVideo(String videoUrl) {
        Uri uri = Uri.parse(videoUrl);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, "video/mp4");
        startActivity(it);
    }

    @Override
    protected void onDestroy() {
        // imageLoader exists only if a local video thumbnail was bound, so it may be null here.
        // Pending thumbnail work is cancelled before the activity is torn down.
        if (imageLoader != null) {
            imageLoader.cancelAll();
        }
        super.onDestroy();
    }

    // 数据
    public static class AttachList {
        /**
         * Holds the gallery pages in display order. The list starts empty, and both the page count
         * and the pagination total come from it.
         */
        public List<AttachItem> items = new ArrayList<>();

        public void add(AttachItem item) {
            items.add(item);
        }
    }

    // 单个数据
    public static class AttachItem {
        /**
         * url is the path or address to show or play, fileType picks video or image handling, and
         * thumbUrl is used only for videos.
         */
        public String url;
        public eFileType fileType;
        public String thumbUrl;
    }
}
