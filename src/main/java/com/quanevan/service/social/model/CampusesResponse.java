/*
 * Wraps the list of campuses returned by the server.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class CampusesResponse extends BaseResponse {
    public List<Campuses> campuses;
}
