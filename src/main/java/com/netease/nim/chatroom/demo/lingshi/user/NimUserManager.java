/*
 * Caches the user's NIM login state and runs login and logout through NimService.user. Login
 * registers this object as an online-status observer, whose onEvent overwrites the state read by
 * isLogined and checkLogin. Logout unregisters it and sets UNLOGIN itself.
 */
package com.netease.nim.chatroom.demo.lingshi.user;

import android.util.Log;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.netease.nim.chatroom.demo.lingshi.service.chatroom.iNimServiceListener;
import com.netease.nim.chatroom.demo.lingshi.service.common.NimService;
import com.netease.nim.chatroom.demo.lingshi.service.user.AuthResponse;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

public class NimUserManager implements Observer<StatusCode> {
    private StatusCode mStatusCode = StatusCode.INVALID; // 用户的当前登录状态
    public boolean isLogined(){
        // LOGINING counts as logged in, so checkLogin won't start a second login while one is
        // still pending.
        return mStatusCode == StatusCode.LOGINED || mStatusCode == StatusCode.LOGINING;
    }

    // 定义了用户的NIM账号信息
    private String nim_account;
    private String nim_appKey;
    private String nim_token;
    public void checkLogin(String userName, String userSession, BooleanFinishListener listener){
        if (isLogined()){
            listener.onFinish(true);
        }else{
            login(userName, userSession, listener);
        }
    }

    public void login(String account,String token, final BooleanFinishListener listener ){
        // 观察用户的登录状态的改变
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(this, true);

        // 执行登录操作
        NimService.user.login(account, token, new iNimServiceListener<AuthResponse>(){
            @Override
            public void onResponse(AuthResponse reponse) {
                if (reponse.isSuccess()) {
                    // These fields are filled only from a successful response, so a failed login
                    // leaves the earlier account, app key and token in place.
                    nim_account = reponse.loginInfo.getAccount();
                    nim_appKey = reponse.loginInfo.getAppKey();
                    nim_token =  reponse.loginInfo.getToken();
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    public void logout(){
        // 取消观察当前用户登录状态的改变
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(this, false);
        // 执行登出操作
        NimService.user.logOut();
        // The state is set here directly because the observer is already removed, and no later
        // status event will update it.
        mStatusCode = StatusCode.UNLOGIN;
    }

    @Override
    public void onEvent(StatusCode code) {
        Log.i("tag",  "User status changed to: " + code);
        code.wontAutoLogin();
        mStatusCode = code;
    }
}
