package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.ArrayList;

/**
 * A response with a story and its lessons; isStoryDeleted checks the inherited code.
 */
public class StoryInfoResponse extends BaseResponse{
    public SStoryFull story;
    public ArrayList<SLesson> lessons;

    /**
     * Returns null for a null or empty lesson list, and otherwise the first entry.
     */
    public SLesson getFirstLesson() {
        return (lessons != null && lessons.size() > 0) ? lessons.get(0):null;
    }

    public boolean isStoryDeleted() {
        // file_id 对应的文件被删除。
        return code == -5;
    }
}
