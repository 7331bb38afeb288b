/*
 * Opens books, lessons, shows and shared items by downloading what they need and then starting the
 * right screen. Book requests first get a BookItem from the download manager, or build a stub one,
 * and run prepareBook. The prepared item's type and first lesson cover then select a practice,
 * exam, video, audio or show screen, or BookViewActivity. openShowFull waits on a
 * CompositeCallback for the story download, and on Play also for show data, before it chooses
 * among dubbing, exam, web, picture, video and audio screens. Share paths fetch lessons through
 * accountManager.downloadLesson behind a delayed loading dialog, post the result to the main
 * handler, and then pick photo show, video or audio. Every method is static and asynchronous, and
 * callers learn the outcome through a BooleanFinishListener.
 */
package com.quanevan.tyty.inst.model.playback;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.common.ValueHolder;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.AdaptiveLoadingDialog;
import com.quanevan.tyty.common.manager.BookCacheManager;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.provider.table.LessonAudioRow;
import com.quanevan.tyty.common.provider.table.eLessonAudioType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.AudioPlayingActivity;
import com.quanevan.tyty.inst.activity.BookViewActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.books.dub.DubingActivity;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowParams;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Holds no fields of its own. All shared state comes from AppGlobals singletons: downloadManager,
 * accountManager, imageManager, appState.dataStore, userSession, subjectConfig and runtimeConfig.
 */
public class BookOpener {

    /**
     * Convenience overload that passes changeAsyncMetrial as false. It ends in openBookAtLesson
     * with the "defaultLessonid" sentinel, so the book opens without a lessonId extra.
     */
    public static void openBook(final BaseActivity activity, String bookMediaId, int lessonCount, eLoadStoryType loadStoryType, eBVShowType bvShowType, eOpenType openType, BooleanFinishListener listener) {

        openBook(activity, bookMediaId, lessonCount, loadStoryType, bvShowType, openType, false, listener);

    }

    /**
     * Same as the nine-argument openBookAtLesson with changeAsyncMetrial fixed to false. The
     * lessonid argument is forwarded, so a real id reaches BookViewActivity as the "lessonId"
     * extra.
     */
    public static void openBookAtLesson(final BaseActivity activity, String bookMediaId, int lessonCount,
                                        eLoadStoryType loadStoryType, eBVShowType bvShowType, eOpenType openType,
                                        BooleanFinishListener listener, String lessonid) {
        openBookAtLesson(activity, bookMediaId, lessonCount, loadStoryType, bvShowType, openType, false, listener, lessonid);
    }

    public static void openBook(final BaseActivity activity, String bookMediaId, int lessonCount, eLoadStoryType loadStoryType, eBVShowType bvShowType, eOpenType openType, boolean changeAsyncMetrial, BooleanFinishListener listener) {
        // The literal "defaultLessonid" is the sentinel that openBookAtLesson compares against to
        // decide whether to add a "lessonId" extra, so this overload never targets a specific
        // lesson.
        openBookAtLesson(activity, bookMediaId, lessonCount, loadStoryType, bvShowType, openType, changeAsyncMetrial, listener, "defaultLessonid");
    }

    /**
     * Prepares the book through the download manager, then launches one screen based on the
     * prepared item's type, the lesson count, bvShowType and openType. listener receives true once
     * a launch has been started, or false on a missing activity or a failed preparation.
     */
    public static void openBookAtLesson(final BaseActivity activity, String bookMediaId, final int lessonCount, final eLoadStoryType loadStoryType, final eBVShowType bvShowType, final eOpenType openType, final boolean changeAsyncMetrial, final BooleanFinishListener listener, final String LessonId) {

        // With no activity nothing can be launched, so the caller hears false at once. listener is
        // invoked here without a null check, so it must be non-null.
        if (activity == null) {
            listener.onFinish(false);
            return;
        }

        // Reuses the cached BookItem when the download manager already knows this media id.
        // Otherwise it builds a stub from a new BookRow tagged with the current user id, which
        // requires userSession.profile to be set.
        BookItem bookItem = AppGlobals.downloadManager.getBook(bookMediaId);
        if(bookItem == null){
            BookRow bookRow = new BookRow();
            bookRow.userId = AppGlobals.userSession.profile.userId;
            bookRow.mediaId = bookMediaId;
            bookItem = new BookItem(bookRow, bookMediaId);
        }
        // Final copy so the anonymous callback can read the media id. The callback gets the book
        // type and cover from its own item parameter but the media id from this reference.
        final BookItem requestedBook = bookItem;

        // The callback runs after preparation. Every decision below depends on success and on the
        // data that prepareBook filled in.
        AppGlobals.downloadManager.prepareBook(bookItem, true, activity, new DownloadCallback2<BookItem>() {
            @Override
            public void onFinish(boolean success, BookItem item) {

                if (success) {
                    // Records whether a dedicated screen was started. If it is still false after
                    // the type checks, the generic BookViewActivity fallback runs, so any branch
                    // that launches something must set it.
                    boolean doIt = false;
                    eBookType bookType = item.getBookType();
                    // Per-type routing needs a known, non-book type and a first lesson cover. A
                    // null type, a plain book, or a book without a cover goes straight to the
                    // fallback.
                    if (bookType != null && bookType != eBookType.book) {
                        LessonCover lessonCover = item.getFirstCover();
                        if (lessonCover != null) {

                            // The first cover stands in for the whole item when a single-lesson
                            // book is opened directly.
                            BVStoryBook bookCover = new BVStoryBook(lessonCover, true);

                            // Practise mode always opens the story lesson through BookActionHelper
                            // and ignores book type and lesson count. The early return skips both
                            // the fallback and listener.onFinish, so the caller gets no completion
                            // call on this path.
                            if(bvShowType == eBVShowType.Practise) {
                                BookActionHelper.openStoryLesson(
                                        activity,
                                        bookCover,
                                        bookCover.getMediaId(), bookCover.getLessonId(), bookCover.canJudgeSmtDone(), new ActivityResultDispatcher.ResultCallback() {
                                            @Override
                                            public void onActivityForResult(int resultCode, Intent data) {

                                            }
                                        });
                                return;
                            }

                            // Each media branch acts only when lessonCount is at most 1 and
                            // bvShowType is non-null. For example, a video book with lessonCount 3
                            // leaves doIt false and opens BookViewActivity instead of playing.
                            switch (bookType) {
                                case video:
                                    if ((lessonCount <= 1)) {
                                        if (bvShowType != null) {
                                            // An exam request launches ExerciseActivity with a
                                            // zero-task URL built from the cover's exam URL. The
                                            // result callback is empty, so nothing happens when
                                            // the exercise returns.
                                            if (openType == eOpenType.exam) {

                                                ExerciseActivity.launch(activity.getResultDispatcher(), new ExerciseActivity.Parameter(ExamUrlUtils.buildZeroTaskUrl(bookCover.getExamUrl()), eContentType.Exam), new ActivityResultDispatcher.ResultCallback() {
                                                    @Override
                                                    public void onActivityForResult(int resultCode, Intent data) {

                                                    }
                                                });

                                                doIt = true;
                                            } else if (bookCover.hasVideo()) {
                                                bookCover.playVideo(activity, null);
                                                doIt = true;
                                            }

                                        }
                                    }
                                    break;
                                case audio:

                                    if (lessonCount <= 1) {
                                        if (bvShowType != null) {

                                            if (openType == eOpenType.exam) {

                                                ExerciseActivity.launch(activity.getResultDispatcher(), new ExerciseActivity.Parameter(ExamUrlUtils.buildZeroTaskUrl(bookCover.getExamUrl()), eContentType.Exam), new ActivityResultDispatcher.ResultCallback() {
                                                    @Override
                                                    public void onActivityForResult(int resultCode, Intent data) {

                                                    }
                                                });

                                                doIt = true;
                                            } else if (bookCover.hasAudio()) {

                                                // The dialog appears after a delay, so quick
                                                // downloads show no spinner. doIt becomes true
                                                // before the download finishes, which means
                                                // listener.onFinish(true) runs before the audio
                                                // screen opens.
                                                final AdaptiveLoadingDialog dialog = new AdaptiveLoadingDialog(activity);
                                                dialog.showDelayed();
                                                bookCover.downloadStroy(false, eLoadStoryType.noRecord, dialog.getDownloader(), new DownloadCallback2<BookViewItem>() {
                                                    @Override
                                                    public void onFinish(boolean success, BookViewItem item) {

                                                        // The dialog is hidden and AudioPlayingActivity is
                                                        // launched whatever the success flag, so a failed
                                                        // story download still opens the player.
                                                        dialog.hide();
                                                        AudioPlayingActivity.launch(activity, bookCover, true);

                                                    }
                                                });

                                                doIt = true;
                                            }
                                        }
                                    }
                                    break;
                                // Slide books use openShow with no details, no autoplay, assess
                                // type ok and no finish listener, so the outcome of the show
                                // download never reaches this method's listener.
                                case slide:

                                    if (lessonCount <= 1) {
                                        if (bvShowType != null) {
                                            openShow(activity, bookCover, loadStoryType, bvShowType, null, false, eVoiceAssessType.ok, openType, null);
                                            doIt = true;
                                        }
                                    }
                                    break;
                                // Dubbing videos go through the same openShow call as slides.
                                // openShowFull then prefers the dubbing screen when the story
                                // reports dubbing.
                                case dubbing_video:

                                    if (lessonCount <= 1) {
                                        if (bvShowType != null) {
                                            openShow(activity, bookCover, loadStoryType, bvShowType, null, false, eVoiceAssessType.ok, openType, null);
                                            doIt = true;
                                        }
                                    }

                                    break;
                                case book:
                                    Intent intent = new Intent(activity, BookViewActivity.class);
                                    intent.putExtra("mediaId", requestedBook.getBookMediaId());

                                    if (!LessonId.equals("defaultLessonid")) {
                                        intent.putExtra("lessonId", LessonId);
                                    }

                                    // REORDER_TO_FRONT moves an existing BookViewActivity instance
                                    // to the top of the task instead of stacking a second copy.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    activity.startActivity(intent);
                                    doIt = true;

                                    break;
                                default:
                                    break;
                            }

                        }
                    }

                    // Generic fallback: shows the whole book in BookViewActivity. Only this intent
                    // carries kChangeAsynMetrial.
                    if (doIt == false) {
                        Intent intent = new Intent(activity, BookViewActivity.class);
                        intent.putExtra("mediaId", requestedBook.getBookMediaId());
                        intent.putExtra("kChangeAsynMetrial", changeAsyncMetrial);

                        // A lessonId extra is added only when the caller supplied something other
                        // than the sentinel. LessonId must be non-null because equals is called on
                        // it.
                        if (!LessonId.equals("defaultLessonid")) {
                            intent.putExtra("lessonId", LessonId);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);
                    }

                    // True means a launch was started, not that the target screen succeeded; for
                    // audio the download may still be running.
                    listener.onFinish(true);
                } else {
                    // A failed preparation shows a long toast and reports false, and no screen is
                    // opened.
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
                    listener.onFinish(false);
                }
            }

        });
    }

