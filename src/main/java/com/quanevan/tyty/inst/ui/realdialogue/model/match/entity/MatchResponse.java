/*
 * Holds a reply whose body carries a sessionId string under its header.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

public class MatchResponse {

    public HeaderBase header;

    public Body body;

    public static class Body {
        public String sessionId;
    }
}
