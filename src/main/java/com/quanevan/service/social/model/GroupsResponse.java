/*
 * Wraps the list of group infos for the institution notice workbench.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

/**
 * 机构通知工作台 **
 */

public class GroupsResponse extends BaseResponse {

    public List<SGroupInfo> groups;
}
