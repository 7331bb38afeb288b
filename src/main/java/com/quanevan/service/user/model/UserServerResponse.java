/*
 * Server response whose servers field lists SServer entries.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class UserServerResponse extends BaseResponse {
    public List<SServer> servers;
}
