/*
 * Groups mobile, smsCode and password under an inner object that is created eagerly, so callers
 * fill its fields directly.
 */
package com.quanevan.service.user.model;

public class gson_MobileBindArgu {
    public _MobileBindArgu MobileBindArgu = new _MobileBindArgu();

    public class _MobileBindArgu {
        public String mobile;
        public String smsCode;
        public String password;
    }
}
