/*
 * Response wrapper carrying one ProductShare in productShare.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class ProductShareResponse extends BaseResponse {
    public ProductShare productShare;
}
