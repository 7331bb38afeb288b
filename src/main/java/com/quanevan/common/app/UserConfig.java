/*
 * Persists the user's login state as preference-backed fields. The constructor loads the saved
 * values, and login and logout rewrite fields and then save them together. A user counts as logged
 * in when the token is non-empty. The institution checks compare against fixed codes, and a null
 * code gives false.
 */
package com.quanevan.common.app;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.common.config.PreferenceConfig;

public class UserConfig extends PreferenceConfig {
    public boolean useNewHomepage;
    public String userId;
    public String serverIdUser;
    public String userName;
    public String mobile;
    public String token;
    public String institutionCode;
    public String timeZone;
    /**
     * Loads at once, so stored values replace the field defaults before the object is used.
     */
    protected UserConfig(Context context) {
        super(context);
        load();
    }

    public void login(String userId, String mobile, String userName, String token,String institutionCode) {
        this.userId = userId;
        this.mobile = mobile;
        this.token = token;
        this.userName = userName;
        this.institutionCode=institutionCode;
        save();
    }

    public boolean isUserLogined(){
        return !TextUtils.isEmpty(this.token);
    }

    /**
     * userName and serverIdUser keep their values; only the ID, mobile and token are emptied.
     */
    public void logout(String defaultInstitutionCode) {
        this.userId = "";
        this.mobile = "";
        this.token = "";
        this.institutionCode=defaultInstitutionCode;
        save();
    }

    /**
     * Matches the base class: the preference file is named by the fully qualified class name.
     */
    @Override
    protected String Name() {
        return getClass().getName();
    }

    public boolean isTestInstition() {
        if (institutionCode == null) {
            return false;
        }
        return institutionCode.equals("101");
    }

    public boolean isYYXX(){
        if (institutionCode == null) {
            return false;
        }
        return institutionCode.equals("11756");
    }


    /**
     * True only when both IDs are non-null and equal, so two nulls give false.
     */
    public boolean isSameServer(String serverId) {
        if (serverId != null && serverIdUser != null && (serverId.equals(serverIdUser))) {
            return true;
        }
        return false;
    }

}
