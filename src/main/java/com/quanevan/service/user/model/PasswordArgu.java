package com.quanevan.service.user.model;

/** A new password set through an SMS code sent to the mobile. */
public class PasswordArgu {
    public String mobile;
    public String smsCode;
    public String password;
}
