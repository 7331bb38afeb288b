/*
 * Holds a peer-search reply: a header plus a body whose matchUsers list gives each peer's
 * hxUsername, nickname and photourl.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

import java.util.List;

public class FindPeerResponse {

    public HeaderBase header;

    public Body body;

    public static class Body {
        public List<MatchPeer> matchUsers;
    }

    public static class MatchPeer {
        public String hxUsername;
        public String nickname;
        public String photourl;
    }
}
