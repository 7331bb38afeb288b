/*
 * Turns the lessons of a book page into playlist items and fetches each lesson's audio when it
 * becomes current. Only unlocked lessons are added, and each item keeps its 1-based position in
 * the page so the lesson can be looked up again. For task groups, each task's end date is stored
 * in the TaskStory table once per content id, and stories that ended before today are deleted.
 * loadCurrent acquires the current lesson from the app data store and downloads it behind a
 * delayed progress dialog. It then refreshes the item's audio source and reports the item and its
 * index, skipping lessons without audio until every item has been tried.
 */
package com.quanevan.tyty.common.model.audioplayer.offline;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.IntFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPage;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.task.BookViewTask;
import com.quanevan.tyty.common.model.bookview.task.TaskGroup;
import com.quanevan.tyty.common.provider.table.TaskStory;
import com.quanevan.tyty.common.provider.table.TaskStoryRow;
import com.quanevan.tyty.common.tools.DateTimeUtils;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 绘本列表
 */
public class BookPlaylist extends AbstractPlaylist {

    private BookViewPage lessonList;
    private BaseActivity activity;
    private IntFinishListener resultCallback;
    /**
     * Number of lessons without audio passed over in a row during loading; reset on success, on
     * failure and once every item has been tried.
     */
    private int skippedCount;

    /**
     * 构造函数
     */
    public BookPlaylist(BaseActivity activity, IntFinishListener resultCallback) {
        this.activity = activity;
        this.resultCallback = resultCallback;
    }

    /**
     * 设置书中的课程列表
     */
    public void setLessonList(BookViewPage lessonList) {
        this.lessonList = lessonList;
        // The index is not reset here; updateCurrent later clamps the old index to the new list,
        // so index 5 with three new items becomes 2.
        clearItems();
        if (this.lessonList != null) {
            // Locked lessons leave gaps, so list index and page index differ: with lesson 0
            // locked, lessons 1 and 2 become items 0 and 1 with positions 2 and 3.
            for (int i = 0; i < this.lessonList.getLessonCount(); i++) {
                BookViewItem lesson = this.lessonList.getLesson(i);
                if (!lesson.isLocked()) {
                    addItem(lesson, i + 1);
                }
            }
            if (this.lessonList instanceof TaskGroup) {
                removeExpiredStory();
            }
            updateCurrent();
            // The listener is used without a null check, so setListener must be called before a
            // non-null page is set.
            listener.onPlaylistChanged();
        }
    }

    private String calcTotalDuration(List<AgcAudioItem> agcAudioItems) {
        Double totalDuration = 0.0;
        // Items with an empty audioUrl are left out; the rest are scaled by 1000 and summed, so
        // durations 2.5 and 10 give "12500.0", and an empty list gives "0.0".
        for (AgcAudioItem agcAudioItem : agcAudioItems) {
            if (!TextUtils.isEmpty(agcAudioItem.audioUrl)) {
                totalDuration += Double.valueOf(agcAudioItem.duration) * 1000;
            }
        }
        return String.valueOf(totalDuration);
    }


    private void addItem(BookViewItem lesson, int position) {
        PlaylistItem item = new PlaylistItem();
        if (lesson.getLessonContentType() != null && lesson.getLessonContentType() == eContentType.Agc) {
            item.audioUrl = null;
            item.setDurationText(calcTotalDuration(lesson.getAgcAudioItems()));
            item.agcAudioItems = lesson.getAgcAudioItems();
        } else {
            item.audioUrl = lesson.getAudio();
        }
        item.contentId = lesson.getID();
        if (lesson instanceof BookViewTask) {
            BookViewTask task = (BookViewTask) lesson;
            if (task.getElement() != null) {
                item.title = (((BookViewTask) lesson).getElement()).title;
            } else {
                item.title = lesson.getTitle();
            }
        } else {
            item.title = lesson.getTitle();
        }

        // AGC items replace the title chosen above with a fixed skin string.
        if (lesson.getLessonContentType() != null && lesson.getLessonContentType() == eContentType.Agc) {
            item.title = SkinFacade.getSkinString(R.string.description_creation_courseware);
        }

        item.subtitle = lesson.getTitle();
        item.cycle = lesson.getCycle();
        item.position = position;
        // Taken before add, so it counts the items already present and equals this item's index.
        item.itemCount = size();
        item.lessonId = lesson.getLessonId();
        add(item);
        if (this.lessonList instanceof TaskGroup) {
            // One story per content id; the cast below takes lesson to be a task with an element.
            if (TaskStoryRow.exist(item.contentId)) {
                return;
            }
            BookViewTask task = (BookViewTask) lesson;
            TaskStory story = new TaskStory(item.contentId, task.getElement().task.endDate, 0);
            new TaskStoryRow(story).save();
        }
    }

