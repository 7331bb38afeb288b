/*
 * Response returning a share url, a record id and the shared study clock record data.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class ShareStudyClockRecordResponse extends BaseResponse {

    public String url;
    public String id;
    public SShareStudyClockRecord dataInfo;
}
