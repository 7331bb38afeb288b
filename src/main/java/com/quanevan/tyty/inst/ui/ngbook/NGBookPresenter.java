/*
 * Drives the book screen: loads a book through the download manager, flattens it into list rows,
 * downloads and opens single stories, and reports reads. loadBook hands a prepared BookItem to its
 * callback, and buildPageItems turns that item into rows. openStory claims an item in the shared
 * data store, calls downloadStory under a loading dialog, then releases the item and opens a
 * player chosen by book type. downloadStory joins an optional show load and the story load through
 * a CompositeCallback, and posts the final result to the main handler.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.text.TextUtils;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.ValueHolder;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPage;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.bookview.book.BookView;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.provider.table.LessonAudioRow;
import com.quanevan.tyty.common.provider.table.eLessonAudioType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AudioPlayingActivity;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.books.dub.DubingActivity;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.ngbook.model.NGBookItem;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Loads books, builds their list rows, opens stories and reports lessons read for one activity.
 */
public class NGBookPresenter {
    /**
     * Supplies the context for downloads, dialogs and toasts, and is finished when loadBook
     * receives a null paper.
     */
    private BaseActivity activity;
    private String lessonId; // lesson whose stories this screen opens

    public NGBookPresenter(BaseActivity activity){
        this.activity = activity;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    /**
     * With a null paper the activity is finished and the callback is never called. Otherwise a
     * book already known to the download manager is reused, or a new row is created for the
     * current user and media id. The download manager's result is forwarded unchanged.
     */
    public void loadBook(Paper paper, final DownloadCallback2<BookItem> callback){
        if(paper == null) {
            this.activity.finish();
        } else {
            BookItem bookItem = AppGlobals.downloadManager.getBook(paper.mediaId);
            if (bookItem == null) {
                BookRow bookRow = new BookRow();
                bookRow.userId = AppGlobals.userSession.profile.userId;
                bookRow.mediaId = paper.mediaId;
                bookItem = new BookItem(bookRow, paper.mediaId);
            }

            AppGlobals.downloadManager.prepareBook(bookItem, paper.useCache, activity, new DownloadCallback2<BookItem>() {
                @Override
                public void onFinish(boolean success, BookItem result) {
                    callback.onFinish(success, result);
                }
            });
        }
    }

    /**
     * Maximum number of lessons placed in one lesson row of the list.
     */
    private final int pageSize = 4;

    /**
     * Returns null for a null book and an empty list when there are no pages. Every non-null page
     * adds a title row (itemType 0), even if it has no lessons, followed by lesson rows (itemType
     * 1). Index counts all rows in order. Example: a page with 6 lessons gives a title row at
     * index 0, a row at index 1 with lessons 0 to 3, and a row at index 2 with lessons 4 and 5.
     */
    public List<NGBookItem> buildPageItems(BookItem bookItem){
        if(bookItem == null){
            return null;
        }

        BookView bookView = new BookView(bookItem);
        List<NGBookItem> items = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < bookView.getPageCount(); i++) {
            BookViewPage page = bookView.getPage(i);
            if(page != null){
                // title row
                NGBookItem pageItem = new NGBookItem();
                pageItem.index = index++;
                pageItem.itemType = 0;
                pageItem.title = page.getPageTitle();
                items.add(pageItem);

                // lesson rows, pageSize lessons each
                NGBookItem currentPageItem = null;
                for (int j = 0; j < page.getLessonCount(); j++) {
                    BookViewItem bookViewItem = page.getLesson(j);
                    if(bookViewItem != null){
                        // Rows break on the lesson's position j, which counts null lessons too. A
                        // null lesson 0 therefore leaves the first row holding only lessons 1 to
                        // 3. The null check makes sure a row exists before the first non-null
                        // lesson is added.
                        if(j % pageSize == 0 || currentPageItem == null){
                            currentPageItem = new NGBookItem();
                            currentPageItem.index = index++;
                            currentPageItem.itemType = 1;
                            items.add(currentPageItem);
                        }
                        currentPageItem.pages.add(bookViewItem);
                    }
                }
            }
        }
        return items;
    }

