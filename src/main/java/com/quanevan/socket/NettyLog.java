/*
 * Builds a log record named "Netty", stamped with the local time when it is constructed, and posts
 * it asynchronously through the app's shared logger; entries are added with addLog or addMessage
 * before submit().
 */
package com.quanevan.socket;

import com.quanevan.common.app.AppContext;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NettyLog extends AliLogBase {

    public NettyLog(){
        this(eLogTopic.infoCollection);
    }

    public NettyLog(eLogTopic logTopic){
        super(logTopic, "Netty");
        Date now = new Date();
        // The pattern has no year and puts milliseconds after a colon.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
        addLog("time",formatter.format(now));
    }


    public  static NettyLog matchDialogue(){
        NettyLog nettyLog=  new NettyLog(eLogTopic.infoCollection);
        nettyLog.addLog("function", "MatchDialogue");
        return nettyLog;
    }

    public NettyLog addMessage(String message){
        addLog("flow", message);
        return this;
    }

    public void submit(){
        AppContext.instance.aliLogger.postAsync(this);
    }
}
