/*
 * Holds a reply's result code and message, and tests the code through isSuccess.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

public class ResponseBaseBody {

    // 0 代表成功  其他失败
    public int code;

    // msg内容
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }

}
