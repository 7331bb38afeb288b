/*
 * Collects papers chosen for background-music use into a shared Parameter and hands that Parameter
 * back to the calling activity as an intent extra. Parameter also builds the listener for the
 * activity found through the result dispatcher, so the listener and its creator share one
 * mPaperList. A plain paper is appended when selected. A courseware group instead opens a nested
 * picker; its returned coursewares are converted to papers and appended, the list is written into
 * the result, and the activity is finished.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.select.media.iListener.PaperSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SelectAgcToBgm implements PaperSelectListener {
    private BaseActivity activity;
    private Parameter parameter;

    public static Parameter createParameter(eAgcType agcType) {
        return new Parameter(agcType);
    }

    public SelectAgcToBgm(BaseActivity activity, Parameter parameter) {

        this.activity = activity;
        this.parameter = parameter;
    }

    @Override
    public void selectPaperAsync(Paper paper, final BooleanFinishListener finishListener) {
        // Appends without checking for an existing entry, so selecting the same paper twice stores
        // it twice; completion is reported as true right away.
        parameter.mPaperList.add(paper);
        finishListener.onFinish(true);
    }

    @Override
    public void deselectPaper(Paper paper, final BooleanFinishListener finishListener) {
        // Only courseware groups open the nested picker; any other paper reports completion as
        // true and leaves the list unchanged.
        if (paper.isCoursewareGroup()) {
            //选择成组课件的课件
            SelectMyAgcActivity.launchWithType(activity.getResultDispatcher(), paper.contentId, parameter.mAgcType, paper.title, SelectAgcCourseware.createParameter(false),
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent extData) {
                            // Only result code 1001 with a non-null intent is acted on; other
                            // results leave the list and the activity untouched, and the same code
                            // is passed on as this activity's own result.
                            if (resultCode == 1001) {
                                if (null != extData) {
                                    SelectAgcCourseware.Parameter parameter = AppHelper.getExtraObject(extData, SelectAgcCourseware.Parameter.class);
                                    Intent data = new Intent();
                                    for (SCoursewares coursewares : parameter.mCoursewaresList) {
                                        // The local variable named parameter shadows the field
                                        // here, so the outer instance is named explicitly to
                                        // append into the shared list rather than the returned
                                        // one.
                                        SelectAgcToBgm.this.parameter.mPaperList.add(coursewares.toPaper());
                                    }

                                    // The updated Parameter is written into the new intent before
                                    // it is set as the result, so the caller receives the merged
                                    // list.
                                    handleIntent(data);
                                    activity.setResult(1001, data);
                                    activity.finish();
                                }
                            }
                        }
                    });
        } else {
            finishListener.onFinish(true);
        }
    }

    @Override
    public boolean isPaperMode() {
        return false;
    }

    @Override
    public void selectPaper(Paper paper) {

    }

    @Override
    public void handleIntent(Intent retData) {
        AppHelper.putExtraObject(retData, parameter);
    }

    public static class Parameter implements iActivityListenerCreator {
        public List<Paper> mPaperList = new ArrayList<>();
        public eAgcType mAgcType;

        public Parameter(eAgcType agcType) {
            mAgcType = agcType;
        }

        @Override
        public Object create(ActivityResultDispatcher resultDispatcher) {
            SelectAgcToBgm selectAgcToBgm = new SelectAgcToBgm((BaseActivity) resultDispatcher.getActivity(), this);
            return selectAgcToBgm;
        }
    }


}
