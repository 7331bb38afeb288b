/*
 * Measures active time by summing the gaps between successive tick calls, and separately posts
 * one-off usage records for content to the social post service. A caller starts timing with a
 * first tick (or seeds a value with setDuration, which also marks the tracker running), keeps
 * ticking, ends a stretch with finish, then reads getDuration and clears state with reset. The
 * timing fields are shared by tick, finish, getDuration and reset. The add* methods build a fresh
 * SUsageArgu per call and ignore the server's reply, so they touch none of that state.
 */
package com.quanevan.tyty.common.model.user;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SUsageArgu;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.ui.TimeFormatter;

import java.util.HashMap;
import java.util.Map;

public class UsageTracker {


    private Map<String, SUsageArgu> pendingUsage = new HashMap<>();
    private int duration;
    private boolean running;
    private long lastTickTime;
    /**
     * Counts ticks since the last reset; getDuration treats a value below 1 as never ticked and
     * reports 0.
     */
    private int tickCount = 0;
    /**
     * Label written into the log line when getDuration is read before any tick.
     */
    private String tag = "UserUsage";

    public UsageTracker(String tag) {
        this.tag = tag;
    }

    public UsageTracker() {
        this("UserUsage");
    }

    /**
     * Seeds the accumulated total, which later ticks add raw currentTimeMillis differences on top
     * of, and marks the tracker running.
     */
    public void setDuration(int duartion) {
        this.duration = duartion;
        this.running = true;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Passes no gap limit, so every interval since the previous tick is counted.
     */
    public void tick() {
        tickWithLimit(0);
    }

    /**
     * The first tick after construction, reset or finish only records the timestamp, and each
     * later tick adds the time since the previous one. With limitWithFirst 1000, a gap of 1800 ms
     * is added but a gap of 2500 ms (over 2000) is dropped. The timestamp still moves on in that
     * case, so the next gap is measured from now.
     */
    public void tickWithLimit(long limitWithFirst) {
        tickCount++;
        // Wraps back to 10 instead of growing without bound, keeping the count positive so
        // getDuration never mistakes a long session for an unticked one.
        if (tickCount == 1000) {
            tickCount = 10;
        }
        if (lastTickTime != 0) {//间隔超过limitWithFirst的2倍时不计入时长
            long interval = System.currentTimeMillis() - lastTickTime;
            if (limitWithFirst > 0 && interval > limitWithFirst * 2) {
                lastTickTime = System.currentTimeMillis();
                return;
            } else {
                duration += interval;
            }
        }
        lastTickTime = System.currentTimeMillis();
    }

    /**
     * Counts the last stretch up to now, then clears the timestamp so the paused time before the
     * next tick is not added.
     */
    public void finish() {
        tick();
        lastTickTime = 0;
    }

    /**
     * Returns 0 and logs the tag when no tick has happened since reset, even if setDuration seeded
     * a value, because setDuration leaves tickCount alone.
     */
    public int getDuration() {
        if (this.tickCount < 1) {
            LSLogUtils.dAli("时长存在问题\nflag: " + tag);
            return 0;
        }
        return duration;
    }

    /**
     * Returns every timing field, including running, to its initial state; the tag is kept.
     */
    public void reset() {
        duration = 0;
        running = false;
        tickCount = 0;
        lastTickTime = 0;
    }

    public void addListenTime(String bookId, eContentType contentType, int duration) {
        // Values under 1000 are dropped without a request; otherwise the value goes through
        // TimeFormatter.millisToSeconds into the listen slot.
        if(duration < 1000){
            return;
        }
        sendUsage(bookId, contentType, TimeFormatter.millisToSeconds(duration), 0, 0);
    }

    public void addListenAndReadTime(String contentId, eContentType contentType, int audioDuration, int readDuration) {
        // Skips only when both values are under 1000; one of them at or above 1000 is enough to
        // post both.
        if(audioDuration < 1000 && readDuration < 1000){
            return;
        }
        // The listen slot gets 0; the converted audio value fills readDur and the converted read
        // value fills recordDur, in the order sendUsage takes them.
        sendUsage(contentId, contentType, 0, TimeFormatter.millisToSeconds(audioDuration), TimeFormatter.millisToSeconds(readDuration));
    }

    /**
     * Builds a one-off usage record and posts it; the empty callback means neither the response
     * nor an error is acted on.
     */
    private void sendUsage(String id, eContentType type, int listenTime, int readTime, int recordTime) {
        SUsageArgu usage = new SUsageArgu();
        usage.contentId = id;
        usage.contentType = type;
        usage.listenDur += listenTime;
        usage.readDur += readTime;
        usage.recordDur += recordTime;

        Services.socialPostService.postUsage(usage, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {

            }
        });
    }

