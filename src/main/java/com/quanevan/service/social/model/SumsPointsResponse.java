/*
 * Paged response whose payload is a list of SSummaries entries.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.PagedResponse;

import java.util.List;

public class SumsPointsResponse extends PagedResponse {

    public List<SSummaries> summaries;
}
