/*
 * Holds a play auth string and its expire date, both as raw strings.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

public class PlayAuthResponse extends BaseResponse {
    public String expireDate;
    public String playAuth;
}
