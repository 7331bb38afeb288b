/*
 * Holds the logged-in user's token, id, mobile, name and institution code as public fields kept by
 * the PreferenceConfig base. The constructor loads the stored values, and login and logout
 * overwrite them and then save.
 */
package com.quanevan.service.common.global;

import android.content.Context;

/**
 * 服务相关参数配置
 */
public class ServiceConfig extends com.quanevan.common.config.PreferenceConfig {

    protected ServiceConfig(Context context){
        super(context);
        load();
    }
    @Override
    protected String Name() {
        return this.getClass().getName();
    }

    public String token;
    public String userId;
    public String mobile;
    public String userName;
    public String institutionCode;

    public boolean isTestInstition(){
        if(null == institutionCode){
            return false;
        }

        // Only the literal code "101" counts as a test institution. A null code returns false
        // before equals is reached.
        return institutionCode.equals("101");
    }

    /**
     * 设置登陆用户信息
     * @param tUserId
     * @param tMobile
     * @param tUserName
     * @param tToken
     * @param tInstCode
     */
    public void login(String tUserId, String tMobile, String tUserName, String tToken, String tInstCode){
        this.userId = tUserId;
        this.mobile = tMobile;
        this.token = tToken;
        this.userName = tUserName;
        this.institutionCode = tInstCode;
        save();
    }
    /**
     * 登出
     */
    public void logout(String tInstCode){
        // Logout empties the id, mobile and token but keeps userName, then takes the institution
        // code from the argument before saving.
        this.userId = "";
        this.mobile = "";
        this.token = "";
        this.institutionCode = tInstCode;
        save();
    }
}
