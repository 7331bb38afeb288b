/*
 * Response carrying a list of day numbers as boxed Integers.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.ArrayList;

public class WorkCellDayResponse extends BaseResponse {
    public ArrayList<Integer> days;
}
