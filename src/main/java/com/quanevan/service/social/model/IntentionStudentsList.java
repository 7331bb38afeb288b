/*
 * Holds one page of SIntentionStudent entries with total and page numbers; pageSize is a String
 * while page and total are ints.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.ArrayList;

public class IntentionStudentsList extends BaseResponse {
    public int total;
    public int page;
    public String pageSize;
    public ArrayList<SIntentionStudent> list;
}
