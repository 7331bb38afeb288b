/*
 * Reacts to a group choice on a group selection screen, either returning the chosen groups to the
 * caller or continuing into ScheduleToCourseActivity. The static factories fill a Parameter, which
 * is itself the iActivityListenerCreator; its create method builds this listener bound to the
 * dispatcher's activity. A single pick first requests the group's teaching schedule and acts only
 * when that request succeeds, while a list pick acts at once. Both kinds of pick finish the host
 * activity afterwards.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectGroupScheduleCourse implements GroupSelectListener {
    public BaseActivity activity;
    Parameter parameter;

    /**
     * createWithTitle and createNowLive set the now-live flag, so their list picks return a
     * result; create2 clears it, so its list picks open the scheduling screen.
     */
    public static iActivityListenerCreator<GroupSelectListener> createWithOptions(String courseId, String courseTitle, eLectureType lectureType, int nummber, boolean isNowLive, boolean isSmartClassroom) {
        Parameter parameter = new Parameter();
        parameter.id = courseId;
        parameter.title = courseTitle;
        parameter.nummber = nummber;
        parameter.mIsNowLive = isNowLive;
        parameter.lectureType = lectureType;
        parameter.isSmartClassroom = isSmartClassroom;
        return parameter;
    }

    public static iActivityListenerCreator<GroupSelectListener> createWithTitle(String courseId, String courseTitle, eLectureType lectureType, int nummber) {
        return createWithOptions(courseId, courseTitle, lectureType, nummber, true, false);
    }

    /**
     * With no course id, a single pick also returns a result instead of opening scheduling.
     */
    public static iActivityListenerCreator<GroupSelectListener> createNowLive(eLectureType lectureType, int nummber) {
        return createWithOptions(null, null, lectureType, nummber, true, true);
    }

    public static iActivityListenerCreator<GroupSelectListener> create2(String courseId, String courseTitle, eLectureType lectureType, int nummber, boolean isSmartClassroom){
        return createWithOptions(courseId, courseTitle, lectureType, nummber, false, isSmartClassroom);
    }

    public SelectGroupScheduleCourse(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    @Override
    public void onSelectGroup(SGroupInfo group) {

        // The response body is not read; the request only gates what follows, and when
        // handleResult returns false nothing happens and the selection screen stays open.
        Services.socialActivityService.getTeachingSchedule(group.id, parameter.lectureType, new ResponseCallback<UserLecturesDateResponse>() {
            @Override
            public void onFinish(UserLecturesDateResponse e, Exception error) {
                if (ErrorToaster.handleResult(activity, e, error, "", false, true)) {

                    // With a null or empty course id, the group goes back to the caller as a
                    // one-item Groups under result code 12; otherwise scheduling starts for that
                    // group as a class, not per person.
                    if (TextUtils.isEmpty(parameter.id)) {
                        List<SGroupInfo> infos = new ArrayList<>();
                        infos.add(group);

                        Intent intent = new Intent();
                        AppHelper.putExtraObject(intent, new Groups(infos));
                        activity.setResult(12, intent);
                    } else {
                        ScheduleToCourseActivity.start(activity, group.id, parameter.id, group.title, parameter.title, parameter.nummber, false, parameter.lectureType,parameter.isSmartClassroom);
                    }

                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> list) {
        if ( parameter.mIsNowLive) {
            Intent intent = new Intent();
            AppHelper.putExtraObject(intent, new Groups(list));
            activity.setResult(12, intent);
        }else {
            // startWithGroups always passes isSchedule2AllSchool false and isSmartClassroom false,
            // whatever this Parameter holds.
            ScheduleToCourseActivity.startWithGroups(activity, list, parameter.id, parameter.title, parameter.nummber, false, parameter.lectureType);
        }

        activity.finish();
    }

    /**
     * Serializable wrapper put into the result intent so the selected groups can be read back from
     * it.
     */
    public static class Groups implements Serializable {
        public List<SGroupInfo> groupInfos;

        public Groups(List<SGroupInfo> list) {
            groupInfos = list;
        }
    }

    private static class Parameter implements iActivityListenerCreator<GroupSelectListener> {
        public String id;
        public String title;
        public int nummber;
        public boolean mIsNowLive;
        public eLectureType lectureType;
        public boolean isSmartClassroom;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher activityResultDispatcher) {
            // Assumes the dispatcher's activity is a BaseActivity; otherwise the cast throws.
            return new SelectGroupScheduleCourse((BaseActivity) activityResultDispatcher.getActivity(), this);
        }
    }

}
