// Stand-in for the NIM chat room demo's service result listener.
package com.netease.nim.chatroom.demo.lingshi.service.chatroom;

public interface iNimServiceListener<T> {
    void onResponse(T response);
}
