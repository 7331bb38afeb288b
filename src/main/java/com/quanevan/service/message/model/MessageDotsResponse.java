/*
 * Answer to the dots query: the base response plus the list of unread dots.
 */
package com.quanevan.service.message.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class MessageDotsResponse extends BaseResponse {
    public List<SMessageDot> dots;
}
