package com.quanevan.tyty.inst.ui.photoshow;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.VideoPlayerEvents;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoReviewScoreDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.PageChangeListener;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcherWithStates;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadCheck;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.activitystarter.ActivityParams;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.PageTurningPointActivty;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShowDelegate;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.SelectAgcTypeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.SelectLocalAudioDialog;
import com.quanevan.tyty.inst.ui.photoshow.recording.ContinueRecordHelper;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordHost;

import java.util.List;
import solid.ren.skinlibrary.apply.g;

/**
 * Activity that shows a book view and offers explain modes: capture, pick or record a video,
 * record over the pages, or attach a local audio file.
 */
public class PhotoShowActivity extends BaseActivity implements
        ChunkListener,
        PointReadCheck,
        PageChangeListener,
        PlayerCallback,
        RecordHost,
        PhotoShowHost {
    private boolean agcShowEnabled;
    private ContinueRecordHelper agcShowHelper;
    private RecordController recordController;
    private TrackSwitcherWithStates<ePhotoShowAudioType> audioPlayerController;
    private ThumbnailLoader loadingDialog;
    private ProgressLoadingController loadingDialog2;
    private String contentPath;
    public ePhotoShowRecordMode recordMode;
    private AutoReviewScoreDialog dialog3;
    private eBVShowType showType;
    private eBVShowType previousShowType;
    private BookViewStory bookView;
    private PhotoShowControls viewHolder;
    private boolean autoLoop;
    private final String logTag = AppHelper.getClassSimpleName(PhotoShowActivity.class);
    private final String cacheKey;
    private ePhotoShowPlayMode playMode;
    private PhotoShowState pageState;
    private boolean statusFlag;

    /**
     * Only a confirmed selection is passed on. Cancel and no-selection close the picker without
     * calling the listener, and a null listener is ignored.
     */
    private void showLocalAudioPicker(SelectLocalAudioDialog.LocalAudioSelectListener listener) {
        List<SongModel> audios = MediaSelectorBuilder.create().loadSongs(getSelf());
        // Logs the whole scanned song list as JSON, so the log grows with the number of local
        // audio files.
        Log.d(logTag, "本地文件集合--" + new Gson().toJson(audios));

        SelectLocalAudioDialog dialog = new SelectLocalAudioDialog(getSelf(), audios);
        dialog.setCallback(new SelectLocalAudioDialog.LocalAudioSelectListener() {
            @Override
            public void onConfirm(SongModel origin) {
                if (listener != null) {
                    listener.onConfirm(origin);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onNoSelection() {
            }
        });
        dialog.show();
    }

    /**
     * Upload dialog that passes agcShow=false. Unlike addVideoOptions, it shares one VideoShow
     * across all options and does not request the camera permission before capture.
     */
    private void showVideoUploadDialog() {
        VideoShow video = new VideoShow();
        video.sourceContentId = bookView.getLessonId();
        video.title = bookView.getTitle();
        video.sourceContentType = bookView.getContentType();

        if (getAgcShow() != null) {
            // An EduShow source leaves agcShowContentId null. Any other content type passes its
            // contentId through.
            video.agcShowContentId = getAgcShow().contentType == eContentType.EduShow ? null : getAgcShow().contentId;
            video.agcShowId = getAgcShow().id;
        } else if (this.bookView instanceof BVStoryBook && ((BVStoryBook) this.bookView).getStoryId() != null) {
            video.agcShowContentId = ((BVStoryBook) this.bookView).getStoryId();
        }

        SelectAgcTypeDialog dialog = new SelectAgcTypeDialog(getSelf(), com.zhy.autolayout.c.b_2.a(700));
        dialog.addGroup(g.c(R.string.description_spms))
                .addOption(R.string.description_p_she, v -> {
                    CameraActivity.startCapture(getSelf(), CameraActivity.getDefaultDuration(), CameraActivity.getMaxDuration(), new FinishListener() {
                        @Override
                        public void onFinish(Object data) {
                            String path = (String) data;
                            onPathSelected(path);
                        }

                        private void onPathSelected(String path) {
                            if (path != null) {
                                // This VideoShow is captured by both options, so a later pick
                                // overwrites the videoPath of the earlier one.
                                video.videoPath = path;

                                uploadVideoShow(video, false);
                            }
                        }
                    });
                })
                .addOption(R.string.description_s_pin, v -> {
                    MediaSelectorBuilder.create()
                            .setMaxDuration(CameraActivity.getMaxDuration())
                            .pickVideo(getSelf(), new FinishListener() {
                                @Override
                                public void onFinish(Object data) {
                                    String path = (String) data;
                                    onPathSelected(path);
                                }

                                private void onPathSelected(String path) {
                                    if (path != null) {
                                        video.videoPath = path;

                                        uploadVideoShow(video, false);
                                    }
                                }
                            });
                });

        dialog.addGroupByResId(R.string.description_bbms_sub)
                .addOption(R.string.button_bbjj, v -> {
                    RecordingVideoActivity.startForVideoShow(getSelf(), video);
                });

        dialog.show();
    }

    /**
     * Builds a fresh VideoShow for each pick. Both show fields cast bookView to BVStoryBook
     * without a check, so bookView must be a BVStoryBook whenever this runs.
     */
    private VideoShow buildVideoShow() {
        VideoShow video = new VideoShow();
        video.sourceContentId = bookView.getLessonId();
        video.title = bookView.getTitle();
        video.sourceContentType = bookView.getContentType();

        // showId prefers the AGC show id and falls back to the story id.
        video.showId = getAgcShow() == null ? ((BVStoryBook) bookView).getStoryId() : getAgcShow().id;
        // The content type depends only on the story id, even when an AGC show exists: no story id
        // gives AgcShow, a story id gives EduShow.
        video.showContentType = ((BVStoryBook) bookView).getStoryId() == null ? eContentType.AgcShow : eContentType.EduShow;

        if (getAgcShow() != null) {
            video.agcShowContentId = getAgcShow().contentType == eContentType.EduShow ? null : getAgcShow().contentId;
            video.agcShowId = getAgcShow().id;
        } else if (this.bookView instanceof BVStoryBook && ((BVStoryBook) this.bookView).getStoryId() != null) {
            video.agcShowContentId = ((BVStoryBook) this.bookView).getStoryId();
        }

        return video;
    }

    private void addVideoOptions(final SelectAgcTypeDialog dialog) {
        // 视频
        dialog.addGroup(g.c(R.string.description_spms))
                .addOption(R.string.description_p_she, v -> {
                    // The camera is opened only after CAMERA is granted. A denial does nothing and
                    // leaves the dialog open.
                    PermissionHelper.instance.requestPermissions(getSelf(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                            if (bSuccess) {
                                CameraActivity.startCapture(getSelf(), CameraActivity.getDefaultDuration(), CameraActivity.getMaxDuration(), new FinishListener() {
                                    @Override
                                    public void onFinish(Object data) {
                                        String path = (String) data;
                                        onPathSelected(path);
                                    }

                                    private void onPathSelected(String path) {
                                        if (path != null) {
                                            VideoShow video = buildVideoShow();
                                            video.videoPath = path;

                                            // agcShow=true marks these uploads as AGC sources for
                                            // CreateAgcActivity.
                                            uploadVideoShow(video, true);
                                        }
                                    }
                                });
                            }
                        }
                    });
                })
                .addOption(R.string.description_s_pin, v -> {
                    MediaSelectorBuilder.create()
                            .setMaxDuration(CameraActivity.getMaxDuration())
                            .pickVideo(getSelf(), new FinishListener() {
                                @Override
                                public void onFinish(Object data) {
                                    String path = (String) data;
                                    onPathSelected(path);
                                }

                                private void onPathSelected(String path) {
                                    if (path != null) {
                                        VideoShow video = buildVideoShow();
                                        video.videoPath = path;

                                        uploadVideoShow(video, true);
                                    }
                                }
                            });
                });
    }
    /**
     * Used instead of the audio options when agcShowEnabled is false.
     */
    private void addVideoRecordOption(final SelectAgcTypeDialog dialog){
        dialog.addGroupByResId(R.string.description_bbms_sub)
                .addOption(R.string.button_bbjj, v -> {
                    RecordingVideoActivity.startForRecordParam(getSelf(), new VideoShowDelegate.Param(buildVideoShow()));
                });
    }

    private void addRecordModeOptions(final SelectAgcTypeDialog dialog) {
        // 录制
        dialog.addGroup(g.c(R.string.description_record_mode_sub))
                .addOption(R.string.button_page_record, v -> {
                    // Page-record mode is set on the bar before the support check, so it stays set
                    // even when the device is rejected below.
                    viewHolder.recordBarSubview.setPageRecordMode(true);
                    if (!AppGlobals.runtimeConfig.pageRecordChecker.isSupported()) {
                        showConfirmDialog(g.c(R.string.title_t_shi), g.c(R.string.message_dig_phone_not_support_record_page_use_continue_record), g.c(R.string.button_q_ding), null);
                    } else {
                        if (audioPlayerController != null) {
                            // Stops any playing track so it does not run during page recording.
                            audioPlayerController.switchTo(null, false);
                        }

                        viewHolder.photoShowRecordModel.setRecording(true, pageState.getReadMode() == ePointReadMode.pointRead);
                        switchRecordMode(ePhotoShowRecordMode.pageRecord);
                    }
                })
                .addOption(R.string.button_l_yin, v -> {
                    // The mode is switched before recording starts, so the controller starts under
                    // continueRecord.
                    switchRecordMode(ePhotoShowRecordMode.continueRecord);

                    if (recordController != null) {
                        recordController.startRecording(getSelf());
                    }
                });
    }

    private void addAudioOptions(final SelectAgcTypeDialog dialog) {
        dialog.addGroupByResId(R.string.description_ypms_sub)
                .addOption(R.string.description_l_yin, v -> {
                    PermissionHelper.instance.requestPermissions(getSelf(), new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                            if (bSuccess) {
                                // These views are hidden only after RECORD_AUDIO is granted. A
                                // denial keeps the dialog open and the views visible.
                                setViewVisible(viewHolder.shareAgcShowButton, false);
                                viewHolder.listenMyAgcCheck.setVisibility(View.GONE);
                                viewHolder.progressSeekBar.setVisibility(View.GONE);

                                switchRecordMode(ePhotoShowRecordMode.continueRecord);
                                if (recordController != null) {
                                    recordController.startRecording(getSelf());
                                }

                                // The dialog closes only once recording has been started.
                                dialog.dismiss();
                            }
                        }
                    });
                })
                .addOption(R.string.description_yin_pin, v -> {
                    showLocalAudioPicker(new SelectLocalAudioDialog.LocalAudioSelectListener() {
                        @Override
                        public void onConfirm(SongModel origin) {
                            // Assigns the field directly rather than through switchRecordMode, so
                            // whatever switchRecordMode does for the earlier options is not done
                            // here.
                            recordMode = ePhotoShowRecordMode.continueRecord;

                            audioPlayerController.stop();
                            Log.i("submitAudio", "--fileurl-->" + (origin == null ? null : origin.getFileUrl()) + "==name-->" + (origin == null ? null : origin.getFileName()));
                            // The selection is accepted only with a non-null song, a non-empty
                            // file URL and an existing file. Anything else shows the fail toast.
                            if (origin != null && !TextUtils.isEmpty(origin.getFileUrl()) && FileUtils.fileExists(origin.getFileUrl())) {
                                viewHolder.progressSeekBar.setVisibility(View.GONE);
                                viewHolder.shareAgcShowButton.setVisibility(View.GONE);
                                // With more than one picture, the user marks page-turn points in
                                // PageTurningPointActivty. A single page skips that step.
                                if (bookView.getPicturesCount() > 1) {
                                    PageTurningPointActivty.start(getSelf(), origin, new Gson().toJson(bookView.getPictures()), true, new ActivityResultDispatcher.ResultCallback() {
                                        @Override
                                        public void onActivityForResult(int resultCode, Intent data) {
                                            // The dialog closes on every result, including a
                                            // cancel. Only RESULT_OK goes on to read the audio.
                                            dialog.dismiss();
                                            if (resultCode == Activity.RESULT_OK) {
                                                SAgcAudio audio = AppHelper.getExtraObject(data, SAgcAudio.class);
                                                Log.i("submitAudio", "--" + (audio == null ? null : audio.audioUrl) + "--" + (audio == null ? null : audio.breakpoint));
                                                // A missing result object, an empty audioUrl or a
                                                // null breakpoint counts as failure.
                                                if (audio == null || TextUtils.isEmpty(audio.audioUrl) || audio.breakpoint == null) {
                                                    showShortToast(g.c(R.string.message_tst_select_audio_fail));
                                                } else {
                                                    // The breakpoint string is parsed into an int
                                                    // timeline, one entry per page turn point.
                                                    int[] breakpointArr = AppHelper.parseTimeline(audio.breakpoint);
                                                    setRecordAudio(audio.audioUrl, breakpointArr);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    String path = origin.getFileUrl();
                                    // A single page gets a one-entry timeline holding the full
                                    // audio duration, so the whole file plays on that page.
                                    int[] timelines = {AppHelper.getAudioDuration(path)};
                                    setRecordAudio(path, timelines);
                                }
                            } else {
                                showShortToast(g.c(R.string.message_tst_select_audio_fail));
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onNoSelection() {

                        }
                    });
                });
    }

    /**
     * The layout depends on two flags. If agcShowEnabled or hasVideoExplain is set, the video
     * options are shown, otherwise the record-mode options. If agcShowEnabled is set, the audio
     * options follow, otherwise the video-record option. For example, both flags false gives
     * record modes plus video record.
     */
    private void showExplainModeDialog() {
        final SelectAgcTypeDialog dialog = new SelectAgcTypeDialog(getSelf(), com.zhy.autolayout.c.b_2.a(700));
        dialog.setDialogTitle(g.c(R.string.title_select_explain_mode));
        if (agcShowEnabled || AppGlobals.subjectConfig.hasVideoExplain) {
            addVideoOptions(dialog);
        } else {
            addRecordModeOptions(dialog);
        }

        if (agcShowEnabled) {
            addAudioOptions(dialog);
        } else {
            addVideoRecordOption(dialog);
        }

        dialog.show();
    }

    private void uploadVideoShow(VideoShow video, boolean agcShow) {
        // The loader is created once and reused for later uploads.
        if (loadingDialog == null) {
            loadingDialog = new ThumbnailLoader();
        }

        // Loading is dismissed in the callback whether or not the thumbnail succeeded. A failure
        // ends silently with no upload started.
        showLoadingImmediately();
        loadingDialog.fetchThumbnail(video.videoPath, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String path) {
                dismissLoading();
                if (success) {
                    video.thumbnailPath = path;
                    // isNew and thumbnailPath must be set before CreateAgcActivity receives the
                    // source.
                    video.isNew = true;

                    CreateAgcActivity.startWithAgcSource(getSelf(), new CreateAgcActivity.AgcSource(video, agcShow), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                        }
                    });
                }
            }
        });
    }

    private void loadAgcVideo(String agcId) {
        showLoadingImmediately();
        Services.socialReplyService.queryAgc(eContentType.AgcShow, agcId, new ResponseCallback<AgcResponse>() {
            @Override
            public void onFinish(AgcResponse data, Exception e) {
                dismissLoading();
                // Only a result accepted by handleResult goes on to read data.content.
                if (ErrorToaster.handleResult(getApplicationContext(), data, e, g.c(R.string.tst_q_qiu))) {
                    String videoUrl = data.content.getVideoUrl();
                    // A null URL is filtered here, and playVideo also skips an empty one.
                    if (videoUrl != null) {
                        playVideo(videoUrl, PhotoShowActivity.this.bookView.getTitle(), PhotoShowActivity.this.bookView.getContentType());
                    }
                }
            }
        });
    }

    private void playVideo(String videoUrl, String title, eContentType contentType) {
        if (!TextUtils.isEmpty(videoUrl)) {
            AliyunVideoPlayerActivity.start(getSelf(), null, videoUrl, title,
                    null, false, false, false,
                    new VideoPlayerEvents.Listener() {
                        @Override
                        public void onClose() {
                            super.onClose();
                        }
                    }, contentType);
        }
    }

    /**
     * Does nothing when no activityStarter is set. Otherwise it starts a read-only-capable AGC
     * show with cancelling disabled and no auto play.
     */
    public void startAgcShow(Activity activity, String lessonId, String userId, boolean readOnly) {
        if (AppGlobals.sessionHelper.achievementStarter != null) {
            ActivityParams params = new ActivityParams();

            params.scoreType = eSCoreType.AgcShow;
            params.contentType = eContentType.AgcShow;
            params.bookId = bookView.getLessonId();
            params.lessonId = lessonId;
            params.userId = userId;
            // unitId carries the book title, not an id.
            params.unitId = bookView.getTitle();
            params.allowCancel = false;
            params.readOnly = readOnly;
            params.evalType = eEvalutionType.notSuport;
            params.isReplay = false;
            params.autoPlay = false;

            // The event is logged only when the activity is actually started.
            AppGlobals.runtimeConfig.eventLogger.log(60, "");
            AppGlobals.sessionHelper.achievementStarter.startCrown(activity, params);
        }
    }

    private void clearPendingState() {
    }

    @Override
    public void onPageStart(int page) {

    }

    private static class EvaluateData {
        private List<String> audioPaths;
        private List<String> captions;
    }

    private enum ePreferOrientation {
        landscape, portrait, sensor
    }
}
