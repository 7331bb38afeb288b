/*
 * Reports usage time for one content item on a date; checkUsage flags reports whose durations look
 * too long.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.utils.LSLogUtils;

public class SUsageArgu {
    /**
     * 请求服务的日期
     */
    public String date;
    /**
     * 操作的contentId,没有可以写"0"
     */
    public String contentId;

    /**
     * contentType 为eContentType中的值
     */
    public eContentType contentType;

    public int readDur;
    public int listenDur;
    public int recordDur;
    public int dubbingDur;
    public int agcNum;
    public int agcDur;
    public int wordReadNum;
    /**
     * 默认上线阅读1小时，快乐听1小时，录音1小时，配音1小时，AGC使用一小时
     */
    public static int REFER_TIME = 3600;

    /**
     * Checks readDur, listenDur, recordDur, dubbingDur and agcDur in that order against REFER_TIME
     * using >=, and stops at the first hit, so only one field is logged. agcNum and wordReadNum
     * are not checked. For example, readDur 100 with listenDur 4000 logs the listen label with
     * 4000 and returns true.
     */
    public boolean checkUsage() {
        boolean isMore = false;
        StringBuilder sb = new StringBuilder();
        if (readDur >= SUsageArgu.REFER_TIME) {
            isMore = true;
            sb.append("阅读" + readDur);
        } else if (listenDur >= SUsageArgu.REFER_TIME) {
            isMore = true;
            sb.append("快乐听" + listenDur);

        } else if (recordDur >= SUsageArgu.REFER_TIME) {
            isMore = true;
            sb.append("录音" + recordDur);
        } else if (dubbingDur >= SUsageArgu.REFER_TIME) {
            isMore = true;
            sb.append("配音" + dubbingDur);
        } else if (agcDur >= SUsageArgu.REFER_TIME) {
            isMore = true;
            sb.append("agc" + agcDur);
        }
        if (isMore) {
            LSLogUtils.duration("时长过长\n%s", sb.toString());
        }
        return isMore;
    }
}
