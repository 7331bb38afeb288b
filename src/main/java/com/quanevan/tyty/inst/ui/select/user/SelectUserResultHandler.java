/*
 * Collects the chosen users by userId and, on confirm, returns them to the calling activity as a
 * SelectedUsers extra. checkUser toggles a user in or out, selectUsers preloads an earlier choice,
 * and checkUsers ends the activity.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.AppHelper;

import java.util.LinkedHashMap;
import java.util.List;

public class SelectUserResultHandler implements UserSelectHandler {

    /**
     * Keyed by userId, so each user is held at most once and insertion order is kept.
     * getSelectedUsers returns this same map, so callers see later changes.
     */
    public LinkedHashMap<String, SUser> selectedUsers = new LinkedHashMap<>();
    private Activity activity;


    public SelectUserResultHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean checkUser(SUser user, BooleanFinishListener c) {
        if (selectedUsers.containsKey(user.userId)) {
            selectedUsers.remove(user.userId);
        } else {
            selectedUsers.put(user.userId, user);
        }
        return false;
    }

    @Override
    public LinkedHashMap<String, SUser> getSelectedUsers() {
        return selectedUsers;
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
    public boolean checkUsers(List<SUser> users, BooleanFinishListener c) {
        // A null or empty list sets no result, but the activity still finishes below.
        if (users != null && users.size() > 0) {
            Intent data = new Intent();
            if (users != null) {
                AppHelper.putExtraObject(data, new SelectedUsers(users));
            }
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
        return false;
    }
}
