/*
 * Paged response pairing one SUserAchieve with a list of SStudentPoints entries.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.PagedResponse;

import java.util.List;

public class StudentPointsResponse extends PagedResponse {
    public SUserAchieve achieve;
    public List<SStudentPoints> userPoints;
}
