/*
 * Totals of time spent per activity, including word book and examination paper time.
 */
package com.quanevan.service.social.model;

public class SUsageStat {

    public int readDur;
    public int listenDur;
    public int recordDur;
    public int dubbingDur;
    public int examDur;
    public int agcDur;
    public int wordBookDur;
    public int examinationPaperDur;
}
