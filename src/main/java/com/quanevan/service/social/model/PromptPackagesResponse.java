/*
 * Response wrapper carrying one SPromptPackage in packages.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class PromptPackagesResponse extends BaseResponse {
    public SPromptPackage packages;
}
