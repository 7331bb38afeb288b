/*
 * One attachment: a file of some fileType with content and thumbnail URLs, linked to a content
 * item and a source content item, each by type and id. sortIndex orders attachments.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SAgcAttach {

	public String id;
	public String sourceContentId;
	public eContentType sourceContentType;
	public com.quanevan.service.media.model.eFileType fileType;
	public String contentUrl;
	public String thumbnailUrl;
	public String contentId;
	public eContentType contentType;
	public int sortIndex;
	
}
