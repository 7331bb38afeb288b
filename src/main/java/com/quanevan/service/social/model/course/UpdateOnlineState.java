/*
 * Response to an online-state update. Its helpers compare the inherited code with fixed values,
 * and the closed-room check accepts either of two codes.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

public class UpdateOnlineState  extends BaseResponse {

    /**
     * 未加入直播间
     */
    public boolean isUnJoinLiveRoom(){
        return this.code == -3508;
    }

    /**
     * 直播间已关闭
     */
    public boolean isCloseLiveRoom(){
        return this.code == -3509 ||this.code == -3506;
    }
}
