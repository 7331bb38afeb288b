/*
 * Drives the custom homework page screen. It reads the homework content held by contentManager and
 * pushes title, text, audio, media and attachment state into the CustomTaskSubview. It writes user
 * edits and recordings back through contentManager. Remote audio and images are downloaded before
 * they are shown or handed to the hand-writing board, whose results are stored as photo, drawing
 * and mixed-photo page items. Most operations act on the page at pageIndex, and the editable flag
 * decides whether empty slots show edit controls or empty placeholders.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.cominterface.ResultCallbackWithCode;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.recorder.RecordCallback;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.brushes.HandWritingBoardActivity;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * As a RecordCallback it reacts only to onRecordSaved; start and stop events are ignored.
 */
public class CustomHomeworkPresenter implements RecordCallback {

    private static final String TAG = CustomHomeworkPresenter.class.getSimpleName();
    //界面视图
    private CustomTaskSubview view;
    //作业数据
    private CustomTaskEditor contentManager;
    //作业页码
    private int pageIndex;
    //绘画临时数据
    private AgcTextParams pageData;
    //是否启动编辑
    private boolean editable;

    //初始化界面显示
    public void updateDisplay(boolean all) {
        //显示标题
        String title = !TextUtils.isEmpty(contentManager.getContent().title) ? contentManager.getContent().title : SkinFacade.getSkinString(all ? R.string.description_spzy : R.string.description_czzy);
        // When the content has no title, the all flag chooses the fallback: description_spzy when
        // true, description_czzy when false.
        view.setTitle(title);
        // The shown title is also kept in pageData, the same object openPhotoEditor fills with the
        // photo and drawing paths.
        pageData.title = title;

        SAgcVideo video = contentManager.getContent().agcVideo;
        //获取当前页面文字,音频,视频,混合图片信息
        boolean hasText = false, hasAudio = false, hasVideo = false, hasMixturePhoto = false;
        // With no pages there is nothing to scan: the text is cleared, audio falls back to record
        // controls or an empty state, and the content-level video thumbnail still wins over the
        // empty media state.
        if (contentManager.getContent().pages == null || contentManager.getContent().pages.size() <= 0) {
            view.setDesc("");

            if (editable){
                view.initAudioViews();
            }else{
                view.showEmptyAudio();
            }
            if (video != null) {
                view.showVideo(video.thumbnailUrl);
            } else {
                if (editable){
                    view.resetMedia();
                }else{
                    view.showEmptyMedia();
                }
            }
        } else {
            SPageItem textPageItem = null, audioPageItem = null, videoPageItem = null, mixturePhotoPageItem = null;
            if (contentManager.getContent().pages.get(0).items != null) {
                // Items of page pageIndex are sorted into the four slots. If a type appears more
                // than once, the last item of that type is the one used.
                for (SPageItem item : contentManager.getContent().pages.get(pageIndex).items) {
                    switch (item.fileType) {
                        case PageText:
                            hasText = true;
                            textPageItem = item;
                            break;
                        case PageAudio:
                            hasAudio = true;
                            audioPageItem = item;
                            break;
                        case PageVideo:
                            hasVideo = true;
                            videoPageItem = item;
                            break;
                        case PagePhotoMix:
                            hasMixturePhoto = true;
                            mixturePhotoPageItem = item;
                            break;
                    }
                }
            }

            //更新描述文案
            view.setDesc(hasText ? textPageItem.content : "");
            //录音
            if (!hasAudio) {
                //取消音频
                if (editable){
                    // Editable pages without audio get recording controls; read-only pages get the
                    // empty-audio state.
                    view.initAudioViews();
                }else{
                    view.showEmptyAudio();
                }
            } else {
                //下载音频
                playPageAudio(audioPageItem.contentUrl);
            }
            //优先显示视频缩略图,其实有图就显示
            if (video != null) {
                //显示缩略图
                view.showVideo(video.thumbnailUrl);
            } else if (hasVideo) {
                //显示缩略图
                view.showVideo(videoPageItem.thumbnailUrl);
            } else if (hasMixturePhoto) {
                //显示缩略图
                view.showPhoto(mixturePhotoPageItem.contentUrl);
            }

            // Runs after the thumbnail chain, which ranks the content video first, then a page
            // video, then a mixed photo. If none of the three exists, the media slot is reset for
            // editing or shown as empty.
            if (video == null && !hasVideo && !hasMixturePhoto) {
                //大图没视频,也没有混合图
                if (editable) {
                    view.resetMedia();
                } else {
                    view.showEmptyMedia();
                }
            }
        }
        //非编辑状态且没有附件时显示空附件
        if (!isEditable() &&(contentManager.getContent().attachs == null || contentManager.getContent().attachs.size() == 0)) {
            // Only a read-only page with no attachments shows the empty state; editable pages
            // always initialise the attachment area so items can be added.
            view.showAttachesEmpty();
        } else{
            view.initAttaches();
        }
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * 播放当前页面音频
     *
     * @param audioUrl 音频文件地址
     */
    private void playPageAudio(String audioUrl) {
        // A null URL returns before showAudioLoading, so the loading indicator is never shown for
        // it.
        if (audioUrl == null) {
            return;
        }

        view.showAudioLoading();
        // Only a successful download switches the view to playback; on failure no further view
        // call is made.
        downloadResource(audioUrl, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String localPath) {
                if (success) {//下载完成
                    view.showAudioPlayback(localPath);
                }
            }
        });
    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordSaved(String path) {
        // The view gets the new file first; the duration is then read from the saved file and
        // stored for the current page.
        view.setAudioFile(path);
        int duration = AppHelper.getAudioDuration(path);
        contentManager.setPageDuration(pageIndex, duration);
    }

