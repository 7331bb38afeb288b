/*
 * Shows a list of picture files in the recording pager and returns the recorded video to the
 * calling activity as its result. The page count comes from the path list, so the page controls
 * are set up at once. The bitmaps load asynchronously through BookViewUtils, and the adapter is
 * created only when that load reports back, on the UI thread, and only while the activity is still
 * alive. Until then pictureAdapter is unset, and the playback and page callbacks depend on it
 * having been assigned. onVideoSaved puts the paths into a result intent and finishes the
 * activity.
 */
package com.quanevan.tyty.inst.ui.common.tools.solvent;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.model.bookview.BookViewUtils;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ImageListDelegate implements RecordPageDelegate {

    private BaseActivity activity;
    private PagerViewHolder holder;
    private RecordLessonAdapter pictureAdapter;
    private List<String> picturePaths;
    private ResultCallback callback;

    public ImageListDelegate(BaseActivity activity, PagerViewHolder holder, List<String> picturePaths, ResultCallback callback) {
        this.activity = activity;
        this.holder = holder;
        this.picturePaths = picturePaths;
        this.callback = callback;

        // The controls count paths, not loaded bitmaps, so four paths show "1/4" before any image
        // has arrived.
        if (getPageCount() > 1) {
            this.holder.pagerController.setVisibility(View.VISIBLE);
            this.holder.prevButton.setVisibility(View.INVISIBLE);
            this.holder.nextButton.setVisibility(View.VISIBLE);
            this.holder.pageText.setText(String.format("%d/%d", 1, getPageCount()));
        } else {
            this.holder.pagerController.setVisibility(View.INVISIBLE);
        }

        // The listener gets the loaded bitmaps as a plain Object and forwards them to setBitmaps.
        BookViewUtils.loadPictureBitmaps(activity, picturePaths,
                new FinishListener() {
                    @Override
                    public void onFinish(Object object) {
                        setBitmaps((List<BitmapTask>) object);
                    }

                    public void setBitmaps(final List<BitmapTask> bitmaps) {
                        // If the activity is gone or no longer alive, the loaded bitmaps are
                        // dropped and no adapter is ever set.
                        if (ImageListDelegate.this.activity != null && ImageListDelegate.this.activity.isActivityAlive()) {
                            ImageListDelegate.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The list is cast to ArrayList, so the loader must deliver an
                                    // ArrayList of BitmapTask or this cast throws.
                                    pictureAdapter = new RecordLessonAdapter((ArrayList<BitmapTask>) bitmaps);
                                    ImageListDelegate.this.holder.pager.setConsumeTouch(true);
                                    // Touch consumption is switched on just before the adapter is
                                    // attached, and it stays on from then.
                                    ImageListDelegate.this.holder.pager.setAdapter(pictureAdapter);
                                }
                            });
                        }
                    }
                }
        );
        this.holder.nextButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNextPage();
                    }
                }
        );

        this.holder.prevButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPreviousPage();
                    }
                }
        );
    }

    /**
     * Counts paths, so it is true for two or more files whether or not their bitmaps have loaded.
     */
    public boolean hasMultiplePages(){
        return picturePaths != null && picturePaths.size() > 1;
    }

    public void pausePlayback() {
        // Undoes only the last drawn item on the current page's doodle view, if it has any.
        if (pictureAdapter.getDoodleView(holder.pager.getCurrentItem()).hasItems())
            pictureAdapter.getDoodleView(holder.pager.getCurrentItem()).undo();
    }

    public void startPlayback() {
        // Clears every drawing on the current page only.
        pictureAdapter.getDoodleView(holder.pager.getCurrentItem()).clearAll();
    }

    public void onPageSelected(int position) {
        pictureAdapter.setPaintColor(position);
    }

    public void onPageScrolled(int position) {
        pictureAdapter.setPaintSize(position);
    }

    public void onVideoSaved(String videoPath, String thumbnailPath) {
        // Without a callback nothing happens and the activity stays open. The callback is never
        // invoked here; it only has to be present for the result to be returned.
        if (callback != null) {
            Intent intent = new Intent();
            // The intent is registered as the result before its extras are added. It is the same
            // object, so the extras written next still go back with it.
            activity.setResult(Activity.RESULT_OK, intent);
            // The caller reads the result under the keys "kVideoPath" and "kThumbnail".
            intent.putExtra("kVideoPath", videoPath);
            intent.putExtra("kThumbnail", thumbnailPath);
            Log.d("zx", "path" + videoPath + " thumbnail = " + thumbnailPath);
            activity.finish();
        }
    }

    public String getNotDoneMessage() {
        return SkinFacade.getSkinString(R.string.message_screen_rec_doing_confirm_exit_yet);
    }

    /**
     * A null path list counts as zero pages.
     */
    private int getPageCount() {
        return picturePaths != null ? picturePaths.size() : 0;
    }

    /**
     * Bounded by the path count. For example, with 2 paths on index 0 it moves to index 1, sets
     * the label to "2/2", shows previous and hides next.
     */
    private void showNextPage() {
        int nextPage = holder.pager.getCurrentItem() + 1;
        if (nextPage >= getPageCount()) {
            return;
        }
        holder.pager.setCurrentItem(nextPage);
        holder.pageText.setText(String.format("%d/%d", nextPage + 1, getPageCount()));
        holder.prevButton.setVisibility(View.VISIBLE);
        if (nextPage >= getPageCount() - 1) {
            holder.nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops at index 0. Reaching index 0 hides previous, and any backward move shows next.
     */
    private void showPreviousPage() {
        int prevPage = holder.pager.getCurrentItem() - 1;
        if (prevPage < 0) {
            return;
        }
        holder.pager.setCurrentItem(prevPage);
        holder.pageText.setText(String.format("%d/%d", prevPage + 1, getPageCount()));
        holder.nextButton.setVisibility(View.VISIBLE);
        if (prevPage <= 0) {
            holder.prevButton.setVisibility(View.INVISIBLE);
        }
    }

}
