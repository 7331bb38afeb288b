/*
 * Wraps an STimelineArgu under the field TimelineArgu, set from the constructor.
 */
package com.quanevan.service.social.model;

public class gson_TimelineArgu {
    public STimelineArgu TimelineArgu;

    public gson_TimelineArgu(STimelineArgu timelineArgu) {
        TimelineArgu = timelineArgu;
    }
}