    @Override
    public void onRecordStop() {

    }

    public void createAudioPlayer(ImageView imageView, TextView durationTextView, String playpath, int progressbarWidth, int minWidth) {
        // Builds the player bound to the given image and duration views; this is the instance that
        // startAudioPlayer, clearAudio and release act on.
        audioPlayer = new AudioPlayView(imageView, durationTextView, playpath, progressbarWidth, minWidth);
    }

    public void showDeleteDialog() {
        // Needs a live view, since getActivity returns null after release.
        CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_optional_fill_long_click_delete));
        // The single button only closes the dialog; nothing is deleted here.
        dialog.addButton(SkinFacade.getSkinString(R.string.button_zdl), new CommonDialog2.ButtonClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void startAudioPlayer() {
        // Requires createAudioPlayer to have run first, because audioPlayer is null until then.
        audioPlayer.restart();
    }

    public void clearAudio() {
        //停止音频播放器
        if (audioPlayer != null) {
            // The player is stopped first, then the page's audio items are removed and the audio
            // controls reset.
            audioPlayer.stop();
        }

        //清除当前页音频
        contentManager.clearPageItemsOfType(pageIndex, eFileType.PageAudio);
        //重置音频控件
        view.resetAudio();
    }

    private SPageItem getPageItem(eFileType filterFileType) {
        // Always looks up the current page, pageIndex.
        return contentManager.findPageItem(pageIndex, filterFileType);
    }

    public BaseActivity getActivity() {
        // Returns null once release has cleared the view.
        return view == null ? null : view.getActivity();
    }

    public void openPhotoEditor(BaseActivity activity) {
        // The loading indicator shown here is dismissed only when both loads succeed.
        activity.showLoadingImmediately();
        SPageItem photoItem = getPageItem(eFileType.PagePhoto);
        SPageItem photoDrawItem = getPageItem(eFileType.PagePhotoDraw);

        // Two waiters, one per layer. The callback set at the end receives the combined result
        // once both have finished.
        CompositeCallback callback = new CompositeCallback("editPagePhotoKind");
        BooleanFinishListener photoListener = callback.newWaiter("loadPhoto");
        BooleanFinishListener photoDrawListener = callback.newWaiter("loadPhotoDraw");

        // An empty photo URL counts as loaded: the empty value goes into pageData.subtitle, so the
        // board opens without a base photo.
        if (TextUtils.isEmpty(photoItem.contentUrl)) {
            pageData.subtitle = photoItem.contentUrl;
            photoListener.onFinish(true);
        } else if (FileUtils.isExistingFile(photoItem.contentUrl)) {
            // An existing local file is used directly, with no download.
            pageData.subtitle = photoItem.contentUrl;
            photoListener.onFinish(true);
        } else {
            // Remote photos go through CustomUtils.downloadFile, which yields a decrypted local
            // copy for encrypted cache entries. The path is written only while subtitle is still
            // empty, so a value left by an earlier call is kept.
            downloadFile(photoItem.contentUrl, new PairResultListener<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String fileUrl) {
                    if (TextUtils.isEmpty(pageData.subtitle)) {
                        pageData.subtitle = fileUrl;
                    }
                    photoListener.onFinish(success);
                }
            });
        }

        // Same three cases for the drawing layer, which is carried in pageData.content.
        if (TextUtils.isEmpty(photoDrawItem.contentUrl)) {
            pageData.content = photoDrawItem.contentUrl;
            photoDrawListener.onFinish(true);
        } else if (FileUtils.isExistingFile(getPageItem(eFileType.PagePhotoDraw).contentUrl)) {
            pageData.content = photoDrawItem.contentUrl;
            photoDrawListener.onFinish(true);
        } else {
            downloadFile(photoDrawItem.contentUrl, new PairResultListener<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String fileUrl) {
                    if (TextUtils.isEmpty(pageData.content)) {
                        pageData.content = fileUrl;
                    }
                    photoDrawListener.onFinish(success);
                }
            });
        }

        // The board opens only when both waiters report success.
        callback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    activity.dismissLoading();
                    launchHandWritingBoard(activity);
                }
            }
        });
    }

    private void launchHandWritingBoard(BaseActivity activity) {
        // pageData.subtitle carries the base photo path and pageData.content carries the drawing
        // layer into the board arguments.
        HandWritingBoardActivity.BoardArgs args = new HandWritingBoardActivity.BoardArgs(pageData.subtitle, pageData.content);
        HandWritingBoardActivity.startFromActivity(activity, args, new ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs>() {
            @Override
            public void onResult(int resultCode, HandWritingBoardActivity.BoardArgs args) {
                // Null args means the board returned nothing, so the stored page items stay as
                // they were.
                if (args != null) {
                    // The board returns the photo path in title and the drawing path in subtitle.
                    pageData.subtitle = args.title;
                    pageData.content = args.subtitle;

                    boolean needUpdate = false;
                    // Example: the stored photo is a.jpg and the stored drawing is b.png. The
                    // board returns title a.jpg and subtitle c.png. The photo is unchanged, so it
                    // is skipped. The drawing differs, so PagePhotoDraw becomes c.png and
                    // needUpdate is set. An empty result for a layer that had a stored URL also
                    // counts as a change and stores the empty value.
                    if (!TextUtils.isEmpty(pageData.subtitle)) {
                        if (!pageData.subtitle.equals(getPageItem(eFileType.PagePhoto).contentUrl)) {
                            contentManager.putPageItemLegacy(pageIndex, eFileType.PagePhoto, pageData.subtitle, false);
                            needUpdate = true;
                        }
                    } else if (!TextUtils.isEmpty(getPageItem(eFileType.PagePhoto).contentUrl)) {
                        contentManager.putPageItemLegacy(pageIndex, eFileType.PagePhoto, pageData.subtitle, false);
                        needUpdate = true;
                    }

                    if (!TextUtils.isEmpty(pageData.content)) {
                        if (!pageData.content.equals(getPageItem(eFileType.PagePhotoDraw).contentUrl)) {
                            contentManager.putPageItemLegacy(pageIndex, eFileType.PagePhotoDraw, pageData.content, false);
                            needUpdate = true;
                        }
                    } else if (!TextUtils.isEmpty(getPageItem(eFileType.PagePhotoDraw).contentUrl)) {
                        contentManager.putPageItemLegacy(pageIndex, eFileType.PagePhotoDraw, pageData.content, false);
                        needUpdate = true;
                    }
                    // The merged image in args.tag is stored as PagePhotoMix and shown only when
                    // at least one layer changed.
                    if (needUpdate) {
                        contentManager.putPageItemLegacy(pageIndex, eFileType.PagePhotoMix, args.tag, false);
                        view.showPhoto(args.tag);
                    }
                }
            }
        });
    }

    public void openMixturePhotoEditor(BaseActivity activity) {
        // Opens a blank board. The merged result is added as a new PagePhotoMix attachment, not as
        // a page item, and the attachment list is refreshed.
        HandWritingBoardActivity.BoardArgs args = new HandWritingBoardActivity.BoardArgs(null, null);
        HandWritingBoardActivity.startFromActivity(activity, args, new ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs>() {
            @Override
            public void onResult(int resultCode, HandWritingBoardActivity.BoardArgs args) {
                if (args != null) {
                    String mixUrl = args.tag;
                    //记录临时文件地址
                    contentManager.addAttach(eFileType.PagePhotoMix, mixUrl);
                    //刷新显示
                    view.refreshAttaches();
                }
            }
        });
    }

    public void openPreview() {
        SPageItem photoItem = getPageItem(eFileType.PagePhoto);
        SPageItem photoDrawItem = getPageItem(eFileType.PagePhotoDraw);
        SPageItem videoItem = getPageItem(eFileType.PageVideo);
        SAgcVideo video = contentManager.getContent().agcVideo;
        // Preview order: the content-level video first. Next, the photo viewer when the page video
        // item has neither contentUrl nor url. Otherwise, the page video.
        if (video != null) {
            playVideo(video.getUrl(), video.isTranscodeDone());
        } else if (videoItem.contentUrl == null && videoItem.getUrl() == null) {
            //查看图片模式,图片显示方式
            String subtitle = photoItem.contentUrl;
            String content = photoDrawItem.contentUrl;
            // The viewer's result is ignored.
            ShowMixturePhotoActivity.launch(view.getActivity(), subtitle, content, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent intent) {

                }
            });
        } else {
            playVideo(videoItem.getUrl(), videoItem.isTranscodeDone());
        }
    }

    /**
     * Through CustomUtils.downloadFile, an encrypted cache entry yields a decrypted copy in the
     * download folder.
     */
    private void downloadFile(String url, PairResultListener<Boolean, String> callback) {
        // 缓存服务器文件
        CustomUtils.downloadFile(url, callback);
    }

    //下载资源,用于加载音频
    private void downloadResource(String url, PairResultListener<Boolean, String> callback) {
        // Unlike downloadFile, the cached path is passed on as it is, with no copy or decryption.
        AppGlobals.loaderManager.downloadIfAbsent(url, eDownloadQuene.priority, null, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object result) {
                handleFile(success, (CachedFile) result);
            }

            private void handleFile(boolean success, CachedFile cachedFile) {
                callback.onResult(success, cachedFile.path);
            }
        });
    }

    public void openCustomAttaches(BaseActivity activity, int currentItem) {
        // Copies url, thumbnail and type of each attachment into the list form the attachment
        // screen takes; a null attachment list gives an empty one.
        CustomAttachesActivity.AttachList attaches = new CustomAttachesActivity.AttachList();
        if (contentManager.getAttachs() != null) {
            for (SAgcAttach item : getAttachs()) {
                CustomAttachesActivity.AttachItem attachItem = new CustomAttachesActivity.AttachItem();
                attachItem.url = item.contentUrl;
                attachItem.thumbUrl = item.thumbnailUrl;
                attachItem.fileType = item.fileType;
                attaches.add(attachItem);
            }
        }
        // The screen opens at position currentItem, and its result is ignored.
        CustomAttachesActivity.start(activity, currentItem, attaches, new ActivityResultDispatcher.ResultCallback() {

            @Override
            public void onActivityForResult(int resultCode, Intent data) {

            }
        });
    }

    public void playVideo(String videoUrl, boolean isTranscodeDone) {
        // isTranscodeDone becomes openFile's doFinish flag. In CustomUtils.openMediaFile, a
        // non-local URL then shows a confirm dialog when true and a notice when false.
        CustomUtils.openFile(getActivity(), videoUrl, isTranscodeDone);
    }

    public SAgcVideo getAgcVideo() {
        return contentManager.getContent().agcVideo;
    }

    /**
     * Checks only the content-level agcVideo, not video items on pages.
     */
    public boolean hasVideo() {
        return contentManager.getContent().agcVideo != null;
    }

    public List<SAgcAttach> getAttachs() {
        return contentManager.getAttachs();
    }

    public void setDescription(String description) {
        // The string is stored through setVideoSourceUrl.
        contentManager.setVideoSourceUrl(description);
    }

    public void setTitle(String videoUrl) {
        // The string is stored through setVideoThumbnail.
        contentManager.setVideoThumbnail(videoUrl);
    }

    public void setFirstPageItemUrl(eFileType fileType, String localPath) {
        // Always writes to page 0, whatever pageIndex is.
        contentManager.putPageItemLegacy(0, fileType, localPath, false);
    }

    public void setPageItemUrl(eFileType fileType, String localPath) {
        // Adds an attachment rather than a page item.
        contentManager.addAttach(fileType, localPath);
    }

    public void setItemUrls(int itemIndex, eFileType fileType, String audioUrl, String thumbnailUrl) {
        contentManager.replaceAttach(itemIndex, fileType, audioUrl, thumbnailUrl);
    }

    public void setContentUrls(String contentUrl, String thumbnailUrl) {
        contentManager.setAttachThumbnail(contentUrl, thumbnailUrl);
    }

    public void clearPage() {
        // Clears media on the current page only, then the view's media area.
        contentManager.clearPageMedia(pageIndex);
        view.clearMedia();
    }

    public void clearAll() {
        // Clears the content-level video through clearVideo, then the view's media area.
        contentManager.clearVideo();
        view.clearMedia();
    }

    public void addAttach(SAgcAttach attach) {
        // The attachment is passed to removeAttach.
        contentManager.removeAttach(attach);
    }

    public void setThumbnail(String thumbnailUrl) {
        // The value is passed to clearFlag.
        contentManager.clearFlag(thumbnailUrl);
    }

    public void setPhotoUrl(String url) {
        // The value is passed to setFlag.
        contentManager.setFlag(url);
    }

    public void release() {
        // After this, getActivity returns null, so view-dependent calls such as showDeleteDialog
        // cannot run.
        if (view != null) {
            view = null;
        }

        if (audioPlayer != null) {
            // The player is stopped if it is playing and then dropped, so a later startAudioPlayer
            // needs a new createAudioPlayer call.
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer = null;
        }
    }

    /**
     * The single player owned by this presenter; null until createAudioPlayer and after release.
     */
    private AudioPlayView audioPlayer;
}
