/*
 * Gathers the arguments for creating or editing content: its media, type, lesson and source. The
 * course is public unless coursePublic is set to false.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class AgcArgu {
    public String id;
    public String title;
    public String mediaId;
    public boolean onlyVideo;
    public eContentType contentType;
    public boolean coursePublic = true;
    public eAgcType agcType;
    public String sourceContentId;
    public eContentType sourceContentType;
    public String lessonId;
}
