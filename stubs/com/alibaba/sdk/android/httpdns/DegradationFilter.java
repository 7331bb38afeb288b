// Stand-in of the Aliyun HTTPDNS filter for this build: tells whether a host skips HTTPDNS.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {

    boolean shouldDegradeHttpDNS(String hostname);
}
