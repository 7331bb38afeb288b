/*
 * Describes an assignment sent from one user to another, with a list of elements, start and end
 * dates and a progress count. The done and total counts are stored as strings and parsed when
 * progress is compared.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.user.model.SUser;

import java.util.List;

public class SAssignment {
    public String assignmentId;

    public String desc;
    public String done;
    public List<SElement> elements;
    public String endDate;
    public SUser fromUser;
    public String index;
    public String startDate;
    public String title;
    public SUser toUser;
    public String total;

    public eTaskStatus taskStatus;

    /**
     * Checks only that elements and toUser are non-null; an empty elements list still passes.
     */
    public boolean isValid() {
        return (elements != null && toUser != null);
    }

    /**
     * Also requires each element's own isValid to pass; an empty list returns true.
     */
    public boolean isElementsValid() {
        if (elements == null || toUser == null) {
            return false;
        }
        for (SElement element : elements) {
            if (!element.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares progress as whole percentages, truncated: done "1" of total "3" gives 33, as does
     * "2" of "6", so those two count as equal. A count that is not numeric throws
     * NumberFormatException. A zero total gives infinity or NaN, which the int cast turns into
     * Integer.MAX_VALUE or 0.
     */
    public boolean isProgressEqual(SAssignment assignment) {
        return (int)(Float.parseFloat(this.done)/Float.parseFloat(this.total)*100) == (int)(Float.parseFloat(assignment.done)/Float.parseFloat(assignment.total)*100);
    }
}
