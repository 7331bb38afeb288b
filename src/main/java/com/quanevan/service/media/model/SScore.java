/*
 * A score record for one lesson and date, holding per-activity counts and points, a total, and
 * listen, read and record durations as plain ints with no derived values.
 */
package com.quanevan.service.media.model;

public class SScore {

    public String scoreId;
    public int exam;//考试
    public int record;
    public int dubbing;
    public int wordRead;
    public int read;
    public int flower;
    public String lessonId;
    public int listen;
    public int readCount;
    public String date;

    public int totalScore;
    public String agcId;
    public int donePractice;
    public int listenDuration;
    public int readDuration;
    public int recordDuraion;
}
