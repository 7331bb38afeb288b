// Stand-in of the Aliyun log service SDK's LogException for this build.
package com.aliyun.logsdk;

public class LogException extends Exception {

    public LogException(String message) {
        super(message);
    }
}
