/*
 * Outcome of a TIM operation.
 */
package com.quanevan.ilive.bean;

public class TIMResult {

    public int code;
    public String message;

    private boolean mIsSuccess = false;

    public boolean isSuccess() {
        return mIsSuccess;
    }

    /**
     * Only this constructor marks success; code stays 0 and message stays null.
     */
    public TIMResult() {
        mIsSuccess = true;
    }

    /**
     * Failure result: mIsSuccess stays false whatever the code value.
     */
    public TIMResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
