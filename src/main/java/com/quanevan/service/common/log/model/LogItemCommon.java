/*
 * An immutable snapshot of user and device values, copied from fields of b_2.c and b_2.d when
 * constructed. AliLogBase builds one per log, so reassigning those fields later does not change a
 * log already built.
 */
package com.quanevan.service.common.log.model;

import com.quanevan.service.common.global.b_2;

public class LogItemCommon {
    /** 机构CODE */
    public final String instId;

    /** 用户ID */
    public final String userId;

    /** 手机号码 */
    public final String mobile;
    /** 用户名字 */
    public final String userName;

    /** token */
    public final String token;

    /** 设备类型 */
    public final String deviceType;
    /** 设备描述 */
    public final String deviceDesc;


    /** 设备app版本 */
    public final String appVersion;
    /** 设备Id,用于区分具体的多个设备 */
    public final String deviceId;

    /** 设备用户所属虚拟的用户组 */
    public final String instGroup;
    /** app类型 */
    public final String appType;

    public final String uc;
    
    public LogItemCommon(){
        instId = b_2.c.institutionCode;
        userId = b_2.c.userId;
        mobile = b_2.c.mobile;
        userName = b_2.c.userName;
        token = b_2.c.token;
        // deviceType is the fixed literal "android" rather than a value read from b_2.
        deviceType = "android";
        deviceDesc = b_2.d.e;
        appVersion = b_2.d.a;
        deviceId = b_2.d.c;
        instGroup = b_2.d.f;
        appType = b_2.d.d;
        uc=b_2.d.b;
    }
}
