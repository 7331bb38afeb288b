/*
 * Response carrying a list of solvent results.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class SolventResponse extends BaseResponse {
    public List<SSolventsResults> solvents;
}
