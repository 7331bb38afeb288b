package com.quanevan.tyty.common.model.audio.codec;

/**
 * One audio file placed on a timeline (all times in ms).
 */
public class AudioSegment {
    public String path;
    /** Where the segment starts in the output. */
    public long startTime;
    /** How much of it is used. */
    public long duration;
    /** How much of the file's beginning is skipped. */
    public long skipTime;

    public AudioSegment(String path, long startTime, long skipTime, long duration) {
        this.path = path;
        this.startTime = startTime;
        this.skipTime = skipTime;
        this.duration = duration;
    }
}
