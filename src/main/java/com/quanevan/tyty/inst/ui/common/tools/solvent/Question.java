/*
 * Serializable holder for one question's title, source URL, video, thumbnail and image paths, plus
 * its id and type.
 */
package com.quanevan.tyty.inst.ui.common.tools.solvent;

import com.quanevan.service.social.model.eQuestionType;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {
    public String title; //题目
    public String questionOriUrl;
    public String videoPath;
    public List<String> imgPaths;
    public String questionId;
    public String thumbnailPath;
    /**
     * Starts true, and neither constructor changes it.
     */
    public boolean isCreate = true;
    public eQuestionType questionType;

    public Question() {
    }

    /**
     * Leaves questionType null; the argument order puts questionId third, after questionOriUrl.
     */
    public Question(String title, String questionOriUrl, String questionId, String videoPath, String thumbnailPath, List<String> imgPaths) {
        this.title = title;
        this.questionId = questionId;
        this.questionOriUrl = questionOriUrl;
        this.thumbnailPath = thumbnailPath;
        this.videoPath = videoPath;
        // Keeps the caller's list itself, not a copy, so later changes to that list show here.
        this.imgPaths = imgPaths;
    }

    public Question(String title, String questionOriUrl, String questionId, eQuestionType type, String videoPath, String thumbnailPath, List<String> imgPaths) {
        this.title = title;
        this.questionId = questionId;
        this.questionOriUrl = questionOriUrl;
        this.questionType = type;
        this.thumbnailPath = thumbnailPath;
        this.videoPath = videoPath;
        this.imgPaths = imgPaths;
    }
}
