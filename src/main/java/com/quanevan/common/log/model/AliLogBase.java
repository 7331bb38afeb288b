/*
 * Holds one log record: a topic, a source, a snapshot of user and device fields, plain key/value
 * pairs and optional item objects. Callers add data through addLog, addLogs and addLogItem. A
 * sender then calls fillLog, which writes the common fields, the pairs and the flagged items into
 * one SDK Log.
 */
package com.quanevan.common.log.model;

import com.aliyun.logsdk.Log;
import com.quanevan.common.cominterface.iNoObfuscateClassName;
import com.quanevan.common.reflect.FieldReflector;
import com.quanevan.common.log.alilog.LogFieldWriter;
import com.quanevan.common.log.alilog.LogItemBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 类名称：AliLogBase
 * 类描述：日志输出，写入阿里日志服务器
 */
public class AliLogBase implements iNoObfuscateClassName {

    private eLogTopic mLogTopic;   //日志主题
    private String mSource;        //日志来源
    /**
     * Built together with the record, so its user and device values are those at construction
     * time, not at send time.
     */
    private LogItemCommon mCommonItem = new LogItemCommon();    //公共日志项，每个继承AliLogBase的类都含有LogItemCommon
    private ArrayList<LogItemBase> mLogItems = new ArrayList<LogItemBase>(); //不同需求的不同LogItem组成的列表
    private Map<String, String> mFieldLog; //普通的键值对日志项的放置处

    /**
     * A null topic becomes error and a null source becomes "", so the group title never holds
     * null.
     */
    public AliLogBase(eLogTopic logTopic, String source) {
        mLogTopic = logTopic;
        if (null == mLogTopic) {
            mLogTopic = eLogTopic.error;
        }

        mSource = source;
        if (null == mSource) {
            mSource = "";
        }
        //日志类型
        addLog("logClass", getClass().getSimpleName());

        //key为time，value为当前时间
        Date now = new Date();
        // Month and day plus time down to milliseconds, with no year, read from the device clock
        // when the record is built.
        String logTime = new SimpleDateFormat("MM-dd HH:mm:ss:SSS").format(now);
        addLog("time", logTime);
    }

    public eLogTopic getLogTopic() {
        return mLogTopic;
    }

    protected void setSource(String source) {
        mSource = source;
    }

    public String getSource() {
        return mSource;
    }

    public String getGroupKey() {
        // For example, topic crash with source "download" gives "crash_download".
        return String.format("%s_%s", mLogTopic.toString(), mSource);
    }

    //添加日志项
    public void addLogItem(LogItemBase item) {
        mLogItems.add(item);
    }

    //添加简单日志
    public void addLog(String key, String value) {
        if (null == mFieldLog) {
            mFieldLog = new HashMap<>();
        }
        // One value per key: a repeated key keeps only the last value.
        mFieldLog.put(key, value);
    }

    //添加简单日志
    public void addLogs(Map<String, String> logItemMap) {
        if (null == mFieldLog) {
            mFieldLog = new HashMap<>();
        }
        // Entries from the map replace earlier values that have the same keys.
        mFieldLog.putAll(logItemMap);
    }

    //填充有值的字段到log中
    public final void fillLog(Log log) {

        LogFieldWriter logWriter = new LogFieldWriter(log); //输出到内存log中，不进行实际发送

        //填充公共属性
        FieldReflector.saveFields(mCommonItem, logWriter);

        //填充其他简单属性
        if (null != mFieldLog) {
            // HashMap order, so these keys are written in no set order, and putString leaves out
            // null or empty values.
            for (Map.Entry<String, String> entry : mFieldLog.entrySet()) {
                logWriter.putString(entry.getKey(), entry.getValue());
            }
        }

        //填充列表属性
        for (LogItemBase item : mLogItems) {
            // Items whose flag is off are kept in the list but not written.
            if (item.shouldLog())   //判断是否输出该日志
            {
                FieldReflector.saveFields(item, logWriter);//填充进去
            }
        }
    }
}
