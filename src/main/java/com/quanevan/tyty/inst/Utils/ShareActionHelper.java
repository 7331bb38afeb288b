/*
 * Decides whether a shared work's action button is shown and what it does when tapped, based on
 * the subject configuration and the user's role. From there it routes taps to playing, recording,
 * exams, video, dubbing, practice, caching, downloading or homework creation. bindShareButton is
 * the entry point. Without a material library, and for the leftover cases when one exists,
 * shouldShowButton computes the feature flags and installs a listener that opens the function
 * dialog. With a material library, teachers get a read/practice menu and other users get a
 * music-course dialog. The functionDialog field is shared state: it is set when the music-course
 * dialog is shown and dismissed when cacheStory or downloadStory finishes. restrictedMode must be
 * set before bindShareButton runs, because it is read during binding.
 */
package com.quanevan.tyty.inst.Utils;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.DanceSubjectModel;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.manager.BookCacheManager;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.config.flags.MaterialLibrary;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.group.AnchoredPopupDialog;
import com.quanevan.tyty.inst.ui.group.FunctionMenuBuilder;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity.AgcSource;
import com.quanevan.tyty.inst.ui.homework.custom.HomeworkMediaPicker;
import com.quanevan.tyty.inst.ui.homework.custom.practice.PracticeItem;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 普通作品的 播放；录制；作业创建；缓存到本地
 */

public class ShareActionHelper {

    /**
     * When true, shouldShowButton also hides the button for shares whose bookType is book; it is
     * read at bind time, so changing it affects only later binds.
     */
    private boolean restrictedMode;

    /**
     * Host activity used for every dialog, permission request, loading indicator and activity
     * launch started here.
     */
    private BaseActivity activity;

    /**
     * Created once in the constructor and reused by every listener in the function dialog to open
     * the share in the chosen show type.
     */
    private BookActionHelper bookOpener;

    /**
     * Holds the most recently shown music-course dialog so that the completion callbacks of
     * cacheStory and downloadStory can dismiss it; it stays null on the teacher path, hence the
     * null checks there.
     */
    private AnchoredPopupDialog functionDialog;

    /**
     * Created lazily the first time a captured homework video needs a thumbnail, then reused for
     * later captures.
     */
    private ThumbnailLoader videoUploader;

    /**
     * The activity field must be assigned before BookActionHelper is built, because getActivity
     * reads that field.
     */
    public ShareActionHelper(BaseActivity activity) {
        this.activity = activity;

        this.bookOpener = new BookActionHelper(getActivity());
    }

    public void setRestrictedMode(boolean restrictedMode) {
        this.restrictedMode = restrictedMode;
    }


