/*
 * Base for log items whose fields are copied into a log only while their output flag is on.
 */
package com.quanevan.common.log.alilog;

import com.quanevan.common.cominterface.iNoObfuscateMember;

/**
 * 类名称：LogItemBase
 * 类描述：要输出的日志项
 */
public abstract class LogItemBase implements iNoObfuscateMember {

    private transient boolean mShouldLog; //标记是否要输出日志

    protected LogItemBase(boolean flag) {
        mShouldLog = flag;
    }

    protected LogItemBase() {
        // With the flag off, AliLogBase.fillLog skips the item until setShouldLog is called.
        mShouldLog = false; //默认不输出日志
    }

    //判断是否要输出该日志项
    public boolean shouldLog() {
        return mShouldLog;
    }

    //设置输出该日志项
    public void setShouldLog() {
        // Only turns the flag on; nothing here turns it off.
        mShouldLog = true;
    }

}
