/*
 * Like reply whose code, message and flower fields are package-private Strings.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class LikeResponse extends BaseResponse {
    String responseCode;
    String responseMessage;

    String userFlower;
    String mediaFlower;
}
