/*
 * Creates an empty inner option with type, value, smsCode and password fields for callers to fill
 * in after construction.
 */
package com.quanevan.service.user.model;

public class gson_UpdateUsernameOption {
    public _UserOption UserOption;
    public gson_UpdateUsernameOption(){
        UserOption = new _UserOption();
    }

    public class _UserOption{
        public eRegisterType type;
        public String value;
        public String smsCode;
        public String password;
    }
}
