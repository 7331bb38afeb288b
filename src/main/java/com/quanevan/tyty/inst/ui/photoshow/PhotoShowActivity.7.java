package com.quanevan.tyty.inst.ui.photoshow;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateContentResponse;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoReviewScoreDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.photoshow.PageChangeListener;
import com.quanevan.tyty.common.model.photoshow.PageRecords;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcherWithStates;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadCheck;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadPlayer;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;
import com.quanevan.tyty.inst.ui.photoshow.recording.ContinueRecordHelper;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordContext;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.PhotoRecordPresenter;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.g;

/**
 * This screen plays a lesson and records it in three modes: continue, per-page and follow-read. It
 * can also publish continue recordings as AGC shows through the upload and course-show services.
 */
public class PhotoShowActivity extends BaseActivity implements ChunkListener, PointReadCheck, PageChangeListener,
        PlayerCallback, RecordHost, PhotoShowHost {

    /* 录音模式 */
    public ePhotoShowRecordMode recordMode;

    private BookViewStory bookView;
    private eBVShowType showType;
    private eBVShowType previousShowType;
    private PhotoShowControls viewHolder;
    private boolean isAutoPlay;
    private boolean hasScore;
    private String contentPath;
    private boolean followReading;

    private StudyTimer audioPlayerHelper;
    private ProgressLoadingController loadingDialog2;
    private PageRecordContext evaluateParams;
    private TrackSwitcherWithStates<ePhotoShowAudioType> audioPlayerController;
    private PhotoShowPlayer2 audioPlayer;
    private PointReadPlayer pointReadPlayer;
    private RecordController recordController;
    /* 跟读句子 */
    private PhotoRecordPresenter followReadHandler;
    private PageRecordController pageController;
    // AGC show 相关
    private ContinueRecordHelper agcShowHelper;
    private SShow lastShow;
    private String agcShowId;
    private boolean agcShowEnabled;
    private CompositeCallback agcUploadManager;
    private Lesson lesson;
    private AutoReviewScoreDialog dialog3;
    private ePreferOrientation preferOrientation;
    private PhotoShowState pageState;

    // 评测数据
    private static class EvaluateData {
        private List<String> audioPaths;
        private List<String> captions;
    }

    @Override
    public void finish() {
        // Cleanup runs after super.finish(). The global player is stopped here because it outlives
        // this screen.
        super.finish();
        // 退出该界面时停止音频播放
        AppGlobals.audioPlayer.stop();
        {
            // Each controller is released and set to null, so a later finish() or mode switch does
            // not reuse a released object.
            if (agcShowHelper != null) {
                agcShowHelper.release();
                agcShowHelper = null;
            }
        }
        {
            if (pageController != null) {
                pageController.release();
                pageController = null;
            }
        }
        /* 清除跟读信息 */ {
            if (followReadHandler != null) {
                followReadHandler.release();
                followReadHandler = null;
            }
        }
        /* 清除录音文件 */ {
            // The record cleanup only runs for valid content. evaluateParams and audioPlayerHelper
            // are used here without their own null checks.
            if (bookView != null && bookView.isContentValid()) {
                // 清除录音
                evaluateParams.clear();
                // Clearing recordController turns any later saveEvaluateResult call into a no-op.
                recordController = null;
                if (AppGlobals.appState.shouldClearRecordOnExit()) {
                    // 重置录音
                    if (bookView != null && bookView.hasRecord()) {
                        // Local files are deleted only while the record is still waiting to be
                        // uploaded. Uploaded records are only reset.
                        if (bookView instanceof BVStoryBook && bookView.isPendingUploadRecord()) {
                            ((BVStoryBook) bookView).delLocalRecord();
                        }
                        bookView.resetRecord();
                    }
                }
                // The study-time notification is posted only once enough playback duration has
                // built up.
                if (audioPlayerHelper.hasEnoughDuration()) {
                    AppGlobals.runtimeConfig.taskNotifier.post(32, null);
                }
                // 退出时重置录音
                if (AppGlobals.appState.shouldClearRecordOnExit() && bookView.hasRecord()) {
                    // 删除本地文件
                    if (bookView.isPendingUploadRecord()) {
                        FileUtils.clearDirectory(bookView.getRecord());
                    }
                    // 清除所有信息
                    bookView.resetRecord();
                }
            }
        }
    }

    private void hideRecordViews() {
        viewHolder.watchMyAgcButton.setVisibility(View.GONE);
        viewHolder.watchExplainIcon.setVisibility(View.GONE);
        viewHolder.watchAgcShowIcon.setVisibility(View.GONE);
        viewHolder.shareAgcShowButton.setVisibility(View.GONE);
    }

    private void switchRecordMode(ePhotoShowRecordMode mode) {
        // Playback from the previous mode is stopped and its record buttons hidden before the new
        // mode is applied.
        hideRecordViews();
        this.recordMode = mode;
        audioPlayerController.stopAll();
        // A null mode leaves all audio stopped and keeps the previous recordController.
        if (recordMode == null) {
            return;
        }
        PhotoShowPlayer2 audioPlayer2 = audioPlayerController.getPlayer(ePhotoShowAudioType.original);

        switch (recordMode) {
            case continueRecord:
                // Each controller is created once and then reused. The scoring flag is read only
                // at creation, so later changes to isScoringEnabled() do not reach an existing
                // controller.
                if (agcShowHelper == null) {
                    agcShowHelper = new ContinueRecordHelper(evaluateParams);
                    agcShowHelper.setScoringEnabled(isScoringEnabled());
                }
                // 需要循环播放原始音频
                if (audioPlayer2 != null) {
                    audioPlayer2.setLooping(true);
                }
                audioPlayerController.setPlayer(ePhotoShowAudioType.original, audioPlayer);
                // Continue-record keeps isAutoPlay false, matching the looping original track.
                // updateOriginalLooping relies on this pairing.
                isAutoPlay = false;
                this.recordController = agcShowHelper;
                viewHolder.setRecordBarVisible(canEvaluateVoice() && AppGlobals.userSession.canUseEvaluation());
                viewHolder.updateButtonsForPlayback(false, bookView.isPendingUploadRecord());
                break;

            case pageRecord:
                if (pageController == null) {
                    pageController = new PageRecordController(evaluateParams);
                    pageController.setScoringEnabled(isScoringEnabled());
                }
                recordController = pageController;
                isAutoPlay = true;
                if (audioPlayer2 != null) {
                    audioPlayer2.setAutoPlay(viewHolder.autoPlaySwitch.isChecked());
                    audioPlayer2.setLooping(false);
                }
                viewHolder.setRecordBarVisible(canEvaluateVoice() && AppGlobals.userSession.canUseEvaluation());
                // In point-read mode, the original track is replaced by the point-read player
                // before the read mode is entered.
                if (pageState.getReadMode() == ePointReadMode.pointRead) {

                    audioPlayerController.setPlayer(ePhotoShowAudioType.original, pointReadPlayer);
                    enterReadMode(ePointReadMode.pointRead, false, false);
                    viewHolder.setPointReadMode(ePointReadMode.pointRead);
                }
                viewHolder.refreshWithPageReset(false);
                break;

            case followReadRecord:
                if (followReadHandler == null) {
                    followReadHandler = new PhotoRecordPresenter(evaluateParams);
                    followReadHandler.setScoringEnabled(isScoringEnabled());
                }
                recordController = followReadHandler;
                isAutoPlay = true;
                // Follow reading shows the record bar without the user-session evaluation check
                // that the other two modes apply.
                viewHolder.setRecordBarVisible(canEvaluateVoice());
                viewHolder.refreshAndRecheck(false);
                if (audioPlayer2 != null) {
                    audioPlayer2.setAutoPlay(viewHolder.autoPlaySwitch.isChecked());
                    audioPlayer2.setLooping(false);
                }
                break;

            default:
                break;
        }
    }

    /* publish records */

    private void createAgcShow(final String fileSavePath, final int[] timeLine, final boolean isNeedUpload, final BooleanFinishListener callback) {

        // When AGC shows are disabled, this returns without calling the callback, and the play
        // position is left alone.
        if (agcShowEnabled) {
            setPlayPosition(AppHelper.getAudioDuration(fileSavePath));
        } else {
            return;
        }

        // With a current lesson id, the show is created against that lesson; otherwise it is
        // created as a common AGC.
        String lessonId = getCurrentLesson() != null ? getCurrentLesson().getLessonId() : null;
        if (!TextUtils.isEmpty(lessonId)) {
            Services.agcService.createLessonAgc(eContentType.AgcShow, eAgcType.common, lessonId, bookView.getTitle(), AppGlobals.subjectConfig.myMaterialLibrary == null, new ResponseCallback<AgcResponse>() {
                @Override
                public void onFinish(AgcResponse agcResponse, Exception e) {
                    if (ErrorToaster.handleResult(getSelf(), agcResponse, e, g.c(R.string.tst_c_jian), false, false)) {
                        publishAgcShow(agcResponse, fileSavePath, timeLine, isNeedUpload, callback);
                        // lesson is only filled the first time, so later shows keep the lesson
                        // built from the first response.
                        if (lesson == null) {
                            lesson = new Lesson(agcResponse.content.toLesson());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFinish(false);
                        }
                    }
                }
            });
        } else {
            Services.agcService.createAgc(eContentType.AgcShow, bookView.getTitle(), AppGlobals.subjectConfig.myMaterialLibrary == null, new ResponseCallback<AgcResponse>() {
                @Override
                public void onFinish(AgcResponse agcResponse, Exception e) {
                    if (ErrorToaster.handleResult(getSelf(), agcResponse, e, g.c(R.string.tst_c_jian), false, false)) {
                        if (lesson == null) {
                            lesson = new Lesson(agcResponse.content.toLesson());
                        }
                        publishAgcShow(agcResponse, fileSavePath, timeLine, isNeedUpload, callback);
                    } else {
                        if (callback != null) {
                            callback.onFinish(false);
                        }
                    }
                }
            });
        }

    }

    private void publishAgcShow(final AgcResponse response, final String fileSavePath, final int[] timeLine, final boolean isNeedUpload, final BooleanFinishListener callback) {

        // Without an upload, the submission uses whatever contentPath already holds.
        if (isNeedUpload) {
            uploadAgcFiles(fileSavePath, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSuccess) {
                    if (isSuccess) {
                        submitAgcShow(response, fileSavePath, timeLine, callback);
                    } else if (callback != null) {
                        callback.onFinish(false);
                    }
                }
            });
        } else {
            submitAgcShow(response, fileSavePath, timeLine, callback);
        }
    }

    private void submitAgcShow(final AgcResponse agcResponse, final String fileSavePath, final int[] timeLine, final BooleanFinishListener callback) {

        Services.agcService.updateAgc(agcResponse.content.contentType, agcResponse.content.id, bookView.getCoverUrl(), null, null, null,
                contentPath, AppHelper.formatTimeline(timeLine), agcResponse.content.title, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onFinish(AgcResponse agcReplyResponse, Exception e) {
                        if (ErrorToaster.handleResult(getSelf(), agcReplyResponse, e, g.c(R.string.description_bjzynr))) {
                            // The local record is saved as soon as updateAgc succeeds, before the
                            // course show step, so it is kept even if that step fails.
                            bookView.setRecord(getSelf(), ePhotoShowRecordMode.continueRecord, fileSavePath, timeLine, null, null, null, 0, null);
                            // The first successful submission creates the course show and
                            // remembers its id. Later submissions are appended to that same show.
                            if (TextUtils.isEmpty(agcShowId)) {

                                // 创建一个agcShow
                                Services.courseShowService.createCourseShow(agcResponse.content.id, agcResponse.content.contentType, bookView.getTitle(), bookView.getLessonId(), bookView.getContentType(), new ResponseCallback<CreateContentResponse>() {
                                    @Override
                                    public void onFinish(CreateContentResponse response, Exception e) {

                                        boolean isSuccess = ErrorToaster.handleResultInActivity(response, e, g.c(com.quanevan.service.R.string.message_tst_create_courseshow));
                                        if (isSuccess) {
                                            agcShowId = response.id;
                                            publishAgcShowDirect(getSelf(), response.id, agcResponse.content.id, true);

                                        }
                                        // The callback always receives the course show result,
                                        // whether the request succeeded or not.
                                        if (callback != null) {
                                            callback.onFinish(isSuccess);
                                        }
                                    }
                                });

                            } else {

                                // 添加agcshow
                                Services.courseShowService.addToCourseShow(agcShowId, agcResponse.content.id, agcResponse.content.contentType, bookView.getTitle(), null, new ResponseCallback<BaseResponse>() {
                                    @Override
                                    public void onFinish(BaseResponse baseResponse, Exception e) {
                                        boolean isSuccess = ErrorToaster.handleResultInActivity(baseResponse, e, g.c(com.quanevan.service.R.string.message_tst_create_courseshow));
                                        if (isSuccess) {
                                            publishAgcShowDirect(getSelf(), agcShowId, agcResponse.content.id, true);
                                        }
                                        if (callback != null) {
                                            callback.onFinish(isSuccess);
                                        }
                                    }
                                });
                            }

                        } else {
                            if (callback != null) {
                                callback.onFinish(false);
                            }
                        }
                    }
                });
    }

    private void uploadAgcFiles(String fileSavePath, final BooleanFinishListener listener) {
        agcUploadManager = new CompositeCallback("agcshow");
        loadingDialog2 = new ProgressLoadingController(getSelf());
        loadingDialog2.setMessage(g.c(R.string.description_scz_shang), "");
        loadingDialog2.showDelayed();
        // 添加音频的上传
        UploadManager uploadManager = new UploadManager();
        addAudioUpload(fileSavePath, uploadManager);

        uploadFileList(uploadManager, eContentType.AgcShow);

        // The callback is attached only after the uploads have been started, and the loading
        // dialog is hidden whatever the outcome.
        agcUploadManager.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                loadingDialog2.hide();
                if (!isSuccess) {
                    AppHelper.showToast(getSelf(), g.c(R.string.message_tst_network_low_upload_fail), Toast.LENGTH_SHORT);
                    listener.onFinish(false);
                } else if (contentPath == null) {
                    listener.onFinish(false);
                } else {
                    listener.onFinish(true);
                }
            }
        });
    }

    private void addAudioUpload(String fileSavePath, UploadManager uploadManager) {
        // When the file path is empty or the file is missing, no upload is queued and contentPath
        // stays as it was.
        if (!TextUtils.isEmpty(fileSavePath) && AppHelper.isFileExists(fileSavePath)) {
            uploadManager.addFileUpload(eUploadFileType.normalFile, fileSavePath, agcUploadManager.newWaiter("AUDIOFILE"), new DownloadCallback2<String>() {
                @Override
                public void onFinish(boolean isSuccess, String s) {
                    handleUploaded(isSuccess, s);
                }

                public void handleUploaded(boolean isSuccess, String filePath) {
                    if (isSuccess) {
                        PhotoShowActivity.this.contentPath = filePath;
                    }
                }
            });
        }
    }

    private void uploadFileList(UploadManager uploadManager, eContentType contentType) {
        // 将需要上传的文件放到展示对话框里
        for (UploadManager.UploadItem uploadItem : uploadManager.getUploadItems()) {
            // Every item is registered at 0 of its full size before the first upload starts. This
            // lets the dialog show the whole batch from the beginning.
            loadingDialog2.getDownloader().updateProgress(uploadItem.filePath, 0,
                    FileUtils.calculateSize(new File(uploadItem.filePath)));
        }

        for (UploadManager.UploadItem uploadItem : uploadManager.getUploadItems()) {
            uploadFile(uploadItem.fileType, uploadItem.filePath, contentType, uploadManager.getDownloadCallback(uploadItem.filePath));
        }
    }

    public boolean canShowVideoExplain() {
        if (AppGlobals.subjectConfig.hasVideoExplain) {
            if (getCurrentShow() != null && AppGlobals.userSession.isSelf(getCurrentShow().user) && isExplainable()) {
                return true;
            }
            Lesson currentLesson = lesson;
            if (currentLesson != null && currentLesson.getContentType() == eContentType.AgcShow) {
                return true;
            }
        }
        // Even when video explain is disabled, a remembered lastShow still allows it.
        return lastShow != null;
    }

    private void uploadFile(final eUploadFileType fileType, final String filePath, final eContentType contentType,
            final DownloadCallback2<String> callback) {
        if (filePath != null && new File(filePath).exists()) {
            // Paths ending in .amr, .flac, .ape, .ogg or .wma (any letter case) are converted to
            // wav on a worker thread first. Every other existing file is uploaded directly on the
            // calling thread.
            if (!filePath.toLowerCase().endsWith(".amr") && !filePath.toLowerCase().endsWith(".flac")
                    && !filePath.toLowerCase().endsWith(".ape") && !filePath.toLowerCase().endsWith(".ogg")
                    && !filePath.toLowerCase().endsWith(".wma")) {
                uploadFileWithProgress(fileType, filePath, contentType, new KeyedProgressListener() {
                    @Override
                    public void onProgress(String key, long current, long total) {
                        loadingDialog2.getDownloader().updateProgress(filePath, current, total);
                    }
                }, new DownloadCallback2<String>() {
                    @Override
                    public void onFinish(boolean isSuccess, String url) {
                        callback.onFinish(isSuccess, url);
                    }
                });
            } else {
                // 这些格式先转成 wav 再上传，转换失败时上传原文件
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This takes the text between the last "/" and the last ".", so
                        // "/x/rec.amr" gives "rec" and the target is tempAudioDir + "rec.wav".
                        // Without a "/", the start index becomes 0.
                        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
                        final String wavPath = AppGlobals.runtimeConfig.tempAudioDir + fileName + ".wav";
                        AppGlobals.runtimeConfig.audioConverter.reset();
                        // A result of -1 means the conversion failed, and the original file is
                        // uploaded instead, so the caller still gets one result.
                        if (AppGlobals.runtimeConfig.audioConverter.convertToWav(filePath, 22050, wavPath) == -1) {
                            // Uploads and the dialog are driven from the UI thread, so both
                            // branches hand control back through runOnUiThread before uploading.
                            PhotoShowActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadFileWithProgress(fileType, filePath, contentType, new KeyedProgressListener() {
                                        @Override
                                        public void onProgress(String key, long current, long total) {
                                            loadingDialog2.getDownloader().updateProgress(filePath, current, total);
                                        }
                                    }, new DownloadCallback2<String>() {
                                        @Override
                                        public void onFinish(boolean isSuccess, String url) {
                                            callback.onFinish(isSuccess, url);
                                        }
                                    });
                                }
                            });
                        } else {
                            PhotoShowActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadFileWithProgress(fileType, wavPath, contentType, new KeyedProgressListener() {
                                        @Override
                                        public void onProgress(String key, long current, long total) {
                                            // Progress is reported under the original file path
                                            // even while the converted wav is uploading, so the
                                            // dialog row registered for that path in
                                            // uploadFileList keeps moving.
                                            loadingDialog2.getDownloader().updateProgress(filePath, current, total);
                                        }
                                    }, new DownloadCallback2<String>() {
                                        @Override
                                        public void onFinish(boolean isSuccess, String url) {
                                            callback.onFinish(isSuccess, url);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).start();
            }
            return;
        }
        // A null or missing file reports failure at once, with an empty URL, before any upload
        // starts.
        callback.onFinish(false, "");
    }

    private void uploadFileWithProgress(eUploadFileType fileType, String filePath, eContentType contentType,
            KeyedProgressListener progressListener, DownloadCallback2<String> callback) {
        Services.uploadService.upload(fileType, contentType, filePath, progressListener, callback);
    }

    private void updateOriginalLooping() {
        PhotoShowPlayer2 originalPlayer = audioPlayerController.getPlayer(ePhotoShowAudioType.original);
        if (originalPlayer != null) {
            // Looping is always the inverse of isAutoPlay: auto-play pages play once, while the
            // continue-record track repeats.
            if (isAutoPlay) {
                originalPlayer.setLooping(false);
            } else {
                originalPlayer.setLooping(true);
            }
            switchAudio(ePhotoShowAudioType.original);
        }
    }

    private EvaluateData collectEvaluateData() {
        PageRecords records = recordController.getRecords();
        List<String> audioPaths = new ArrayList<>();
        List<String> captions = new ArrayList<>();
        boolean hasAudio = false;
        if (pageState.getReadMode() == ePointReadMode.pointRead) {
            if (bookView.getPagePointReads() != null) {
                for (int page = 0; page < bookView.getPagePointReads().size(); page++) {
                    // In point-read mode, each item adds one caption and one audio slot. A page
                    // whose items are null adds a single audio slot, read from item 0, and no
                    // caption.
                    SPagePointRead read = (SPagePointRead) bookView.getPagePointReads().get(page);
                    if (read.items != null) {
                        for (int item = 0; item < read.items.size(); item++) {
                            String path = records.getItemRecord(page, item);
                            captions.add(read.items.get(item).orgText);
                            // A recording counts only when the page index is non-empty and the
                            // file still exists on disk. Otherwise "" holds its place, so
                            // positions stay aligned.
                            if (!TextUtils.isEmpty(read.pageIndex) && path != null && new File(path).exists()) {
                                audioPaths.add(path);
                                hasAudio = true;
                            } else {
                                audioPaths.add("");
                            }
                        }
                    } else {
                        String path = records.getItemRecord(page, 0);
                        if (!TextUtils.isEmpty(read.pageIndex) && path != null && new File(path).exists()) {
                            audioPaths.add(path);
                            hasAudio = true;
                        } else {
                            audioPaths.add("");
                        }
                    }
                }
            }
        } else {
            if (bookView.getTexts() != null) {
                for (int page = 0; page < bookView.getTexts().size(); page++) {
                    String path = records.getPageRecord(page);
                    // In text mode, slot N always belongs to page N: a page with empty text or no
                    // recording file gets "", and captions are the full text list in the same
                    // order.
                    if (!TextUtils.isEmpty((CharSequence) bookView.getTexts().get(page)) && path != null && new File(path).exists()) {
                        audioPaths.add(path);
                        hasAudio = true;
                    } else {
                        audioPaths.add("");
                    }
                }
                captions.addAll(bookView.getTexts());
            }
        }
        EvaluateData data = new EvaluateData();
        // 没有任何录音时不提交录音列表
        data.audioPaths = hasAudio ? audioPaths : null;
        data.captions = captions;
        return data;
    }

    private void saveEvaluateResult() {
        // Before any record mode has chosen a controller, and after finish() clears it, nothing is
        // saved.
        if (recordController == null) {
            return;
        }
        EvaluateData data = collectEvaluateData();
        bookView.setEvaluateResult(viewHolder.evaluateView.result.getScores(), viewHolder.evaluateView.result.getDetails(),
                data.captions, data.audioPaths);
    }

}
