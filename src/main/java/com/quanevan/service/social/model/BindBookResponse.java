/*
 * Returns the content id and type that a bind-book call produced.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.model.eContentType;

public class BindBookResponse extends BaseResponse {
    public String contentId;
    public eContentType contentType;
}
