/*
 * Points a teacher gave a student on a date, with a comment.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

public class SStudentPoints {

    public int points;

    public SUser teacher;

    public String date;

    public String comment;

}
