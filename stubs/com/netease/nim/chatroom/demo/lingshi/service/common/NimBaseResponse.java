// Stand-in for the NIM chat room demo's service response: the NIM result code (200 = success) and any exception.
package com.netease.nim.chatroom.demo.lingshi.service.common;

import com.netease.nimlib.sdk.ResponseCode;

public class NimBaseResponse {
    public int code = ResponseCode.RES_SUCCESS;
    public Throwable exception;

    public boolean isSuccess() {
        return code == ResponseCode.RES_SUCCESS;
    }
}
