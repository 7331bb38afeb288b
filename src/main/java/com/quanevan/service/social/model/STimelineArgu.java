/*
 * Arguments for posting a timeline entry: video, background audio and dubbing media links, a
 * snapshot and text, plus book, lesson and task references.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class STimelineArgu {

	public String id;

	@Deprecated
	public String videoId;
	public String videoUrl;

	public String backgroundAudioId;
	public String backgroundAudioUrl;

	public String snapshotUrl;

	public String description;

	public int bookId;

	public int lessonId;

	public eContentType contentType;

	public String title;

	public String lessonCode;

	public String bookCode;
	public String taskId;

	public String dubbingVideoUrl;
	public String dubbingVideoId;
}
