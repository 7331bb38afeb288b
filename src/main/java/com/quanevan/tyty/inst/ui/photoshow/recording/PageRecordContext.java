/*
 * Holds, as public mutable fields, the shared state that the page recording controller reads: the
 * activity, UI controls, audio track switcher, host callback and logger, plus page arrays and mode
 * flags. Nothing is copied or validated here, so callers fill the fields before passing the
 * context on.
 */
package com.quanevan.tyty.inst.ui.photoshow.recording;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcherWithStates;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowControls;

public class PageRecordContext {
    public BaseActivity activity;
    public PhotoShowControls controls;
    public TrackSwitcherWithStates<ePhotoShowAudioType> audioSwitcher;
    public RecordHost host;
    public UmengEventLogger eventLogger;

    public int recordLimit;
    public int[] pageRanges;
    public int[] pageIndexMap; //页面与索引之间的对应关系
    public boolean hasBgm;
    /**
     * Compared with the recorder's audio index when recording finishes or is submitted; a smaller
     * index brings up the record confirm dialog.
     */
    public int totalPages;
    public String pageName;
    public String storyPath;
    public boolean assignmentMode;
    public boolean previewMode;
    public boolean singleMode;

    public String lessonId;
    public boolean explainMode;
    public boolean autoStart;
    public boolean evaluateEnabled;
    public boolean recordEnabled;
    public boolean hasRecordSupport;
    public int pendingCount;
    /**
     * Audio times of the pages; null, or ignoreTimeline, makes the recorder use defaultDuration.
     */
    public int[] timeline;
    public boolean ignoreTimeline;
    public int defaultDuration;
    public int[] contentIndexes;
    /**
     * A follow-read take longer than this many pages is offered for playback.
     */
    public int minDuration;

    /**
     * Drops only the activity reference; every other field keeps its value.
     */
    public void clear() {
        activity = null;
    }
}
