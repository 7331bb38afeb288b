/*
 * Wraps the SDK's AuthService so that login results reach callers as AuthResponse objects. Login
 * builds the SDK login info from account and token and attaches a callback made by the inherited
 * requestCallback helper. On success, that callback hands the returned LoginInfo to an anonymous
 * listener. Logout forwards straight to the SDK.
 */
package com.netease.nim.chatroom.demo.lingshi.service.user;

import com.netease.nim.chatroom.demo.lingshi.service.chatroom.iNimServiceListener;
import com.netease.nim.chatroom.demo.lingshi.service.common.NimServiceBase;
import com.netease.nim.chatroom.demo.lingshi.service.common.iNimSuccessListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NimUserService extends NimServiceBase {

    public void login(String account, String token, final iNimServiceListener<AuthResponse> listener) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                .setCallback(requestCallback(AuthResponse.class, listener, new iNimSuccessListener<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // A fresh AuthResponse wraps the SDK's returned LoginInfo and goes to the
                        // caller's own listener, so the caller reads the account, app key and
                        // token from it.
                        AuthResponse response = new AuthResponse();
                        response.loginInfo = param;
                        listener.onResponse(response);
                    }
                }));
    }

    public void logOut() {
        // Logout gives no callback, so nothing tells the caller when it completes.
        NIMClient.getService(AuthService.class).logout();
    }
}
