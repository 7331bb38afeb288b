/*
 * Request to set a user's nickname, note and remark, built by three chained constructors.
 */
package com.quanevan.service.user.model;

public class NicknameArgu {
    // 用户ID
    public String userId;
    // 学员昵称
    public String nickname;
    // 备注
    public String nicknameNote;
    // 备注
    public String remark;

    /**
     * Sets only userId and nicknameNote; nickname and remark stay null.
     */
    public NicknameArgu(String userId, String nicknameNote) {
        this.userId = userId;
        this.nicknameNote = nicknameNote;
    }

    public NicknameArgu(String userId, String nicknameNote, String remark) {
        this.userId = userId;
        this.nicknameNote = nicknameNote;
        this.remark = remark;
    }

    /**
     * Delegates to the three-argument form, then adds nickname; the two shorter forms leave
     * nickname null.
     */
    public NicknameArgu(String userId, String nickname, String nicknameNote, String remark) {
        this(userId, nicknameNote, remark);
        this.nickname = nickname;
    }
}
