/*
 * Base response adding an array of active codes; NgCodeResponse extends it.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

public class RazResponse extends BaseResponse {
    public String[] activeCodes;
}
