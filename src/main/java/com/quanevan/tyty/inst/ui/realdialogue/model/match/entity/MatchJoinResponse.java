/*
 * Holds a join reply carrying the assigned role and an SScenario. toBundle frames the header and
 * body back into the same wire text the requests use.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

import com.quanevan.service.ai.model.SScenario;

public class MatchJoinResponse {

    public HeaderBase header;

    public Body body;

    public static class Body {
        public String role;
        public SScenario scenario;
    }

    public String toBundle() {
        return HeaderBase.toBundle(header, body);
    }
}
