/*
 * Gathers a content item's pages and attachments for submission, keyed by content id and type.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

import java.util.ArrayList;

public class AgcContentSubmit {
	public String contentId;
	public eContentType contentType;
	public ArrayList<SContentPage> contentPages;
	public ArrayList<SAgcAttach> contentAttaches;

	/**
	 * Only contentPages starts as an empty list. contentAttaches stays null until the caller
	 * assigns it.
	 */
	public AgcContentSubmit(String contentId, eContentType contentType) {
		this.contentId = contentId;
		this.contentType = contentType;
		this.contentPages = new ArrayList<SContentPage>();
	}
}
