// Stand-in of the Aliyun HTTPDNS service for this build: the HTTPDNS servers can't be reached here, so it resolves nothing and every host uses the system DNS.
package com.alibaba.sdk.android.httpdns;

public interface HttpDnsService {

    void setDegradationFilter(DegradationFilter filter);

    /** No HTTPDNS answer: null, so the caller falls back to the system DNS. */
    String getIpByHostAsync(String host);

    void setExpiredIPEnabled(boolean enabled);
}
