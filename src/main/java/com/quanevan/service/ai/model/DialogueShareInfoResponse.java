/*
 * Share data for a dialogue: title, description, photo URL, content type and an eShareUrlType
 * taken from the social model package.
 */
package com.quanevan.service.ai.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eShareUrlType;

public class DialogueShareInfoResponse extends BaseResponse {
    public eContentType contentType;
    public String desc;
    public String id;
    public String photourl;
    public eShareUrlType shareUrlType;
    public String title;
}
