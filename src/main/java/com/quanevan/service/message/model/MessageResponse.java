/*
 * A page of messages plus the hasHistoryData flag the server sends with it.
 */
package com.quanevan.service.message.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class MessageResponse extends BaseResponse {
    public List<SMessage> messages;
    public boolean hasHistoryData;
}
