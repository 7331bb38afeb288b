/*
 * Records one user's answers to an assignment by adding its elements, answer date, user and
 * workcell title to the fields inherited from SAssignArgu.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.user.model.SUser;

import java.util.List;

public class SAssignmentRecord extends SAssignArgu {
    public String assignmentId;
    public List<SElement> elements;
    public String answersCreatedDate;
    public SUser user;

    public String workcellTitle;
}
