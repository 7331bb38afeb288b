/*
 * Turns a Paper into a share marked for lecture-book viewing with recording disabled, and routes
 * it by content type first, then by book type. openPaper launches the matching viewer or recording
 * screen right away and ignores the outcome. openPaperWithCallback only prepares the content
 * through downloadBook, downloadStory or BookOpener.openAgcShare, and reports success or failure
 * through the given listener. downloadBook goes through the global download manager, and
 * downloadStory shows a delayed loading dialog while a story downloads. playPaperVideo plays a
 * paper's video after BVStoryBook has fetched it.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.content.Intent;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.ValueHolder;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.recordshow.ShareTypeChecker;
import solid.ren.skinlibrary.apply.SkinFacade;

class PaperBookOpener {
    // open浏览教材
    void openPaper(final BaseActivity activity, Paper paper) {
        // Both open methods build the share the same way: with the paper's user, the lecture-book
        // open mode and no recording.
        SShare share = paper.toShare();
        share.user = paper.user;
        share.mOpenMode = eOpenMode.lectureBook;
        share.isCanRecord = false;

        // A missing user is replaced by an empty one, so later checks such as isCurrentUser in the
        // Dubbing branch get a non-null user.
        if (share.user == null)
            share.user = new SUser();

        // Content type is tested before book type, so a show or story share goes to these screens
        // whatever its bookType is.
        if (share.contentType == eContentType.EduShow || share.contentType == eContentType.AgcShow || share.contentType == eContentType.EduStory) {
            // Homework shares open the homework review screen. The empty result callback means
            // nothing is done with that screen's result.
            if (ShareTypeChecker.isHomeworkShare(share)){
                CustomeHomeworkReviewActivity.launchForShare(activity, share, true,new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {

                    }
                });
            }else {
                UserRecordActivity.startWithShowShare(activity, share, null, true, false, null);
            }
        } else if (share.contentType == eContentType.Dubbing) {
            // The third argument tells the exam screen whether the share belongs to the signed-in
            // user.
            ExamTaskActivity.startShare(activity, share, AppGlobals.userSession.isCurrentUser(share.user), false, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                }
            });
        }else if(share.bookType == eBookType.audio){
            // Audio and dubbing-video books load without recordings. Everything else loads lesson
            // records with no open type.
            BookOpener.openShare(activity, share, eLoadStoryType.noRecord, eBVShowType.Play,eOpenType.play, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        }else if(share.bookType == eBookType.dubbing_video){
            BookOpener.openShare(activity, share, eLoadStoryType.noRecord, eBVShowType.VideoDubbing,eOpenType.play, null);
        } else {
            BookOpener.openShare(activity, share, eLoadStoryType.lessonRecord, eBVShowType.Play, null, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                }
            });
        }
    }

    // 浏览教材
    public void openPaperWithCallback(final BaseActivity activity, Paper paper, BooleanFinishListener callback) {
        SShare share = paper.toShare();
        share.user = paper.user;
        share.mOpenMode = eOpenMode.lectureBook;
        share.isCanRecord = false;

        if (share.user == null)
            share.user = new SUser();

        if (share.contentType == eContentType.EduShow || share.contentType == eContentType.AgcShow || share.contentType == eContentType.EduStory) {
            // A fresh share from the paper is passed here, so the user and open mode set above are
            // not carried over. downloadBook reads only its mediaId.
            downloadBook(activity, paper.toShare(), callback);
        } else if (share.contentType == eContentType.Dubbing) {
            downloadBook(activity, paper.toShare(), callback);
        } else if(share.bookType == eBookType.audio){
            playShare(activity, share, eLoadStoryType.noRecord, eBVShowType.Play,eOpenType.play, callback);
        }else if(share.bookType == eBookType.dubbing_video){
            playShare(activity, share, eLoadStoryType.noRecord, eBVShowType.VideoDubbing,eOpenType.play, callback);
        } else {
            playShare(activity, share, eLoadStoryType.lessonRecord, eBVShowType.Play, null, callback);
        }
    }

    /**
     * Prepares the book for share.mediaId and reports the result to callback, which must not be
     * null. A null activity fails at once without touching the download manager.
     */
    void downloadBook(BaseActivity activity, SShare share, final BooleanFinishListener callback) {
        if (activity == null) {
            callback.onFinish(false);
            return;
        }

        // Reuses the download manager's item for this media id. When none exists, it builds a new
        // row owned by the current user's profile.
        BookItem bookItem = AppGlobals.downloadManager.getBook(share.mediaId);
        if (bookItem == null) {
            BookRow bookRow = new BookRow();
            bookRow.userId = AppGlobals.userSession.profile.userId;
            bookRow.mediaId = share.mediaId;
            bookItem = new BookItem(bookRow, share.mediaId);
        }
        AppGlobals.downloadManager.prepareBook(bookItem, false, activity, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object bookItem) {
                onBookDownloaded(success, (BookItem) bookItem);
            }

            void onBookDownloaded(boolean success, BookItem bookItem) {
                // A failed preparation shows a long toast before reporting false.
                if (success) {
                    callback.onFinish(true);
                } else {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * Downloads a story while a loading dialog is shown, and hides the dialog before passing the
     * success flag to callback.
     */
    public void downloadStory(BaseActivity activity, final BookViewStory bvStory, eLoadStoryType storyType, eBVShowType showType, SShowDetails sShowRecord, final BooleanFinishListener callback) {

        final ValueHolder<SShowDetails> showRecord = new ValueHolder<>(sShowRecord);

        ProgressLoadingController progressLoadingController = new ProgressLoadingController(activity);
        // Paired with hide() in the download callback, which runs on success and failure alike.
        progressLoadingController.showDelayed();

        // The first argument is true only for the VideoDubbing show type.
        bvStory.downloadStroy(showType == eBVShowType.VideoDubbing, storyType, progressLoadingController.getDownloader(), new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object bvStory) {
                onStoryDownloaded(success, (BookViewItem) bvStory);
            }

            void onStoryDownloaded(boolean success, BookViewItem bvStory) {
                progressLoadingController.hide();
                callback.onFinish(success);
            }
        });

    }

    /**
     * Opens or prepares content by content type for openPaperWithCallback. EduLesson, EduBook and
     * EduBookURL reach callback through downloads, and the Agc types through BookOpener. All
     * remaining types show a toast and report false.
     */
    private void playShare(final BaseActivity activity, SShare share, final eLoadStoryType storyType, final eBVShowType showType, eOpenType openType, final BooleanFinishListener callback) {

        if (share == null && share.lessonId == null) {
            callback.onFinish(false);
            return;
        }


        switch (share.contentType) {
            case EduLesson:

                LessonCover bvCover = new LessonCover(share);
                String lessonId = null;
                // A lesson id is given to the story only for story-record loading of the current
                // user's own share, and then it is the media id. Otherwise it stays null.
                if (storyType == eLoadStoryType.storyRecord) {
                    if (AppGlobals.userSession.isCurrentUser(share.user))
                        lessonId = share.mediaId;
                }
                BVStoryBook bvStory = new BVStoryBook(bvCover, share.contentType, lessonId, storyType, null, true);
                bvStory.setOpenMode(share.mOpenMode);
                bvStory.setmIsShowScore(share.isShowScore);
                bvStory.setCanRecord(share.isCanRecord);

                // The download always uses lessonRecord, whatever storyType was passed in.
                downloadStory(activity, bvStory, eLoadStoryType.lessonRecord, showType, null, callback);

                break;
            case Agc:
            case AgcShow:
                BookOpener.openAgcShare(activity, share, storyType, true, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Only this branch tolerates a null callback; the others call it directly.
                        if (callback != null)
                            callback.onFinish(success);
                    }
                });
                break;
            // Book types are only prepared through downloadBook here, not opened.
            case EduBook:
            case EduBookURL:
                downloadBook(activity, share, callback);
                break;
            case EduShow:
                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_unsupport_func), Toast.LENGTH_SHORT).show();
                callback.onFinish(false);
                break;
            case EduStory:
                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_temporarily_does_not_support_opening_recordings), Toast.LENGTH_SHORT).show();
                callback.onFinish(false);
                break;
            default:
                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_in_develop), Toast.LENGTH_SHORT).show();
                callback.onFinish(false);
        }
    }

    /**
     * Does nothing unless the paper has a video.
     */
    void playPaperVideo(final BaseActivity activity, final Paper paper) {
        LessonCover bvCover = new LessonCover(paper.toShare());
        final BVStoryBook bvStory = new BVStoryBook(bvCover, paper.contentType, eLoadStoryType.lessonRecord, null, true);
        if (paper.hasVideo) {
            bvStory.setOpenMode(eOpenMode.lectureBook);
            // The finish callback ignores success and always tries playDownloadedVideo, which
            // checks for itself whether a local copy exists.
            bvStory.playVideo(activity, false, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    playDownloadedVideo(activity, bvStory);
                }
            });
        }
    }

    private void playDownloadedVideo(BaseActivity activity, BVStoryBook bvStory) {
        // A downloaded video has its lesson cache entry marked as used and is played from the local copy.
        // Otherwise it is streamed only when the network is available, and nothing happens when it
        // is not.
        if (bvStory.isVideoDownloaded()) {
            AppGlobals.cacheManager.markAccessed(eCacheAssetType.LessonVideo, bvStory.getLessonId());

            AppGlobals.runtimeConfig.settings.showMessage(activity, bvStory.getVideo(), bvStory.getTitle());
        } else if (AppGlobals.appState.isStarted()) {
            AppGlobals.runtimeConfig.settings.showNotice(activity, bvStory.getVideoUrl(), bvStory.getTitle());
        }
    }


}
