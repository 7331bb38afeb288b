package com.quanevan.service.media.model;

import com.quanevan.service.common.PagedResponse;

import java.util.List;

/**
 * A paged response holding one page's list of shows.
 */
public class ShowListResponse extends PagedResponse {
    public List<SShow> shows;
}
