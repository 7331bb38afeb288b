/*
 * Holds a NicknameArgu value in a public field of the same name.
 */
package com.quanevan.service.user.model;

public class gson_NicknameArgu {

    public NicknameArgu NicknameArgu;

    public gson_NicknameArgu(NicknameArgu nickname) {
        NicknameArgu = nickname;
    }
}