    /**
     * Sets both visibility and click behaviour. With a material library: a tutorial share is
     * hidden from non-teachers; in a dance subject a music_score share is hidden from students;
     * teachers and remaining music_score viewers get a visible button; everyone else falls through
     * to shouldShowButton, the same rule used when no library is configured.
     */
    public void bindShareButton(SShare share, View anchorView, ImageView shareButton) {

        MaterialLibrary materialLibrary = AppGlobals.subjectConfig.myMaterialLibrary;
        // A null library means the generic function-dialog rules apply to every role and content
        // type.
        if (materialLibrary == null) {

            // shouldShowButton installs the click listener as a side effect, so the listener is
            // attached even when the button ends up hidden.
            if (this.shouldShowButton(share, anchorView, shareButton)) {

                shareButton.setVisibility(View.VISIBLE);
            } else {

                shareButton.setVisibility(View.GONE);
            }
        } else {
            // The checks run in this order, so a tutorial share is rejected for non-teachers
            // before the teacher-or-music_score branch could make it visible.
            if(share.agcType==eAgcType.tutorial&&!AppGlobals.userSession.isTeacher()){
                shareButton.setVisibility(View.GONE);
            } else if((AppGlobals.subjectConfig instanceof DanceSubjectModel)&&share.agcType==eAgcType.music_score&&AppGlobals.userSession.isStudent()){
                shareButton.setVisibility(View.GONE);
            } else if(AppGlobals.userSession.isTeacher() ||share.agcType==eAgcType.music_score){
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Teachers always get the two-item action menu; every other user reaching
                        // this listener came in through the music_score condition.
                        if (AppGlobals.userSession.isTeacher()) {
                            showStoryActionMenu(share, anchorView);
                        } else {
                            if(share.agcType == eAgcType.tutorial){
                                cacheStory(share);
                            }else{
                                // The music-course dialog is placed at the anchor's window
                                // coordinates and sized 227 by 367 through the screen layout
                                // scaling, matching the play function dialog.
                                FunctionMenuPanel panel = new FunctionMenuPanel();
                                int[] position = new int[2];
                                anchorView.getLocationInWindow(position);
                                // The dialog is stored in the field so that the finish callbacks
                                // of cacheStory and downloadStory can close it; its download
                                // listener is null unless createDownloadClickListener allows one.
                                functionDialog =  panel.createDialogWithListeners(getActivity(),R.layout.dialog_music_course_select_funtion, position[0], position[1],
                                        AppGlobals.runtimeConfig.screenLayout.scaleX(227), AppGlobals.runtimeConfig.screenLayout.scaleY(367), true, eAgcType.music_score, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                cacheStory(share);
                                            }
                                        }, createDownloadClickListener(share), null);
                                functionDialog.show();
                            }
                        }
                    }
                });
            } else {
                if (this.shouldShowButton(share, anchorView, shareButton)) {

                    shareButton.setVisibility(View.VISIBLE);
                } else {

                    shareButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Computes the five dialog flags plus a practice flag, binds the dialog-opening listener, and
     * then returns visibility. The flags are captured when binding happens, so the dialog shows
     * the state from that moment. The practice flag feeds only the threshold check and is not
     * passed to the dialog.
     */
    private boolean shouldShowButton(SShare share, View anchorView, ImageView shareButton) {
        // The story book view of the share supplies the download state and content checks that the
        // read and record flags depend on.
        BVStoryBook storyBook = BookCacheManager.toStoryBook(share);

        // check read
        boolean canPlay = share.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.isTeacher());
        // Example: a share not yet downloaded shows read whenever canPlay holds, since its
        // pictures are unknown; once downloaded, read appears only if the book has pictures.
        // Record follows the same pattern with canUserRecord, and it also needs a teacher in a
        // subject with recording work, a student, or a speech class on non-Agc content.
        boolean showReadButton = canPlay && (!storyBook.isDownloaded() || storyBook.hasPictures());

        // check record
        boolean showRecordButton = canPlay && (!storyBook.isDownloaded()  || storyBook.canUserRecord())
                && (AppGlobals.subjectConfig.hasRecordingWork && AppGlobals.userSession.isTeacher()
                || AppGlobals.userSession.isStudent() || AppGlobals.subjectConfig.isSpeechClass()&&share.contentType!= eContentType.Agc);


        // check exam
        boolean showExamButton = share.showExam();

        // check video
        boolean showVideoButton = BookCacheManager.isVideoShareable(share, storyBook);

        // check dubbing
        boolean showDubbingButton = BookCacheManager.isDubbingShareable(share, storyBook);

        // check practice
        boolean showPracticeButton = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isStudent();


        // The listener is installed before any early return, so the button stays clickable even
        // for shares this method decides to hide.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayFunctionDialog(share, anchorView, storyBook, showReadButton, showRecordButton,
                        showExamButton, showVideoButton, showDubbingButton);
            }
        });

        // Both branches reject multi-lesson shares and shares whose flags fail meetsThreshold;
        // only restricted mode additionally hides shares whose bookType is book.
        if (restrictedMode) {
            // check lesson count: more than one lesson won't show
            if (share.lessonCount > 1) {
                // Example: lessonCount 2 hides the button regardless of which features are
                // enabled; 0 or 1 passes this check.
                return false;
            }

            // meetsThreshold receives all six flags, including practice, to decide whether enough
            // features are available to justify the button.
            if (!BookOpener.meetsThreshold(showReadButton, showRecordButton, showVideoButton, showExamButton,
                    showDubbingButton, showPracticeButton))
                return false;

            // check book type
            return share.bookType != eBookType.book;

        } else {
            // check lesson count: more than one lesson won't show
            if (share.lessonCount > 1) {
                return false;
            }

            if (!BookOpener.meetsThreshold(showReadButton, showRecordButton, showVideoButton, showExamButton,
                    showDubbingButton, showPracticeButton))
                return false;

            return true;
        }
    }


    private BaseActivity getActivity() {
        return activity;
    }


    /**
     * Builds the panel with the five enable flags, places it at the anchor's window location,
     * chains one listener per feature, and calls showDialog last so that every listener is set
     * before the panel appears.
     */
    private void showPlayFunctionDialog(SShare share, View anchorView, BVStoryBook storyBook, boolean canPlay, boolean canRecord, boolean canExam, boolean canVideo, boolean canDubbing) {

        int[] position = new int[2];
        anchorView.getLocationInWindow(position);

        FunctionMenuPanel panel = new FunctionMenuPanel(canPlay, canRecord, canExam, canVideo, canDubbing);
        panel.createDialog(getActivity(), R.layout.dialog_select_function, position[0], position[1],
                AppGlobals.runtimeConfig.screenLayout.scaleX(227), AppGlobals.runtimeConfig.screenLayout.scaleY(367));

        panel.setReadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-checks the same download/picture rule used for the read flag; when it fails,
                // the tap only closes the panel.
                if (!storyBook.isDownloaded() || storyBook.hasPictures()) {
                    bookOpener.openStory(share, eBVShowType.Play, null);
                }

                panel.dismissDialog();
            }
        }).setRecordListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-checks the record rule against the current download state before opening the
                // lesson recorder.
                if (!storyBook.isDownloaded() || storyBook.canUserRecord()) {
                    bookOpener.openLessonRecord(share, eBVShowType.Record, null);
                }

                panel.dismissDialog();
            }
        }).setExamListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exam opens with both the Exam show type and the exam open type; video passes no
                // show type and the play open type; dubbing uses the VideoDubbing show type.
                bookOpener.openStory(share, eBVShowType.Exam, eOpenType.exam);

                panel.dismissDialog();
            }
        }).setVideoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bookOpener.openStory(share, null, eOpenType.play);

                panel.dismissDialog();
            }
        }).setDubbingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bookOpener.openStory(share, eBVShowType.VideoDubbing, null);
                panel.dismissDialog();
            }
        }).setPracticeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception while opening practice is logged and reported, and the panel is
                // then dismissed.
                try {
                // 判断smt动画, 如果没有加载，则自行创建一个
                BVStoryBook bvStoryBook = storyBook;

                // practice
                boolean enableSpeechUpload = storyBook.canJudgeSmtDone();
                // When SMT judging is not done, a fresh noRecord story book is built from a
                // LessonCover of the share, and speech upload is passed as false.
                if (!enableSpeechUpload) {
                    LessonCover lessonCover = new LessonCover(share);
                    bvStoryBook = new BVStoryBook(lessonCover, share.contentType, null, eLoadStoryType.noRecord, null, false);
                }

                	// The practice recorder is opened with the share's media and lesson ids; its
                	// activity result callback takes no action.
                	BookActionHelper.openStoryRecord(getActivity(), bvStoryBook, share.mediaId, share.lessonId, enableSpeechUpload, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {

                        }
                    });
                } catch (Exception e) {
                    // Any exception from building the book or opening the recorder is logged and
                    // reported; the prompt gets a null response, so it relies on the exception
                    // alone.
                    Log.e("ShareActionHelper", "open practice failed", e);
                    ErrorToaster.handleResultWithPrompt(getActivity(), (AgcResponse) null, e);
                    panel.dismissDialog();
                }
            }
        }).showDialog();
    }

    /**
     * Returns a listener only for students in subjects without a song library; for example, a
     * student in a song-library subject gets null, and so does a teacher anywhere.
     */
    private View.OnClickListener createDownloadClickListener(final SShare share) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadStory(share);
            }
        };
        if(AppGlobals.subjectConfig.hasSongLibrary) {
            return null;
        }else if(AppGlobals.userSession.isStudent()) {
            return listener;
        }else {
            return null;
        }
    }


    /**
     * Opens the share as a shared show without recording and closes the music-course dialog on
     * completion whether or not the open succeeded.
     */
    private void downloadStory(SShare share) {

        BookOpener.openSharedShow(getActivity(), new BookOpener.OpenParams(share), eLoadStoryType.noRecord, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if (functionDialog != null) {
                    functionDialog.dismiss();
                }
            }
        });
    }


    /**
     * Branches on whether practice content already exists and whether the subject has a song
     * library. No content with a song library leads to audio fetch, camera permission, video
     * capture, thumbnail and then the AGC creator. No content without a library opens the creator
     * directly. Existing content opens the review activity, typed tutorial with a library (after
     * the permission check) and music_score without one.
     */
    private void openHomeworkCreator(final SShare share, final SAgcContent content) {

        if(content==null){
            if(AppGlobals.subjectConfig.hasSongLibrary) {
                // The audio URL may be null; it is forwarded to the capture call only for
                // music_score shares, together with the share title.
                fetchLessonAudioUrl(getActivity(), new BookOpener.OpenParams(share), new FinishListener<String>() {
                    @Override
                    public void onFinish(String audioUrl) {

                        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean b) {
                                // If camera permission is denied, nothing further happens and no
                                // message is shown.
                                if(b){
                                    HomeworkMediaPicker mediaPicker = new HomeworkMediaPicker();
                                    mediaPicker.captureVideoWithCallback(getActivity(), false, null, new FinishListener<String>() {
                                        @Override
                                        public void onFinish(String localVideoSource) {
                                            if (videoUploader == null) {
                                                videoUploader = new ThumbnailLoader();
                                            }
                                            // The thumbnail path from the loader is combined with
                                            // the captured local video to build the video AGC
                                            // content for the new practice item.
                                            videoUploader.fetchThumbnail(localVideoSource, new PairResultListener<Boolean, String>() {
                                                @Override
                                                public void onResult(Boolean exists, String localThumbnailSource) {
                                                    // The item is created as a practice-type AGC tied to
                                                    // the share's title, media id and content type.
                                                    PracticeItem item = PracticeItem.createFull(share.title, share.mediaId, share.contentType, eAgcType.practice, true, null, null);
                                                    new SAgcContent();
                                                    item.content = SAgcContent.createVideoAgc(localVideoSource, localThumbnailSource);
                                                    CreateAgcActivity.startWithAgcSource(getActivity(), new AgcSource(item), new BooleanFinishListener() {
                                                        @Override
                                                        public void onFinish(boolean b) {
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }, SkinFacade.getSkinString(R.string.title_upload_course), false, share.agcType, share.agcType == eAgcType.music_score ?audioUrl:null, share.agcType == eAgcType.music_score ? share.title : null);
                                }
                            }
                        });
                    }
                });
            } else {
                // This branch is reached only with null content, so the practice item starts
                // without content.
                PracticeItem item = PracticeItem.create(share.title, share.mediaId, share.contentType, eAgcType.practice);
                item.content = content;
                CreateAgcActivity.startWithAgcSource(getActivity(), new AgcSource(item), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean b) {

                    }
                });
            }
        }else{
            if(AppGlobals.subjectConfig.hasSongLibrary) {
                Services.socialReplyService.getContentByType(share.contentType, share.mediaId, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onFinish(AgcResponse data, Exception e) {
                        // Camera permission is requested before the review activity opens; the
                        // launch happens only when permission is granted.
                        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean b) {
                                if(b){
                                    CustomeHomeworkReviewActivity.launchForAgc(getActivity(), content.id, content.title, share.mediaId, share.contentType,
                                            eAgcType.tutorial, null, null, true);
                                }
                            }
                        });
                    }
                });
            } else {
                // Without a song library the review activity opens immediately with the
                // music_score type and no permission request.
                CustomeHomeworkReviewActivity.launchForAgc(getActivity(), content.id, content.title, share.mediaId, share.contentType,
                        eAgcType.music_score, null, null, true);
            }
        }
    }

    /**
     * Plays the lesson video without recording and, when finished, closes the music-course dialog
     * if one was shown; on the teacher path the field may still be null.
     */
    private void cacheStory(SShare share) {

        BookOpener.playLessonVideo(getActivity(), new BookOpener.OpenParams(share), eLoadStoryType.noRecord, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if (functionDialog != null) {
                    functionDialog.dismiss();
                }
            }
        });
    }


    /**
     * Teacher menu with two items: read, which plays or caches through cacheStory, and practice,
     * which fetches the share's AGC content and then opens the homework creator or review.
     */
    private void showStoryActionMenu(final SShare share, View anchorView) {

        FunctionMenuBuilder.create(getActivity())
                .addItem(FunctionMenuBuilder.readItemWithText(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cacheStory(share);
                    }
                }, R.string.button_c_kan))

                .addItem(FunctionMenuBuilder.practiceItem(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading indicator is dismissed at the start of the callback, before
                        // branching, so both the success and the error path clear it.
                        getActivity().showLoadingImmediately();
                        Services.socialReplyService.getContentByType(share.contentType, share.mediaId, new ResponseCallback<AgcResponse>() {
                            @Override
                            public void onFinish(AgcResponse data, Exception e) {
                                getActivity().dismissLoading();
                                if (e == null && data != null) {
                                    // A null data.content sends openHomeworkCreator down the
                                    // creation path; existing content sends it to the review path.
                                    openHomeworkCreator(share, data.content);
                                } else {
                                    ErrorToaster.handleResultWithPrompt(getActivity(), data, e);
                                }
                            }
                        });
                    }
                }))

                .show(anchorView);
    }

    /**
     * Downloads the lesson with a progress loader shown after a delay. It reports the first AGC
     * audio item's URL, or null when the lesson is missing, has no audio or has no AGC audio
     * items. The callback may itself be null.
     */
    public  void fetchLessonAudioUrl(final BaseActivity activity, final BookOpener.OpenParams params, final FinishListener<String> callback) {

        // The tracker is labelled with the given string and a limit of 1000 * 30 = 30000 ms.
        TimeTracker tracker = new TimeTracker(activity, "downloadStroy", 1000 * 30);

        ProgressLoadingController loader = new ProgressLoadingController(activity);
        loader.showDelayed();

        com.quanevan.tyty.common.app.AppGlobals.accountManager.downloadLesson(params.mediaId, params.contentType, tracker, loader.getDownloader(), new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(boolean b, final Lesson lesson) {
                // Hiding the loader and invoking the callback are posted to the main handler
                // rather than run inside the download callback.
                com.quanevan.tyty.common.app.AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loader.hide();

                        if (lesson != null && lesson.hasAudio()) {
                            // The size check guards the get(0) call; an empty AGC audio list
                            // reports null, just like a lesson without audio.
                            if (lesson.getAgcAudioItems().size() > 0) {
                                if (callback != null)
                                    callback.onFinish(lesson.getAgcAudioItems().get(0).audioUrl);
                            }else {
                                if (callback != null)
                                    callback.onFinish(null);
                            }
                        } else {
                            if (callback != null)
                                callback.onFinish(null);
                        }
                    }
                });
            }
        });
    }
}
