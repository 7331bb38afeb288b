// Stand-in of the Aliyun player SDK's track (stream) description for this build: its definition name.
package com.aliyun.player.nativeclass;

public class TrackInfo {

    public enum Type { }

    private String vodDefinition;

    public String getVodDefinition() {
        return vodDefinition;
    }
}
