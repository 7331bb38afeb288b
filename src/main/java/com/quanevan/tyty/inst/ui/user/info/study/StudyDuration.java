package com.quanevan.tyty.inst.ui.user.info.study;

import com.quanevan.service.social.model.SUsageStat;

/**
 * One row of the study-duration table: a period title and its durations in seconds per task kind.
 * A null stat gives a row of zeros.
 */
public class StudyDuration {
    public String title;
    public int listenTime;
    public int readTime;
    public int recordTime;
    public int exerciseTime;
    public int practiceTime;
    public int examPaperTime;
    public int dubbingTime;
    public int wordbookTime;

    public StudyDuration(String title, SUsageStat stat) {
        this.title = title;
        if (stat != null) {
            listenTime = stat.listenDur;
            readTime = stat.readDur;
            recordTime = stat.recordDur;
            exerciseTime = stat.examDur;
            practiceTime = stat.agcDur;
            examPaperTime = stat.examinationPaperDur;
            dubbingTime = stat.dubbingDur;
            wordbookTime = stat.wordBookDur;
        }
    }
}
