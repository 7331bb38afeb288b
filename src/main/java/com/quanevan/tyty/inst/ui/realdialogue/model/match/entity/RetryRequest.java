/*
 * Frames a Retry message for one session. The constructor stores the id, and createRequest builds
 * a header-only frame through SimpleRequest's static helper.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

public class RetryRequest extends SimpleRequest {

    private String mSessionId;

    public RetryRequest(String sessionId) {
        mSessionId = sessionId;
    }

    public String createRequest() {
        return createRequest(eSocketType.Retry, mSessionId);
    }
}
