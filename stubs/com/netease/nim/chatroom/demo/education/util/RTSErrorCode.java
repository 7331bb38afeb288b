// Stand-in for the NIM education demo's RTS result codes: creating a session that already exists.
package com.netease.nim.chatroom.demo.education.util;

import com.netease.nimlib.sdk.ResponseCode;

public class RTSErrorCode {
    public static final int kRoomCreated = ResponseCode.RES_EEXIST;
}
