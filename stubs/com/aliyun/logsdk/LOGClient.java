// Stand-in of the Aliyun log service client for this build: the service can't be reached here, so posted logs go to logcat.
package com.aliyun.logsdk;

public class LOGClient {

    private final String endpoint;

    public LOGClient(String endpoint, String accessKeyId, String accessKey, String securityToken) {
        this.endpoint = endpoint;
    }

    public void PostLog(LogGroup logGroup, String logStore) throws LogException {
        for (Log log : logGroup.logs) {
            android.util.Log.i("LOGClient", endpoint + "/" + logStore + " [" + logGroup.topic + "@" + logGroup.source + "] " + log.contents);
        }
    }
}
