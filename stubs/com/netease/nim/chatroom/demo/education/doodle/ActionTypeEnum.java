// Stand-in for the NIM education demo's kinds of doodle action (a free-hand path).
package com.netease.nim.chatroom.demo.education.doodle;

public enum ActionTypeEnum {
    Path(1);

    private final int value;

    ActionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
