/*
 * Describes one campus: its identity, address, status and type, staff and student counts, and
 * contact details. Every field is a String, including the counts, so a count arrives as text.
 */
package com.quanevan.service.social.model;

public class Campuses {
    public String id;
    public String title;
    public String address;
    public String campusStatus;
    public String campusType;
    public String campusStaffCount;
    public String campusStudentCount;
    public String shortTitle;
    public String principal;
    public String mobile;
    public String email;
}
