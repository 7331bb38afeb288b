/*
 * Keeps a toggle list of papers selected for school-common use and returns it, wrapped in its
 * Parameter, through the result intent. Parameter also builds this listener for the dispatcher's
 * activity, and it carries the agc type and the isMine and canAddFolder flags alongside the list.
 * Selection runs through selectPaper, because isPaperMode reports true, while the async select
 * does nothing.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.select.media.iListener.PaperSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SelectAgcToSchoolCommon implements PaperSelectListener {
    private BaseActivity activity;
    private Parameter parameter;

    public static Parameter createParameter(eAgcType agcType, boolean isMine, boolean canAddFolder) {
        return new SelectAgcToSchoolCommon.Parameter(agcType, isMine, canAddFolder);
    }

    public SelectAgcToSchoolCommon(BaseActivity activity, Parameter parameter) {

        this.activity = activity;
        this.parameter = parameter;
    }

    @Override
    public void selectPaperAsync(Paper paper, final BooleanFinishListener finishListener) {
    }

    @Override
    public void deselectPaper(Paper paper, final BooleanFinishListener finishListener) {
        // Deselection leaves the list unchanged and reports completion as true at once.
        finishListener.onFinish(true);
    }

    @Override
    public boolean isPaperMode() {
        return true;
    }

    @Override
    public void selectPaper(Paper paper) {
        // Does nothing when either the parameter or its list is null.
        if (null != parameter && null != parameter.mPaperList) {
            boolean foundItem = false;
            // A paper counts as present when both contentId and contentType match; the loop keeps
            // scanning after a match, which does not change the result.
            for (Paper p : parameter.mPaperList) {
                if (p.contentId.equals(paper.contentId) && p.contentType == paper.contentType) {
                    foundItem = true;
                }
            }

            if (foundItem) {

                // List.remove takes out the first element equal to the given paper by the Paper's
                // equals, not by the contentId and contentType test above.
                parameter.mPaperList.remove(paper);

            } else {
                //没有找到则add
                parameter.mPaperList.add(paper);
            }

        }
    }

    @Override
    public void handleIntent(Intent retData) {
        AppHelper.putExtraObject(retData, parameter);
    }

    public static class Parameter implements iActivityListenerCreator {
        public List<Paper> mPaperList = new ArrayList<>();
        public eAgcType mAgcType;
        public boolean isMine;
        public boolean canAddFolder;

        public Parameter(eAgcType agcType, boolean isMine, boolean canAddFolder) {
            mAgcType = agcType;
            this.isMine = isMine;
            this.canAddFolder = canAddFolder;
        }

        @Override
        public Object create(ActivityResultDispatcher resultDispatcher) {
            SelectAgcToSchoolCommon selectAgcToSchoolCommon = new SelectAgcToSchoolCommon((BaseActivity) resultDispatcher.getActivity(), this);

            return selectAgcToSchoolCommon;
        }
    }


}
