/*
 * Holds a source-name constant for log records.
 */
package com.quanevan.common.log.model;

public class AliLogSouce {
    public static final String LIVE_SOURCE = "live";        //直播传过来的日志
}
