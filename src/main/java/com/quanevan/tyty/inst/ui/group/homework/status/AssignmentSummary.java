/*
 * Turns an SAssignment into display fields for one assigned user: id, display name, photo URL and
 * progress counts parsed from the assignment's string fields.
 */
package com.quanevan.tyty.inst.ui.group.homework.status;

import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.ui.UserNameHelper;

public class AssignmentSummary {
    public SAssignment assignment;

    public String userId;
    public String userName;
    public String photoUrl;
    public int doneCount;
    public int totalCount;
    public int index;

    public AssignmentSummary(SAssignment assignment) {
        this.assignment = assignment;
        this.userId = assignment.toUser.userId;
        userName = UserNameHelper.getDisplayName(assignment.toUser);
        this.photoUrl = assignment.toUser.photourl;
        // Integer.parseInt throws NumberFormatException when done, total or index is null or not
        // numeric, so construction fails then.
        doneCount = Integer.parseInt(assignment.done);
        totalCount = Integer.parseInt(assignment.total);
        // The stored index is one-based, so a raw index of "0" becomes 1.
        index = Integer.parseInt(assignment.index) + 1;
    }
}
