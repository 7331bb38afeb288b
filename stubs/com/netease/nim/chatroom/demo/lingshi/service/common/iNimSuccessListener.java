// Stand-in for the NIM chat room demo's success callback of a service call.
package com.netease.nim.chatroom.demo.lingshi.service.common;

public interface iNimSuccessListener<T> {
    void onSuccess(T param);
}
