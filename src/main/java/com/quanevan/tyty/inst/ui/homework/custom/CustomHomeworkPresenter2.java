/*
 * Connects a custom homework editing screen to a CustomTaskEditor model. It starts or loads
 * content, draws that content into the host view, and takes back results from the recorder, the
 * hand-writing board and the photo editor. On submit it checks the input and saves. refreshView
 * reads the model and, for each section, shows either editable views (teacher edit) or an empty
 * state. draftContent holds the shown title and the two photo layer paths, which are shared by
 * refreshView, editPhotos and submit. Downloads and board results run asynchronously, write into
 * the model and then update the host. Once release has nulled the host, the audio download
 * callback returns without doing anything.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FlaggedResultListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.cominterface.ResultCallbackWithCode;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.recorder.RecordCallback;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.brushes.HandWritingBoardActivity;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Implements RecordCallback so the recorder can hand over the saved audio file; only the saved
 * event has an effect here.
 */
public class CustomHomeworkPresenter2 implements RecordCallback {
    /**
     * Chooses, in refreshView, between inflating editable views and showing read-only empty
     * states; beginContent sets it to true.
     */
    private boolean isTeacherEdit;
    private CustomTaskEditor contentModel;
    private CustomTaskNewSubview host;
    /**
     * Current page; nothing in this class reassigns it, so every page lookup here targets page 0.
     */
    private int pageIndex = 0;
    /**
     * Scratch values: the title shown by refreshView, which submit compares against to pick a save
     * path, and the two photo layer paths passed to the hand-writing board.
     */
    private AgcTextParams draftContent = new AgcTextParams();
    private AudioPlayView mixPreview;


    public CustomHomeworkPresenter2(CustomTaskNewSubview host) {
        this.host = host;

        contentModel = new CustomTaskEditor();
    }

    /**
     * Starts new content of the given type and switches to teacher edit, so an empty model gets
     * editable audio, media and attachment views.
     */
    public void beginContent(eContentType contentType) {
        isTeacherEdit = true;
        contentModel.initWithType(contentType);
    }

    /**
     * Loads existing content as a CustomTask; isTeacherEdit is left unchanged.
     */
    public void setContent(SAgcContent lessonContent) {
        contentModel.loadContent(eContentType.CustomTask, lessonContent);
    }

    public void setTeacherEdit(boolean isTeacherEdit) {
        this.isTeacherEdit = isTeacherEdit;
    }

    /**
     * In simple-homework mode, the description string is formatted with the current month and day;
     * otherwise a fixed skin string is used.
     */
    public String getDescription() {
        if (AppGlobals.subjectConfig.isSimpleHomework()) {
            return String.format(SkinFacade.getSkinString(R.string.description_practise_desc_sub), DateTimeUtils.currentMonth(), DateTimeUtils.currentDay());
        } else {
            return SkinFacade.getSkinString(R.string.description_czzy);
        }

    }


