/*
 * Basic record of one Agc item: id, type, title, snapshot and two date strings.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SAgc {

	public String id;
	public String snapshotUrl;
	public eContentType contentType;
	public String title;
	public String dateCreated;
	public String dateModified;
}
