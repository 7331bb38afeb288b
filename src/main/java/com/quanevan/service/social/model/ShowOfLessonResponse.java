/*
 * Paged response carrying a list of SShow items from the media model package.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.PagedResponse;
import com.quanevan.service.media.model.SShow;

import java.util.List;

public class ShowOfLessonResponse extends PagedResponse {

    public List<SShow> shows;
}