    /**
     * Title choice: a non-empty content title wins; otherwise self edit uses a fixed string;
     * otherwise getDescription() is used.
     */
    public void refreshView(boolean isSelfEdit) {

        SAgcVideo background = null;
        SPageItem videoPage = null;
        SPageItem handWriting = null;
        SPageItem audioItem = null;
        SPageItem photoMixItem = null;

        // 标题
        String title = getDescription();
        if (!TextUtils.isEmpty(contentModel.getContent().title)) {
            title = contentModel.getContent().title;
        } else {
            if (isSelfEdit) {
                title = SkinFacade.getSkinString(R.string.description_spzy);
            }
        }
        host.setTitle(title);
        // Records the shown title so submit can tell whether the user changed it.
        draftContent.title = title;

        background = contentModel.getContent().agcVideo;

        if(contentModel.getContent().pages != null && contentModel.getContent().pages.size() > 0){
            ArrayList<SPageItem> items = contentModel.getContent().pages.get(0).items;
            if (items != null){
                // Since pageIndex is 0, this is the same list checked above. When several items
                // share a type, the last one wins.
                for(SPageItem item : contentModel.getContent().pages.get(pageIndex).items){
                    // PageText supplies the description, PageAudio the audio, and PageVideo and
                    // PagePhotoMix the media preview.
                    switch (item.fileType){
                        case PageText:
                            videoPage = item;
                            break;
                        case PageAudio:
                            audioItem = item;
                            break;
                        case PagePhotoMix:
                            photoMixItem = item;
                            break;
                        case PageVideo:
                            handWriting = item;
                            break;
                    }
                }
            }

            // 文本
            host.setDescription(videoPage != null ? videoPage.content : "");

            // 音频
            if (audioItem == null) {
                if (isTeacherEdit) {
                    host.inflateAudioViews();
                } else {
                    host.showAudioEmpty();
                }
            } else {
                // The audio player appears only after the asynchronous download; until then
                // loadAudio shows the loading state.
                loadAudio(audioItem.contentUrl);
            }

            // 视频
            if (background != null) {
                // Media preview precedence: the content video's thumbnail, then the PageVideo
                // thumbnail, then the PagePhotoMix file.
                host.showMediaImage(background.thumbnailUrl);
            } else if (handWriting != null) {
                host.showMediaImage(handWriting.thumbnailUrl);
            } else if(photoMixItem != null){
                host.showMediaFile(photoMixItem.contentUrl);
            }

            // No media of any kind: teacher edit gets an empty editable media area, other users
            // get the empty state.
            if (background == null && handWriting == null && photoMixItem == null) {
                if (isTeacherEdit) {
                    host.inflateMediaViews();
                    host.resetMediaView();
                } else {
                    host.showMediaEmpty();
                }
            }
        }else{
            //no text
            host.setDescription("");

            // With no pages there is no audio item, so only the editable or empty audio state is
            // possible.
            if (isTeacherEdit) {
                host.inflateAudioViews();
            }else{
                host.showAudioEmpty();
            }

            if ((background != null)) {
                host.showMediaImage(background.thumbnailUrl);
            } else {
                if (isTeacherEdit) {
                    host.inflateMediaViews();
                    host.resetMediaView();
                } else {
                    host.showMediaEmpty();
                }
            }
        }

        // The attachment list is inflated for teacher edit even when it is empty, so attachments
        // can be added.
        if (isTeacherEdit || (contentModel.getContent().attachs != null && contentModel.getContent().attachs.size() > 0)) {
            host.inflateAttachesList();
        } else {
            host.showAttachesEmpty();
        }
    }


