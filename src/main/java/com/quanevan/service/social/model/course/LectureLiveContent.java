/*
 * Record of one live content item with its id, title, inst and user ids, resolution and page
 * count. It holds parallel ali- and tx-prefixed fields for the upload, compressed file, transcode
 * and thumbnail URLs and the thumbnail resolution, plus txTaskId, a visibility flag and the
 * external file type.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.eExternalFileType;

public class LectureLiveContent {
	public int id;
	public String title;
	public int instId;
	public int userId;
	public String resolution;
	public String txTaskId; // 腾讯转码任务id。
	public String aliOssUrl; // 阿里云上传地址。

	public String txOssUrl; // 腾讯云上传地址。
	public String aliTranscodeCompressFileUrl; // 阿里压缩文件地址。
	public String txTranscodeCompressFileUrl; // 腾讯压缩文件地址。
	public String aliTranscodeUrl; // 阿里转码地址。
	public String txTranscodeUrl; // 腾讯转码地址。
	public String aliThumbnailUrl; // 阿里截图地址。
	public String txThumbnailUrl; // 腾讯截图地址。
	public String aliThumbnailResolution; // 阿里截图大小。
	public String txThumbnailResolution; // 腾讯截图大小。

	public int pages;

	public boolean hasInstVisible;
	public eExternalFileType externalFileType;
}
