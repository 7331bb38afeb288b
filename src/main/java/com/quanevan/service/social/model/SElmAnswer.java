/*
 * Plain data holder for one answer, joining its answer and content types with its media, content
 * and task ids and the task status.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskStatus;

public class SElmAnswer {
    public Long answerId;
    public eAnswerType answerType;
    public eContentType contentType;
    public Long mediaId;
    public eTaskStatus taskStatus;
    public Long contentId;
    public Long taskId;
}
