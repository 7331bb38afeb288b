/*
 * Carries three separate unread totals on top of the base response; a count missing from the
 * answer stays zero.
 */
package com.quanevan.service.message.model;

import com.quanevan.service.common.BaseResponse;

/** Unread message counts by kind. */
public class UnReadMsgResponse extends BaseResponse {
    public int friendsCount;
    public int workcellCount;
    public int otherInfoCount;
}
