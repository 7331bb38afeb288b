package com.quanevan.service.user.model;

public enum eTokenType {
    /**
     * Token kinds; two of them mark default-password cases.
     */
    normal,            // 普通的
    username2,
    ls_def_pwd,        // 默认密码
    corp_def_pwd,      // 公司 - 默认密码
}
