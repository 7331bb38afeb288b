/*
 * Frames messages that need only a socket type and session id in the header. The static
 * createRequest helpers build that header and return the framed text, optionally with a LogoutArgu
 * as the body.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

public class SimpleRequest {

    public HeaderBase header;

    /**
     * Returns empty text, not a frame, when no header is set. With a header, the body section is
     * empty because checkObj passes the empty string through unchanged.
     */
    public String toBundle() {
        if (header == null) {
            return "";
        }
        return HeaderBase.toBundle(header, "");
    }

    public String toBundle(Object body) {
        return HeaderBase.toBundle(header, body);
    }


    public static String createRequest(eSocketType socketType, String sessionId) {
        SimpleRequest request = new SimpleRequest();
        request.header = new HeaderBase();
        request.header.st = socketType;
        request.header.sessionId = sessionId;
        return request.toBundle();
    }

    /**
     * A null logoutArgu falls back to the header-only frame, giving the same text as the
     * two-argument form. Otherwise Gson serializes the LogoutArgu as the body.
     */
    public static String createRequest(eSocketType socketType, String sessionId, LogoutArgu logoutArgu) {
        if (logoutArgu == null) {
            return createRequest(socketType, sessionId);
        }
        SimpleRequest request = new SimpleRequest();
        request.header = new HeaderBase();
        request.header.st = socketType;
        request.header.sessionId = sessionId;
        return request.toBundle(logoutArgu);

    }
}
