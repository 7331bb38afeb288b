/*
 * Picks users for a live course and then opens the scheduling flow for them. checkUser toggles a
 * user while enforcing a headcount that depends on the lecture type. checkUsers either opens the
 * course dialog at once or, for one-to-one lessons, first looks up the first user's saved classes
 * and may open a class picker instead. Both flows finish the hosting activity on the result codes
 * they handle and copy the data back as the result when the code is 12. setParameter must supply a
 * SchduleCourseParameter before either check method runs, since both read its lectureType.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.content.Intent;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.SelectGroupScheduleCourse;
import com.quanevan.tyty.inst.ui.course.dialog.ScheduleCourseToUserDialog;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.SelectOnlyHasMeClassesActivity;

import java.util.LinkedHashMap;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectUserScheduleCourseHandler implements UserSelectHandler {

    public LinkedHashMap<String, SUser> selectedUsers = new LinkedHashMap<>();
    private ActivityResultDispatcher activity;
    /**
     * Stays null if setParameter is never called or receives another type. In that case checkUser
     * and checkUsers fail on their first read of it.
     */
    private SelectUserParameter.SchduleCourseParameter parameter;


    public SelectUserScheduleCourseHandler(ActivityResultDispatcher activity) {
        this.activity = activity;
    }

    public void setParameter(Object parameter) {
        if (parameter instanceof SelectUserParameter.SchduleCourseParameter) {
            this.parameter = (SelectUserParameter.SchduleCourseParameter) parameter;
        }
    }

    @Override
    public void selectUsers(SelectedUsers selectedUsers) {
        if (selectedUsers != null) {
            for (SUser user : selectedUsers.users) {
                this.selectedUsers.put(user.userId, user);
            }
        }
    }

    @Override
    public LinkedHashMap<String, SUser> getSelectedUsers() {
        return selectedUsers;
    }

    @Override
    public boolean checkUser(SUser user, BooleanFinishListener c) {
        // Removing a user is always allowed; the limits below apply only when adding one.
        if (selectedUsers.containsKey(user.userId)) {
            selectedUsers.remove(user.userId);
        } else {
            // A one-to-one live lesson holds a single user. With one already selected, a second
            // tap only shows a toast and adds nothing.
            if (parameter.lectureType == eLectureType.one_to_one_live && selectedUsers.size() == 1) {
                ToastUtils.makeToast(activity.getActivity(), SkinFacade.getSkinString(R.string.message_tst_online_one_to_one_limit), Toast.LENGTH_SHORT).show();
                return false;
            } else if (parameter.lectureType == eLectureType.one_to_many_live
                    && selectedUsers.size() == AppGlobals.userSession.institution.liveStudentUpperLimit) {
                // Reached when exactly liveStudentUpperLimit users are held for a one-to-many
                // lesson. For example, with a limit of 5 and five selected, the sixth tap is
                // refused and the toast shows the limit.
                ToastUtils.makeToast(activity.getActivity(), String.format(SkinFacade.getSkinString(R.string.message_tst_online_one_to_many_limit_enq_s)
                        , AppGlobals.userSession.institution.liveStudentUpperLimit), Toast.LENGTH_SHORT).show();
                return false;
            }
            selectedUsers.put(user.userId, user);
        }
        return false;
    }

    @Override
    public boolean checkUsers(List<SUser> users, BooleanFinishListener c) {

        // Only one-to-one lessons query the first user's saved classes, so users must hold at
        // least one entry here. Every other lecture type goes straight to the course dialog.
        if (parameter.lectureType == eLectureType.one_to_one_live) {
            Services.socialMemberService.getUserClasses(users.get(0).userId, new ResponseCallback<GroupsResponse>() {
                @Override
                public void onFinish(GroupsResponse postResponse, Exception error) {
                    // A failed lookup does not stop scheduling: the else branch falls back to the
                    // same course dialog used when no class is saved.
                    if (ErrorToaster.handleResult(activity.getActivity(), postResponse, error, "", false, false)) {
                        if (postResponse == null || postResponse.groups == null || postResponse.groups.size() <= 0) {
                            // 没有保存过，弹出dialog设置
                            showCourseDialog(users);
                        } else {
                            // 获取到了保存的班级，直接去选择班级的页面
                            iActivityListenerCreator<GroupSelectListener> groupSelectListener = SelectGroupScheduleCourse.createWithTitle(parameter.courseId,
                                    parameter.courseName, parameter.lectureType,parameter.nummber);

                            SelectOnlyHasMeClassesActivity.start(activity, users.get(0), parameter, groupSelectListener,
                                    new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {
                                    // Code 12 with data is passed on as this activity's result.
                                    // Any other code, or 12 without data, still closes the
                                    // activity but sets no result.
                                    if (resultCode == 12 && data != null) {
                                        activity.getActivity().setResult(12, data);
                                    }
                                    activity.getActivity().finish();
                                }
                            });
                        }
                    } else {
                        showCourseDialog(users);
                    }
                }
            });
        } else {
            showCourseDialog(users);
        }
        return false;
    }

    private void showCourseDialog(List<SUser> users) {
        // Codes 171 and 12 end the activity. Any other code leaves the selection screen open so
        // the choice can be changed and confirmed again.
        ScheduleCourseToUserDialog.showDialog(activity, users, parameter, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == 171 ||
                        resultCode == 12) {
                    if (resultCode == 12) {
                        activity.getActivity().setResult(12, data);
                    }
                    activity.getActivity().finish();
                }

            }
        });
    }
}
