/*
 * Collects one log entry from three parts: a snapshot of common user and device fields taken at
 * construction, a map of named string fields, and a list of sub-items. fillLog writes all three
 * into an Aliyun Log through the b_2 wrapper, and getGroupKey joins topic and source for grouping.
 */
package com.quanevan.service.common.log.model;

import com.aliyun.logsdk.Log;
import com.quanevan.common.cominterface.iNoObfuscateClassName;
import com.quanevan.common.j.e;
import com.quanevan.service.common.log.alilog.LogItemBase;
import com.quanevan.service.common.log.alilog.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AliLogBase implements iNoObfuscateClassName {
    private Map<String, String> mFieldLog;
    private LogItemCommon mCommonItem;
    private ArrayList<LogItemBase> mLogItems;
    private eLogTopic mLogTopic;
    private String mSource;

    public AliLogBase(eLogTopic topic, String source) {
        mCommonItem = new LogItemCommon();
        mLogItems = new ArrayList<>();
        mLogTopic = topic;
        // A null topic falls back to eLogTopic.error and a null source to "", so getGroupKey never
        // formats a null.
        if(mLogTopic == null){
            mLogTopic = eLogTopic.error;
        }
        mSource = source;
        if(mSource == null){
            mSource = "";
        }

        // Every log starts with a logClass field holding the concrete subclass name, for example
        // "MessageLog".
        addLog("logClass", getClass().getSimpleName());
    }

    public void addLog(String Lable, String Value) {
        if (mFieldLog == null) {
            mFieldLog = new HashMap<String, String>();
        }
        // A repeated label replaces the earlier value.
        mFieldLog.put(Lable, Value);
    }

    public void addLogItem(LogItemBase logItem) {
        mLogItems.add(logItem);
    }

    public final void fillLog(Log log) {
        b_2 logWriter = new b_2(log);

        // 一个公共部分
        e.a(mCommonItem, logWriter);

        if (mFieldLog != null) {
            for (Map.Entry<String, String> item : mFieldLog.entrySet()) {
                logWriter.a(item.getKey(), item.getValue());
            }
        }

        // 若干多个子项
        for (LogItemBase item : mLogItems) {
            // Items whose flag was never set are skipped.
            if (item.shouldLog()){
                e.a(item, logWriter);
            }
        }
    }

    /**
     * 用于分组：Topic与来源组成的键
     */
    public String getGroupKey(){
        // For example, topic error with source "upload" gives "error_upload".
        return String.format("%s_%s", mLogTopic.toString(), mSource);
    }

    public eLogTopic getLogTopic() {
        return mLogTopic;
    }

    public String getSource(){ return mSource;}
}
