/*
 * Captures everything needed to build a BookViewStory later, in one of two modes. Book mode, set
 * by the six-argument constructor, keeps lesson cover, content type, story id and load settings.
 * Task mode, set by the TaskElement constructor, keeps only the task. Setters adjust score
 * display, recording, open mode and content indexes. createPhotoshow copies those settings into a
 * new BVStoryBook, while createVideoDubbing builds the book without them and without a story id.
 */
package com.quanevan.tyty.common.model.bookview;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskFactory;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.io.Serializable;

public class BVPhotoshowParameter implements Serializable {

    public boolean isShowScore = true;
    public boolean isCanRecord = true;
    /**
     * Defaults to book, and only the TaskElement constructor switches it to task; this value picks
     * the branch in both create methods.
     */
    private eBookViewType mType = eBookViewType.book;
    private LessonCover mLessonCover;
    private eContentType mContentType;
    private String mStoryId;
    private eLoadStoryType mLoadStoryType;
    private String mLessonStoryUpdateTime;
    private boolean mShowRecordInPhotoshow;
    private eOpenMode mOpenMode;
    private int[] mContentIndexes;
    private TaskElement mTask;

    public BVPhotoshowParameter(LessonCover lessonCover, eContentType contentType, String storyId,
                                eLoadStoryType loadStoryType, String lessonStoryUpdateTime, boolean showRecordInPhotoshow) {
        mLessonCover = lessonCover;
        mContentType = contentType;
        mStoryId = storyId;
        mLoadStoryType = loadStoryType;
        mLessonStoryUpdateTime = lessonStoryUpdateTime;
        mShowRecordInPhotoshow = showRecordInPhotoshow;
    }

    /**
     * Task mode leaves every book field null; the create methods never read them on this path.
     */
    public BVPhotoshowParameter(TaskElement taskElement) {
        this.mType = eBookViewType.task;
        this.mTask = taskElement;
    }

    public void setCanRecord(boolean canRecord) {
        isCanRecord = canRecord;
    }

    public eOpenMode getOpenMode() {
        return mOpenMode;
    }

    public void setOpenMode(eOpenMode openMode) {
        this.mOpenMode = openMode;
    }

    public void setShowScore(boolean showScore) {
        isShowScore = showScore;
    }

    public void setContentIndexes(int[] contentIndexes) {
        mContentIndexes = contentIndexes;
    }

    /**
     * In task mode, returns null for custom or video tasks. The task check reads
     * mTask.task.taskType, so in that mode the task and its inner task must be non-null.
     */
    public BookViewStory createPhotoshow() {
        if (mType == eBookViewType.book) {
            BVStoryBook storyBook = new BVStoryBook(mLessonCover, mContentType, mStoryId, mLoadStoryType, mLessonStoryUpdateTime, mShowRecordInPhotoshow);
            // Settings are copied at creation time, so setters called after this do not reach a
            // story that is already built.
            storyBook.setOpenMode(mOpenMode);
            storyBook.setmIsShowScore(isShowScore);
            storyBook.setCanRecord(isCanRecord);
            storyBook.setContentIndexes(mContentIndexes);
            return storyBook;
        } else if (mType == eBookViewType.task && mTask.task.taskType != eTaskType.custom && mTask.task.taskType != eTaskType.video) {
            return BookViewTaskFactory.createListTask(mTask);
        }
        return null;

    }

    /**
     * Unlike createPhotoshow, passes null as story id and leaves open mode, score, recording and
     * content indexes at the book's own defaults.
     */
    public BookViewStory createVideoDubbing() {
        if (mType == eBookViewType.book) {
            return new BVStoryBook(mLessonCover, mContentType, null, mLoadStoryType, mLessonStoryUpdateTime, mShowRecordInPhotoshow);
        } else if (mType == eBookViewType.task && mTask.task.taskType != eTaskType.custom && mTask.task.taskType != eTaskType.video) {
            return BookViewTaskFactory.createListTask(mTask);
        }
        return null;

    }

    /**
     * Returns the story id, which stays null in task mode.
     */
    public String getContentId() {
        return mStoryId;
    }

    public LessonCover getLessonCover() {
        return mLessonCover;
    }

    public eContentType getmContentType() {
        return mContentType;
    }
}
