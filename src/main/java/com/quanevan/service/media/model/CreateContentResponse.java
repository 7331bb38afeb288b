/*
 * Reply to content creation, adding the new content's type, status and id to BaseResponse.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.model.eContentType;

public class CreateContentResponse extends BaseResponse {
    public eContentType contentType;
    public eMediaStatus status;
    public String id;
}
