package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

/**
 * Body of the Stop frame: why the dialogue ended and the index of the line it ended on. Serialized
 * to JSON; the field names are the keys sent over the socket.
 */
public class LogoutArgu {

    /**
     * These names are the wire values.
     */
    public enum eLogStatus {
        logout_of_timeout,
        logout_of_talk,
        logout_of_wait
    }

    private eLogStatus status;
    private int index;

    public void setStatus(eLogStatus status) {
        this.status = status;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
