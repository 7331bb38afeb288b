/*
 * Reports whether the current session may manage, returning true if any one of three session
 * checks passes.
 */
package com.quanevan.tyty.inst.ui.manage;

import com.quanevan.tyty.common.app.AppGlobals;

public class ManageRoleCheck {

    public static boolean hasManagePermission() {
        return AppGlobals.userSession.isModeCode11() || AppGlobals.userSession.isAdminSession() ||
                AppGlobals.userSession.isTestAccount();
    }
}
