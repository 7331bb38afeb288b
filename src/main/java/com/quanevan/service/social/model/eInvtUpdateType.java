package com.quanevan.service.social.model;

/**
 * DELETE /invitations/{invitationId} 删除Expire为peridos情况下的调用接口参数
 */

public enum eInvtUpdateType {
    /**
     * Two update modes; set has ordinal 0 and append has ordinal 1.
     */
    set, append
}