    public void openStory(final BookViewItem bookViewItem, eBookType booktype, final eVoiceAssessType assessType, eBVShowType suggShowType, final BooleanFinishListener callback) {
        // If the data store refuses to acquire the item, nothing happens and the callback is not
        // called. Each successful acquire is matched by the release in the completion handler.
        if (!AppGlobals.appState.dataStore.acquire(bookViewItem)) return;

        // A null suggested show type falls back to the item's default. That resolved type only
        // decides whether a show is downloaded and how photo shows open.
        final eBVShowType showType = suggShowType == null ? bookViewItem.defaultShowType() : suggShowType;     // book view show type
        ProgressLoadingController loadingController = new ProgressLoadingController(activity);
        loadingController.showDelayed();
        downloadStory(bookViewItem, booktype, showType, loadingController.getDownloader(), new DownloadCallback2<SShow>() {
            @Override
            public void onFinish(boolean success, final SShow result) {
                AppGlobals.appState.dataStore.release(bookViewItem);

                loadingController.hide();
                // The callback receives the outcome before the liveness check, so it still runs
                // after the activity has gone.
                if (callback != null) {
                    callback.onFinish(success);
                }

                if (!activity.isActivityAlive())
                    return;

                if (success) {
                    // Items that are not BookViewStory open nothing even on success. For
                    // dubbing_video, a suggested type other than Play or VideoDubbing, including
                    // null, also opens nothing.
                    if (bookViewItem instanceof BookViewStory) {
                        BookViewStory bookViewStory = (BookViewStory) bookViewItem;
                        switch (booktype) {
                            case dubbing_video:
                                // dubbing follows the requested show type, not the resolved default
                                if (suggShowType == eBVShowType.Play) {
                                    DubingActivity.start(activity, bookViewStory.asParameter());
                                } else if (suggShowType == eBVShowType.VideoDubbing) {
                                    VideoDubbingActivity.start(activity, bookViewStory.asParameter());
                                }
                                break;

                            case audio:
                                AudioPlayingActivity.launch(activity, bookViewStory, true);
                                break;

                            default:
                                if (bookViewItem.hasLinkUrl()) {
                                    // link items are not opened here
                                } else if (bookViewItem.hasPictures()) {
                                    BookOpener.openPhotoShow(activity, bookViewStory, showType, result, false, false, false, assessType, true);
                                } else if (bookViewItem.hasVideo()) {
                                    bookViewItem.playVideo(activity, null);
                                }
                                break;
                        }
                    }
                } else {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_book_open_fail_try_later), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A show is fetched only for a BookViewStory with show type Play. It comes from remote when
     * the app state is started, or otherwise from the locally stored EduShow audio row, and stays
     * null if that row is absent. The story itself is always downloaded, with the dubbing flag set
     * for dubbing_video books.
     */
    public void downloadStory(final BookViewItem bookViewItem, eBookType booktype, final eBVShowType showType, KeyedProgressListener progressListener, final DownloadCallback2<SShow> callback) {
        final CompositeCallback compositeCallback = new CompositeCallback("downloadStory");
        final ValueHolder<SShow> holder = new ValueHolder<>();

        if (bookViewItem instanceof BookViewStory && showType == eBVShowType.Play) {   // download show
            if (AppGlobals.appState.isStarted()) {  // remote show
                final BooleanFinishListener showWaiter = compositeCallback.newWaiter("waitShow");
                AppGlobals.imageManager.loadShow(bookViewItem.getLessonId(), ((BookViewStory) bookViewItem).getContentType(), progressListener, new DownloadCallback2<SShow>() {
                    @Override
                    public void onFinish(boolean success, SShow show) {
                        holder.setValue(show);
                        // The show waiter always reports true, whatever loadShow returned, and a
                        // failed load leaves the holder with whatever show value it was given.
                        showWaiter.onFinish(true);
                    }
                });
            } else {
                // local show
                LessonAudioRow LessonAudioInfo = AppGlobals.imageManager.getAudio(eLessonAudioType.EduShow,
                        ((BookViewStory) bookViewItem).getExplainationId());
                if (LessonAudioInfo != null)
                    holder.setValue(LessonAudioInfo.toShow());
            }
        }

        final BooleanFinishListener storyWaiter = compositeCallback.newWaiter("waitStory");
        bookViewItem.downloadStroy(booktype == eBookType.dubbing_video, eLoadStoryType.lessonRecord, progressListener, new DownloadCallback2<BookViewItem>() {
            @Override
            public void onFinish(boolean success, BookViewItem result) {
                storyWaiter.onFinish(success);
            }
        });

        // The combined outcome is posted to the main handler, so the caller's callback runs there
        // with the story result and the show held at that moment.
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(final boolean success) {
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(success, holder.value);
                    }
                });
            }
        });
    }

    /**
     * Records the lesson as the user's last read of its book. A null or empty id is ignored and no
     * request is sent.
     */
    public void reportLessonRead(String lessonId) {
        if (!TextUtils.isEmpty(lessonId)) {
            Services.socialPostService.getUsageRecord(lessonId, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception ex) {
                    // A request is sent through the HTTP client only when
                    // ErrorToaster.handleResult accepts the response.
                    if (ErrorToaster.handleResult(activity, response, ex, SkinFacade.getSkinString(R.string.description_scydjl), false, false)) {
                        AppGlobals.runtimeConfig.httpClient.send(25, null);
                    }
                }
            });
        }
    }
}
