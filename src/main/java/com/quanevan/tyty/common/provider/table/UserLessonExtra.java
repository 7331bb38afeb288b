/*
 * Per-lesson progress flags plus agc and lesson ids, held as Gson JSON by UserLessonExtraRow.
 */
package com.quanevan.tyty.common.provider.table;

import android.text.TextUtils;

import com.quanevan.common.cominterface.iNoObfuscateClassName;

public class UserLessonExtra implements iNoObfuscateClassName {
    public boolean isRecorded;
    public boolean isPractised;
    public boolean isReaded;
    public boolean isListened;
    public boolean isExercised;
    public boolean isdubbinged;
    public boolean isReadWorded;
    public boolean isRelatedLock;
    public boolean isLocked;
    public boolean hasRelated;


    public String agcId;
    /**
     * Treats an empty or "0" agcId as absent: "" and "0" both give null, while "a7" gives "a7".
     */
    public String getAgcId() {
        if (TextUtils.isEmpty(agcId)) {
            return null;
        }
        if ("0".equals(agcId)) {
            return null;
        }
        return agcId;
    }


    public String lessonId;
}
