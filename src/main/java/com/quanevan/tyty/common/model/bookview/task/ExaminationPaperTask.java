/*
 * Represents an examination-paper task built on BookViewTask rather than the lesson task. It
 * reports no practice, dubbing or exercise progress and a cycle of 0, and takes its exam URL from
 * the task element. Its download method has an empty body, so no progress or callback is reported.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.task.TaskElement;

public class ExaminationPaperTask extends BookViewTask {
    public ExaminationPaperTask(TaskElement element) {
        super(element);
    }

    @Override
    public int getCycle() {
        return 0;
    }

    @Override
    public String getExamUrl() {
        // Both the element and its task are checked, so either being missing yields null instead
        // of an exception.
        return (mElement != null && mElement.task != null) ? mElement.task.examUrl : null;
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.ExaminationPaper;
    }

    @Override
    public boolean isPractised() {
        return false;
    }

    @Override
    public boolean isDubbinged() {
        return false;
    }

    @Override
    public boolean isExercised() {
        return false;
    }

    @Override
    public void downloadStroy(boolean ignoreCache, eLoadStoryType downLoadStoryType, KeyedProgressListener progressListener, DownloadCallback2<BookViewItem> callback) {
        
    }
}
