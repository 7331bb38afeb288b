/*
 * Opens a book item: it downloads the item's story and, for stories, its show object, while a
 * delayed loading dialog is on screen. It then reports the outcome on the main thread through
 * PhotoShowCallback, picking the callback by the item's runtime type. showStory resolves the show
 * type and calls downloadAndShow. On success it routes to at most one of onPhotoShowReady,
 * onPractiseTask or onTask, then calls onComplete; on failure it only shows a toast. showPhotoShow
 * is separate and opens the photo-show screen directly for a story that has pictures.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.content.Context;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.ValueHolder;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.AdaptiveLoadingDialog;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.bookview.task.LocalTask;
import com.quanevan.tyty.common.model.bookview.task.StoryRecordTask;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PhotoShowLauncher {

    /**
     * On a successful download, at most one of the first three methods is called, and onComplete
     * always follows. None of them is called on failure.
     */
    public interface PhotoShowCallback {
        void onPhotoShowReady(BookViewStory story, eBVShowType showType, SShow show);
        void onTask(LocalTask task);
        void onPractiseTask(BVStoryPractiseTask task);
        void onComplete();
    }

    public void showStory(BaseActivity activity,BookViewItem item, eBVShowType showType, final PhotoShowCallback callback) {
        // A null showType falls back to the item's default. The resolved value is used both for
        // the download and for onPhotoShowReady.
        eBVShowType theShowType = showType != null ? showType : item.defaultShowType();

        this.downloadAndShow(activity, item, theShowType, new DownloadCallback2<SShow>() {
            @Override
            public void onFinish(boolean success, SShow show) {
                if (success) {
                    if (item instanceof BookViewStory) {
                        BookViewStory story = (BookViewStory) item;
                        // A story reaches onPhotoShowReady only if it is also a StoryRecordTask. A
                        // story that is neither a record task nor a practise task gets only
                        // onComplete.
                        if (item instanceof StoryRecordTask) {
                            StoryRecordTask task = (StoryRecordTask) item;
                            callback.onPhotoShowReady(story, theShowType, show);
                        } else if (item instanceof BVStoryPractiseTask) {
                            BVStoryPractiseTask task = (BVStoryPractiseTask) item;
                            callback.onPractiseTask(task);
                        }
                    }else if (item instanceof LocalTask) {
                        LocalTask task = (LocalTask) item;
                        callback.onTask(task);
                    }
                    // Runs after whichever branch matched, including when the item matched none of
                    // the types.
                    callback.onComplete();
                } else {
                    // On failure the caller gets only this toast, with no callback method at all,
                    // so onComplete is not called either.
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_homework_open_fail_try_later), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void downloadAndShow(Context context, final BookViewItem item, final eBVShowType showType, final DownloadCallback2<SShow> callback){
        // If the data store refuses the item, the method returns before any dialog or download
        // starts, and the callback is never invoked.
        if (!AppGlobals.appState.dataStore.acquire(item)){
            return;
        }

        // Each download registers its own waiter on this composite. The holder carries the show
        // object from the show download's thread to the final callback.
        final CompositeCallback composite = new CompositeCallback("downloadStory");
        final ValueHolder<SShow> holder = new ValueHolder<>();
        final AdaptiveLoadingDialog loadingDialog = new AdaptiveLoadingDialog(context);
        loadingDialog.showDelayed();

        if (item instanceof BookViewStory){
            // The show waiter exists only for stories; other item types depend only on the story
            // download.
            final BooleanFinishListener waitShowListener = composite.newWaiter("waitShow");
            AppGlobals.imageManager.loadShow(item.getLessonId(), ((BookViewStory) item).getContentType(), loadingDialog.getDownloader(), new DownloadCallback2<SShow>() {
                @Override
                public void onFinish(boolean success, SShow showObj) {
                    // The show load's own success flag is dropped: the waiter always gets true,
                    // and the holder keeps whatever object came back.
                    waitShowListener.onFinish(true);
                    holder.setValue(showObj);
                }
            });
        }
        final BooleanFinishListener waitStoryListener = composite.newWaiter("waitStory");
        item.downloadStroy(false, eLoadStoryType.noRecord, loadingDialog.getDownloader(), new DownloadCallback2<BookViewItem>() {
            @Override
            public void onFinish(boolean success, BookViewItem object) {
                // Unlike the show load, the story download's success flag is forwarded unchanged.
                waitStoryListener.onFinish(success);
            }
        });

        // The completion handler is attached after both downloads have been started. It hides the
        // dialog and releases the item acquired above before reporting.
        composite.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(final boolean success) {
                loadingDialog.hide();
                AppGlobals.appState.dataStore.release(item);

                // Posting to the main handler lets the caller's callback touch UI, such as the
                // failure toast. holder.value is read only when the posted runnable runs.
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
     * Does nothing unless the item is a BookViewStory with pictures. No download happens here; the
     * given show is passed to BookOpener as is.
     */
    public void showPhotoShow(BaseActivity activity, final BookViewItem item, SShow show, eBVShowType showType) {

        eBVShowType theShowType = showType != null ? showType : item.defaultShowType();

        if (item instanceof BookViewStory) {
            final BookViewStory story = (BookViewStory) item;

            if (item.hasPictures()) {
                BookOpener.openPhotoShow(activity, story, theShowType ,show, false, false, false, eVoiceAssessType.ok, true);
            }
        }
    }
}
