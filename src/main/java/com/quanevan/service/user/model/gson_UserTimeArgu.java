/*
 * Holds an SUserTimeArgu value in a public field named UserTimeArgu.
 */
package com.quanevan.service.user.model;

public class gson_UserTimeArgu {
    public SUserTimeArgu UserTimeArgu;

    public gson_UserTimeArgu(SUserTimeArgu userTimeArgu) {
        UserTimeArgu = userTimeArgu;
    }
}
