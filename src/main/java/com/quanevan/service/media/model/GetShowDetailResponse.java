/*
 * Holds show details; isShowNotExist is true only when the inherited code equals -5.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

public class GetShowDetailResponse extends BaseResponse {
    public SShowDetails showDetails;
    public boolean isShowNotExist(){
        return code == -5;
    }
}
