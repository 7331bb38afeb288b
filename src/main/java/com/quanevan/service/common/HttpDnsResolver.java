/*
 * Sets up an Alibaba HTTPDNS service for the given context and registers itself as the degradation
 * filter. The filter never degrades, and resolve returns the host name it is given without using
 * the service.
 */
package com.quanevan.service.common;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

public class HttpDnsResolver implements DegradationFilter {

    private HttpDnsService service;
    private Boolean degradeEnabled = false;
    public HttpDnsResolver(Context context) {
        initService(context);
    }

    private void initService(Context context) {
        String accountId = "YOUR_HTTPDNS_ACCOUNT_ID";
        service = HttpDns.getService(context, accountId);
        service.setDegradationFilter(this);
    }

    public String resolve(String hostname) {
        return hostname;
    }

    @Override
    public boolean shouldDegradeHttpDNS(String hostname) {
        return false;
    }
}
