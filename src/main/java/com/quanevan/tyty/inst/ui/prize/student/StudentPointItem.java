/*
 * Row model for a student's points list. There is one constructor for each source: plain values,
 * an achievement count converted by a rate, or a server points record.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import com.quanevan.service.social.model.SStudentPoints;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class StudentPointItem {
    public int points;
    public String teacherName;
    public int pointsValue;
    public String date;
    public String comment;

    public StudentPointItem() {
    }

    public StudentPointItem(int points, String teacherName, int pointsValue, String date, String comment) {
        this.points = points;
        this.teacherName = teacherName;
        this.pointsValue = pointsValue;
        this.date = date;
        this.comment = comment;
    }

    /**
     * Converts a raw count with integer division and marks the row undated. For example, 25 stars
     * at a rate of 10 give points 2 and pointsValue 25, and the comment is formatted with the
     * label and 25.
     */
    public StudentPointItem(int points, String teacherName, int rate, String comment) {
        this.points = points / rate;
        this.teacherName = teacherName;
        this.pointsValue = points;
        this.date = "—";
        this.comment = String.format(SkinFacade.getSkinString(R.string.description_d_qian_enq_2s), comment, points);
    }

    public StudentPointItem(SStudentPoints item) {
        this.points = item.points;
        // teacherName holds the formatted award text containing the teacher's display name, not
        // the bare name.
        this.teacherName = String.format(SkinFacade.getSkinString(R.string.description_jiang_enq_s), UserNameHelper.getDisplayName(item.teacher));
        this.pointsValue = item.points;
        this.date = item.date;
        // The date is reformatted only when present; a null date stays null.
        if (this.date != null) {
            this.date = DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(date);
        }
        this.comment = item.comment;
    }
}
