/*
 * Response wrapping a single SWorkcell along with the inherited status code.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class WorkcellResponse extends BaseResponse {

    public SWorkcell workcell;
}
