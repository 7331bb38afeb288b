/*
 * Nests provider, access token and open id in an option object created at construction, ready to
 * be filled.
 */
package com.quanevan.service.user.model;

/** Body of OAuthLogin: {"OAuthOption": {...}}. */
public class gson_OAuthLogin {
    public OAuthOption OAuthOption = new OAuthOption();

    public static class OAuthOption {
        public String authProvider;
        public String accessToken;
        public String openId;
    }
}
