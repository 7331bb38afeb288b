/*
 * Returns a window of content items, described by its start position and count.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class AgcsResponse extends BaseResponse {
	public int startPos;
	public int count;
	public List<SAgcContent> contents;
}
