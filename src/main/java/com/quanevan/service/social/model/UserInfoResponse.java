/*
 * Response with a user's SUser, institution and location, and a second SInstitution held in
 * addInst.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.service.user.model.SUser;

public class UserInfoResponse extends BaseResponse {
    public SUser user;
    public SInstitution institution;
    public SLocation location;
    public SInstitution addInst;

    /**
     * Returns true only for code -3100. Every other failure code returns false.
     */
    public boolean isNotFound() {
        return code == -3100; //not found
    }
}
