/*
 * Builder-style launcher for a user's info screen. The constructors, or the of, forChat and
 * forTask factories, set the target user id and an entry point, and open or openForResult start
 * ShowUserInfoActivity through the method that matches that point.
 */
package com.quanevan.tyty.inst.ui.user;

import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.UserSession;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

public class ShowUserInfoAction {
    private int requestCode = -1;
    private SUser user;
    private String targetUserId;
    private Intent intent;
    private eOpenPointTo openPoint = eOpenPointTo.eNormal;
    private BaseActivity activity;
    private boolean canOpenProfile;

    public ShowUserInfoAction(BaseActivity activity, String userId, eGroupRole role) {
        this.activity = activity;
        openPoint = eOpenPointTo.eNormal;
        intent = new Intent(this.activity, UserProfileActivity.class);

        this.targetUserId = userId;
        user = null;
        canOpenProfile = role == null || AppGlobals.userSession.isAdmin() || UserSession.isManagerRole(role);
    }

    /**
     * The user must be non-null, since its id and role are read before the field is set.
     */
    public ShowUserInfoAction(BaseActivity activity, SUser user) {
        this(activity, user.userId, user.role);
        this.user = user;
    }

    public static ShowUserInfoAction of(BaseActivity _activity, SUser _user) {
        return new ShowUserInfoAction(_activity, _user);
    }

    /**
     * forChat and forTask differ from the constructor only in the entry point they set.
     */
    public static ShowUserInfoAction forChat(BaseActivity _activity, String userId, eGroupRole role) {
        ShowUserInfoAction action = new ShowUserInfoAction(_activity, userId, role);
        action.openPoint = eOpenPointTo.eChat;
        return action;
    }

    public static ShowUserInfoAction forTask(BaseActivity _activity, String userId, eGroupRole role) {
        ShowUserInfoAction action = new ShowUserInfoAction(_activity, userId, role);
        action.openPoint = eOpenPointTo.eTask;
        return action;
    }

    public ShowUserInfoAction putExtra(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * Can override the point a factory chose; it takes effect at the next open.
     */
    public ShowUserInfoAction setOpenPoint(eOpenPointTo point) {
        openPoint = point;
        return this;
    }

    public void open() {
        openByPoint();
    }

    public void openForResult(int requestCode) {
        this.requestCode = requestCode;
        openByPoint();
    }

    /**
     * Every open goes through this switch with the stored activity and target user id; eCourse
     * passes null as its third argument, and eNormal falls to the default start.
     */
    public void openByPoint() {
        switch (openPoint) {
            case eChat: {
                ShowUserInfoActivity.startForMessageHistory(activity, targetUserId);
                break;
            }
            case eTask: {
                ShowUserInfoActivity.startForExamWork(activity, targetUserId);
                break;
            }
            case eCourse: {
                ShowUserInfoActivity.startForCourse(activity, targetUserId, null);
                break;
            }
            case ePrize: {
                ShowUserInfoActivity.startForPrize(activity, targetUserId);
                break;
            }
            default: {
                ShowUserInfoActivity.start(activity, targetUserId);
                break;
            }
        }
    }

    /**
     * Entry points of the user info screen; each value other than eNormal maps to its own start
     * method in openByPoint.
     */
    public enum eOpenPointTo {
        eNormal,
        eChat,
        eTask,
        eCourse,
        ePrize,
    }
}