    /**
     * 移除过期的故事
     */
    private void removeExpiredStory() {
        List<TaskStory> taskStories = TaskStoryRow.queryAllTaskStories();
        for (TaskStory story : taskStories) {
            // Stories with no end date are kept.
            if (story.endDate != null && DateTimeUtils.dayFormatter.isBeforeToday(story.endDate)) {
                TaskStoryRow.deleteRow(story.elmTaskId);
            }
        }
    }

    /**
     * 获取描述
     */
    @Override
    public String getDescription() {
        return SkinFacade.getSkinString(R.string.description_dqmymedzy);

    }

    /**
     * 加载当前播放内容的播放地址
     */
    @Override
    public void loadCurrent(final FinishListener<PlaylistItem> onFinishListener) {

        final BookViewItem lesson = getCurrentLesson();
        if (lesson != null) {
            // When the lesson cannot be acquired, the method returns without calling the listener.
            if (!AppGlobals.appState.dataStore.acquire(lesson)) {
                return;
            }

            final ProgressLoadingController loadingController = new ProgressLoadingController(activity);
            loadingController.showDelayed();
            lesson.downloadStroy(false, eLoadStoryType.noRecord, loadingController.getDownloader(), new DownloadCallback2() {
                @Override
                public void onFinish(boolean success, Object obj) {
                    onDownloadResult(success, (BookViewItem) obj);
                }

                public void onDownloadResult(boolean success, BookViewItem downloaded) {

                    // Hiding the dialog and releasing the lesson come first, on every outcome.
                    loadingController.hide();
                    AppGlobals.appState.dataStore.release(lesson);

                    if (success) {
                        if (downloaded.hasAudio()) {
                            skippedCount = 0;
                            // The item's audio source is refilled from the lesson after download,
                            // in the same way as addItem.
                            if (lesson.getLessonContentType() != null && lesson.getLessonContentType() == eContentType.Agc) {
                                getCurrentItem().audioUrl = null;
                                getCurrentItem().setDurationText(calcTotalDuration(lesson.getAgcAudioItems()));
                                getCurrentItem().agcAudioItems = lesson.getAgcAudioItems();
                            } else {
                                getCurrentItem().audioUrl = lesson.getAudio();
                            }
                            notifyResult(onFinishListener);
                        } else {
                            // 没有音频时跳到下一个
                            skippedCount++;
                            // Bounds the skipping: with three items and none having audio, counts
                            // 1 and 2 move on, and 3 stops with no callback.
                            if (skippedCount < size()) {
                                next(true);
                                // next(true) moved past the lesson regardless of loop mode, wrapping
                                // to the first item at the end. Loading then starts again for the new
                                // current lesson, until every item has been tried once.
                                loadCurrent(onFinishListener);
                            } else {
                                skippedCount = 0;
                            }
                        }

                    } else {
                        // A failed download resets the count and reports nothing.
                        skippedCount = 0;
                    }
                }
            });


        } else {
            onFinishListener.onFinish(null);
        }
    }

    /**
     * The caller's listener gets the item first, then resultCallback gets its index.
     */
    private void notifyResult(FinishListener<PlaylistItem> onFinishListener) {
        onFinishListener.onFinish(getCurrentItem());
        if (resultCallback != null) {
            resultCallback.onFinish(getIndex());
        }
    }

    /**
     * 标记当前内容为已经听过的
     */
    @Override
    public void markListened() {
        BookViewItem lesson = getCurrentLesson();
        if (lesson != null) {
            lesson.setListened(activity);
        }
    }

    /*
     * 获取当前的课程
     */
    private BookViewItem getCurrentLesson() {
        // The index is read before updateCurrent clamps it, so an unselected -1 yields null even
        // though the index then becomes 0.
        final int currentIndex = getIndex();
        updateCurrent();
        BookViewItem item = null;
        if (lessonList != null) {
            if (currentIndex >= 0 && currentIndex < size()) {
                // Positions are 1-based, so subtracting one gives the lesson's index in the page.
                item = lessonList.getLesson(getCurrentItem().position - 1);
            }
        }
        return item;
    }

    @Override
    public void share(Context context, SShare course2, BooleanFinishListener listener) {

    }

    @Override
    public void shareToMany(Context context, List<SShare> courses) {

    }

    @Override
    public void shareLessons(List<SSimpleLesson> selectedLessons, String courseId, String courseName, Context context, boolean isSendToParent) {

    }

    @Override
    public boolean canReplay(){
        return false;
    }

}
