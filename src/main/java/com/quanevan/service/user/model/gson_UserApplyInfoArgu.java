/*
 * Wraps an SUserApplyInfoArgu value in a package-private field named UserApplyInfoArgu.
 */
package com.quanevan.service.user.model;

public class gson_UserApplyInfoArgu {

    SUserApplyInfoArgu UserApplyInfoArgu;

    public gson_UserApplyInfoArgu(SUserApplyInfoArgu userApplyInfoArgu) {
        UserApplyInfoArgu = userApplyInfoArgu;
    }
}
