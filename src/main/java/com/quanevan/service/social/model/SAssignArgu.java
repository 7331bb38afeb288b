package com.quanevan.service.social.model;

/** The period an assignment runs for. */
public class SAssignArgu {
    public String startDate;
    public String endDate;
}
