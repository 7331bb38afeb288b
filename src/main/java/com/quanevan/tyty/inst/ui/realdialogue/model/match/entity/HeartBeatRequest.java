/*
 * Frames a heartbeat message: the header alone, followed by an empty body section before END.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

public class HeartBeatRequest {

    public HeaderBase header;

    public String toBundle() {
        return HeaderBase.toBundle(header, null);
    }

}
