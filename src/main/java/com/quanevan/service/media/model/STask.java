/*
 * Serializable task record holding an id, snapshot image URL, title, lesson id and task type.
 */
package com.quanevan.service.media.model;

import java.io.Serializable;

public class STask implements Serializable {
    public String taskId;
    public String snapShotUrl;
    public String title;

    // 课文ID
    public String lessonId;

    // 类别
    public eTaskType taskType;
}
