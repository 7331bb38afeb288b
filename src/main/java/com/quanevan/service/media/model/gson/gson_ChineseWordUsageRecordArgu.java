/*
 * Wraps one Chinese word usage record in a holder whose single field name becomes the JSON key, so
 * serializing the holder yields the nested body. createArgu fills every inner field from its
 * arguments in one step.
 */
package com.quanevan.service.media.model.gson;

import java.util.List;

/** Body of Chinese/Book/usage/record: {"ChineseWordUsageRecordArgu": {...}}. */
public class gson_ChineseWordUsageRecordArgu {
    public ChineseWordUsageRecordArgu ChineseWordUsageRecordArgu;

    /**
     * Builds a new holder and inner record on each call; the two lists are stored by reference, so
     * changes made to them before serialization show in the body.
     */
    public static gson_ChineseWordUsageRecordArgu createArgu(List<Integer> clickedWords, List<Integer> clickedPhoto, int recordTime,
                                                             String chapterId, boolean shared, String title) {
        gson_ChineseWordUsageRecordArgu argu = new gson_ChineseWordUsageRecordArgu();
        argu.ChineseWordUsageRecordArgu = new ChineseWordUsageRecordArgu();
        argu.ChineseWordUsageRecordArgu.clickedWords = clickedWords;
        argu.ChineseWordUsageRecordArgu.clickedPhoto = clickedPhoto;
        argu.ChineseWordUsageRecordArgu.recordTime = recordTime;
        argu.ChineseWordUsageRecordArgu.chapterId = chapterId;
        argu.ChineseWordUsageRecordArgu.shared = shared;
        argu.ChineseWordUsageRecordArgu.title = title;
        return argu;
    }

    public static class ChineseWordUsageRecordArgu {
        public List<Integer> clickedWords;
        public List<Integer> clickedPhoto;
        public int recordTime;
        public String chapterId;
        public boolean shared;
        public String title;
    }
}
