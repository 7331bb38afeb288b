/*
 * Extends the entry interface with the page-level content of a story: texts, pictures and their
 * bitmap tasks, audio and record timings, valid pages, per-page point-read regions and evaluation
 * texts. It also declares the write side. setRecord, setDubbed and setEvaluateResult take a
 * recording's id, timings, pictures, texts and evaluation results. uploadStory and shareStory take
 * the BaseActivity they work from.
 */
package com.quanevan.tyty.common.model.bookview;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;

import java.util.ArrayList;
import java.util.List;

public interface BookViewStory extends BookViewItem{
    boolean isShowScore();
    String getPageEvaluate(int pageIndex);
    int getPageInterval();
    eContentType getContentType();
    @Override
    String getLessonId();
    boolean hasPointReads();
    ArrayList<SPagePointRead> getPagePointReads();
    /**
     * Single-page counterpart of getPagePointReads, taking a page index.
     */
    SPagePointRead getPointReadAtPage(int page);
    String getPointReadEvaluateText(int pageIndex, int pointIndex);
    BVPhotoshowParameter asParameter();
    boolean showRecordInPhotoshow();
    boolean suportEvaluate();
    boolean hasDubbing();
    boolean isContentValid();

    List<String> getTexts();
    ArrayList<String> getPictures();
    ArrayList<BitmapTask> getPicturesBitmap();
    int getPicturesCount();
    int[] getValidPages();
    int[] getAudioTimes();
    String getContentId();
    String getRecord();
    int[] getRecordTimes();
    SShow getMyShow();
    boolean isRecordOffline();
    boolean isPendingUploadRecord();
    void setReaded(BaseActivity activity, boolean isReaded);
    void setPlayAudio(BaseActivity activity, boolean isPlayAudio);
    void setDubbed(BaseActivity activity, String mediaId, String recordId, boolean isOffline, List<EvaluateResult> processedResult, List<String> pictures, List<String> texts);
    /**
     * The two setRecord overloads differ only by this trailing recordForFollowRead flag, and both
     * return a boolean.
     */
    boolean setRecord(BaseActivity activity, ePhotoShowRecordMode mode, String recordId, int[] recordTimes, List<String> pictures, List<String> texts, eEvalutionType evalutionType, int evalutionScore, List<EvaluateResult> evaluateResults, boolean recordForFollowRead);
    boolean setRecord(BaseActivity activity, ePhotoShowRecordMode mode, String recordId, int[] recordTimes, List<String> pictures, List<String> texts, eEvalutionType evalutionType, int evalutionScore, List<EvaluateResult> evaluateResults);
    void setEvaluateResult(int evaluateScore, List<EvaluateResult> evaluateResults, List<String> evaluateTexts, List<String> evaluateAudios);
    void shareStory(BaseActivity activity ,boolean daily);
    void resetRecord();

    String getExplainationId();
    void checkStory();

    SUgcTimeline getUgcTimeline();
    ArrayList<String> getTotalPictures();

    /**
     * Two uploadStory overloads. This one takes a daily flag and reports through a
     * BooleanFinishListener. The next takes canDownloadSource and hands back a BVContentInfo
     * through a FinishListener.
     */
    void uploadStory(BaseActivity activity, boolean daily, BooleanFinishListener callback);
    void uploadStory(BaseActivity activity, boolean canDownloadSource, FinishListener<BVContentInfo> finishCallback);

    void resetGiveStar();
    boolean willCreateNewStoryWhenUpload();

    boolean suportLessonEvaluate(int index);
}
