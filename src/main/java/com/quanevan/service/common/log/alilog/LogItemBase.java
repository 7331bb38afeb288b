/*
 * Base for log sub-items with an on/off flag that is off unless a subclass passes true.
 * AliLogBase.fillLog writes only items whose flag is set.
 */
package com.quanevan.service.common.log.alilog;

import com.quanevan.common.cominterface.iNoObfuscateMember;

public abstract class LogItemBase implements iNoObfuscateMember {
    private transient boolean mShouldLog;

    protected LogItemBase(){
        mShouldLog = false;
    }

    protected LogItemBase(boolean shouldLog)
    {
        mShouldLog = shouldLog;
    }

    /** 外部可以判定是否需要输出该块的内容 */
    public void setShouldLog() {
        mShouldLog = true;
    }

    public boolean shouldLog() {
        return mShouldLog;
    }
}
