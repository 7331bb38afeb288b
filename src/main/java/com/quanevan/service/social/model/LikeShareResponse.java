/*
 * Like-or-share reply giving the user's and media's flower values as strings.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class LikeShareResponse extends BaseResponse {
    public String userFlower;
    public String mediaFlower;
}
