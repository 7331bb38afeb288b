/*
 * Builds an inner object holding phone, smsType and regCode from the constructor arguments and
 * keeps it in field SmsArgu.
 */
package com.quanevan.service.user.model;

public class gson_SmsArgu {

    public _SmsArgu SmsArgu;

    public gson_SmsArgu(String phone, String smsType, String regCode) {
        SmsArgu = new _SmsArgu();
        SmsArgu.phone = phone;
        SmsArgu.smsType = smsType;
        SmsArgu.regCode = regCode;
    }

    public static class _SmsArgu {
        String phone;
        String smsType;
        String regCode;
    }
}
