/*
 * Records one use of a content item by a user in an institution, with the use type and the source
 * content it came from. contentType is written fully qualified but is the same eContentType as
 * sourceContentType.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class RecentUseContent {
    public String instId;
    public String userId;
    public eUseType useType;
    public com.quanevan.service.common.model.eContentType contentType;
    public String contentId;
    public eContentType sourceContentType;
    public String sourceContentId;
}
