// Stand-in of the Aliyun HTTPDNS entry point for this build: gives the (resolving nothing) service.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService() {
            @Override
            public void setDegradationFilter(DegradationFilter filter) {
            }

            @Override
            public String getIpByHostAsync(String host) {
                return null;
            }

            @Override
            public void setExpiredIPEnabled(boolean enabled) {
            }
        };
    }
}
