/*
 * Per-user points total within an institution for a queried range.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

public class SSummaries {

    public String instId;

    public SUser user;

    // 查询范围内获得的积分
    public int assignedPoint;

}
