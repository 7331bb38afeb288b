/*
 * Reply that adds a count and a start position to the base code and message.
 */
package com.quanevan.service.common;

public class PagedResponse extends BaseResponse {
	public int count;
	public int startPos;
}
