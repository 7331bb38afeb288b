/*
 * Base class for controllers that step through the pages of a story shown on a bound view. It
 * keeps the activity, the story id, the page index and page count, and the visibility callback.
 * Subclasses implement onTick, which scheduleUpdate runs once after a 100 ms delay; cancelUpdate
 * drops any pending tick and hides the view. It also builds two CommonDialog2 prompts, one about
 * record permission and one about stopping a recording, for subclasses to show. Call bindView
 * before relying on the visibility helpers, because each of them does nothing while pageView is
 * null.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.TaskScheduler;
import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import solid.ren.skinlibrary.apply.SkinFacade;

public abstract class PhotoShowController2 {
    protected TaskScheduler delayedTask = null;
    protected View pageView;
    protected BaseActivity activity;
    protected int pageIndex = 0;
    protected int pageCount = 0;
    protected int[] pageSizes;
    protected boolean autoPlay;
    protected int scaleRatio;
    protected String storyId;
    protected BooleanCallback callback;

    public PhotoShowController2(BaseActivity activity, String storyId, boolean autoPlay, int pageCount) {
        this.activity = activity;
        this.storyId = storyId;
        this.autoPlay = autoPlay;
        this.pageCount = pageCount;
    }

    public void setCallback(BooleanCallback callback) {
        this.callback = callback;
    }

    public int[] getPageSizes() {
        return pageSizes;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void bindView(View view, int scale) {
        this.pageView = view;
        // Integer division: a scale of 150 gives 1, 250 gives 2, and anything below 100 gives 0.
        this.scaleRatio = scale / 100;
    }


    protected void setViewVisible(boolean visible) {
        if (pageView != null) {
            // GONE is used for hidden, so the hidden view takes no layout space.
            pageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void toggleViewVisible() {
        if (pageView != null) {
            // Only INVISIBLE turns into VISIBLE; both VISIBLE and GONE become INVISIBLE.
            pageView.setVisibility(pageView.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void notifyVisible(boolean visible) {
        if (callback != null) {
            callback.onResult(visible);
        }
    }

    public boolean isLastPage() {
        // With pageCount 5, index 4 is the last page; with pageCount 0 every index counts as last,
        // because 0 >= -1.
        return pageIndex >= pageCount - 1;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    protected abstract void onTick();

    protected void showPermissionDialog(CommonDialog2.ButtonClickListener clickListener) {
        CommonDialog2 commonDialog2 = new CommonDialog2(activity);
        commonDialog2.setTitleText(SkinFacade.getSkinString(R.string.title_nwkqmkf));
        commonDialog2.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_try_get_record_permission), AppGlobals.runtimeConfig.appName));
        commonDialog2.addButton(SkinFacade.getSkinString(R.string.button_wzdl_le), clickListener);
        commonDialog2.show();
    }

    protected void showStopRecordDialog() {
        // Showing this dialog also clears the global first-launch flag.
        AppGlobals.isFirstLaunch = false;
        CommonDialog2 commonDialog2 = new CommonDialog2(activity);
        commonDialog2.setTitleText(SkinFacade.getSkinString(R.string.title_qxdj));
        commonDialog2.setMessageText(SkinFacade.getSkinString(R.string.description_microphone_stop_record));
        // The confirm button is given a null listener.
        commonDialog2.addButton(SkinFacade.getSkinString(R.string.button_q_ding_confirm), null);
        commonDialog2.show();
    }

    /**
     * 调度更新
     */
    protected void scheduleUpdate() {
        // The previous scheduler is cancelled first, so at most one tick is pending at a time.
        if (delayedTask != null) {
            delayedTask.cancel2();
        }

        delayedTask = new TaskScheduler();
        // onTick runs once; a later tick needs another call to scheduleUpdate.
        delayedTask.scheduleTask(new Runnable() {

            @Override
            public void run() {
                onTick();
            }
        },  100L);
    }

    protected void cancelUpdate() {
        if (delayedTask != null) {
            delayedTask.cancel2();
            delayedTask = null;
        }
        // The view is hidden even when there was no pending task.
        setViewVisible(false);
    }
}
