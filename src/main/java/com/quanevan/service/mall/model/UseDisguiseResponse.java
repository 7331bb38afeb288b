/*
 * Reply to useDisguise, carrying the Dress that results.
 */
package com.quanevan.service.mall.model;

import com.quanevan.service.common.BaseResponse;

public class UseDisguiseResponse extends BaseResponse {

    public Dress dress;
}
