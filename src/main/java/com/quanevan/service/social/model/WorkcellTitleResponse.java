/*
 * Plain holder, not a BaseResponse, pairing an id and title with a workcell id.
 */
package com.quanevan.service.social.model;

public class WorkcellTitleResponse {
    public String id;
    public String title;
    public String workcellId;
}
