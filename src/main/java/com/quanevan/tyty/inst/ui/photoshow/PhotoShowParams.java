/*
 * Mutable bag of public fields carrying one photo-show session's inputs: show, lesson, show type,
 * title, assess type and on/off flags. It extends BaseParams and holds no logic.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import com.quanevan.common.params.BaseParams;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eBVShowType;

public class PhotoShowParams extends BaseParams {

    public BVPhotoshowParameter photoshowParameter;
    public SShow show;
    public SShow backupShow;
    public eBVShowType showType;

    public String title;

    public Lesson lesson;
    public Lesson backupLesson;

    public eVoiceAssessType assessType;
    public boolean recordEnabled;
    public boolean listenEnabled;

    public boolean muted = false;
    public boolean replayed;

    public boolean repeatEnabled = false;
    public boolean paused;
    public boolean autoPlayEnabled = false;
    public boolean pointReadEnabled = false;
    public boolean finishedFlag;

    /**
     * Leaves every field null or false for field-by-field filling.
     */
    public PhotoShowParams() {
    }

    /**
     * Sets only showType and photoshowParameter; every other field keeps its null or false
     * default.
     */
    public PhotoShowParams(eBVShowType showType, BVPhotoshowParameter photoshowParameter) {
        this.showType = showType;
        this.photoshowParameter = photoshowParameter;
    }

}
