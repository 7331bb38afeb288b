/*
 * A plain set of fields for a media entry: type, lesson, title, description, sign, link, a
 * visibility flag kept as a string, keywords and a review target.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;

public class SMediaBase{
    public eContentType contentType;
    public String lessonId;
    public String title;
    public String desc;
    public String sign;
    public String url;
    public String ispublic;
    public String keywords;
    public String reviewTargetId;
}
