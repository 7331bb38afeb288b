/*
 * Lets a teacher-side screen pick the users who will receive an award and reports the result
 * through a single listener. Each selection method launches a picker activity through the host
 * BaseActivity's result dispatcher. On success it reads a SelectedUsers object from the returned
 * Intent, stores it in selectedUser and passes it to onAwarderSelected. The stored selection is
 * handed into the next picker launch, so repeated picks start from the previous result, and
 * setSelectedUser can seed it from outside.
 */
package com.quanevan.tyty.inst.ui.prize.teacher;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.select.user.SelectClassmateActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserInGroupActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectedUsers;

public class AwarderSelector {

    /**
     * Host activity: it starts every picker and delivers each result callback.
     */
    public BaseActivity activity;
    /**
     * Picker configuration shared by all launches; selectClassmate writes into it, so its changes
     * persist for later launches.
     */
    public SelectUserParameter selectParameter;
    /**
     * Last chosen users; null until setSelectedUser is called or a picker returns RESULT_OK.
     */
    public SelectedUsers selectedUser;
    /**
     * Receives every reported selection; the class-based flows may pass it null.
     */
    private OnAwarderSelectedListener listener;

    public AwarderSelector(BaseActivity activity, SelectUserParameter selectParameter, OnAwarderSelectedListener listener) {
        this.listener = listener;
        this.selectParameter = selectParameter;
        this.activity = activity;
    }

    /**
     * Opens SelectedAwardersActivity and passes the current selection as an extra only when one
     * exists. On RESULT_OK the returned selection replaces the stored one and is reported. Any
     * other result leaves the stored selection unchanged and does not call the listener.
     */
    public void startSelectAwarders() {
        Intent intent = new Intent(activity, SelectedAwardersActivity.class);
        if (selectedUser != null) {
            AppHelper.putExtraObject(intent,selectedUser);
        }
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    if (selectedUser != null) {
                        selectedUser = AppHelper.getExtraObject(data,SelectedUsers.class);
                    } else {
                        selectedUser = AppHelper.getExtraObject(data,SelectedUsers.class);
                    }
                    listener.onAwarderSelected(selectedUser);
                }
            }
        });
    }

    /**
     * Seeds the selection that the next picker launch receives as its starting state.
     */
    public void setSelectedUser(SelectedUsers selectedUser) {
        this.selectedUser = selectedUser;
    }

    /**
     * A signed-in user whose role is groupTeacher goes through the group list and then the member
     * picker. Every other role picks classmates directly in multiple mode.
     */
    public void selectByRole() {
        if (AppGlobals.userSession.profile.toSUser().role == eGroupRole.groupTeacher) {
            selectFromGroup();
        } else {
            selectFromClass();
        }
    }

    /**
     * Writes isSmartClassRoom into the shared parameter's mCourseParam before launching, so the
     * flag stays set for later launches. A result other than RESULT_OK reports null to the
     * listener but keeps the stored selection.
     */
    public void selectClassmate(boolean multipleOperation, boolean isSmartClassRoom) {
        selectParameter.getmCourseParam().isSmartClassroom = isSmartClassRoom;
        SelectClassmateActivity.start(activity, selectedUser, selectParameter, multipleOperation, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    selectedUser = AppHelper.getExtraObject(data, SelectedUsers.class);
                    listener.onAwarderSelected(selectedUser);
                } else {
                    listener.onAwarderSelected(null);
                }
            }
        });
    }

    /**
     * Opens the same picker in single mode but forwards the raw result code and Intent to the
     * caller's callback. Neither selectedUser nor the listener is touched. With a null callback
     * the result is dropped.
     */
    public void selectClassmateWithCallback(final ActivityResultDispatcher.ResultCallback callback) {
        SelectClassmateActivity.start(activity, selectedUser, selectParameter, false, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (callback != null) {
                    callback.onActivityForResult(resultCode, data);
                }
            }
        });
    }

    /**
     * Runs in two steps: the group list returns a chosen group, and that group's ID opens the
     * member picker. Other result codes from the group list end the flow without calling the
     * listener. A non-OK result from the member picker also leaves selectedUser and the listener
     * untouched.
     */
    public void selectFromGroup() {
        GroupListActivityNew.launchForResult(activity, true, false, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // 160：班级列表选中班级后返回的结果码
                if (resultCode == 160) {
                    // getID is called on the extra directly, so a 160 result must carry an
                    // SGroupInfo.
                    SGroupInfo groupInfo = AppHelper.getExtraObject(data, SGroupInfo.class);
                    SelectUserInGroupActivity.startForGroup(activity, groupInfo.getID(),
                            selectedUser, selectParameter,
                            new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        selectedUser = AppHelper.getExtraObject(data, SelectedUsers.class);
                                        listener.onAwarderSelected(selectedUser);
                                    }
                                }
                            });
                }
            }
        });

    }

    /**
     * Uses multiple mode. Unlike the group flow, a cancelled pick reports null to the listener.
     */
    public void selectFromClass() {
        SelectClassmateActivity.start(activity, selectedUser, selectParameter, true, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    selectedUser = AppHelper.getExtraObject(data, SelectedUsers.class);

                    listener.onAwarderSelected(selectedUser);
                } else {
                    listener.onAwarderSelected(null);
                }
            }
        });
    }


    /**
     * Receives the chosen users, or null when a classmate picker returns without RESULT_OK.
     */
    public interface OnAwarderSelectedListener {
        void onAwarderSelected(SelectedUsers users);
    }

}
