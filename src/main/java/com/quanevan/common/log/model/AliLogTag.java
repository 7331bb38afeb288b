/*
 * Holds string keys and values that are attached to logs as plain fields. For example, the
 * download tag is used as a key with the md5 failure text as its value.
 */
package com.quanevan.common.log.model;

public class AliLogTag {
    static public String kDownloadTag = "download";
    static public String kMd5CheckFail = "md5_check_fail";

    static public String kLogTimeTracking = "long_time_tracking";
    static public String kApi_time_3 = "api_time_3";
    static public String kApi_time_6 = "api_time_6";

    static public String kTagTracking = "timetracking";

    static public String kApi_Time_Tracking = "apiTimeTag";
}
