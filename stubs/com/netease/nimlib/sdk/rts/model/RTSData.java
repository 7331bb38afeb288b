// Stand-in for NIM RTS's description of a joined session (its extra text).
package com.netease.nimlib.sdk.rts.model;

public class RTSData {
    private final String extra;

    public RTSData(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
