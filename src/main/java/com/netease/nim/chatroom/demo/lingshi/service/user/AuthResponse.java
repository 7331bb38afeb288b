/*
 * Carries a login result: the SDK's login info on success, and treats response code 302 as a
 * missing user.
 */
package com.netease.nim.chatroom.demo.lingshi.service.user;

import com.netease.nim.chatroom.demo.lingshi.service.common.NimBaseResponse;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 用户服务成功（登录）响应数据
 *
 */
public class AuthResponse extends NimBaseResponse {
    public LoginInfo loginInfo;

    public boolean isUserNotExist() {
        return code == 302;
    }
}
