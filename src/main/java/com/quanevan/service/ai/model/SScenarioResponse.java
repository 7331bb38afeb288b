/*
 * Response wrapper holding a single SScenario in its scenario field.
 */
package com.quanevan.service.ai.model;

import com.quanevan.service.common.BaseResponse;

public class SScenarioResponse extends BaseResponse {
    public SScenario scenario;
}
