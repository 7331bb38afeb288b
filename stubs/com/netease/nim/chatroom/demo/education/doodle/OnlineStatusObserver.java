// Stand-in for the NIM education demo's observer of a whiteboard session's connection.
package com.netease.nim.chatroom.demo.education.doodle;

public interface OnlineStatusObserver {
    boolean onNetWorkChange(boolean connected);
}
