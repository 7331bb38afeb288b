/*
 * Paged response whose payload is a list of SShare items.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.PagedResponse;

import java.util.List;

public class SharesResponse extends PagedResponse {

    public List<SShare> shares;
}
