/*
 * Base of every custom IM message: timestamp, numeric command code and sender uid, all serialized
 * to JSON bytes by Gson.
 */
package com.quanevan.ilive.bean;

import com.google.gson.Gson;
import com.quanevan.common.cominterface.iNoObfuscateMember;

public class IMCustomMsgBase implements iNoObfuscateMember {

    public long t;
    public int cmd;
    public String uid;

    /**
     * Gson writes all non-transient fields, subclass fields included. getBytes() uses the platform
     * default charset.
     */
    public synchronized byte[] toJsonByte() {
        String content = new Gson().toJson(this);
        return content.getBytes();
    }

    public IMCustomMsgBase() {

    }

    public IMCustomMsgBase(eCmdType cmdType, String uid) {
        // Stores the CMDList code rather than the enum itself, so the JSON carries a plain
        // integer.
        this.cmd = CMDList.parse(cmdType);
        this.uid = uid;
    }
}
