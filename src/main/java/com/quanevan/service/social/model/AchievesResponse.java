/*
 * Returns one page of user achievements together with the points the user can still spend.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.PagedResponse;

import java.util.List;

public class AchievesResponse extends PagedResponse {
    public int availPoints;
    public List<SUserAchieve> achieves;
}
