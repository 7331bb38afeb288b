/*
 * Wraps a single content item returned by the server.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class AgcResponse extends BaseResponse{
	public SAgcContent content;
}
