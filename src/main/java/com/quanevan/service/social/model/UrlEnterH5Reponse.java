/*
 * Response whose single payload is an EnterUrl object held in urlMap.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class UrlEnterH5Reponse extends BaseResponse {

    public EnterUrl urlMap;
}
