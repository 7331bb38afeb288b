/*
 * Mutable holder of public fields carrying options into a started activity, for example through
 * CrownStarter; callers fill only what the target reads. openMode defaults to normal, and every
 * other field keeps its Java default (null, false or 0).
 */
package com.quanevan.tyty.common.ui.activitystarter;

import com.google.gson.Gson;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;

import java.util.List;

public class ActivityParams {

    public int[] bounds;
    public String bookId;
    public String lessonId;
    public String extra;
    public String description;
    public boolean fullScreen;
    public boolean isTeacher;
    public boolean readOnly;
    public boolean showProgress;
    public boolean autoPlay;

    public String userId;
    public String studentId;
    public eOpenMode openMode = eOpenMode.normal;

    public List<String> urls;
    public List<String> imageUrls;

    public String shareContent;
    public int pageIndex;
    public String paramJson;

    public eEvalutionType evalType;
    public eSCoreType scoreType;

    public String groupId;

    public eContentType contentType;
    public eContentType subContentType;

    public int duration;
    public boolean isReplay;
    public boolean allowCancel;

    public boolean isShared;
    public eAgcType agcType;

    public String title;
    public boolean isSubmit;
    public boolean isPunchCard;
    public boolean fromTask;

    /**
     * Sorts the results by concrete type through ResultGrouper and stores the Gson JSON in
     * paramJson, replacing any earlier value; a null list gives a grouper with four empty lists.
     */
    public void setResultsJson(List<EvaluateResult> results) {
        Gson gson = new Gson();
        paramJson = gson.toJson(new ResultGrouper(results));
    }
}
