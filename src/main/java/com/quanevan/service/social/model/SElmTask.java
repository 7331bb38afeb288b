/*
 * Plain data holder for a task on a piece of content, with the task type, title, chapter and
 * lesson position, snapshot URL and lesson id.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;

public class SElmTask {
    public Long contentId;
    public eContentType contentType;

    public Long taskId;
    public eTaskType taskType;

    public Long id;
    public String title;
    public Integer chapterIndex;
    public Integer lessonIndex;
    public String snapShotUrl;

    public Long lessonId;
}
