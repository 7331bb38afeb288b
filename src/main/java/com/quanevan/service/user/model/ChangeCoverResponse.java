package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

/**
 * 首页修改
 */
public class ChangeCoverResponse extends BaseResponse {
    /**
     * The changed cover item, with its page type, cover and icon URLs and edit flags.
     */
    public InstPageCover pageModule;
}
