/*
 * Identifies a question by id, type and URL within a content item given by type and id.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class QuestionArgu {
    public eContentType contentType;
    public String contentId;
    public String questionId;
    public eQuestionType questionType;
    public String questionUrl;
}
