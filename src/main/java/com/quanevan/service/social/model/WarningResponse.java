/*
 * Response listing users as SWarningInfo entries, with the inherited status code.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class WarningResponse extends BaseResponse {
    public List<SWarningInfo> users;
}