    /**
     * Paid counterpart of openBook: it passes the sentinel lesson id and forwards paidBookType and
     * bindType so they reach BookViewActivity.
     */
    public static void openPaidBook(final BaseActivity activity, String bookMediaId, int lessonCount, eLoadStoryType loadStoryType, eBVShowType bvShowType, eOpenType openType, boolean changeAsyncMetrial, BooleanFinishListener listener, ePaidBookType paidBookType, eBindType bindType) {
        openPaidBookAtLesson(activity, bookMediaId, lessonCount, loadStoryType, bvShowType, openType, changeAsyncMetrial, listener, "defaultLessonid", paidBookType, bindType);
    }

    /**
     * Follows the same preparation and routing as openBookAtLesson. Every BookViewActivity intent
     * it builds also carries the paid book type and bind type as "kPaidBookType" and "kBindType"
     * extras.
     */
    public static void openPaidBookAtLesson(final BaseActivity activity, String bookMediaId, int lessonCount, final eLoadStoryType loadStoryType, final eBVShowType bvShowType, final eOpenType openType, final boolean changeAsyncMetrial, final BooleanFinishListener listener, final String LessonId, final ePaidBookType paidBookType, final eBindType bindType) {

        if (activity == null) {
            // As in the free path, listener must be non-null because it is called without a check.
            listener.onFinish(false);
            return;
        }

        // Cached item first, otherwise a stub keyed by the current user and this media id.
        BookItem bookItem = AppGlobals.downloadManager.getBook(bookMediaId);
        if(bookItem == null){
            BookRow bookRow = new BookRow();
            bookRow.userId = AppGlobals.userSession.profile.userId;
            bookRow.mediaId = bookMediaId;
            bookItem = new BookItem(bookRow, bookMediaId);
        }
        final BookItem requestedBook = bookItem;

        AppGlobals.downloadManager.prepareBook(bookItem, true, activity, new DownloadCallback2<BookItem>() {
            @Override
            public void onFinish(boolean success, BookItem item) {

                if (success) {
                    // Stays false unless a branch below launches its own screen, in which case the
                    // paid fallback intent is skipped.
                    boolean doIt = false;
                    eBookType bookType = item.getBookType();
                    // Only typed, non-book items that have a first cover reach the per-type
                    // switch.
                    if (bookType != null && bookType != eBookType.book) {
                        LessonCover lessonCover = item.getFirstCover();
                        if (lessonCover != null) {

                            BVStoryBook bookCover = new BVStoryBook(lessonCover, true);

                            // Practise mode returns early here too, so neither the fallback nor
                            // listener.onFinish runs.
                            if(bvShowType == eBVShowType.Practise) {
                                BookActionHelper.openStoryLesson(
                                        activity,
                                        bookCover,
                                        bookCover.getMediaId(), bookCover.getLessonId(), bookCover.canJudgeSmtDone(), new ActivityResultDispatcher.ResultCallback() {
                                            @Override
                                            public void onActivityForResult(int resultCode, Intent data) {

                                            }
                                        });
                                return;
                            }

                            // Single-lesson media books, with lessonCount at most 1 and a non-null
                            // bvShowType, open their content directly; anything else drops to the
                            // paid BookViewActivity fallback.
                            switch (bookType) {
                                case video:
                                    if ((lessonCount <= 1)) {
                                        if (bvShowType != null) {
                                            if (openType == eOpenType.exam) {
                                                // The exam variant of a single-lesson video book
                                                // goes straight to the exercise page with an empty
                                                // result handler.
                                                ExerciseActivity.launch(activity.getResultDispatcher(), new ExerciseActivity.Parameter(ExamUrlUtils.buildZeroTaskUrl(bookCover.getExamUrl()), eContentType.Exam), new ActivityResultDispatcher.ResultCallback() {
                                                    @Override
                                                    public void onActivityForResult(int resultCode, Intent data) {

                                                    }
                                                });
                                                doIt = true;

                                            } else if (bookCover.hasVideo()) {
                                                bookCover.playVideo(activity, null);
                                                doIt = true;
                                            }

                                        }
                                    }
                                    break;
                                case audio:

                                    if (lessonCount <= 1) {
                                        if (bvShowType != null) {

                                            if (openType == eOpenType.exam) {

                                                ExerciseActivity.launch(activity.getResultDispatcher(), new ExerciseActivity.Parameter(ExamUrlUtils.buildZeroTaskUrl(bookCover.getExamUrl()), eContentType.Exam), new ActivityResultDispatcher.ResultCallback() {
                                                    @Override
                                                    public void onActivityForResult(int resultCode, Intent data) {

                                                    }
                                                });

                                                doIt = true;
                                            } else if (bookCover.hasAudio()) {

                                                // Delayed dialog plus story download with noRecord,
                                                // as in the free audio branch. The audio player
                                                // opens after the download whether or not it
                                                // succeeded.
                                                final AdaptiveLoadingDialog dialog = new AdaptiveLoadingDialog(activity);
                                                dialog.showDelayed();
                                                bookCover.downloadStroy(false, eLoadStoryType.noRecord, dialog.getDownloader(), new DownloadCallback2<BookViewItem>() {
                                                    @Override
                                                    public void onFinish(boolean success, BookViewItem item) {

                                                        dialog.hide();
                                                        AudioPlayingActivity.launch(activity, bookCover, true);

                                                    }
                                                });

                                                doIt = true;
                                            }
                                        }
                                    }
                                    break;
                                case slide:

                                    if (lessonCount <= 1) {
                                        if (bvShowType != null) {
                                            // Slides and dubbing videos use openShow with a null
                                            // listener, so their load result is not forwarded.
                                            openShow(activity, bookCover, loadStoryType, bvShowType, null, false, eVoiceAssessType.ok, openType, null);
                                            doIt = true;
                                        }
                                    }
                                    break;
                                case dubbing_video:

                                    if (lessonCount <= 1) {
                                        if (bvShowType != null) {
                                            openShow(activity, bookCover, loadStoryType, bvShowType, null, false, eVoiceAssessType.ok, openType, null);
                                            doIt = true;
                                        }
                                    }

                                    break;
                                case book:
                                    Intent intent = new Intent(activity, BookViewActivity.class);
                                    intent.putExtra("mediaId", requestedBook.getBookMediaId());
                                    // Paid book type and bind type travel with the intent so
                                    // BookViewActivity can read them.
                                    intent.putExtra("kPaidBookType", paidBookType);
                                    intent.putExtra("kBindType", bindType);

                                    if (!LessonId.equals("defaultLessonid")) {
                                        intent.putExtra("lessonId", LessonId);
                                    }

                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    activity.startActivity(intent);
                                    doIt = true;

                                    break;
                                default:
                                    break;
                            }

                        }
                    }

                    // The paid fallback combines kChangeAsynMetrial with the paid extras.
                    // openShareInternal sets changeAsyncMetrial to true only for Champion_Book and
                    // Hulala_Book.
                    if (doIt == false) {
                        Intent intent = new Intent(activity, BookViewActivity.class);
                        intent.putExtra("mediaId", requestedBook.getBookMediaId());
                        intent.putExtra("kChangeAsynMetrial", changeAsyncMetrial);
                        intent.putExtra("kPaidBookType", paidBookType);
                        intent.putExtra("kBindType", bindType);

                        if (!LessonId.equals("defaultLessonid")) {
                            intent.putExtra("lessonId", LessonId);
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // Same reorder-to-front launch as the free fallback.
                        activity.startActivity(intent);
                    }

                    // Reports that a launch was started, before any asynchronous work inside the
                    // chosen branch has finished.
                    listener.onFinish(true);
                } else {
                    // Preparation failure: long toast, then false.
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
                    listener.onFinish(false);
                }
            }

        });
    }

    /**
     * Passes isDefaultOpen false and bCheckDone true, so the data store gate is used and the photo
     * show opens without repeat enabled.
     */
    public static void openShow(BaseActivity activity, BookViewStory story, eLoadStoryType loadType, eBVShowType bvShowType, SShowDetails details, boolean isAutoPlay, eVoiceAssessType voiceAssessType, eOpenType openType, BooleanFinishListener finishListener) {
        openShowFull(activity, story, loadType, bvShowType, details, false, finishListener, isAutoPlay, true, voiceAssessType, openType);
    }

    /**
     * Sets isDefaultOpen true, which becomes repeatEnabled in the photo show, and forces autoplay
     * off. The data store gate stays on.
     */
    public static void openShowDefault(BaseActivity activity, BookViewStory story, eLoadStoryType loadType, eBVShowType bvShowType, SShowDetails details, eVoiceAssessType voiceAssessType, eOpenType openType, BooleanFinishListener finishListener) {
        openShowFull(activity, story, loadType, bvShowType, details, true, finishListener, false, true, voiceAssessType, openType);
    }

    /**
     * Downloads the story and, on Play, the show data in parallel under one loading dialog. Once
     * CompositeCallback reports, it releases the data store and opens one screen chosen by
     * openType, bvShowType and the story's content. finishListener is optional and receives the
     * combined success.
     */
    public static void openShowFull(final BaseActivity activity, final BookViewStory story, final eLoadStoryType loadType,
                                    eBVShowType bvShowType, SShowDetails details, boolean isDefaultOpen, final BooleanFinishListener finishListener, boolean isAutoPlay, boolean bCheckDone,
                                    final eVoiceAssessType voiceAssessType, final eOpenType openType) {


        // When bCheckDone is true, dataStore.acquire must succeed before anything is loaded. A
        // refusal reports false and returns, and the matching release happens only in the
        // composite callback.
        if (bCheckDone) {
            if (!AppGlobals.appState.dataStore.acquire(activity)) {
                if (finishListener != null) {
                    finishListener.onFinish(false);
                }
                return;
            }
        }

        // Captured before myShow can be replaced and passed on as bPointerRead. For example,
        // openShow called with non-null details opens the photo show with pointReadEnabled true.
        final boolean hasDetails = details != null;
        // A ValueHolder so the anonymous show callback can store the loaded SShow where the final
        // callback can read it. It starts as the details object.
        final ValueHolder<Object> myShow = new ValueHolder<>(details);

        // One dialog covers both downloads, since each receives its downloader, and it is hidden
        // only in the combined callback.
        final AdaptiveLoadingDialog myDialog = new AdaptiveLoadingDialog(activity);
        myDialog.showDelayed();


        // Every waiter is created before setCallback is registered. Only the story waiter forwards
        // a real success flag; the show waiters always report true.
        final CompositeCallback compositeCallback = new CompositeCallback("openPhotoShow");

        // Show data is loaded only in Play mode. With details, the show's EduShow audio is
        // refreshed if changed, keyed by details.id and details.date; without details, the show
        // for the story's lesson id and content type is fetched.
        if (bvShowType == eBVShowType.Play) {
            if (details != null) {
                final BooleanFinishListener showFinishListener = compositeCallback.newWaiter("waitShow");
                AppGlobals.imageManager.loadAudioIfChanged(eLessonAudioType.EduShow, details.id, details.date, myDialog.getDownloader(), new DownloadCallback2<LessonAudioRow>() {
                    @Override
                    public void onFinish(boolean success, LessonAudioRow row) {
                        // Reports true even if the audio refresh failed, so a missing show audio
                        // never blocks opening the story.
                        showFinishListener.onFinish(true);
                    }
                });
            } else {
                final BooleanFinishListener showFinishListener = compositeCallback.newWaiter("waitShow");
                AppGlobals.imageManager.loadShow(story.getLessonId(), story.getContentType(), myDialog.getDownloader(), new DownloadCallback2<SShow>() {
                    @Override
                    public void onFinish(boolean success, SShow show) {
                        // Stores the result even when the load failed, which may leave a null show
                        // for openPhotoShow.
                        myShow.setValue(show);
                        showFinishListener.onFinish(true);
                    }
                });
            }
        }

        // The story download is always awaited. Its first argument is true only for VideoDubbing.
        final BooleanFinishListener storyFinishListener = compositeCallback.newWaiter("waitStory");
        story.downloadStroy(bvShowType == eBVShowType.VideoDubbing, loadType, myDialog.getDownloader(), new DownloadCallback2<BookViewItem>() {
            @Override
            public void onFinish(boolean success, BookViewItem item) {
                storyFinishListener.onFinish(success);
            }
        });


        // Runs once all waiters have reported, and by then both downloads have finished.
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (bCheckDone) {
                    // Release is paired with the earlier acquire and runs only when bCheckDone
                    // made that acquire happen.
                    AppGlobals.appState.dataStore.release(activity);
                }
                myDialog.hide();

                if (success) {
                    // Play open type tries dubbing, then video, then audio. A story with none of
                    // these opens nothing but still reports success.
                    if (openType == eOpenType.play) {

                        if (story.hasDubbing()) {
                            DubingActivity.start(activity, story.asParameter());
                        } else if (story.hasVideo()) {
                            story.playVideo(activity, null);
                        } else if (story.hasAudio()) {
                            AudioPlayingActivity.launch(activity, story, true);
                        }

                    } else {

                        // An exam open type goes to the exercise page only if the story has an
                        // exam; otherwise it falls into the content chain below.
                        if (openType == eOpenType.exam && story.hasExamine()) {
                            ExerciseActivity.launch(activity.getResultDispatcher(), new ExerciseActivity.Parameter(ExamUrlUtils.buildZeroTaskUrl(story.getExamUrl()), eContentType.Exam), null);
                        } else {

                            // Priority order is dubbing, record check, link URL, pictures, video,
                            // audio, exam. For example, Record mode on a story with video but no
                            // pictures shows the unsupported-record toast instead of playing the
                            // video.
                            if (story.hasDubbing()) {
                                VideoDubbingActivity.start(activity, story.asParameter());
                            } else if (bvShowType == eBVShowType.Record && !story.hasPictures()) {
                                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_lesson_unsupport_record), Toast.LENGTH_SHORT).show();
                            } else if (story.hasLinkUrl()) {
                                WebPlayerActivity.launch(activity, story);
                            } else if (story.hasPictures()) {
                                // The show loaded on Play is cast to SShow, and hasDetails is
                                // passed as the pointer-read flag.
                                openPhotoShow(activity, story, bvShowType, (SShow) myShow.value, isDefaultOpen, isAutoPlay, hasDetails, voiceAssessType, story.isShowScore());
                            } else if (story.hasVideo()) {
                                story.playVideo(activity, null);
                            } else if (story.hasAudio()) {
                                AudioPlayingActivity.launch(activity, story, true);
                            } else if (story.hasExamine()) {
                                ExerciseActivity.launch(activity.getResultDispatcher(), new ExerciseActivity.Parameter(ExamUrlUtils.buildZeroTaskUrl(story.getExamUrl()), eContentType.Exam), null);
                            }

                        }
                    }
                } else {
                    // A failed combined load shows a short toast and no screen opens.
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_book_open_fail_try_later), Toast.LENGTH_SHORT).show();
                }

                // Completion is reported on success and on failure.
                if (finishListener != null) {
                    finishListener.onFinish(success);
                }

            }
        });


    }


    /**
     * Fixed settings for a normal photo show: not finished, no title, no backup or replacement
     * lesson, recording enabled, pages paused.
     */
    public static void openPhotoShow(final BaseActivity activity, final BookViewStory story, eBVShowType bvShowType, SShow show, boolean isDefaultOpen, boolean isAutoPlay, boolean bPointerRead, eVoiceAssessType voiceAssessType, boolean isShowScore) {

        startPhotoShow(activity, story, bvShowType, show,
                isDefaultOpen, false, null, null, null, isAutoPlay, bPointerRead, voiceAssessType, isShowScore, true);
    }

    /**
     * Builds PhotoShowParams from the story and flags, writes them into the intent and starts
     * PhotoShowActivity. Parameter-to-field mapping: isDefaultOpen to repeatEnabled, iFinishedFlag
     * to finishedFlag, bEnableRecord to recordEnabled, bPausePages to paused, bPointerRead to
     * pointReadEnabled.
     */
    public static void startPhotoShow(final BaseActivity activity, final BookViewStory story, final eBVShowType bvShowType, SShow show, boolean isDefaultOpen, boolean iFinishedFlag, String sTitle, final Lesson backupLesson, Lesson newLesson, boolean isAutoPlay, boolean bPointerRead, eVoiceAssessType voiceAssessType, boolean bEnableRecord, boolean bPausePages) {

        Intent intent = new Intent(activity, PhotoShowActivity.class);

        PhotoShowParams photoShowParams = new PhotoShowParams(bvShowType, story.asParameter());
        photoShowParams.autoPlayEnabled = isAutoPlay;

        // A new SShow is built from show, so the params do not hold the caller's object.
        if (show != null) {
            photoShowParams.show = new SShow(show);
        }

        // The story's own show, if any, becomes the backup show, copied the same way.
        if (story.getMyShow() != null) {
            photoShowParams.backupShow = new SShow(story.getMyShow());
        }

        // Null lessons are skipped, so the params keep whatever values PhotoShowParams set by
        // default.
        if (backupLesson != null) {
            photoShowParams.backupLesson = backupLesson;
        }

        if (newLesson != null) {
            photoShowParams.lesson = newLesson;
        }

        photoShowParams.paused = bPausePages;

        // A null title is stored as is.
        photoShowParams.title = sTitle;
        photoShowParams.finishedFlag = iFinishedFlag;
        photoShowParams.repeatEnabled = isDefaultOpen;

        photoShowParams.pointReadEnabled = bPointerRead;

        photoShowParams.assessType = voiceAssessType;
        photoShowParams.recordEnabled = bEnableRecord;

        // The params are written into the intent before launch and PhotoShowActivity reads them
        // from there.
        photoShowParams.putExtras(intent);
        activity.startActivity(intent);

        // The transition override comes right after startActivity so the slide animation applies
        // to this launch.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Same as startPhotoShow plus the replayed flag from bRepeat. In this class only
     * openLessonStory calls it, with true.
     */
    public static void startPhotoShowWithFlag(final BaseActivity activity, final BookViewStory story, final eBVShowType bvShowType, SShow show, boolean isDefaultOpen, boolean iFinishedFlag, String sTitle, final Lesson backupLesson, Lesson newLesson, boolean isAutoPlay, boolean bPointerRead, eVoiceAssessType voiceAssessType, boolean bEnableRecord, boolean bPausePages, boolean bRepeat) {

        Intent intent = new Intent(activity, PhotoShowActivity.class);

        PhotoShowParams photoShowParams = new PhotoShowParams(bvShowType, story.asParameter());
        photoShowParams.autoPlayEnabled = isAutoPlay;

        if (show != null) {
            photoShowParams.show = new SShow(show);
        }

        if (story.getMyShow() != null) {
            photoShowParams.backupShow = new SShow(story.getMyShow());
        }

        if (backupLesson != null) {
            photoShowParams.backupLesson = backupLesson;
        }

        if (newLesson != null) {
            photoShowParams.lesson = newLesson;
        }

        photoShowParams.paused = bPausePages;

        photoShowParams.title = sTitle;
        photoShowParams.finishedFlag = iFinishedFlag;
        photoShowParams.repeatEnabled = isDefaultOpen;

        photoShowParams.pointReadEnabled = bPointerRead;

        photoShowParams.assessType = voiceAssessType;
        photoShowParams.recordEnabled = bEnableRecord;

        photoShowParams.replayed = bRepeat;

        photoShowParams.putExtras(intent);
        activity.startActivity(intent);

        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Carries the three share fields the shared-lesson helpers need: media id, content type and
     * whether scores show.
     */
    public static class OpenParams {
        public String mediaId;
        public eContentType contentType;
        public boolean isShowScore;

        public OpenParams(String _mediaId, eContentType _contentType, boolean _isShowScore) {
            mediaId = _mediaId;
            contentType = _contentType;
            isShowScore = _isShowScore;
        }

        /**
         * Copies the same fields from a share; sShare must be non-null.
         */
        public OpenParams(SShare sShare) {
            mediaId = sShare.mediaId;
            contentType = sShare.contentType;
            isShowScore = sShare.isShowScore;
        }

    }

    /**
     * Looks up the user's show for the media id. If it points to a lesson with audio only or
     * video, the shared lesson itself is fetched and shown as a finished Record photo show titled
     * with the show id. Otherwise it falls back to openLessonPictures. The exception argument is
     * not read.
     */
    public static void openSharedShow(final BaseActivity activity, final OpenParams openParams, final eLoadStoryType loadType, final BooleanFinishListener listener) {

        final String mediaId = openParams.mediaId;
        final eContentType contentType = openParams.contentType;
        final boolean isShowScore = openParams.isShowScore;

        Services.mediaPlayerCore.getMyShow(mediaId, contentType, new ResponseCallback<GetShowDetailResponse>() {
            @Override
            public void onFinish(GetShowDetailResponse response, Exception e) {

                // Requires both show details and a successful response; otherwise the
                // lesson-pictures fallback handles the share.
                if (response.showDetails != null && response.isSucess()) {
                    // Loads the lesson the show belongs to, via its contentId and contentType, to
                    // find out whether that lesson carries audio or video.
                    loadLesson(activity, response.showDetails.contentId, response.showDetails.contentType, new DownloadCallback2<Lesson>() {
                        @Override
                        public void onFinish(boolean success, Lesson lesson) {
                            if (success && lesson != null && (lesson.hasAudioOnly() || lesson.hasVideo())) {
                                fetchLesson(activity, mediaId, contentType, loadType, new DownloadCallback2<Lesson>() {
                                    @Override
                                    public void onFinish(boolean success1, Lesson lesson1) {

                                        // lesson1 is the shared media's own lesson. Only with
                                        // pictures is the outcome reported to listener.
                                        if (lesson1 != null && lesson1.hasPictures()) {
                                            BVStoryBook bVStoryBook = new BVStoryBook(new LessonCover(lesson1), contentType, loadType, null, true);
                                            if (bVStoryBook.hasPictures()) {
                                                // Record mode with finishedFlag true, the show id as
                                                // title and the source lesson as newLesson.
                                                // Recording follows isShowScore and pages are not
                                                // paused.
                                                startPhotoShow(activity, bVStoryBook, eBVShowType.Record, null,
                                                        false, true, response.showDetails.id, null, lesson,
                                                        false, false, eVoiceAssessType.ok, isShowScore, false);
                                            } else if (AppGlobals.subjectConfig.hasSongLibrary) {
                                                playLessonVideo(activity, openParams, eLoadStoryType.noRecord, new BooleanFinishListener() {
                                                    @Override
                                                    public void onFinish(boolean success) {

                                                    }
                                                });
                                            } else {
                                                openSharedLesson(activity, openParams, eLoadStoryType.noRecord, new BooleanFinishListener() {
                                                    @Override
                                                    public void onFinish(boolean success) {

                                                    }
                                                });
                                            }
                                            listener.onFinish(success1);
                                        } else {
                                            // No pictures: a toast only, and listener is not
                                            // called.
                                            ToastUtil.showToast(activity, SkinFacade.getSkinString(R.string.message_tst_w_xiao) + SkinFacade.getSkinString(R.string.button_n_rong));
                                        }
                                    }
                                });
                            } else {
                                // Source lesson without audio or video, or load failure: the
                                // shared lesson opens as plain pictures.
                                openLessonPictures(activity, openParams, loadType, listener);
                            }

                        }
                    });
                } else {
                    openLessonPictures(activity, openParams, loadType, listener);
                }
            }
        });
    }

    /**
     * Fetches the shared lesson and opens it as a Record photo show if it has pictures, else plays
     * it, with a song library, or retries via openSharedLesson. listener, if set, gets the fetch
     * success whichever branch ran.
     */
    private static void openLessonPictures(final BaseActivity activity, final OpenParams openParams, final eLoadStoryType loadType, final BooleanFinishListener listener) {

        final String mediaId = openParams.mediaId;
        final eContentType contentType = openParams.contentType;
        final boolean isShowScore = openParams.isShowScore;

        fetchLesson(activity, mediaId, contentType, loadType, new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(boolean success, Lesson lesson) {

                // The lesson is wrapped even when the fetch failed, so a null lesson reaches
                // LessonCover.
                BVStoryBook bVStoryBook = new BVStoryBook(new LessonCover(lesson), contentType, loadType, null, true);
                if (bVStoryBook.hasPictures()) {
                    startPhotoShow(activity, bVStoryBook, eBVShowType.Record, null,
                            false, true, null, null, null,
                            false, false, eVoiceAssessType.ok, isShowScore, false);
                } else if (AppGlobals.subjectConfig.hasSongLibrary) {
                    // The inner listeners are empty, so only the fetch success reaches the caller.
                    playLessonVideo(activity, openParams, eLoadStoryType.noRecord, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                } else {
                    openSharedLesson(activity, openParams, eLoadStoryType.noRecord, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                }

                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        });
    }

    /**
     * Like openSharedShow, but the photo show uses the story's defaultShowType, finishedFlag
     * false, and the source lesson as backupLesson. Fallbacks go to openLessonPicturesDirect.
     */
    public static void openSharedLesson(final BaseActivity activity, final OpenParams openParams, final eLoadStoryType loadType, final BooleanFinishListener listener) {

        final String mediaId = openParams.mediaId;
        final eContentType contentType = openParams.contentType;
        final boolean isShowScore = openParams.isShowScore;

        Services.mediaPlayerCore.getMyShow(mediaId, contentType, new ResponseCallback<GetShowDetailResponse>() {
            @Override
            public void onFinish(GetShowDetailResponse response, Exception e) {

                if (response.showDetails != null && response.isSucess()) {
                    loadLesson(activity, response.showDetails.contentId, response.showDetails.contentType, new DownloadCallback2<Lesson>() {
                        @Override
                        public void onFinish(boolean success, Lesson lesson) {
                            // A source lesson counts as media only when it has audio only or
                            // video.
                            if (success && lesson != null && (lesson.hasAudioOnly() || lesson.hasVideo())) {

                                fetchLesson(activity, mediaId, contentType, loadType, new DownloadCallback2<Lesson>() {
                                    @Override
                                    public void onFinish(boolean success, Lesson lesson1) {

                                        if (lesson1 != null && (lesson1.hasPictures())) {
                                            BVStoryBook bVStoryBook = new BVStoryBook(new LessonCover(lesson1), contentType, loadType, null, true);
                                            startPhotoShow(activity, bVStoryBook, bVStoryBook.defaultShowType(), null,
                                                    false, false, response.showDetails.id, lesson, null,
                                                    false, false, eVoiceAssessType.ok, isShowScore, false);
                                            // This success is the inner fetch's parameter, which
                                            // shadows the outer loadLesson flag.
                                            listener.onFinish(success);
                                        } else {
                                            // No pictures in the shared lesson: toast only,
                                            // without a listener call.
                                            Toast.makeText(activity, SkinFacade.getSkinString(R.string.message_tst_w_xiao) + SkinFacade.getSkinString(R.string.button_n_rong), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                openLessonPicturesDirect(activity, openParams, loadType, listener);
                            }
                        }
                    });
                } else {
                    openLessonPicturesDirect(activity, openParams, loadType, listener);
                }
            }
        });
    }

    /**
     * Opens the shared lesson's pictures in its default show type, or shows a toast when the
     * lesson is null or has none; in that case listener is not called.
     */
    public static void openLessonPicturesDirect(final BaseActivity activity, final OpenParams openParams, final eLoadStoryType loadType, final BooleanFinishListener listener) {
        final String mediaId = openParams.mediaId;
        final eContentType contentType = openParams.contentType;
        final boolean isShowScore = openParams.isShowScore;

        fetchLesson(activity, mediaId, contentType, loadType, new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(boolean success, Lesson lesson) {

                // A null lesson is handled here before it reaches LessonCover.
                if (lesson != null && (lesson.hasPictures())) {
                    BVStoryBook bVStoryBook = new BVStoryBook(new LessonCover(lesson), contentType, loadType, null, true);
                    startPhotoShow(activity, bVStoryBook, bVStoryBook.defaultShowType(), null,
                            false, false, null, null, null,
                            false, false, eVoiceAssessType.ok, isShowScore, false);

                    if (listener != null) {
                        listener.onFinish(success);
                    }

                } else {
                    Toast.makeText(activity, SkinFacade.getSkinString(R.string.message_tst_w_xiao) + SkinFacade.getSkinString(R.string.button_n_rong), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Downloads a lesson behind a delayed loading dialog and delivers success and lesson to
     * callback through the main handler. The TimeTracker is labelled "downloadStroy" with a limit
     * of 30 * 1000, that is 30000.
     */
    public static void loadLesson(final BaseActivity activity, String mediaId, eContentType contentType, final DownloadCallback2<Lesson> callback) {

        TimeTracker timeTracker = new TimeTracker(activity, "downloadStroy", 30 * 1000);

        final AdaptiveLoadingDialog loadingDialog = new AdaptiveLoadingDialog(activity);
        loadingDialog.showDelayed();

        AppGlobals.accountManager.downloadLesson(mediaId, contentType, timeTracker, loadingDialog.getDownloader(), new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(final boolean success, final Lesson lesson) {

                // Hiding the dialog and running callback go through mainHandler, so callers can
                // start activities from the callback.
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hide();
                        callback.onFinish(success, lesson);
                    }
                });
            }
        });
    }

    /**
     * Unpaid share entry: not opened inside a book, paid type from the share itself, no bind type.
     */
    public static void openShare(final BaseActivity activity, SShare sShare, eLoadStoryType loadType, eBVShowType bvShowType, eOpenType openType, BooleanFinishListener listener) {
        openShareInternal(activity, sShare, loadType, bvShowType, openType, false, listener, sShare.paidBookType, null);
    }

    /**
     * Paid share entry: the caller supplies both paid type and bind type.
     */
    public static void openPaidShare(final BaseActivity activity, SShare sShare, eLoadStoryType loadType, eBVShowType bvShowType, eOpenType openType, BooleanFinishListener listener, ePaidBookType paidBookType, eBindType bindType) {
        openShareInternal(activity, sShare, loadType, bvShowType, openType, false, listener, paidBookType, bindType);
    }

    /**
     * Same as openShare except that EduLesson shares open inside their book at sShare.lessonId.
     */
    public static void openShareAtLesson(final BaseActivity activity, SShare sShare, eLoadStoryType loadType, eBVShowType bvShowType, eOpenType openType, BooleanFinishListener listener) {
        openShareInternal(activity, sShare, loadType, bvShowType, openType, true, listener, sShare.paidBookType, null);
    }

    /**
     * Routes a share by content type. A null share reports false at once, and listener must be
     * non-null because several branches call it without a check.
     */
    private static void openShareInternal(final BaseActivity activity, final SShare sShare, eLoadStoryType loadType, eBVShowType bvShowType, eOpenType openType, boolean openLessonInBook, final BooleanFinishListener listener, ePaidBookType paidBookType, eBindType bindType) {
        if (sShare == null) {
            listener.onFinish(false);
            return;
        }

        switch (sShare.contentType) {
            case EduBook:
            case EduBookURL:
                // The changeAsyncMetrial flag is true only when paidBookType is Champion_Book or
                // Hulala_Book.
                openPaidBook(activity, sShare.mediaId, sShare.lessonCount, loadType, bvShowType, openType,
                        paidBookType == ePaidBookType.Champion_Book || paidBookType == ePaidBookType.Hulala_Book, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                listener.onFinish(success);
                            }
                        }, paidBookType, bindType);
                break;
            // EduShow shares are not supported from here: toast, then false.
            case EduShow:
                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_unsupport_func), Toast.LENGTH_SHORT).show();
                listener.onFinish(false);
                break;
            case EduLesson:
                // In-book mode opens the parent book at the share's lessonId. Otherwise the lesson
                // opens as a cover with lessonRecord, whatever loadType was passed.
                if (openLessonInBook) {
                    openBookAtLesson(activity, sShare.mediaId, sShare.lessonCount, loadType, bvShowType, openType, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            listener.onFinish(success);
                        }
                    }, sShare.lessonId);
                    break;
                }
                openShareCover(activity, sShare, eLoadStoryType.lessonRecord, bvShowType, openType, listener);
                break;
            case AgcShow:
            case Agc:
                // AGC content always opens with pages paused, and the wrapper tolerates a null
                // listener.
                openAgcShare(activity, sShare, loadType, true, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (listener != null) {
                            listener.onFinish(success);
                        }
                    }
                });
                break;
            // EduStory recordings are refused with their own toast.
            case EduStory:
                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_temporarily_does_not_support_opening_recordings), Toast.LENGTH_SHORT).show();
                listener.onFinish(false);
                break;
            default:
                // Any other content type shows the in-development toast and reports false.
                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_in_develop), Toast.LENGTH_SHORT).show();
                listener.onFinish(false);
                break;
        }
    }

    /**
     * Downloads the lesson and opens video first, then audio-only content, otherwise a
     * default-type photo show. A failed download or null lesson only reports success to listener.
     */
    public static void playLessonVideo(final BaseActivity activity, final OpenParams openParams, final eLoadStoryType loadType, final BooleanFinishListener listener) {

        TimeTracker timeTracker = new TimeTracker(activity, "downloadStroy", 30 * 1000);

        final AdaptiveLoadingDialog loadingDialog = new AdaptiveLoadingDialog(activity);
        loadingDialog.showDelayed();

        AppGlobals.accountManager.downloadLesson(openParams.mediaId, openParams.contentType, timeTracker, loadingDialog.getDownloader(), new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(final boolean success, final Lesson lesson) {

                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hide();
                        if (success) {
                            if (lesson != null) {
                                // The last constructor argument is false here, unlike the true
                                // used in the picture paths above.
                                BVStoryBook bVStoryBook = new BVStoryBook(new LessonCover(lesson), openParams.contentType, loadType, null, false);
                                if (bVStoryBook.hasVideo()) {
                                    bVStoryBook.setmIsShowScore(openParams.isShowScore);
                                    bVStoryBook.playVideo(activity, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {

                                        }
                                    });
                                    // Reports right after starting video playback, since the
                                    // playback listener is empty.
                                    if (listener != null) {
                                        listener.onFinish(success);
                                    }
                                    return;
                                }
                                // Audio is chosen only when there are no pictures. Audio with
                                // pictures goes to the photo show.
                                if (!bVStoryBook.hasPictures() && bVStoryBook.hasAudio()) {
                                    AudioPlayingActivity.launch(activity, bVStoryBook, true);
                                    if (listener != null) {
                                        listener.onFinish(true);
                                    }
                                    return;
                                }
                                // The fallback photo show uses the story's default show type with
                                // recording following isShowScore.
                                startPhotoShow(activity, bVStoryBook, bVStoryBook.defaultShowType(), null,
                                        false, false, null, null, null,
                                        false, false, eVoiceAssessType.ok, openParams.isShowScore, false);
                                if (listener != null) {
                                    listener.onFinish(success);
                                }
                                return;
                            }
                        }
                        // Reached on failure or a null lesson. A null lesson with success true
                        // still reports true.
                        if (listener != null) {
                            listener.onFinish(success);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the share's lesson and opens video, audio-only, or a default-type photo show,
     * copying the share's score, open-mode and recording settings onto the story. If the fetch
     * fails, nothing opens and listener is not called.
     */
    public static void openAgcShare(final BaseActivity activity, final SShare sShare, final eLoadStoryType loadType, final boolean pausePages, final BooleanFinishListener listener) {

        fetchLesson(activity, sShare.mediaId, sShare.contentType, loadType, new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(boolean success, Lesson lesson) {

                if (success) {
                    // Six-argument constructor with a null record id and the given loadType.
                    BVStoryBook bVStoryBook = new BVStoryBook(new LessonCover(lesson), sShare.contentType, null, loadType, null, false);
                    bVStoryBook.setmIsShowScore(sShare.isShowScore);
                    bVStoryBook.setOpenMode(sShare.mOpenMode);
                    bVStoryBook.setCanRecord(sShare.isCanRecord);
                    if (bVStoryBook.hasVideo()) {
                        bVStoryBook.playVideo(activity, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {

                            }
                        });
                        if (listener != null) {
                            listener.onFinish(success);
                        }
                        return;
                    }
                    if (!bVStoryBook.hasPictures() && bVStoryBook.hasAudio()) {
                        // The share's score flag is passed as the player's third argument.
                        AudioPlayingActivity.launch(activity, bVStoryBook, bVStoryBook.isShowScore());
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                        return;
                    }
                    // pausePages is forwarded, so callers decide whether pages start paused.
                    startPhotoShow(activity, bVStoryBook, bVStoryBook.defaultShowType(), null,
                            false, false, null, null, null,
                            false, false, eVoiceAssessType.ok, sShare.isShowScore, pausePages);
                    if (listener != null) {
                        listener.onFinish(success);
                    }
                }
            }
        });
    }

    /**
     * Opens shared content with video, audio or photo show. noAutoPlay suppresses video and audio
     * autoplay and is inverted into the photo show's isAutoPlay. Audio-only shows are resolved
     * through their source content.
     */
    public static void openShareContent(final BaseActivity activity, final SShare sShare, final eLoadStoryType loadType, final boolean pausePages, final boolean noAutoPlay, final BooleanFinishListener listener) {

        fetchLesson(activity, sShare.mediaId, sShare.contentType, loadType, new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(boolean success, Lesson lesson) {

                // Built even when the fetch failed, so the checks below run on whatever lesson
                // came back.
                BVStoryBook bVStoryBook = new BVStoryBook(new LessonCover(lesson), sShare.contentType, loadType, null, false);
                if (bVStoryBook.hasVideo()) {
                    bVStoryBook.setmIsShowScore(sShare.isShowScore);
                    bVStoryBook.playVideo(activity, noAutoPlay, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                    if (listener != null) {
                        listener.onFinish(success);
                    }
                    return;
                }
                if (!bVStoryBook.hasPictures() && bVStoryBook.hasAudio()) {
                    // Plain audio shares go to the player. AgcShow and EduShow shares open their
                    // source content's pages instead.
                    if (sShare.contentType != eContentType.AgcShow && sShare.contentType != eContentType.EduShow) {
                        AudioPlayingActivity.launch(activity, bVStoryBook, sShare.isShowScore, noAutoPlay);
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                    } else {
                        // Shows carry their pages on the source content
                        openLessonStory(activity, sShare.sourceContentId, sShare.sourceContentType, loadType, sShare.shareId, lesson, sShare.isShowScore, listener);
                    }
                    return;
                }
                // Autoplay is the opposite of noAutoPlay. For example, noAutoPlay false starts the
                // photo show with autoplay on.
                startPhotoShow(activity, bVStoryBook, bVStoryBook.defaultShowType(), null,
                        false, false, null, null, null,
                        !noAutoPlay, false, eVoiceAssessType.ok, sShare.isShowScore, pausePages);
                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        });
    }

    /**
     * Same delayed-dialog download and main-handler delivery as loadLesson, for this class's own
     * callers.
     */
    private static void fetchLesson(final BaseActivity activity, String mediaId, eContentType contentType, eLoadStoryType loadType, final DownloadCallback2<Lesson> callback) {

        TimeTracker timeTracker = new TimeTracker(activity, "downloadStroy", 30 * 1000);

        final AdaptiveLoadingDialog loadingDialog = new AdaptiveLoadingDialog(activity);
        loadingDialog.showDelayed();

        AppGlobals.accountManager.downloadLesson(mediaId, contentType, timeTracker, loadingDialog.getDownloader(), new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(final boolean success, final Lesson lesson) {

                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hide();
                        callback.onFinish(success, lesson);
                    }
                });
            }
        });
    }

    /**
     * Fetches a lesson and, if it has pictures, opens a replayed photo show titled sTitle with
     * backupLesson attached. Without pictures it only shows a toast and listener is not called.
     */
    public static void openLessonStory(final BaseActivity activity, String mediaId, eContentType contentType, final eLoadStoryType loadType
            , final String sTitle, final Lesson backupLesson, final boolean isShowScore, final BooleanFinishListener listener) {

        fetchLesson(activity, mediaId, contentType, loadType, new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(boolean success, Lesson lesson) {

                // Lessons without pictures cannot be shown here, hence the toast branch.
                if (lesson != null && lesson.hasPictures()) {
                    BVStoryBook bVStoryBook = new BVStoryBook(new LessonCover(lesson), contentType, loadType, null, true);
                    // Through startPhotoShowWithFlag, the trailing true sets replayed, which plain
                    // startPhotoShow cannot set.
                    startPhotoShowWithFlag(activity, bVStoryBook, bVStoryBook.defaultShowType(), null
                            , false, false, sTitle, backupLesson, null,
                            false, false, eVoiceAssessType.ok, isShowScore, false, true);
                    listener.onFinish(success);
                } else {
                    Toast.makeText(activity, SkinFacade.getSkinString(R.string.message_tst_w_xiao) + SkinFacade.getSkinString(R.string.button_n_rong), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Builds a story directly from the share and opens it through openShow, without the
     * fetchLesson step used by the other share helpers.
     */
    public static void openShareCover(final BaseActivity activity, final SShare sShare, final eLoadStoryType loadType, final eBVShowType bvShowType, final eOpenType openType, final BooleanFinishListener listener) {

        LessonCover lessonCover = new LessonCover(sShare);

        String useRecordId = null;
        // A record id is used only for storyRecord loads of the current user's own share. For
        // example, storyRecord on someone else's share gives a null record id.
        if (loadType == eLoadStoryType.storyRecord) {
            if (AppGlobals.userSession.isSelf(sShare.user)) {
                useRecordId = sShare.mediaId;
            }
        }

        BVStoryBook bookViewStory = new BVStoryBook(lessonCover, sShare.contentType, useRecordId, loadType, null, true);
        // Copies the share's open mode, score, recording and content-index settings so the opened
        // show behaves as shared.
        bookViewStory.setOpenMode(sShare.mOpenMode);
        bookViewStory.setmIsShowScore(sShare.isShowScore);
        bookViewStory.setCanRecord(sShare.isCanRecord);
        bookViewStory.setContentIndexes(sShare.contentIndexes);

        // No details and no autoplay, with listener receiving openShowFull's combined success.
        openShow(activity, bookViewStory, loadType, bvShowType, null, false, eVoiceAssessType.ok, openType, listener);
    }

    /**
     * Shows a function menu for a share at the touched view's position, or opens the share
     * directly when fewer than two functions apply. Locked shares are handed to
     * BookLauncher.openShareForGroup instead.
     */
    public static void showShareMenu(final BaseActivity activity, final SShare share, View touchView) {
        if (share.isLock) {
            BookLauncher.openShareForGroup(activity, share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
            return;
        }
        final BVStoryBook storyCover = BookCacheManager.toStoryBook(share);
        // Play and record are offered only when the share allows it, given whether AGC speech is
        // enabled and the user has a role.
        boolean bShowPlayRecord = share.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.hasRole());
        // A story that is not downloaded yet is assumed to support repeat and record; once
        // downloaded, repeat needs pictures and record needs canUserRecord.
        boolean bHasRepeat = (bShowPlayRecord && (!storyCover.isDownloaded() || storyCover.hasPictures()));
        boolean bHasRecord = (bShowPlayRecord && (!storyCover.isDownloaded() || storyCover.canUserRecord()));

        boolean bHasExam = share.showExam();
        boolean bVideoShareEnable = BookCacheManager.isVideoShareable(share, storyCover);
        boolean bDubbingShareEnable = BookCacheManager.isDubbingShareable(share, storyCover);
        // Practice needs the subject to enable it and a non-guest user. It counts toward the
        // threshold but is not passed to the panel constructor.
        boolean bHasPractice = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isGuest();


        // With fewer than two options the share opens with null show and open types, which
        // openShowFull treats as non-Play and non-exam.
        if (!meetsThreshold(bHasRepeat, bHasRecord, bVideoShareEnable, bHasExam, bDubbingShareEnable, bHasPractice)) {
            openShareDefault(activity, share, null, null);
            return;
        }
        // The panel is anchored at the touched view's window position, with a size of 227 by 367
        // scaled to the screen layout.
        int[] location = new int[2];
        touchView.getLocationInWindow(location);
        final FunctionMenuPanel panel = new FunctionMenuPanel(bHasRepeat, bHasRecord, bHasExam, bVideoShareEnable, bDubbingShareEnable);
        panel.createDialog(activity, R.layout.dialog_select_function, location[0], location[1], AppGlobals.runtimeConfig.screenLayout.scaleX(227), AppGlobals.runtimeConfig.screenLayout.scaleY(367));
        panel.setReadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The same content check as bHasRepeat runs again at click time, so a
                        // downloaded story without pictures does nothing but dismiss.
                        if (!storyCover.isDownloaded() || storyCover.hasPictures()) {
                            openShareDefault(activity, share, eBVShowType.Play, null);
                        }

                        panel.dismissDialog();
                    }
                })
                .setRecordListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Recording repeats the download-or-recordable check before opening in
                        // Record mode.
                        if (!storyCover.isDownloaded() || storyCover.canUserRecord()) {
                            openShareDefault(activity, share, eBVShowType.Record, null);
                        }
                        panel.dismissDialog();
                    }
                })
                .setExamListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Exam opens with the Exam show type and exam open type, so openShowFull
                        // goes to the exercise page when the story has one.
                        openShareDefault(activity, share, eBVShowType.Exam, eOpenType.exam);

                        panel.dismissDialog();
                    }
                })
                .setVideoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Video uses the Exam show type with the play open type, so openShowFull
                        // picks dubbing, then video, then audio.
                        openShareDefault(activity, share, eBVShowType.Exam, eOpenType.play);
                        panel.dismissDialog();
                    }
                })
                .setDubbingListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openShareDefault(activity, share, eBVShowType.VideoDubbing, null);
                        panel.dismissDialog();
                    }
                })
                .setPracticeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the cached cover cannot judge completion, a fresh noRecord story is
                        // built from the share before the record screen opens.
                        boolean bJudgeSmtDone = storyCover.canJudgeSmtDone();
                        BVStoryBook bvStoryBook = storyCover;
                        if (!bJudgeSmtDone) {
                            LessonCover lessonCover = new LessonCover(share);
                            bvStoryBook = new BVStoryBook(lessonCover, share.contentType, null, eLoadStoryType.noRecord, null, false);
                        }

                        BookActionHelper.openStoryRecord(activity, bvStoryBook, share.mediaId, share.lessonId, bJudgeSmtDone,
                                new ActivityResultDispatcher.ResultCallback() {
                                    @Override
                                    public void onActivityForResult(int resultCode, Intent data) {

                                    }
                                });

                    }
                }).showDialog();


    }

    /**
     * Opens the share with noRecord loading and shows a download-failed toast on any false result.
     */
    public static void openShareDefault(final BaseActivity activity, final SShare sShare, final eBVShowType bvShowType, final eOpenType openType) {
        openShare(activity, sShare, eLoadStoryType.noRecord, bvShowType, openType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // The selection menu is only worth showing when at least two functions are offered
    public static boolean meetsThreshold(boolean bPlay, boolean bRecord, boolean bVideo, boolean bExam, boolean bDubbing, boolean bPractise) {
        // Counts the enabled flags. For example, bPlay and bExam true with the rest false gives 2
        // and returns true, while bPlay alone gives 1 and returns false.
        int count = 0;
        if (bPlay) {
            count++;
        }
        if (bRecord) {
            count++;
        }
        if (bVideo) {
            count++;
        }
        if (bExam) {
            count++;
        }
        if (bDubbing) {
            count++;
        }
        if (bPractise) {
            count++;
        }
        return count >= 2;
    }

}
