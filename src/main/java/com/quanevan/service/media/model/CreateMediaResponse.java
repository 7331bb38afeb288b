/*
 * Reply carrying only the id of the newly created media.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

public class CreateMediaResponse extends BaseResponse {
    public String mediaId;
}
