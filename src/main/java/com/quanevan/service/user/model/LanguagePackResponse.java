/*
 * Lists the available language packages.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class LanguagePackResponse extends BaseResponse {
    public List<LanguagePackge> packages;
}
