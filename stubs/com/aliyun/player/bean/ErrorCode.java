// Stand-in of the Aliyun player SDK's error codes for this build: the one error this player reports.
package com.aliyun.player.bean;

public enum ErrorCode {
    NO_PLAYER_ENGINE(-1);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
