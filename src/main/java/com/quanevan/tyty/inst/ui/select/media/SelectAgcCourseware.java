/*
 * Selection callback for picking courseware inside a courseware group, used as the nested picker
 * by the two paper selectors. Its Parameter holds the picked list and a multi-choice flag, travels
 * in the intent, and is read back by the opener from the result, which takes mCoursewaresList from
 * it.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import java.util.ArrayList;
import java.util.List;

//选择Agc里的courseware
public class SelectAgcCourseware implements com.quanevan.tyty.inst.ui.select.media.iListener.CoursewareSelectListener {

    private BaseActivity activity;
    private Parameter parameter;

    public SelectAgcCourseware(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    public static Parameter createParameter() {
        return new Parameter();
    }

    public static Parameter createParameter(boolean multiChoose) {
        return new Parameter(multiChoose);
    }

    public static class Parameter implements iActivityListenerCreator {
        public List<SCoursewares> mCoursewaresList = new ArrayList<>();
        /**
         * Defaults to true, so the no-argument form allows several picks.
         */
        public boolean multiChoose = true;

        public Parameter() {
        }

        public Parameter(boolean multiChoose) {
            this.multiChoose = multiChoose;
        }

        @Override
        public Object create(ActivityResultDispatcher dispatcher) {
            return new SelectAgcCourseware((BaseActivity) dispatcher.getActivity(), this);
        }
    }

    @Override
    public void selectCoursewareAsync(SCoursewares sCourseware, BooleanFinishListener finishListener) {
        finishListener.onFinish(true);
    }

    @Override
    public void selectCourseware(SCoursewares sCourseware) {
        // Toggle keyed on content id only: when an entry with that id exists, remove is called
        // with the given courseware, otherwise it is appended.
        boolean exist = false;
        for (SCoursewares courseware : parameter.mCoursewaresList) {
            if (courseware.contentId.equals(sCourseware.contentId)) {
                exist = true;
            }

        }
        if (exist) {
            parameter.mCoursewaresList.remove(sCourseware);
        } else {
            parameter.mCoursewaresList.add(sCourseware);
        }
    }

    @Override
    public void deselectCourseware(SCoursewares sCourseware, BooleanFinishListener finishListener) {
        // Appends without a duplicate check, then reports success.
        parameter.mCoursewaresList.add(sCourseware);
        finishListener.onFinish(true);
    }

    @Override
    public boolean isMultiSelect() {
        // Reflects the flag chosen when the parameter was created.
        return parameter.multiChoose;
    }


    @Override
    public void handleIntent(Intent intent) {
        AppHelper.putExtraObject(intent, parameter);
    }
}
