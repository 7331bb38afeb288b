/*
 * Drives editing of a homework answer made of pages that hold photos, drawings, text, audio and
 * video, by turning UI actions into changes on a CustomTaskEditor and then refreshing a
 * HomeworkContentView host. Media arrives through asynchronous launchers: camera, pickers, record
 * dialogs, the handwriting board and the attachment selector. Their callbacks append or update
 * pages, then ask the host to refresh, clear its cell cache and move to the right page.
 * Attachments passed at construction start lesson downloads whose pictures fill pictureAttaches
 * and fire the UpdateListener on the main handler. Each save method registers a result callback on
 * the editor before starting its upload or submit, and hides the loading state when that callback
 * reports. release() stops playback, cancels thumbnail fetches and drops the host, so no method
 * that touches the host may run after it.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.ValueHolder;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.FlaggedResultListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.cominterface.ResultCallbackWithCode;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.ContentIdChecker;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.ui.brushes.HandWritingBoardActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayView;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskEditor;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.RecordDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DoTaskEditor {
    /**
     * Created lazily by the first upload method that needs a thumbnail and reused after that;
     * release() cancels any fetches still pending on it.
     */
    private ThumbnailLoader imageUploader;
    private String sourceId, sourceName;
    /**
     * Chooses which text the step-hint getters return; the attachment constructor always sets it
     * to CustomAnswer, whatever content it is given.
     */
    private eContentType contentType;
    /**
     * When true, the video-hint branches of getCreateStepHint and getPracticeStepHint are skipped
     * and their default texts are returned.
     */
    private boolean isFixedWork;
    /**
     * Every page and content change goes through this editor. Each constructor creates it and
     * loads it with agcContent before any other method can run.
     */
    private CustomTaskEditor contentEditor;
    /**
     * Host that is refreshed after each change and supplies the current page index and the
     * activity. It stays null when the instance is built with the BaseActivity constructor, and
     * release() sets it to null.
     */
    private HomeworkContentView pageHost;
    private boolean enableEdit;
    /**
     * Read directly by getPages, getTitle, getAgcVideo and getAgcAudio. Never null after
     * construction, because every constructor replaces a null argument with a new SAgcContent.
     */
    private SAgcContent agcContent;
    private AudioTrack2 audioPlayer;
    /**
     * The player set by the bind methods. Each bind replaces it; stopPlayback and recordAudio stop
     * it when it is set, and release() clears it.
     */
    private AudioPlayView audioPlayButton;
    /**
     * Set when an empty page is added to hold a recording. While it is true, prepareRecordSlot and
     * recordAudioOnly reload the host's pages. It is reset through clearPendingNewPage, which runs
     * when the audio-only dialog closes and in deleteAudio.
     */
    private boolean pendingNewPage;
    /**
     * Attachments given to the attachment constructor. They drive the photo check in
     * hasPhotoAttach and serve as the fallback source list while no lesson pictures have arrived.
     */
    private List<SAgcAttach> attachList;
    /**
     * Pictures of a downloaded lesson, wrapped as PagePhotoMix attachments. Once non-null,
     * recordVideo and selectAttachments use this list instead of attachList. Each lesson with
     * pictures replaces the list rather than adding to it.
     */
    private List<SAgcAttach> pictureAttaches;
    /**
     * Set by pauseRecording and cleared by resumeRecording and deletePage. In audio-only mode,
     * onRecordClick continues with recordAudioOnly only while this is true and the current page
     * already has audio.
     */
    private boolean recordPaused;
    /**
     * Set only by the attachment constructor and false otherwise; getCreateStepHint needs it
     * before it returns the video text.
     */
    private boolean allowVideo;
    /**
     * Set only by the attachment constructor. When true, the hints show 5 in place of the default
     * duration and 300 in place of the default max size.
     */
    private boolean useSmallLimit;

    /**
     * Called on the main thread after a downloaded lesson with pictures has filled
     * pictureAttaches, so the UI can re-check hasPictureAttach and hasPhotoAttach.
     */
    public interface UpdateListener {
        void onUpdate();
    }

    private UpdateListener listener;

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    private BaseActivity baseActivity;

    /**
     * Delegates to the page-host constructor with no source id or name, keeping the content type
     * that was passed in.
     */
    private DoTaskEditor(boolean enableEdit, boolean isFixedWork, SAgcContent agcContent, eContentType contentType, HomeworkContentView pageHost) {
        this(null, null, enableEdit, isFixedWork, contentType, agcContent, pageHost);
    }

    /**
     * The only constructor that sets allowVideo and useSmallLimit and starts attachment downloads.
     * Downloads begin last, after the editor has loaded the content.
     */
    private DoTaskEditor(boolean enableEdit, boolean isFixedWork, boolean allowVideo, List<SAgcAttach> attachList, SAgcContent agcContent, HomeworkContentView pageHost,boolean useSmallLimit) {
        this.enableEdit = enableEdit;
        this.attachList = attachList;
        this.agcContent = agcContent;
        this.pageHost = pageHost;
        this.contentEditor = new CustomTaskEditor();

        if (agcContent == null) {
            this.agcContent = new SAgcContent();
        }

        this.contentType = eContentType.CustomAnswer;
        this.isFixedWork = isFixedWork;
        // contentType here is the field set just above, so the editor always loads the content as
        // CustomAnswer.
        this.contentEditor.loadContent(contentType, this.agcContent);
        this.allowVideo = allowVideo;
        this.useSmallLimit = useSmallLimit;
        addAttachments(attachList);
    }

    /**
     * Leaves pageHost null. Methods that call the host (refreshes, recording, camera, pickers and
     * the current page index) therefore need an instance built by one of the page-host
     * constructors.
     */
    public DoTaskEditor(boolean enableEdit, boolean isFixedWork, SAgcContent agcContent, eContentType contentType, BaseActivity baseActivity) {
        this(null, null, enableEdit, isFixedWork, contentType, agcContent, baseActivity);
    }

    /**
     * Decides which attachments trigger a lesson download. When both contentId and contentType are
     * set, the attachment is always downloaded. Otherwise it is downloaded only if fileType is
     * set, is not PageVideo, and ContentIdChecker does not exclude the id. Example: no contentId
     * and fileType PagePhoto gives a download unless excluded; no contentId and fileType
     * PageVideo, or a null fileType, is skipped.
     */
    private void addAttachments(List<SAgcAttach> attachList) {
        if (attachList == null) {
            return;
        }
        for (SAgcAttach attach : attachList) {
            if (TextUtils.isEmpty(attach.contentId) || attach.contentType == null) {
                if (attach.fileType != null && attach.fileType != eFileType.PageVideo && !ContentIdChecker.isExcluded(attach.contentId)) {
                    downloadAttachLesson(attach);
                }
            } else {
                downloadAttachLesson(attach);
            }
        }
    }

    /**
     * Downloads one attachment's lesson and, if that lesson has pictures, turns them into
     * pictureAttaches. Each call builds its own CompositeCallback with a single waiter and its own
     * progress controller, which appears only after a delay.
     */
    private void downloadAttachLesson(SAgcAttach attach) {

        CompositeCallback callback = new CompositeCallback("downloadStory");
        ValueHolder<String> urlHolder = new ValueHolder<>();
        ValueHolder<Lesson> lessonHolder = new ValueHolder<>();
        ProgressLoadingController loadingController = new ProgressLoadingController(getActivity());
        loadingController.showDelayed();
        BooleanFinishListener waiter = callback.newWaiter("waitLesson");
        // Every branch stores a loaded lesson and reports the outcome to the same waiter.
        DownloadCallback2<Lesson> onLesson = new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(boolean success, Lesson lesson) {
                if (success) {
                    lessonHolder.setValue(lesson);
                }
                waiter.onFinish(success);
            }
        };
        // Picks the download call and the id. Agc uses downloadAgcLesson with contentId. AgcShow
        // uses sourceContentId, and also passes sourceContentType unless that type is EduLesson.
        // EduShow uses sourceContentId. Any other type, including null, uses contentId.
        if (attach.contentType == eContentType.Agc) {
            AppGlobals.accountManager.downloadAgcLesson(attach.contentId, null, loadingController.getDownloader(), onLesson);
        } else if (attach.contentType == eContentType.AgcShow) {
            if (attach.sourceContentType == eContentType.EduLesson) {
                AppGlobals.accountManager.downloadLesson(attach.sourceContentId, null, loadingController.getDownloader(), onLesson);
            } else {
                AppGlobals.accountManager.downloadLesson(attach.sourceContentId, attach.sourceContentType, null, loadingController.getDownloader(), onLesson);
            }
        } else {
            AppGlobals.accountManager.downloadLesson(attach.contentType == eContentType.EduShow ? attach.sourceContentId : attach.contentId, null, loadingController.getDownloader(), onLesson);
        }

        // When the waiter finishes, the progress view is hidden and the result is handled in a
        // Runnable posted to the main handler. A failed download leaves lessonHolder empty, so
        // pictureAttaches stays as it was and the listener is not called.
        callback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                loadingController.hide();
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Lesson lesson = lessonHolder.value;
                        if (lesson != null && lesson.hasPictures()) {
                            pictureAttaches = new ArrayList<>();
                            for (String s : lesson.getPictures()) {
                                SAgcAttach attach1 = new SAgcAttach();
                                attach1.fileType = eFileType.PagePhotoMix;
                                attach1.contentUrl = s;
                                pictureAttaches.add(attach1);
                            }
                            if (listener != null) {
                                listener.onUpdate();
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Page-host constructor. It keeps contentType as given, leaves attachList null and allowVideo
     * and useSmallLimit false, and starts no downloads.
     */
    private DoTaskEditor(String sourceId, String sourceName, boolean enableEdit, boolean isFixedWork, eContentType contentType, SAgcContent agcContent, HomeworkContentView pageHost) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.enableEdit = enableEdit;
        this.agcContent = agcContent;
        this.pageHost = pageHost;
        this.contentEditor = new CustomTaskEditor();
        if (agcContent == null) {
            this.agcContent = new SAgcContent();
        }

        this.contentType = contentType;
        this.isFixedWork = isFixedWork;
        contentEditor.loadContent(contentType, this.agcContent);
    }

    /**
     * Same setup as the page-host constructor, but it keeps a BaseActivity instead of a host;
     * getActivity then returns baseActivity.getSelf().
     */
    private DoTaskEditor(String sourceId, String sourceName, boolean enableEdit, boolean isFixedWork, eContentType contentType, SAgcContent agcContent, BaseActivity baseActivity) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.enableEdit = enableEdit;
        this.agcContent = agcContent;
        this.baseActivity = baseActivity;
        this.contentEditor = new CustomTaskEditor();
        if (agcContent == null) {
            this.agcContent = new SAgcContent();
        }

        this.contentType = contentType;
        this.isFixedWork = isFixedWork;
        contentEditor.loadContent(contentType, this.agcContent);
    }


    /**
     * The only factory that lets the caller choose enableEdit, allowVideo and useSmallLimit, and
     * the only one that accepts attachments.
     */
    public static DoTaskEditor createWithAttachments(boolean enableEdit, boolean isFixedWork, boolean allowVideo, List<SAgcAttach> attachList, SAgcContent agcContent, HomeworkContentView pageHost, boolean useSmallLimit) {
        return new DoTaskEditor(enableEdit, isFixedWork, allowVideo, attachList, agcContent, pageHost, useSmallLimit);
    }

    /**
     * Always builds with editing enabled and without attachments.
     */
    public static DoTaskEditor createForPageHost(boolean isFixedWork, SAgcContent agcContent, eContentType contentType, HomeworkContentView pageHost) {
        return new DoTaskEditor(true, isFixedWork, agcContent, contentType, pageHost);
    }

    /**
     * Always builds with editing enabled. The result has no host, so it suits only methods that
     * use getActivity and the content editor alone.
     */
    public static DoTaskEditor createForActivity(boolean isFixedWork, SAgcContent agcContent, eContentType contentType, BaseActivity activity) {
        return new DoTaskEditor(true, isFixedWork, agcContent, contentType, activity);
    }

    /**
     * Returns the video-homework text only for CustomAnswer content that is not fixed work and
     * allows video. Both texts are formatted with a duration and then a size, taken from the small
     * limits or the CameraActivity defaults.
     */
    public String getCreateStepHint() {
        if (contentType == eContentType.CustomAnswer && !isFixedWork && allowVideo) {
            return String.format(SkinFacade.getSkinString(R.string.description_do_video_homework_step_desc), useSmallLimit ? 5 : CameraActivity.getDefaultDuration(), useSmallLimit ? 300 : CameraActivity.getDefaultMaxSize());
        }
        return String.format(SkinFacade.getSkinString(R.string.description_do_create_homework_step_desc), useSmallLimit ? 5 : CameraActivity.getDefaultDuration(), useSmallLimit ? 300 : CameraActivity.getDefaultMaxSize());
    }

    /**
     * Unlike getCreateStepHint, the video text here does not depend on allowVideo. The practise
     * text receives only the duration argument.
     */
    public String getPracticeStepHint() {
        if (contentType == eContentType.CustomAnswer && !isFixedWork) {
            return String.format(SkinFacade.getSkinString(R.string.description_do_video_homework_step_desc), useSmallLimit ? 5 : CameraActivity.getDefaultDuration(), useSmallLimit ? 300 : CameraActivity.getDefaultMaxSize());
        }
        return String.format(SkinFacade.getSkinString(R.string.description_do_practise_step_desc), useSmallLimit ? 5 : CameraActivity.getDefaultDuration());
    }

    /**
     * Always uses the CameraActivity defaults and ignores useSmallLimit; the session's teacher
     * flag selects the teacher or the student text.
     */
    public String getSolutionStepHint() {
        return AppGlobals.userSession.isTeacher() ? String.format(SkinFacade.getSkinString(R.string.description_do_create_solution_teacher_step_desc), CameraActivity.getDefaultDuration(), CameraActivity.getDefaultMaxSize()) : String.format(SkinFacade.getSkinString(R.string.description_do_create_solution_student_step_desc), CameraActivity.getDefaultDuration(), CameraActivity.getDefaultMaxSize());
    }

    /**
     * Uses the text that mentions screen recording when the subject config enables it for custom
     * work and either attachList has photos or lesson pictures are loaded. Both texts receive max
     * video count, duration, max video count and size, in that order.
     */
    public String getMultiVideoStepHint() {
        if (AppGlobals.subjectConfig.hasSreenRecInCustomWork && (hasPictureAttach() || hasPhotoAttach())) {
            return String.format(SkinFacade.getSkinString(R.string.description_do_create_homework_multi_video_contain_record_step_desc), AppGlobals.subjectConfig.homeWorkVideoMaxCount(),useSmallLimit ? 5 : CameraActivity.getDefaultDuration(), AppGlobals.subjectConfig.homeWorkVideoMaxCount(),useSmallLimit ? 300 : CameraActivity.getDefaultMaxSize());
        }
        return String.format(SkinFacade.getSkinString(R.string.description_do_create_homework_multi_video_step_desc), AppGlobals.subjectConfig.homeWorkVideoMaxCount(),useSmallLimit ? 5 : CameraActivity.getDefaultDuration(), AppGlobals.subjectConfig.homeWorkVideoMaxCount(),useSmallLimit ? 300 : CameraActivity.getDefaultMaxSize());
    }

    /**
     * Same argument order as getMultiVideoStepHint, with the video-homework text and no dependence
     * on attachments.
     */
    public String getVideoMultiStepHint() {
        return String.format(SkinFacade.getSkinString(R.string.description_do_video_homework_multi_video_step_desc), AppGlobals.subjectConfig.homeWorkVideoMaxCount(),useSmallLimit ? 5 : CameraActivity.getDefaultDuration(), AppGlobals.subjectConfig.homeWorkVideoMaxCount(),useSmallLimit ? 300 : CameraActivity.getDefaultMaxSize());
    }

    public String getWriteModeStepHint() {
        return String.format(SkinFacade.getSkinString(R.string.description_do_creation_has_write_mode_step_desc), useSmallLimit ? 5 : CameraActivity.getDefaultDuration(), useSmallLimit ? 300 : CameraActivity.getDefaultMaxSize());
    }


    /**
     * Writes through putPageItemLegacy, then tells the host that the cells changed before clearing
     * its cell cache, so the new item shows at once. replacePageItem and setPageRange do not
     * refresh.
     */
    public void addPageItem(int index, eFileType fileType, String url) {
        contentEditor.putPageItemLegacy(index, fileType, url,false);
        pageHost.notifyCellsChanged();
        pageHost.clearCellCache();
    }

    public void setPageRange(int index, int duration) {
        contentEditor.setPageDuration(index, duration);
    }

    /**
     * No host refresh follows; callers that need the change on screen must refresh themselves.
     */
    public void replacePageItem(int index, eFileType fileType, String url) {
        contentEditor.setPageItem(index, fileType, url);
    }

    public void setAudio(SAgcAudio audio) {
        contentEditor.setAudio(audio);
    }

    public void setVoiceCover() {
        contentEditor.setCoverUrl("https://res.media.example/df/image/voice_cover.png");
    }


    /**
     * In audio-only mode, recording continues with recordAudioOnly only when the current page
     * already has audio and recording was paused; otherwise recordAudio discards the current
     * page's audio. Any other mode opens the record dialog.
     */
    public void onRecordClick() {
        if (pageHost.isAudioOnlyMode()) {
            if (CustomUtils.hasAudioItem(getCurrentPage()) && recordPaused) {
                recordAudioOnly();
            } else {
                recordAudio();
            }
        } else {
            showRecordDialog();
        }
    }

    /**
     * Needs a valid page index, because getPage throws for an index out of range; a page with no
     * audio item yields an empty item, so the result is false instead of a NullPointerException.
     */
    public boolean hasPageAudio(int index) {
        return !TextUtils.isEmpty(getItem(index, eFileType.PageAudio).contentUrl);
    }

    /**
     * Discards the current page's audio to prepare a new recording. Playback stops before the
     * items are cleared, and the host flags are computed after clearing. Example: with audio only
     * on page 0, which is the current page, hasAudioItem becomes false, so the host gets
     * notifyAudioState(false) and notifyAudioRecording(true).
     */
    public void recordAudio() {
        if (audioPlayButton != null && audioPlayButton.isPlaying()) {
            audioPlayButton.stop();
        }

        contentEditor.clearPageItemsOfType(getCurrentPageIndex(), eFileType.PageAudio);
        pageHost.setAudioButtonSelected(false);
        pageHost.notifyAudioState(hasAudioItem());
        pageHost.notifyAudioRecording(!hasAudioItem());
        pageHost.notifyCellsChanged();
        pageHost.clearCellCache();
    }

    private boolean hasAudioItem() {
        Iterator<SContentPage> iterator = getPages().iterator();
        // Only the first page is checked.
        if (iterator.hasNext()) {
            SContentPage page = iterator.next();
            if (page != null && page.items != null && page.items.size() > 0) {
                for (SPageItem item : page.items) {
                    if (item.fileType == eFileType.PageAudio && item.contentUrl != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Page-mode recording: playback stops first so the dialog does not record over it, and the
     * host's delete button stays hidden from show() until the dialog is dismissed.
     */
    private void showRecordDialog() {
        stopPlayback();
        RecordDialog dialog = new RecordDialog(pageHost.getActivity());
        dialog.setResultListener(new RecordDialog.RecordResultListener() {
            @Override
            public void onRecordSaved(String url) {
                if (!TextUtils.isEmpty(url)) {
                    pageHost.setAudioButtonSelected(true);
                    // Both the duration and the audio item are written at the page index read when
                    // the recording is saved; the duration is set first, and addPageItem then
                    // refreshes the cells.
                    setPageRange(getCurrentPageIndex(), AppHelper.getAudioDuration(url));
                    addPageItem(getCurrentPageIndex(), eFileType.PageAudio, url);
                    pageHost.notifyAudioState(true);
                }
            }

            @Override
            public void onRecordingStateChanged(boolean recording) {
                // While the dialog is open, the delete button's visibility follows the recording
                // state reported by the dialog.
                pageHost.setDeleteVisible(recording);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pageHost.setDeleteVisible(true);
            }
        });

        dialog.show();
        pageHost.setDeleteVisible(false);
    }

    /**
     * Replaces the player that stopPlayback and recordAudio act on; nothing starts playing until a
     * restart or play call.
     */
    public void bindPlayButton(ImageView ivAudioPlay, TextView tvTimes, String url) {
        audioPlayButton = new AudioPlayView(ivAudioPlay, tvTimes,
                url, R.drawable.ls_play_record_btn_three, R.drawable.animate_audio_play_circle);
    }

    public void bindPlayButtonWithSize(ImageView ivAudioPlay, TextView tvTimes, String url, int width, int height) {
        audioPlayButton = new AudioPlayView(ivAudioPlay, tvTimes,
                url, R.drawable.ls_play_record_btn_three, R.drawable.animate_audio_play_circle, width, height);
    }

    public void bindAndStartPlay(ImageView ivAudioPlay, TextView tvTimes, String url) {
        bindPlayButton(ivAudioPlay, tvTimes, url);
        // Binds first so that restart acts on the new player, not on a previous one.
        audioPlayButton.restart();
    }

    public void bindPlayButtonWithSizeAndPlay(ImageView ivAudioPlay, TextView tvTimes,
                                              String url, int width, int height, boolean autoPlay) {
        bindPlayButtonWithSize(ivAudioPlay, tvTimes, url, width, height);
        // The size and autoPlay are passed again to playLooped, which decides whether playback
        // starts at once.
        audioPlayButton.playLooped(width, height, autoPlay);
    }

    /**
     * Either player may be null; each one is stopped only when it is set, so this can be called at
     * any time.
     */
    public void stopPlayback() {
        if (audioPlayButton != null) {
            audioPlayButton.stop();
        }

        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Deletes a page or the content video. The branch depends on the first page's audio and on the
     * content's video. Example: no audio and no page video, but agcVideo is set, clears only the
     * video and keeps the page count. After any branch, if no pages remain, the cover and the
     * audio are cleared and the host redraws everything.
     */
    public void deletePage(int pageIndex) {
        // Cached items are dropped while pageIndex still refers to the page being deleted, before
        // the page list shifts.
        contentEditor.removeCachedItems(pageIndex);
        // Resets recordPaused, so the next record click in audio-only mode goes to recordAudio
        // instead of continuing a recording.
        resumeRecording();

        if (hasAudioItem()) {
            contentEditor.removePage(pageIndex);
        } else if (contentEditor.getContent().hasPageVideo()) {
            contentEditor.removePage(pageIndex);
            contentEditor.getContent().agcVideo = null;
        } else if (contentEditor.getContent().agcVideo != null) {
            contentEditor.getContent().agcVideo = null;
        } else {
            contentEditor.removePage(pageIndex);
        }


        stopPlayback();

        if (getPageCount() == 0) {
            contentEditor.clearCoverUrl();
            contentEditor.setAudio((SAgcAudio) null);
        }

        pageHost.refreshAll();
    }

    /**
     * Gets local files for the current page's photo and drawing before it opens the handwriting
     * board. For each one, an existing file is used as it is, a non-empty URL is downloaded and
     * its path is used on success, and an empty URL counts as success with a null path. The board
     * opens only if the combined callback reports success.
     */
    public void editPhoto() {
        final SPageItem photoItem = getItem(getCurrentPageIndex(), eFileType.PagePhoto);
        final SPageItem drawItem = getItem(getCurrentPageIndex(), eFileType.PagePhotoDraw);

        final String[] urls = new String[2];
        CompositeCallback callback = new CompositeCallback("editPhoto");
        BooleanFinishListener waiter1 = callback.newWaiter("loadPhoto");
        BooleanFinishListener waiter2 = callback.newWaiter("loadPhotoDraw");

        if (FileUtils.isExistingFile(photoItem.contentUrl)) {
            urls[0] = photoItem.contentUrl;
            waiter1.onFinish(true);
        } else if (!TextUtils.isEmpty(photoItem.contentUrl)) {
            CustomUtils.downloadFile(photoItem.contentUrl, new PairResultListener<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String url) {
                    if (success) {
                        urls[0] = url;
                    }
                    waiter1.onFinish(success);
                }
            });
        } else {
            waiter1.onFinish(true);
        }

        if (FileUtils.isExistingFile(drawItem.contentUrl)) {
            urls[1] = drawItem.contentUrl;
            waiter2.onFinish(true);
        } else if (!TextUtils.isEmpty(drawItem.contentUrl)) {
            CustomUtils.downloadFile(drawItem.contentUrl, new PairResultListener<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String url) {
                    if (success) {
                        urls[1] = url;
                    }
                    waiter2.onFinish(success);
                }
            });
        } else {
            waiter2.onFinish(true);
        }

        callback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    openHandWriting(urls[0], urls[1]);
                }
            }
        });
    }

    /**
     * On RESULT_OK, the board's title becomes the page's PagePhoto and its subtitle the
     * PagePhotoDraw. Nothing is saved when both are empty and the page has no PageText.
     */
    private void openHandWriting(String photoUrl, String drawUrl) {
        HandWritingBoardActivity.BoardArgs args = new HandWritingBoardActivity.BoardArgs(photoUrl, drawUrl);
        HandWritingBoardActivity.start(pageHost.getActivity().getResultDispatcher(), args, new ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs>() {
            @Override
            public void onResult(int code, HandWritingBoardActivity.BoardArgs data) {
                if (code == Activity.RESULT_OK && data != null) {
                    String desc = getItem(getCurrentPageIndex(), eFileType.PageText).content;
                    if (TextUtils.isEmpty(data.title) && TextUtils.isEmpty(data.subtitle) && TextUtils.isEmpty(desc)) {
                        return;
                    }
                    // The index is taken before the asynchronous render, so the mixed image is
                    // stored on the page that was edited even if the host moves to another page in
                    // the meantime.
                    final int index = getCurrentPageIndex();
                    contentEditor.setPageItemLegacy(index, eFileType.PagePhoto, data.title);
                    contentEditor.setPageItemLegacy(index, eFileType.PagePhotoDraw, data.subtitle);
                    pageHost.clearCellCache();
                    pageHost.showLoading();
                    // The host renders the current page into an image; its result is stored as the
                    // page's PagePhotoMix, and the loading view ends there.
                    pageHost.getPageItemsCallback(new FinishListener<String>() {
                        @Override
                        public void onFinish(String result) {
                            contentEditor.setPageItemLegacy(index, eFileType.PagePhotoMix, result);
                            pageHost.notifyCellsChanged();
                            pageHost.hideLoading();
                        }
                    });
                }
            }
        });
    }


    /**
     * Edits the WritingText of the current page. When newPag is true or there are no pages, the
     * dialog starts empty; confirming with newPag true appends a page first.
     */
    public void editWritingText(boolean newPag, BooleanFinishListener onDone) {
        FullInputTextDialog dialog = new FullInputTextDialog(getActivity());
        if (!newPag && getPageCount() > 0) {
            SPageItem item = getItem(getCurrentPageIndex(), eFileType.WritingText);
            if (item.content != null) {
                // The JSONObject is built only to test whether the content is JSON. JSON content
                // is read as PositionText with its own color; plain text throws JSONException and
                // is shown as it is. Example: the content "hello" appears as "hello" in COLORS[0].
                try {
                    new JSONObject(item.content);
                    PositionText text = new Gson().fromJson(item.content, PositionText.class);
                    dialog.setInitialText(text.toString(), text.getColorInt());
                } catch (JSONException e) {
                    dialog.setInitialText(item.content, Color.parseColor(FullInputTextDialog.COLORS[0]));
                }
            } else {
                dialog.setInitialText(null, Color.parseColor(FullInputTextDialog.COLORS[0]));
            }
        } else {
            dialog.setInitialText(null, Color.parseColor(FullInputTextDialog.COLORS[0]));
        }

        dialog.setMaxLines(11);
        // Writes a white 1280x720 bitmap to the temp path, named with a fresh id, and passes its
        // path as the dialog title. When newPag is true, the same path becomes the background
        // photo of the new page.
        final String layerPath = FileUtils.saveBitmapToFile(FileUtils.createColorBitmap(getActivity().getResources().getColor(R.color.ls_color_white), 1280, 720), AppGlobals.runtimeConfig.tempPath + "layer" + AppGlobals.appState.utils.nextId() + ".png");
        dialog.setTitle(layerPath);
        dialog.setResultListener(new PhotoMixHelper.PhotoMixCallback() {
            @Override
            public void onPhotoItem(PhotoMixHelper.PhotoMixItem item) {
                // onDone is told before the pages change; it gets true only when the confirmed
                // text is non-empty.
                if (onDone != null) {
                    onDone.onFinish(!TextUtils.isEmpty(item.text));
                }
                pageHost.hideLoading();
                // addPhotoPage appends the page and calls setCurrentPage on it; the text and the
                // mixed image below are then written at getCurrentPageIndex.
                if (newPag) {
                    addPhotoPage(layerPath, null, item.imagePath, item.text);
                }

                final int index = getCurrentPageIndex();

                // Non-empty text is stored as JSON of a PositionText carrying the text, offsets,
                // color and alpha; empty text removes any WritingText from the page.
                if (!TextUtils.isEmpty(item.text)) {
                    contentEditor.setPageText(index, new Gson().toJson(new PositionText(item.text, item.offsetX, item.offsetY, item.color, item.alpha)));
                } else {
                    contentEditor.clearPageItemsOfType(index, eFileType.WritingText);
                }
                addPageItem(index, eFileType.PagePhotoMix, item.imagePath);

                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Edits the current page's PageText description, decoding the stored content the same way
     * editWritingText does: JSON as PositionText, anything else as plain text.
     */
    public void editTextDescription() {
        SPageItem item = getItem(getCurrentPageIndex(), eFileType.PageText);
        InputTextDialog dialog = new InputTextDialog(getActivity());
        if (item.content != null) {
            try {
                new JSONObject(item.content);
                PositionText text = new Gson().fromJson(item.content, PositionText.class);
                dialog.setInitialText(text.toString(), text.getColorInt());
            } catch (JSONException e) {
                dialog.setInitialText(item.content, Color.parseColor(InputTextDialog.COLORS[0]));
            }
        } else {
            dialog.setInitialText(null, Color.parseColor(InputTextDialog.COLORS[0]));
        }
        dialog.setResultListener(new InputTextDialog.OnTextConfirmListener() {
            @Override
            public void onConfirm(String text, int color) {
                // Non-empty text is re-rendered through editTextPage with useWritingPen true.
                // Empty text with existing PageText clears it and re-renders the mixed image from
                // the host. Empty text with nothing stored only shows a toast.
                if (!TextUtils.isEmpty(text)) {
                    editTextPageAt(getCurrentPageIndex(), text, color, true);
                } else {
                    if (getItem(getCurrentPageIndex(), eFileType.PageText).content != null) {
                        contentEditor.clearPageItemsOfType(getCurrentPageIndex(), eFileType.PageText);
                        pageHost.clearCellCache();
                        pageHost.showLoading();
                        pageHost.getPageItemsCallback(new FinishListener<String>() {
                            @Override
                            public void onFinish(String result) {
                                addPageItem(getCurrentPageIndex(), eFileType.PagePhotoMix, result);
                                pageHost.hideLoading();
                            }
                        });
                    } else {
                        ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_word_describe), Toast.LENGTH_SHORT).show();
                    }

                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Loads the photo and drawing as editPhoto does, except that any non-null URL that is not an
     * existing file gets downloaded. The dialog is filled and shown only when the combined
     * callback reports success.
     */
    public void editTextPage(BaseActivity activity, int index, SPageItem photoItem, SPageItem drawItem, String titleText, int color, boolean useWritingPen) {
        EditTextTaskDialog dialog = new EditTextTaskDialog(activity);
        CompositeCallback callback = new CompositeCallback("editText");
        final BooleanFinishListener waiter1 = callback.newWaiter("loadPhoto");
        final BooleanFinishListener waiter2 = callback.newWaiter("loadPhotoDraw");
        final String[] urls = new String[2];

        if (FileUtils.isExistingFile(photoItem.contentUrl)) {
            urls[0] = photoItem.contentUrl;
            waiter1.onFinish(true);
        } else if (photoItem.contentUrl != null) {
            CustomUtils.downloadFile(photoItem.contentUrl, new PairResultListener<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String url) {
                    if (success) {
                        urls[0] = url;
                    }
                    waiter1.onFinish(success);
                }
            });
        } else {
            waiter1.onFinish(true);
        }

        if (FileUtils.isExistingFile(drawItem.contentUrl)) {
            urls[1] = drawItem.contentUrl;
            waiter2.onFinish(true);
        } else if (drawItem.contentUrl != null) {
            CustomUtils.downloadFile(drawItem.contentUrl, new PairResultListener<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String url) {
                    if (success) {
                        urls[1] = url;
                    }
                    waiter2.onFinish(success);
                }
            });
        } else {
            waiter2.onFinish(true);
        }

        callback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    dialog.setContent(urls[0], urls[1], titleText, color, useWritingPen);
                    dialog.setResultListener(new EditTextTaskDialog.OnEditResultListener() {
                        @Override
                        public void onResult(EditTextTaskDialog.TextEditResult result) {
                            // Empty text removes PageText when useWritingPen is true and
                            // WritingText otherwise. The dialog's image is stored as PagePhotoMix
                            // in both cases, at the index given by the caller.
                            if (!TextUtils.isEmpty(result.text)) {
                                contentEditor.setPageText(index, new Gson().toJson(new PositionText(result.text, result.offsetX, result.offsetY, result.color, result.alpha)));
                            } else {
                                contentEditor.clearPageItemsOfType(index, useWritingPen ? eFileType.PageText : eFileType.WritingText);
                            }
                            addPageItem(index, eFileType.PagePhotoMix, result.imagePath);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }


    /**
     * Reads the photo and the drawing from the given page, not the current one, and uses
     * getActivity as the dialog's owner.
     */
    private void editTextPageAt(int index, String titleText, int color, boolean useWritingPen) {
        SPageItem photoItem = getItem(index, eFileType.PagePhoto);
        SPageItem drawItem = getItem(index, eFileType.PagePhotoDraw);
        editTextPage(getActivity(), index, photoItem, drawItem, titleText, color, useWritingPen);
    }


    /**
     * Captures one image and appends it as a new page. The bottom buttons come back even when the
     * capture is cancelled. page is the count before the append and so the new page's index: with
     * 3 pages, the image lands on page 3 and the host moves there.
     */
    public void takePhoto(final BooleanFinishListener onDone) {
        MediaSelectorBuilder.create().captureImage(pageHost.getActivity(), new FinishListener<String>() {
            @Override
            public void onFinish(String result) {
                if (onDone != null) {
                    onDone.onFinish(!TextUtils.isEmpty(result));
                }

                pageHost.setBottomButtonsVisibility(View.VISIBLE, View.VISIBLE);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                int page = getPageCount();
                newPageWithItem(eFileType.PagePhoto, result);
                // The captured image also serves as the initial PagePhotoMix of the page that was
                // just appended.
                contentEditor.setPageItem(getPageCount() - 1, eFileType.PagePhotoMix, result);
                pageHost.updatePageIndicator(getCurrentPageIndex());
                pageHost.refreshAfterChange();
                pageHost.clearCellCache();
                pageHost.setCurrentPage(page);
            }
        });
    }

    /**
     * Picks images up to the default max size, each on its own page. Example: with 2 pages and 3
     * picked images, pages 2, 3 and 4 are added and the host moves to page 2, the first of the new
     * ones.
     */
    public void pickPhotos(final BooleanFinishListener onDone) {
        MediaSelectorBuilder.create().setLimitSize(CameraActivity.getDefaultMaxSize()).pickImages(pageHost.getActivity(), new FinishListener<List<String>>() {
            @Override
            public void onFinish(List<String> result) {
                pageHost.setBottomButtonsVisibility(View.VISIBLE, View.VISIBLE);
                if (onDone != null) {
                    onDone.onFinish(result != null && result.size() > 0 ? true : false);
                }
                if (result == null) {
                    return;
                }
                int page = getPageCount();
                for (String url : result) {
                    newPageWithItem(eFileType.PagePhoto, url);
                    contentEditor.setPageItem(getPageCount() - 1, eFileType.PagePhotoMix, url);
                }
                pageHost.updatePageIndicator(getCurrentPageIndex());
                pageHost.refreshAfterChange();
                pageHost.clearCellCache();
                pageHost.setCurrentPage(page);
            }
        });
    }


    /**
     * Makes sure a page exists before recording: with no pages, it adds an empty one, marks it
     * pending and selects it. Playback stops last in every case.
     */
    public void prepareRecordSlot() {
        if (getPageCount() == 0) {
            pendingNewPage = true;
            contentEditor.addPage();
            pageHost.setCurrentPage(0);
        }

        // Also true when an earlier call left the flag set and it was not cleared, so the host
        // reloads its pages again.
        if (pendingNewPage) {
            pageHost.refreshAfterChange();
            pageHost.reloadPages();
        }

        stopPlayback();
    }

    /**
     * A null path changes nothing. Otherwise the audio goes to page 0 together with the voice
     * cover, while the duration is set on the current page index; the add button follows nextPage.
     */
    public void setAudioPath(String path, boolean nextPage) {
        if (path != null) {
            contentEditor.setPageItem(0, eFileType.PageAudio, path);
            contentEditor.setCoverUrl("https://res.media.example/df/image/voice_cover.png");
            setPageRange(getCurrentPageIndex(), AppHelper.getAudioDuration(path));
            pageHost.refreshAfterChange();
            pageHost.setAddVisible(nextPage);
            pageHost.refreshAll();
            pageHost.notifyAudioState(true);
            pageHost.notifyAudioRecording(false);
        }
    }

    /**
     * Audio-only recording. The dialog starts on its own only when a page existed before this
     * call; the check runs before any empty page is added, so a first recording needs a manual
     * start.
     */
    public void recordAudioOnly() {
        RecordDialog dialog = new RecordDialog(pageHost.getActivity());
        dialog.setRecordModel(RecordDialog.RecordModel.OnlyAudio);
        if (getPageCount() != 0) {
            dialog.setAutoStart(true);
            pageHost.setAudioButtonSelected(true);
        }

        if (getPageCount() == 0) {
            pendingNewPage = true;
            contentEditor.addPage();
            pageHost.setCurrentPage(0);
        }

        if (pendingNewPage) {
            pageHost.refreshAfterChange();
            pageHost.reloadPages();
        }

        stopPlayback();

        // When the dialog closes, a current page without audio means the recording was not kept,
        // so page 0 and the cover are removed and no empty page remains. With audio present, only
        // the audio button is deselected.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearPendingNewPage();
                pageHost.clearMediaMode();
                if (getPageCount() != 0) {
                    if (CustomUtils.hasAudioItem(getCurrentPage())) {
                        pageHost.setAudioButtonSelected(false);
                    } else {
                        contentEditor.removePage(0);
                        contentEditor.clearCoverUrl();
                        pageHost.refreshAll();
                    }
                }
            }
        });

        dialog.show();
        // The listener is set after show(); a saved recording is written to page 0 with the voice
        // cover and its duration, just as setAudioPath does, and the add button is shown.
        dialog.setResultListener(new RecordDialog.RecordResultListener() {
            @Override
            public void onRecordSaved(String url) {
                if (url != null) {
                    contentEditor.setPageItem(0, eFileType.PageAudio, url);
                    contentEditor.setCoverUrl("https://res.media.example/df/image/voice_cover.png");
                    setPageRange(getCurrentPageIndex(), AppHelper.getAudioDuration(url));
                    pageHost.notifyAudioState(true);
                    pageHost.refreshAfterChange();
                    pageHost.setAddVisible(true);
                    pageHost.refreshAll();
                }
            }

            @Override
            public void onRecordingStateChanged(boolean recording) {

            }
        });
    }


    /**
     * Removes page 0 and the cover only when a page exists, but always clears the pending flag and
     * refreshes the host.
     */
    public void deleteAudio() {
        clearPendingNewPage();
        if (getPageCount() != 0) {
            contentEditor.removePage(0);
            contentEditor.clearCoverUrl();
        }

        pageHost.refreshAll();
    }

    public boolean isPendingNewPage() {
        return pendingNewPage;
    }

    public void clearPendingNewPage() {
        pendingNewPage = false;
    }

    public void pauseRecording() {
        recordPaused = true;
    }

    public void resumeRecording() {
        recordPaused = false;
    }


    /**
     * Opens a blank board. On RESULT_OK, the result's title, subtitle and tag become the
     * background, the drawing and the mixed image of a new page without text.
     */
    public void drawHandWriting(final BooleanFinishListener onDone) {
        HandWritingBoardActivity.start(pageHost.getActivity().getResultDispatcher(), new HandWritingBoardActivity.BoardArgs(null, null), new ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs>() {
            @Override
            public void onResult(int code, HandWritingBoardActivity.BoardArgs data) {
                if (onDone != null) {
                    onDone.onFinish(code == Activity.RESULT_OK && data != null);
                }

                if (code == Activity.RESULT_OK && data != null) {
                    pageHost.setBottomButtonsVisibility(View.VISIBLE, View.VISIBLE);
                    addPhotoPage(data.title, data.subtitle, data.tag, null);
                }
            }
        });
    }


    /**
     * Appends a page and selects it. pageIndex is the count before the append, and so the new
     * page's index. markModified makes hasContent report true. Null URLs add no item, and the text
     * is added only when non-empty.
     */
    private void addPhotoPage(String backUrl, String frontUrl, String mixUrl, String desc) {
        int pageIndex = getPageCount();
        SContentPage page = contentEditor.addPage();
        contentEditor.markModified();
        if (backUrl != null) {
            SPageItem item1 = new SPageItem();
            item1.contentUrl = backUrl;
            item1.fileType = eFileType.PagePhoto;
            page.items.add(item1);
        }

        if (frontUrl != null) {
            SPageItem item2 = new SPageItem();
            item2.contentUrl = frontUrl;
            item2.fileType = eFileType.PagePhotoDraw;
            page.items.add(item2);
        }

        if (!TextUtils.isEmpty(desc)) {
            SPageItem item3 = new SPageItem();
            item3.content = desc;
            item3.fileType = eFileType.WritingText;
            page.items.add(item3);
        }

        if (mixUrl != null) {
            contentEditor.setPageItemLegacy(pageIndex, eFileType.PagePhotoMix, mixUrl);
        }

        pageHost.updatePageIndicator(getCurrentPageIndex());
        pageHost.refreshAfterChange();
        pageHost.clearCellCache();
        pageHost.setCurrentPage(pageIndex);
    }


    /**
     * Records video with the given time and size limits, plus an optional attached image and
     * cover. With readOnly true the video becomes a new page through uploadImageToPage; otherwise
     * it becomes the content's own video through uploadPhoto. An empty result is ignored by both.
     */
    public void openCamera(int video_max_time, int video_max_size, String attachImageUrl, String coverUrl, final boolean readOnly) {
        CameraActivity.startCaptureWithBgm(pageHost.getActivity(), video_max_time, video_max_size, attachImageUrl, coverUrl, new FinishListener<String>() {
            @Override
            public void onFinish(String uri) {

                if (readOnly) {
                    uploadImageToPage(uri);
                } else {
                    uploadPhoto(uri);
                }
            }
        });
    }

    public void openCameraDefault(final boolean readOnly) {
        openCamera(CameraActivity.getDefaultDuration(), CameraActivity.getDefaultMaxSize(), null, null, readOnly);
    }

    public void openCameraWithFiles(String attachImageUrl, String coverUrl, final boolean readOnly) {
        openCamera(CameraActivity.getDefaultDuration(), CameraActivity.getDefaultMaxSize(), attachImageUrl, coverUrl, readOnly);
    }

    /**
     * Opens the video picker, not the camera, with the default max size as the limit.
     */
    public void openVideoRecord(boolean readOnly) {
        pickMedia(CameraActivity.getDefaultMaxSize(), readOnly);
    }

    /**
     * Records over the lesson pictures when they are loaded, otherwise over attachList. On
     * RESULT_OK, the kVideoPath and kThumbnail extras go to addAttachVideo, where readOnly chooses
     * between a new page and the content video.
     */
    public void recordVideo(final boolean readOnly) {
        RecordingVideoActivity.startForImages(getActivity(), extractUrls(pictureAttaches == null ? attachList : pictureAttaches), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    String path = data.getStringExtra("kVideoPath");
                    String thumbnail = data.getStringExtra("kThumbnail");
                    Log.d("zx", "path" + path + " thumbnail = " + thumbnail);
                    addAttachVideo(path, thumbnail, readOnly);
                }
            }
        });
    }

    /**
     * A null list gives an empty list; attachments with a null contentUrl add null entries.
     */
    private List<String> extractUrls(List<SAgcAttach> list) {
        List<String> result = new ArrayList<>();
        if (list != null) {
            for (SAgcAttach attach : list) {
                result.add(attach.contentUrl);
            }
        }
        return result;
    }


    /**
     * type is passed to setLimitSize, so it is a size limit, not a media kind; readOnly routes the
     * result as in openCamera.
     */
    public void pickMedia(int type, final boolean readOnly) {
        MediaSelectorBuilder.create().setLimitSize(type).pickVideo(pageHost.getActivity(), new FinishListener<String>() {
            @Override
            public void onFinish(String result) {
                if (readOnly) {
                    uploadImageToPage(result);
                } else {
                    uploadPhoto(result);
                }
            }
        });
    }

    /**
     * Sets the video as the content's own video rather than as a page. The flag for this uri is
     * cleared before the thumbnail fetch and set again in the callback whatever the outcome. The
     * thumbnail and the add button are applied only on success, and page is the count taken at the
     * start.
     */
    private void uploadPhoto(final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        final SpinnerLoadingDialog loading = new SpinnerLoadingDialog(getActivity());
        loading.show();
        final int page = getPageCount();
        pageHost.setBottomButtonsVisibility(View.GONE, View.VISIBLE);
        contentEditor.setVideoSourceUrl(uri);
        pageHost.refreshAll();
        contentEditor.clearFlag(uri);

        if (imageUploader == null) {
            imageUploader = new ThumbnailLoader();
        }

        imageUploader.fetchThumbnail(uri, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String path) {
                loading.dismiss();
                contentEditor.setFlag(uri);
                if (success) {
                    contentEditor.setVideoThumbnail(path);
                    pageHost.setAddVisible(true);
                    pageHost.refreshAfterChange();
                    pageHost.clearCellCache();
                    pageHost.setCurrentPage(page);
                }
            }
        });
    }


    /**
     * Adds the video as a new page. Its thumbnail goes to page, which is the count before
     * addVideoPage and so the new page's index; on success the add button is hidden.
     */
    private void uploadImageToPage(final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        final SpinnerLoadingDialog loading = new SpinnerLoadingDialog(getActivity());
        loading.show();
        final int page = getPageCount();
        pageHost.setBottomButtonsVisibility(View.GONE, View.VISIBLE);
        contentEditor.addVideoPage(uri);
        pageHost.refreshAll();
        contentEditor.clearFlag(uri);

        if (imageUploader == null) {
            imageUploader = new ThumbnailLoader();
        }

        imageUploader.fetchThumbnail(uri, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String path) {
                loading.dismiss();
                contentEditor.setFlag(uri);
                if (success) {
                    contentEditor.setPageThumbnail(page, path);
                    pageHost.setAddVisible(false);
                    pageHost.refreshAfterChange();
                    pageHost.clearCellCache();
                    pageHost.setCurrentPage(page);
                }
            }
        });
    }


    /**
     * Synchronous form for a video that already has a thumbnail. With useSlot true, a new page
     * gets the video and thumbnail and the add button is hidden; with useSlot false, the content's
     * video is set and the add button is shown. An empty path does nothing.
     */
    private void addAttachVideo(String videoPath, String thumbnail, boolean useSlot) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        int page = getPageCount();
        pageHost.setBottomButtonsVisibility(View.GONE, View.VISIBLE);
        if (useSlot) {
            contentEditor.addVideoPage(videoPath);
        } else {
            contentEditor.setVideoSourceUrl(videoPath);
        }

        pageHost.refreshAll();

        if (useSlot) {
            contentEditor.setPageThumbnail(page, thumbnail);
        } else {
            contentEditor.setVideoThumbnail(thumbnail);
        }


        pageHost.setAddVisible(!useSlot);
        pageHost.refreshAfterChange();
        pageHost.clearCellCache();
        pageHost.setCurrentPage(page);
    }


    /**
     * Sets the content's video and thumbnail directly, with no empty checks and no thumbnail
     * fetch.
     */
    public void addPageFiles(String videoPath, String thumbnail) {
        int page = getPageCount();
        pageHost.setBottomButtonsVisibility(View.GONE, View.VISIBLE);
        contentEditor.setVideoSourceUrl(videoPath);
        contentEditor.setVideoThumbnail(thumbnail);
        pageHost.setAddVisible(true);
        pageHost.refreshAll();
        pageHost.setCurrentPage(page);
    }

    /**
     * Looks only at attachList; pictures from downloaded lessons are counted by hasPictureAttach.
     */
    public boolean hasPhotoAttach() {
        if (attachList != null) {
            for (SAgcAttach attach : attachList) {
                if (attach.fileType == eFileType.PagePhoto ||
                        attach.fileType == eFileType.PagePhotoMix ||
                        attach.fileType == eFileType.PagePhotoDraw) {
                    return true;
                }
            }
        }
        return false;
    }


    public boolean hasPictureAttach() {
        if (pictureAttaches == null) {
            return false;
        }

        return pictureAttaches.size() > 0 ? true : false;
    }


    /**
     * Lets the user turn attachments into photo pages. It works only when attachList holds photos
     * or lesson pictures are loaded; otherwise it shows a toast and reports false. isNew is read
     * before any page is added. Each returned attachment gets its own page, with its URL as both
     * PagePhoto and PagePhotoMix.
     */
    public void selectAttachments(final BooleanFinishListener onDone) {
        boolean isNew = getPageCount() == 0;

        if (hasPhotoAttach() || hasPictureAttach()) {
            SelectAttachActivity.launchForResult(pageHost.getActivity().getResultDispatcher(), isNew, pictureAttaches == null ? attachList : pictureAttaches, new FinishListener<List<SAgcAttach>>() {
                @Override
                public void onFinish(List<SAgcAttach> result) {
                    if (onDone != null) {
                        onDone.onFinish(result != null && result.size() > 0 ? true : false);
                    }

                    if (result == null || result.size() == 0) {
                        return;
                    }
                    pageHost.setBottomButtonsVisibility(View.VISIBLE, View.VISIBLE);
                    int page = getPageCount();

                    for (SAgcAttach attach : result) {
                        newPageWithItem(eFileType.PagePhoto, attach.contentUrl);
                        contentEditor.setPageItem(getPageCount() - 1, eFileType.PagePhotoMix, attach.contentUrl);
                    }

                    pageHost.updatePageIndicator(getCurrentPageIndex());
                    pageHost.refreshAfterChange();
                    pageHost.clearCellCache();
                    pageHost.setCurrentPage(page);
                }
            });
        } else {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_no_task_material), Toast.LENGTH_SHORT).show();
            if (onDone != null) {
                onDone.onFinish(false);
            }
        }
    }

    /**
     * Shows the host's loading view, then submits an existing content through uploadThenSubmit
     * when contentId is non-empty, or sends a new answer through submitAnswerTask. onDone must be
     * non-null; it runs after the loading view is hidden.
     */
    public void saveWork(String icon, String category, eAgcType agcType, String contentId, String sourceName, boolean hasTeach, final PairResultListener<Boolean, String> onDone) {
        stopPlayback();
        pageHost.showLoading();
        if (!TextUtils.isEmpty(contentId)) {
            contentEditor.uploadThenSubmit(getActivity(), contentId, new PairResultListener<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String error) {
                    pageHost.hideLoading();
                    onDone.onResult(success, error);
                }
            });
        } else {
            contentEditor.submitAnswerTask(getActivity(), icon, category, agcType, sourceName, hasTeach, new PairResultListener<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String error) {
                    pageHost.hideLoading();
                    onDone.onResult(success, error);
                }
            });
        }
    }

    /**
     * A practice with both icon and category goes to submitTask; otherwise content that already
     * has an id is saved through uploadAndSaveSilently. When neither holds, nothing is submitted
     * and onDone is never called. The callback is registered before each submit so the editor
     * reports through it.
     */
    public void saveWorkPractice(String icon, String category, eAgcType agcType, String sourceName, boolean hasTeach, final FlaggedResultListener<String> onDone) {
        if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(category) && agcType == eAgcType.practice) {
            contentEditor.setCallback(new FlaggedResultListener<String>() {
                @Override
                public void onResult(boolean success, String error) {
                    pageHost.hideLoading();
                    onDone.onResult(success, error);
                }
            });
            contentEditor.submitTask(getActivity(), icon, category, agcType, sourceName, hasTeach);
        } else if (contentEditor.getContent().id != null) {
            contentEditor.setCallback(new FlaggedResultListener<String>() {
                @Override
                public void onResult(boolean success, String error) {
                    pageHost.hideLoading();
                    onDone.onResult(success, error);
                }
            });
            contentEditor.uploadAndSaveSilently(getActivity(), contentEditor.getContent().id);
        }
    }


    /**
     * New content, whose id is empty, is created through submitTypedTask; content that already has
     * an id goes through uploadAndSave. Both report through the callback registered first.
     */
    public void createWork(String icon, eContentType createType, eAgcType agcType, String sourceName, final FlaggedResultListener<String> onDone) {
        contentEditor.setCallback(new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String error) {
                pageHost.hideLoading();
                onDone.onResult(success, error);
            }
        });
        if (TextUtils.isEmpty(contentEditor.getContent().id)) {
            contentEditor.submitTypedTask(getActivity(), icon, createType, agcType, sourceName);
        } else {
            contentEditor.uploadAndSave(getActivity(), contentEditor.getContent().id);
        }
    }

    /**
     * Asks for a name, then saves. contentId is read once, when the dialog is built. The teacher
     * prompt is formatted with the type name and 50, which matches setMaxLength(50). The type name
     * is the music text for music_score, the course text for other types, and the k_jian text when
     * agcType is null.
     */
    public void showNameDialog(boolean hasTeach, final FlaggedResultListener<String> onDone, eAgcType agcType) {
        final String contentId = contentEditor.getContent().id;

        String typeName = agcType != null ? SkinFacade.getSkinString(agcType == eAgcType.music_score ? R.string.description_music : R.string.description_course) : SkinFacade.getSkinString(R.string.description_k_jian);


        InputDialog dialog = new InputDialog(pageHost.getActivity(), contentEditor.getContent().title, AppGlobals.userSession.isTeacher() ? String.format(SkinFacade.getSkinString(R.string.description_pls_input_name), typeName, 50) : SkinFacade.getSkinString(R.string.description_set_work_name_num_limit),
                new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String text) {
                        if (!TextUtils.isEmpty(text)) {
                            pageHost.showLoading();
                            // Content without an id is created with the entered name; content that
                            // has an id is either saved again or renamed.
                            if (TextUtils.isEmpty(contentId)) {
                                contentEditor.setCallback(new FlaggedResultListener<String>() {
                                    @Override
                                    public void onResult(boolean success, String error) {
                                        pageHost.hideLoading();
                                        onDone.onResult(success, error);
                                    }
                                });
                                contentEditor.saveNewTaskOfType(getActivity(), text, hasTeach, agcType);
                            } else {
                                contentEditor.setCallback(new FlaggedResultListener<String>() {
                                    @Override
                                    public void onResult(boolean success, String error) {
                                        pageHost.hideLoading();
                                        onDone.onResult(success, error);
                                    }
                                });
                                // An unchanged title only uploads the content silently; a
                                // different one goes through updateTitle.
                                if (text.equals(contentEditor.getContent().title)) {
                                    contentEditor.uploadAndSaveSilently(getActivity(), contentId);
                                } else {
                                    contentEditor.updateTitle(getActivity(), contentId, text);
                                }
                            }
                        } else {
                            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_name), Toast.LENGTH_SHORT).show();
                        }
                    }

                }).setMaxLength(50).setHint(SkinFacade.getSkinString(R.string.description_zpmcgcqkzz));

        dialog.show();
    }

    /**
     * Applies the same save rules as showNameDialog to a name supplied by the caller, without a
     * dialog; empty text only shows a toast.
     */
    public void saveNamedWork(boolean hasTeach, eAgcType agcType, String text, final FlaggedResultListener<String> onDone) {
        final String contentId = contentEditor.getContent().id;


        if (!TextUtils.isEmpty(text)) {
            pageHost.showLoading();
            if (TextUtils.isEmpty(contentId)) {
                contentEditor.setCallback(new FlaggedResultListener<String>() {
                    @Override
                    public void onResult(boolean success, String error) {
                        pageHost.hideLoading();
                        onDone.onResult(success, error);
                    }
                });
                contentEditor.saveNewTaskOfType(getActivity(), text, hasTeach, agcType);
            } else {
                contentEditor.setCallback(new FlaggedResultListener<String>() {
                    @Override
                    public void onResult(boolean success, String error) {
                        pageHost.hideLoading();
                        onDone.onResult(success, error);
                    }
                });
                if (text.equals(contentEditor.getContent().title)) {
                    contentEditor.uploadAndSaveSilently(getActivity(), contentId);
                } else {
                    contentEditor.updateTitle(getActivity(), contentId, text);
                }
            }
        } else {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_name), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prefills the dialog with text when it is non-empty and with the current title otherwise. It
     * uses the given activity instead of getActivity and an optional loadingDialog instead of the
     * host's loading view, and forwards the cancel listener to the dialog.
     */
    public void saveNamedWorkWithLoading(boolean hasTeach,
                                         eAgcType agcType,
                                         SpinnerLoadingDialog loadingDialog,
                                         BaseActivity activity,
                                         String text,
                                         final FlaggedResultListener<String> onDone, InputDialog.InputCancelListener listener) {
        final String contentId = contentEditor.getContent().id;

        String typeName = agcType != null ? SkinFacade.getSkinString(agcType == eAgcType.music_score ? R.string.description_music : R.string.description_course) : SkinFacade.getSkinString(R.string.description_k_jian);

        InputDialog dialog = new InputDialog(activity, TextUtils.isEmpty(text) ? contentEditor.getContent().title : text, AppGlobals.userSession.isTeacher() ? String.format(SkinFacade.getSkinString(R.string.description_pls_input_name), typeName, 50) : SkinFacade.getSkinString(R.string.description_set_work_name_num_limit),
                new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String text) {
                        if (!TextUtils.isEmpty(text)) {
                            if (loadingDialog != null) loadingDialog.show();
                            if (TextUtils.isEmpty(contentId)) {
                                contentEditor.setCallback(new FlaggedResultListener<String>() {
                                    @Override
                                    public void onResult(boolean success, String error) {
                                        if (loadingDialog != null) {
                                            Log.i("wkl", "2");
                                            loadingDialog.dismiss();
                                        }
                                        onDone.onResult(success, error);
                                    }
                                });
                                contentEditor.saveNewTaskOfType(activity, text, hasTeach, agcType);
                            } else {
                                contentEditor.setCallback(new FlaggedResultListener<String>() {
                                    @Override
                                    public void onResult(boolean success, String error) {
                                        if (loadingDialog != null) loadingDialog.dismiss();
                                        onDone.onResult(success, error);
                                    }
                                });
                                if (text.equals(contentEditor.getContent().title)) {
                                    contentEditor.uploadAndSaveSilently(activity, contentId);
                                } else {
                                    contentEditor.updateTitle(activity, contentId, text);
                                }
                            }
                        } else {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_input_name), Toast.LENGTH_SHORT).show();
                        }
                    }

                }).setMaxLength(50).setHint(SkinFacade.getSkinString(R.string.description_zpmcgcqkzz));
        dialog.setCancelListener(listener);
        dialog.show();
    }

    /**
     * Saves a draft under the given id; the host's loading view is hidden when the editor reports.
     */
    public void updateContentById(String contentId, final FlaggedResultListener<String> onDone) {
        contentEditor.setCallback(new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String error) {
                pageHost.hideLoading();
                onDone.onResult(success, error);
            }
        });
        contentEditor.saveDraft(contentId, getActivity());
    }

    public void submitByTitle(String contentId, String title, final FlaggedResultListener<String> onDone) {
        contentEditor.setCallback(new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String error) {
                pageHost.hideLoading();
                onDone.onResult(success, error);
            }
        });
        contentEditor.updateTitle(getActivity(), contentId, title);
    }


    /**
     * Passes the question's title to saveDraft in the position where updateContentById passes a
     * content id.
     */
    public void submitQuestion(Question question, final FlaggedResultListener<String> onDone) {
        contentEditor.setCallback(new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String error) {
                pageHost.hideLoading();
                onDone.onResult(success, error);
            }
        });
        contentEditor.saveDraft(question.title, getActivity());
    }

    /**
     * Uploads and saves the content under the given id, reporting through the callback registered
     * first.
     */
    public void submitById(String contentId, final FlaggedResultListener<String> onDone) {
        contentEditor.setCallback(new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String error) {
                pageHost.hideLoading();
                onDone.onResult(success, error);
            }
        });
        contentEditor.uploadAndSave(getActivity(), contentId);
    }


    /**
     * Prefers the activity from the BaseActivity constructor; otherwise it asks the host, which
     * requires pageHost to be set.
     */
    private BaseActivity getActivity() {
        if (baseActivity != null) {
            return baseActivity.getSelf();
        }

        return pageHost.getActivity();
    }


    /**
     * Appends a page holding one item; callers then address this page as getPageCount() - 1.
     */
    private SContentPage newPageWithItem(eFileType fileType, String url) {
        SContentPage page = contentEditor.addPage();
        SPageItem item = new SPageItem();
        item.contentUrl = url;
        item.fileType = fileType;
        page.items.add(item);
        return page;
    }

    public SContentPage getCurrentPage() {
        return getPage(getCurrentPageIndex());
    }

    public SAgcVideo getAgcVideo() {
        return agcContent.agcVideo;
    }

    public SAgcAudio getAgcAudio() {
        return agcContent.agcAudio;
    }

    /**
     * Creates the page list on first use and stores it in agcContent, so page counts and iteration
     * never see a null list.
     */
    public List<SContentPage> getPages() {
        if (agcContent.pages == null) {
            agcContent.pages = new ArrayList<>();
        }
        return agcContent.pages;
    }

    public String getContentId() {
        return contentEditor.getContent().id;
    }

    public String getTitle() {
        return agcContent.title;
    }

    /**
     * Returns the editor's getVideoSeconds value, not a page position.
     */
    public int getCurrentIndex() {
        return contentEditor.getVideoSeconds();
    }

    /**
     * Returns the editor's getTotalDuration value.
     */
    public int getLastIndex() {
        return contentEditor.getTotalDuration();
    }

    public int getPageCount() {
        return getPages() != null ? getPages().size() : 0;
    }


    /**
     * Checks only the current page, so WritingText on any other page is not counted.
     */
    public boolean hasWritingText() {
        SContentPage page = getCurrentPage();

        if (page != null && page.items != null && page.items.size() > 0) {
            for (SPageItem item : page.items) {
                if (item.fileType == eFileType.WritingText) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * List.get throws IndexOutOfBoundsException for an index out of range; with no pages,
     * getCurrentPage and getItem therefore throw.
     */
    public SContentPage getPage(int index) {
        return getPages().get(index);
    }

    public SPageItem getPhotoItem(SContentPage page) {
        return findItem(page, eFileType.PagePhoto);
    }

    public SPageItem getPhotoDrawItem(SContentPage page) {
        return findItem(page, eFileType.PagePhotoDraw);
    }

    public SPageItem getAudioItem(SContentPage page) {
        return findItem(page, eFileType.PageAudio);
    }

    private int getCurrentPageIndex() {
        return pageHost.getCurrentPageIndex();
    }

    /**
     * True only after the editor has recorded a change, for example through addPhotoPage's
     * markModified; false if the editor is null.
     */
    public boolean hasContent() {
        return contentEditor != null && contentEditor.isModified();
    }


    public SPageItem getItem(int index, eFileType fileType) {
        return findItem(getPage(index), fileType);
    }

    /**
     * Returns the first item of the type in list order, or a new empty SPageItem when there is
     * none or the item list is null. The result is never null, so callers can read its fields
     * directly. Writing to a returned empty item does not touch the page, and a null page throws.
     */
    public SPageItem findItem(SContentPage page, eFileType fileType) {
        if (page.items == null) {
            return new SPageItem();
        }

        List<SPageItem> items = new ArrayList<>();

        for (SPageItem item : page.items) {
            if (item.fileType == fileType) {
                items.add(item);
            }
        }

        if (items.size() > 0) {
            return items.get(0);
        }

        return new SPageItem();
    }

    public CustomTaskEditor getContentEditor() {
        return contentEditor;
    }

    /**
     * Stops playback, drops the player, cancels pending thumbnail fetches and nulls the host. Any
     * later call that reaches pageHost throws NullPointerException, so this must be the last call.
     */
    public void release() {
        stopPlayback();
        audioPlayButton = null;
        if (imageUploader != null) {
            imageUploader.cancelAll();
        }
        pageHost = null;
    }
}
