// Stand-in for the NIM chat room demo's service list: the services the app calls through the NIM SDK.
package com.netease.nim.chatroom.demo.lingshi.service.common;

import com.netease.nim.chatroom.demo.lingshi.service.user.NimUserService;

public class NimService {
    public static final NimUserService user = new NimUserService();
}
