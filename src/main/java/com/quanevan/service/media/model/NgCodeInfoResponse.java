/*
 * Response with a subtype, an NgActiveCodeInfo and three boolean flags, each false until it is
 * set.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

public class NgCodeInfoResponse extends BaseResponse {
    public eSubType subType;
    public NgActiveCodeInfo activeCodeInfo;
    public boolean paidLectureHasActive;
    public boolean hasActiveContent;
    public boolean hasBindPaidLecture;
}
