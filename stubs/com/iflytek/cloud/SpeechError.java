// Stand-in of the iFlytek speech SDK's error (com.iflytek.cloud) for this build: a code and a description.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return getMessage() + "(" + errorCode + ")";
    }
}
