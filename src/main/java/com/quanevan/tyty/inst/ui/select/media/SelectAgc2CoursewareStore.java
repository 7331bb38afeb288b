/*
 * Selection callback that gathers papers and adds them to the courseware store rather than to a
 * group. Parameter holds only the picked-paper list and recreates this listener from an intent,
 * and selectPaper toggles entries in it. A paper that is a courseware group opens a nested
 * courseware pick. That pick's result and the stored papers are turned into store share options,
 * and after they are added the hosting activity finishes with result 1001.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.books.helper.BookCoursewareActions;

import java.util.ArrayList;
import java.util.List;

//选择Agc的Paper到课件商店
public class SelectAgc2CoursewareStore implements com.quanevan.tyty.inst.ui.select.media.iListener.PaperSelectListener {
    private BaseActivity activity;
    private Parameter parameter;

    public SelectAgc2CoursewareStore(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    public static Parameter createParameter() {
        return new Parameter();
    }

    public static class Parameter implements iActivityListenerCreator {
        /**
         * Starts empty; it is the only state this parameter carries.
         */
        public List<Paper> mPaperList = new ArrayList<>();

        @Override
        public Object create(ActivityResultDispatcher dispatcher) {
            return new SelectAgc2CoursewareStore((BaseActivity) dispatcher.getActivity(), this);
        }
    }

    @Override
    public void selectPaper(Paper paper) {
        // Toggle matching on content id and content type, as in the group selector; parameter must
        // be non-null here, which holds when the listener is built by create.
        boolean exist = false;
        for (Paper exPaper : parameter.mPaperList) {
            if (exPaper.contentId.equals(paper.contentId) && exPaper.contentType == paper.contentType) {
                exist = true;
            }
        }
        if (exist) {
            parameter.mPaperList.remove(paper);
        } else {
            parameter.mPaperList.add(paper);
        }
    }

    @Override
    public void deselectPaper(Paper paper, BooleanFinishListener finishListener) {
        // Papers that are not courseware groups report success immediately through finishListener.
        if (paper.isCoursewareGroup()) {
            // Unlike the group flow, no content-type filter is passed to the nested screen.
            SelectMyAgcActivity.launch(activity.getResultDispatcher(),
                    paper.contentId, paper.title,
                    SelectAgcCourseware.createParameter(), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent intent) {
                            // Only a 1001 result with an intent continues; the picked courseware
                            // is read back from the serialized parameter.
                            if (resultCode == 1001 && intent != null) {
                                SelectAgcCourseware.Parameter resultParma = AppHelper.getExtraObject(intent, SelectAgcCourseware.Parameter.class);
                                List<ShareOption> optionList = new ArrayList<>();
                                if (resultParma != null && resultParma.mCoursewaresList != null && resultParma.mCoursewaresList.size() > 0) {

                                    // Each picked courseware and then each stored paper becomes an
                                    // inst-courseware share option built with the same second
                                    // argument, in that order.
                                    for (SCoursewares coursewares : resultParma.mCoursewaresList) {
                                        optionList.add(coursewares.toShareOption(ShareOption.eShareType.courseware_inst, "0"));
                                    }

                                    if (parameter != null && parameter.mPaperList != null && parameter.mPaperList.size() > 0) {
                                        for (Paper paper : parameter.mPaperList) {
                                            optionList.add(paper.toShareOption(ShareOption.eShareType.courseware_inst, "0"));
                                        }
                                    }
                                    // Finishes with 1001 once the add call reports back,
                                    // regardless of its success flag.
                                    new BookCoursewareActions().addOptions(activity, optionList, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            activity.setResult(1001);
                                            activity.finish();
                                        }
                                    });

                                }
                            }
                        }
                    });
        } else {
            finishListener.onFinish(true);
        }
    }

    @Override
    public void selectPaperAsync(Paper paper, BooleanFinishListener finishListener) {

    }

    @Override
    public boolean isPaperMode() {
        return true;
    }

    @Override
    public void handleIntent(Intent intent) {
        AppHelper.putExtraObject(intent, parameter);
    }
}
