/*
 * Service client whose request path is the social-service base URL from the shared ServiceConfig
 * plus "/institution". The URL is read on every call, so later URL changes apply.
 */
package com.quanevan.service.social.model;

import android.os.Handler;

import com.quanevan.service.common.ServiceBase;
import com.quanevan.service.common.ServiceConfig;

public class InstitutionService extends ServiceBase {
	private static final String ServiceName = "institution";

	public InstitutionService(Handler dataHandler) {
		super(dataHandler);
	}

	public String getServicePath() {
		return ServiceConfig.sInst.SocialServiceBaseUrl + "/" + ServiceName;
	}

    public enum FindOption {nickname, username}
}
