/*
 * Selection callback that gathers the papers a user picks and adds them to a given courseware
 * group. A Parameter carries the target group id, content type and ownership flag; as an
 * iActivityListenerCreator it travels in an intent and rebuilds this listener on the receiving
 * activity through create. selectPaper toggles papers in the parameter's list. Picking a paper
 * that is itself a courseware group opens a nested courseware picker, and when that returns a
 * selection, the nested picks and the stored papers are shared into the target group together,
 * after which the hosting activity finishes with result 1001.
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
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.helper.BookCoursewareActions;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

//选择Agc的Paper到课件集
public class SelectAgc2CoursewareGroup implements com.quanevan.tyty.inst.ui.select.media.iListener.PaperSelectListener {
    /**
     * Hosting activity: nested screens are launched through its result dispatcher, and it is
     * finished once sharing completes.
     */
    private BaseActivity activity;
    /**
     * Written into the intent by handleIntent, so the paper list gathered here is what the next
     * screen receives.
     */
    private Parameter parameter;

    public SelectAgc2CoursewareGroup(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * Short forms for the common cases; the two-argument form leaves the type null, and both forms
     * leave canAddFolder false.
     */
    public static Parameter createParameter(String coursewareGroupId, boolean isMine) {
        return new Parameter(coursewareGroupId, isMine);
    }

    public static Parameter createParameter(String coursewareGroupId, eAgcType agcType, boolean isMine) {
        return new Parameter(coursewareGroupId, agcType, isMine);
    }

    /**
     * Holds the target group and the growing list of picked papers; every constructor starts with
     * an empty, non-null list.
     */
    public static class Parameter implements iActivityListenerCreator {
        public List<Paper> mPaperList = new ArrayList<>();
        public String mCoursewareGroupId;
        public boolean isMine;
        public eAgcType mAgcType;
        /**
         * Set only by the four-argument constructor; false otherwise.
         */
        public boolean canAddFolder;

        public Parameter(String coursewareGroupId) {
            mCoursewareGroupId = coursewareGroupId;
        }

        public Parameter(String coursewareGroupId, eAgcType agcType) {
            mCoursewareGroupId = coursewareGroupId;
            mAgcType = agcType;
        }

        public Parameter(String coursewareGroupId, eAgcType agcType, boolean isMine) {
            mCoursewareGroupId = coursewareGroupId;
            mAgcType = agcType;
            this.isMine = isMine;
        }

        public Parameter(String coursewareGroupId, eAgcType agcType, boolean isMine, boolean canAddFolder) {
            mCoursewareGroupId = coursewareGroupId;
            mAgcType = agcType;
            this.isMine = isMine;
            this.canAddFolder = canAddFolder;
        }

        public Parameter(String coursewareGroupId, boolean isMine) {
            mCoursewareGroupId = coursewareGroupId;
            this.isMine = isMine;
        }


        @Override
        public Object create(ActivityResultDispatcher dispatcher) {
            // Wraps this same Parameter, so selections made through the new listener land in this
            // object's list.
            return new SelectAgc2CoursewareGroup((BaseActivity) dispatcher.getActivity(), this);
        }
    }

    @Override
    public void selectPaper(Paper paper) {
        // Toggle: when an entry with the same content id and content type already exists, remove
        // is called with the incoming paper, otherwise the paper is appended; picking B while only
        // A is stored makes the list A, B.
        if (parameter != null && parameter.mPaperList != null) {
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
    }

    @Override
    public void deselectPaper(Paper paper, BooleanFinishListener finishListener) {
        // Only a paper that is a courseware group opens the nested picker; for any other paper the
        // caller is told at once that the step succeeded.
        if (paper.isCoursewareGroup()) {
            // Opens the nested screen on this group's id and title, filtered by the stored type,
            // with a fresh SelectAgcCourseware parameter that collects what is picked inside it.
            SelectMyAgcActivity.launchWithType(activity.getResultDispatcher(),
                    paper.contentId, parameter.mAgcType, paper.title,
                    SelectAgcCourseware.createParameter(), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent intent) {
                            // Only result code 1001 with an intent continues; the chosen
                            // courseware comes back as the serialized parameter in that intent,
                            // and any other result leaves this screen open.
                            if (resultCode == 1001 && intent != null) {
                                List<SCoursewares> coursewaresList = new ArrayList<>();
                                SelectAgcCourseware.Parameter resultParma = AppHelper.getExtraObject(intent, SelectAgcCourseware.Parameter.class);
                                // Nothing is shared when the nested pick is empty, even if papers
                                // were stored at this level.
                                if (resultParma != null && resultParma.mCoursewaresList != null && resultParma.mCoursewaresList.size() > 0) {
                                    coursewaresList.addAll(resultParma.mCoursewaresList);

                                    // Papers picked at this level are converted and appended after
                                    // the nested courseware, so a single share request carries
                                    // both.
                                    if (parameter != null && parameter.mPaperList != null && parameter.mPaperList.size() > 0) {
                                        for (Paper paper : parameter.mPaperList) {
                                            coursewaresList.add((new SCoursewares().fromPaper(paper)));
                                        }
                                    }
                                    // The hosting activity finishes with 1001 whatever the success
                                    // flag says.
                                    new BookCoursewareActions().shareCoursewares(activity, parameter.mCoursewareGroupId, coursewaresList, SkinFacade.getSkinString(R.string.message_tst_add), parameter.isMine, new BooleanFinishListener() {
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

    /**
     * Does nothing and does not call finishListener.
     */
    @Override
    public void selectPaperAsync(Paper paper, BooleanFinishListener finishListener) {

    }

    @Override
    public boolean isPaperMode() {
        // Always reports paper mode, which keeps the confirm button visible on the groups screen.
        return true;
    }

    /**
     * Writes the parameter, with its current paper list, into the outgoing intent.
     */
    @Override
    public void handleIntent(Intent intent) {
        AppHelper.putExtraObject(intent, parameter);
    }
}
