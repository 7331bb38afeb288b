/*
 * Builds and sends an error-topic log entry for a lesson that failed to load. The static log()
 * records the lesson id and a skin-resource message. For each picture in the lesson's database
 * record, it adds the remote URL, the local path the loader manager maps that URL to, and the size
 * found at that path. The finished entry is sent through the shared log service.
 */
package com.quanevan.tyty.common.model.log.loadlesson;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonDBItem;

import java.io.File;

import solid.ren.skinlibrary.apply.SkinFacade;

public class FailLoadLessonLog extends AliLogBase {

    public FailLoadLessonLog() {
        super(eLogTopic.error, "FailLoadLesson");
    }

    public static void log(Lesson lesson) {
        FailLoadLessonLog logItem = new FailLoadLessonLog();
        logItem.addLog("lessonId", lesson.getLessonId());
        logItem.addLog("message", SkinFacade.getSkinString(R.string.message_tst_load_local_data_lesson_fail));
        // When the lesson database is missing or has no pictures, only the id and message are
        // sent.
        if (lesson.getLessonDb() != null && lesson.getLessonDb().pictures != null && lesson.getLessonDb().pictures.size() > 0) {
            for (int i = 0; i < lesson.getLessonDb().pictures.size(); i++) {
                LessonDBItem db = lesson.getLessonDb().pictures.get(i);

                LogFilePathItem filePathItem = new LogFilePathItem();
                filePathItem.fileUrl = db.fileUrl;
                filePathItem.fileLocal = AppGlobals.loaderManager.getLocalPath(db.fileUrl);
                // The size is measured at the mapped local path, so the log shows what is actually
                // on disk for each URL.
                filePathItem.fileSize = FileUtils.calculateSize(new File(filePathItem.fileLocal));

                // Keys follow picture order: "file0", "file1", and so on.
                logItem.addLog(String.format("file%d", i), filePathItem.toString());
            }
        }

        Services.aliLogService.send(logItem);
    }
}