    /**
     * A null url changes nothing on screen. After a failed download an error is toasted and the
     * empty audio state is shown.
     */
    private void loadAudio(String audioUrl) {
        if (audioUrl == null) {
            return;
        }

        host.showAudioLoading();

        downloadFile(audioUrl, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String file) {
                // release() may have nulled the host while the download was running.
                if (host == null) {
                    return;
                }
                if (success) {
                    host.showAudioPlayer(file);
                } else {
                    ToastUtils.showLongToast(host.getActivity(), SkinFacade.getSkinString(R.string.message_tst_invalid_audio_file_download_fail));
                    host.showAudioEmpty();
                }
            }
        });
    }


    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordStop() {
    }

    @Override
    public void onRecordSaved(String tag) {
        // The tag is the saved audio path. The page duration is taken from that file so the
        // model's timing matches the recording.
        host.setAudio(tag);
        contentModel.setPageDuration(pageIndex, AppHelper.getAudioDuration(tag));
    }

    public void openPhotoBoard(BaseActivity activity) {
        // Both layers are null, so the board opens blank. The result tag becomes a new
        // PagePhotoMix attachment, and a null result (for example, cancelled) is ignored.
        HandWritingBoardActivity.BoardArgs boardArgs = new HandWritingBoardActivity.BoardArgs(null, null);
        HandWritingBoardActivity.startFromActivity(activity, boardArgs, new ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs>() {
            @Override
            public void onResult(int resultCode, HandWritingBoardActivity.BoardArgs args) {
                if (args != null) {
                    String handWriting = args.tag;
                    contentModel.addAttach(eFileType.PagePhotoMix, handWriting);
                    host.reloadAttachList();
                }
            }
        });
    }

    public void openPhotoBoardWithCallback(BaseActivity activity, BooleanFinishListener callback) {
        HandWritingBoardActivity.BoardArgs boardArgs = new HandWritingBoardActivity.BoardArgs(null, null);
        HandWritingBoardActivity.startFromActivity(activity, boardArgs, new ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs>() {
            @Override
            public void onResult(int resultCode, HandWritingBoardActivity.BoardArgs args) {
                if (args != null) {
                    String handWriting = args.tag;
                    contentModel.addAttach(eFileType.PagePhotoMix, handWriting);
                    host.reloadAttachList();
                    // The callback is called only with true; when args is null it is never called.
                    callback.onFinish(true);
                }
            }
        });
    }

    /**
     * The type and tag go to the model as a plain attachment.
     */
    public void addPageItem(eFileType handWriting, String tag) {
        contentModel.addAttach(handWriting, tag);
    }

    public void addTypedPageItem(eFileType type, String tag, eContentType contentType, String sourceId, String pageText) {
        contentModel.addContentAttach(type, tag, contentType, sourceId, pageText);
    }

    public void addDualTypedPageItem(eFileType type, String tag, eContentType contentType, String sourceId, eContentType typeLine, String lineId, String lineName) {
        contentModel.addSourcedAttach(type, tag, contentType, sourceId, typeLine, lineId, lineName);
    }

    /**
     * Returns the model's attachment list itself, so callers see later changes.
     */
    public List<SAgcAttach> getAttachs(){
        return contentModel.getAttachs();
    }

    /**
     * Passes the position, type, tag and text to the model's replaceAttach.
     */
    public void addPageItemAt(int position, eFileType type, String tag, String text) {
        contentModel.replaceAttach(position,type,tag,text);

    }

    /**
     * Passes both urls to the model's setAttachThumbnail.
     */
    public void addAttachment(String attachUrl, String thumbUrl) {
        contentModel.setAttachThumbnail(attachUrl, thumbUrl);
    }

    /**
     * Passes the attach to the model's removeAttach.
     */
    public void addAttachItem(SAgcAttach attach) {
        contentModel.removeAttach(attach);
    }

    /**
     * Calls the model's clearFlag for this url.
     */
    public void removeAttachItem(String attachUrl) {
        contentModel.clearFlag(attachUrl);
    }


    /**
     * Calls the model's setFlag for this url.
     */
    public void removeAttachByUrl(String url) {
        contentModel.setFlag(url);
    }


    /**
     * True when any PageVideo item, in the pages or among the attachments, has a non-empty
     * contentUrl that exists as a local file whose flag is not set in the model. For example, an
     * existing local video with getFlag false returns true and blocks submit.
     */
    private boolean hasUnfinishedVideo() {
        boolean isVideoFinished = true;

        SAgcContent content = contentModel.getContent();
        if (content != null && contentModel.getContent().pages != null) {
            for (SContentPage contentPage : contentModel.getContent().pages) {
                if (contentPage.items == null) {
                    continue;
                }
                for (SPageItem pageItem : contentPage.items) {
                    if (pageItem.fileType == eFileType.PageVideo) {
                        if (!TextUtils.isEmpty(pageItem.contentUrl)) {
                            if (FileUtils.isExistingFile(pageItem.contentUrl)) {
                                if (!contentModel.getFlag(pageItem.contentUrl)) {
                                    isVideoFinished = false;
                                    // Break leaves only the inner loop, but the result is already
                                    // false and later pages cannot set it back.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Attachments are scanned only when no page item was found.
        if (isVideoFinished) {
            for (SAgcAttach agcAttach : contentModel.getAttachs()) {
                if (agcAttach.fileType == eFileType.PageVideo) {
                    if (!TextUtils.isEmpty(agcAttach.contentUrl)) {
                        if (FileUtils.isExistingFile(agcAttach.contentUrl)) {
                            if (!contentModel.getFlag(agcAttach.contentUrl)) {
                                isVideoFinished = false;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return !isVideoFinished;
    }

    public SAgcVideo getAgcVideo() {
        return contentModel.getContent().agcVideo;
    }

    public boolean hasAgcVideo() {
        return contentModel.getContent().agcVideo != null;
    }

    /**
     * Passes the value to the model's setVideoSourceUrl.
     */
    public void setTitle(String url) {
        contentModel.setVideoSourceUrl(url);
    }

    /**
     * Passes the value to the model's setVideoThumbnail.
     */
    public void setPageText(String videoUrl) {
        contentModel.setVideoThumbnail(videoUrl);
    }

    /**
     * Resolves both photo layers to local paths, then opens the board. Remote layers are
     * downloaded first. PagePhoto and PagePhotoDraw items must exist on the page, because both are
     * dereferenced. The loading is dismissed once both waiters report, and the board opens only
     * when both report success.
     */
    public void editPhotos(final BaseActivity activity) {
        activity.showLoadingImmediately();

        // Each waiter is created before any work starts, so a layer that finishes at once still
        // counts toward the pair.
        CompositeCallback cc = new CompositeCallback("editPagePhotoKind");
        final BooleanFinishListener subtitleCallback = cc.newWaiter("loadPhoto");
        final BooleanFinishListener contentCallback = cc.newWaiter("loadPhotoDraw");

        SPageItem subtitleItem = findPageItem(eFileType.PagePhoto);
        SPageItem contentItem = findPageItem(eFileType.PagePhotoDraw);

        if (!TextUtils.isEmpty(subtitleItem.contentUrl)) {
            if (!FileUtils.isExistingFile(subtitleItem.contentUrl)) {
                loadPhotoFile(subtitleItem.contentUrl, new PairResultListener<Boolean, String>() {
                    @Override
                    public void onResult(Boolean success, String path) {
                        // A downloaded path fills the draft only when it is empty, so a layer
                        // already in the draft is kept.
                        if (TextUtils.isEmpty(draftContent.subtitle)) {
                            draftContent.subtitle = path;
                        }
                        subtitleCallback.onFinish(success);
                    }
                });
            } else {
                // An existing local file, or an empty url, is used as is and reported at once as
                // success.
                draftContent.subtitle = subtitleItem.contentUrl;
                subtitleCallback.onFinish(true);
            }
        } else {
            draftContent.subtitle = subtitleItem.contentUrl;
            subtitleCallback.onFinish(true);
        }

        if (!TextUtils.isEmpty(contentItem.contentUrl)) {
            if (!FileUtils.isExistingFile(findPageItem(eFileType.PagePhotoDraw).contentUrl)) {
                loadPhotoFile(contentItem.contentUrl, new PairResultListener<Boolean, String>() {
                    @Override
                    public void onResult(Boolean success, String path) {
                        if (TextUtils.isEmpty(draftContent.content)) {
                            draftContent.content = path;
                        }
                        contentCallback.onFinish(success);
                    }
                });
            } else {
                draftContent.content = contentItem.contentUrl;
                contentCallback.onFinish(true);
            }
        } else {
            draftContent.content = contentItem.contentUrl;
            contentCallback.onFinish(true);
        }

        // The final step dismisses the loading indicator on any outcome and opens the board only
        // on overall success.
        cc.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                activity.dismissLoading();
                if (success) {
                    saveEditedPhotos(activity);
                }
            }
        });
    }

    private void saveEditedPhotos(final BaseActivity activity) {
        // The board receives the photo layer as subtitle and the drawing layer as content.
        HandWritingBoardActivity.BoardArgs boardArgs = new HandWritingBoardActivity.BoardArgs(draftContent.subtitle, draftContent.content);
        HandWritingBoardActivity.startFromActivity(activity, boardArgs, new ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs>() {
            @Override
            public void onResult(int resultCode, HandWritingBoardActivity.BoardArgs args) {
                if (args != null) {
                    // The board returns the photo layer in title and the drawing layer in
                    // subtitle. They are mapped back to the same draft fields sent out.
                    draftContent.subtitle = args.title;
                    draftContent.content = args.subtitle;
                    boolean changed = false;
                    // A layer is written back when it is non-empty and differs from the page item,
                    // or when it was cleared while the page still had one. For example, a returned
                    // "a.png" against a stored "b.png" is written and marks a change.
                    if (!TextUtils.isEmpty(draftContent.subtitle)) {
                        if (!draftContent.subtitle.equals(findPageItem(eFileType.PagePhoto).contentUrl)) {
                            contentModel.putPageItemLegacy(pageIndex, eFileType.PagePhoto, draftContent.subtitle, false);
                            changed = true;
                        }
                    } else {
                        if (!TextUtils.isEmpty(findPageItem(eFileType.PagePhoto).contentUrl)) {
                            contentModel.putPageItemLegacy(pageIndex, eFileType.PagePhoto, draftContent.subtitle, false);
                            changed = true;
                        }
                    }
                    if (!TextUtils.isEmpty(draftContent.content)) {
                        if (!draftContent.content.equals(findPageItem(eFileType.PagePhotoDraw).contentUrl)) {
                            contentModel.putPageItemLegacy(pageIndex, eFileType.PagePhotoDraw, draftContent.content, false);
                            changed = true;
                        }
                    } else {
                        if (!TextUtils.isEmpty(findPageItem(eFileType.PagePhotoDraw).contentUrl)) {
                            contentModel.putPageItemLegacy(pageIndex, eFileType.PagePhotoDraw, draftContent.content, false);
                            changed = true;
                        }
                    }

                    // The PagePhotoMix item and the preview are replaced only when a layer
                    // changed, so an unchanged board result leaves the page as it was.
                    if (changed) {
                        contentModel.putPageItemLegacy(pageIndex, eFileType.PagePhotoMix, args.tag, false);
                        host.showMediaFile(args.tag);
                    }
                }
            }
        });
    }

    private void loadPhotoFile(final String url, final PairResultListener<Boolean, String> callback) {
        CustomUtils.downloadFile(url, callback);
    }

    /**
     * The loader passes a null CachedFile on failure, so the path is then null.
     */
    private void downloadFile(String url, final PairResultListener<Boolean, String> callback) {
        AppGlobals.loaderManager.downloadIfAbsent(url, eDownloadQuene.priority, null, null, new DownloadCallback2<CachedFile>() {
            @Override
            public void onFinish(boolean success, CachedFile file) {
                // On failure the CachedFile is not read, so the listener receives false and null.
                callback.onResult(success, success ? file.path : null);
            }
        });
    }

    public void setPageItem(eFileType type, String tag) {
        // Always writes to page 0, whatever pageIndex holds.
        contentModel.putPageItemLegacy(0, type, tag, false);
    }

    private SPageItem findPageItem(eFileType fileType) {
        return contentModel.findPageItem(pageIndex, fileType);
    }

    /**
     * Plays the content video if present, then the PageVideo item's url. Otherwise it shows the
     * two photo layers combined. The PageVideo item (and, on the last path, both photo items) must
     * exist, because each is dereferenced.
     */
    public void playVideo() {
        SPageItem subtitleItem = findPageItem(eFileType.PagePhoto);
        SPageItem contentItem = findPageItem(eFileType.PagePhotoDraw);

        SPageItem videoItem = findPageItem(eFileType.PageVideo);

        SAgcVideo agcVideo = contentModel.getContent().agcVideo;
        if (agcVideo != null) {
            playVideoUrl(agcVideo.getUrl(), agcVideo.isTranscodeDone());
        }else{
            if (videoItem.contentUrl != null) {
                playVideoUrl(videoItem.contentUrl, videoItem.isTranscodeDone());
            } else {
                String subtitle = subtitleItem.contentUrl;
                String content = contentItem.contentUrl;

                // The result of the photo viewer is ignored.
                ShowMixturePhotoActivity.launch(host.getActivity(), subtitle, content, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int requestCode, Intent data) {

                    }
                });
            }
        }
    }

    public void removeCurrentPage() {
        contentModel.clearPageMedia(pageIndex);
        // The view is reset after the model is cleared so the screen matches the now-empty media.
        host.resetMediaView();
    }

    public void discardDraft() {
        contentModel.clearVideo();
        host.resetMediaView();
    }

    public void playVideoUrl(String videoUrl, boolean isOSS) {
        // The flag passed as isOSS comes from the caller's transcode state; the last argument is
        // always false here.
        CustomUtils.openMediaFile(getActivity(), videoUrl, isOSS, false);
    }

    public BaseActivity getActivity() {
        return host == null ? null : host.getActivity();
    }

    public void openAttaches(BaseActivity activity, int selectedPosition) {
        // Attachments are copied in list order, so selectedPosition indexes the same item in the
        // viewer.
        CustomAttachesActivity.AttachList attachList = new CustomAttachesActivity.AttachList();
        if (getAttachs() != null) {
            for (SAgcAttach attach : getAttachs()) {
                CustomAttachesActivity.AttachItem attachItem = new CustomAttachesActivity.AttachItem();
                attachItem.url = attach.contentUrl;
                attachItem.thumbUrl = attach.thumbnailUrl;
                attachItem.fileType = attach.fileType;
                attachList.add(attachItem);
            }
        }

        CustomAttachesActivity.start(activity, selectedPosition, attachList, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
            }
        });
    }

    public void setupPreview(ImageView imageView, TextView textView, String tag, int pages, int totalTime) {
        mixPreview = new AudioPlayView(imageView, textView, tag, pages, totalTime);
    }

    /**
     * setupPreview must have run first; mixPreview is otherwise null.
     */
    public void startPreview() {
        mixPreview.restart();
    }

    public void stopPreview() {
        if (mixPreview != null) {
            mixPreview.stop();
        }
        // Stopping the preview also drops the current page's audio items and resets recording, so
        // a new recording can replace them.
        contentModel.clearPageItemsOfType(pageIndex, eFileType.PageAudio);

        host.resetRecording();
    }

    public void submit(final boolean isPackage) {
        String title = host.getTitleText();
        String description = host.getDescriptionText();

        // Checks run in this order: description, then title, then videos; whitespace-only text
        // fails the trim check.
        if (TextUtils.isEmpty(description) || TextUtils.isEmpty(description.trim())) {
            ToastUtils.makeToast(getContext(), (CharSequence) SkinFacade.getSkinString(R.string.message_tst_input_word_describe), Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
            ToastUtils.makeToast(getContext(), (CharSequence) SkinFacade.getSkinString(R.string.message_tst_input_title), Toast.LENGTH_SHORT).show();
            return;
        } else if (hasUnfinishedVideo()) {
            ToastUtils.makeToast(getContext(), (CharSequence) SkinFacade.getSkinString(R.string.message_tst_gain_video_again), Toast.LENGTH_SHORT).show();
            return;
        }

        // The description is saved into page 0's text before any save path runs.
        contentModel.setPageText(0, description);

        // The callback is set before saving so a successful save can pass the title, id and cover
        // url back through the host.
        contentModel.setCallback(new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    String title = contentModel.getContent().title;
                    String contentId = contentModel.getContent().id;
                    host.finishWithResult(title, contentId, contentModel.getCoverUrl());
                }
            }
        });

        // A content without an id is created as a new task. An existing one is uploaded silently
        // when the title matches the one refreshView recorded, and otherwise gets its title
        // updated.
        if (TextUtils.isEmpty(contentModel.getContent().id)) {
            contentModel.saveNewTask(host.getActivity(), title, isPackage);
        } else {
            if (draftContent.title.equals(title)) {
                contentModel.uploadAndSaveSilently(host.getActivity(), contentModel.getContent().id);
            } else {
                contentModel.updateTitle(getActivity(), contentModel.getContent().id, title);
            }
        }
    }

    public Context getContext() {
        // Unlike getActivity(), this method does not check host for null.
        return host.getActivity();
    }


    /**
     * Nulls the host so the pending audio download result is ignored. It also stops and drops any
     * playing preview.
     */
    public void release() {
        if (host != null)
            host = null;
        if (mixPreview != null) {
            if (mixPreview.isPlaying())
                mixPreview.stop();
            mixPreview = null;
        }
    }

    public void clearContent() {
        // Passes the call to the model's clearCoverUrl, which acts on the cover url that submit
        // reports.
        contentModel.clearCoverUrl();
    }
}
