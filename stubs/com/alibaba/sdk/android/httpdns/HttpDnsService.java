// Stand-in of the Aliyun HTTPDNS service for this build: the HTTPDNS servers can't be reached here, so it resolves nothing and every host uses the system DNS.
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {

    public void setDegradationFilter(DegradationFilter filter) {
    }
}
