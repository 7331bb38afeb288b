/*
 * Turns one SAssignment into a list row by copying the recipient's display name, id and photo URL
 * and parsing its done, total and index strings into ints.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.ui.UserNameHelper;

public class AssignmentEntry {

    public SAssignment assignment;
    public int rank;
    public String userId;
    public String userName;
    public String userPhotoUrl;
    public int totalCount;
    public int doneCount;

    public AssignmentEntry(SAssignment assignment) {
        super();
        this.assignment = assignment;
        this.userName = UserNameHelper.getDisplayName(assignment.toUser);
        this.userId = assignment.toUser.userId;
        this.userPhotoUrl = assignment.toUser.photourl;

        this.doneCount = Integer.parseInt(assignment.done);
        this.totalCount = Integer.parseInt(assignment.total);

        // The index is zero-based, so "0" gives rank 1. A non-numeric string makes parseInt throw
        // NumberFormatException.
        this.rank = Integer.parseInt(assignment.index) + 1;
    }
}