    /**
     * Posts the duration as given, without the 1000 threshold or conversion used by the listen
     * methods. Only exactly 0 is skipped, so negative values are still sent, and a null
     * contentType leaves the record's default type.
     */
    public void addReadTime(String contentId, int duration, eContentType contentType) {
        if (0 == duration) {
            return;
        }

        SUsageArgu usageArgu = new SUsageArgu();
        usageArgu.contentId = contentId;
        usageArgu.readDur = duration;
        if (null != contentType) {
            usageArgu.contentType = contentType;
        }

        Services.socialPostService.postUsage(usageArgu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
            }
        });
    }

    /**
     * Posts one Agc session (agcNum 1) with its duration; no threshold is applied.
     */
    public void addAgcTime(String contentId, int duration) {
        SUsageArgu usageArgu = new SUsageArgu();
        usageArgu.contentId = contentId;
        usageArgu.agcDur = duration;
        usageArgu.agcNum = 1;
        usageArgu.contentType = eContentType.Agc;

        Services.socialPostService.postUsage(usageArgu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {

            }
        });
    }

    /**
     * Records the time as read duration with the Agc type and sends no session count.
     */
    public void addAgcReadTime(String contentId, int duration) {
        SUsageArgu usageArgu = new SUsageArgu();
        usageArgu.contentId = contentId;
        usageArgu.readDur = duration;
        usageArgu.contentType = eContentType.Agc;

        Services.socialPostService.postUsage(usageArgu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {

            }
        });
    }

    /**
     * Same record as addAgcTime, but typed CustomTask.
     */
    public void addCustomTaskTime(String contentId, int duration) {
        SUsageArgu usageArgu = new SUsageArgu();
        usageArgu.contentId = contentId;
        usageArgu.agcDur = duration;
        usageArgu.agcNum = 1;
        usageArgu.contentType = eContentType.CustomTask;

        Services.socialPostService.postUsage(usageArgu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {

            }
        });
    }

    /**
     * Posts an Agc-style session record with the caller's type; a null type keeps the record's
     * default.
     */
    public void addAgcTimeWithType(String contentId, int duration, eContentType contentType) {
        SUsageArgu usageArgu = new SUsageArgu();
        usageArgu.contentId = contentId;
        usageArgu.agcDur = duration;
        usageArgu.agcNum = 1;
        if(contentType != null) {
            usageArgu.contentType = contentType;
        }

        Services.socialPostService.postUsage(usageArgu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
            }
        });
    }

    public void addCustomTaskTimeWithType(String contentId, int duration, eContentType contentType) {
        SUsageArgu usageArgu = new SUsageArgu();
        usageArgu.contentId = contentId;
        usageArgu.agcDur = duration;
        usageArgu.agcNum = 1;
        if(contentType != null) {
            usageArgu.contentType = contentType;
        }

        Services.socialPostService.postUsage(usageArgu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {

            }
        });
    }

    /**
     * Posts a count of one word read for the content, with no duration.
     */
    public void addWordRead(String bookId, eContentType contentType) {
        SUsageArgu usageArgu = new SUsageArgu();
        usageArgu.contentId = bookId;
        usageArgu.contentType = contentType;
        usageArgu.wordReadNum = 1;

        Services.socialPostService.postUsage(usageArgu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
            }
        });
    }
}
