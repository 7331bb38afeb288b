/*
 * Response with two checks that read only the inherited code field.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

public class ApplicantResponse extends BaseResponse {
    /**
     * True exactly when code is -3004; the -3105 test cannot change that result.
     */
    public boolean inOtherInst() {
        return code != -3105 && code == -3004;

    }

    /**
     * True exactly when code is -3105, so at most one of the two checks holds.
     */
    public boolean inMyInst() {
        return code != -3004 && code == -3105;
    }

}
