/*
 * Chooses whether to show a user's nickname or nicknameNote, based on the user's group role and on
 * whether the current session is an institution user.
 */
package com.quanevan.tyty.common.ui;

import android.widget.TextView;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;

public class UserNameHelper
{
    public static String getDisplayName(SUser user)
    {
        if (user == null)
        {
            // A null user shows as empty text.
            return "";
        }

        return resolveName(user.role, user.nickname, user.nicknameNote);
    }
    
    public static String resolveName(eGroupRole role, String nickname, String nicknameNote)
    {
        // nicknameNote is used only when the role is set, is not a teacher-type role, and the note
        // is non-null. In every other case, including a null role, nickname is returned.
        if(role!=null){
            if(! hasTeacherRole(role)){
                if(nicknameNote!=null){
                    return nicknameNote;
                }
            }
        }
        return nickname;
    }

    private static boolean hasTeacherRole(eGroupRole role){
        // In an institution session every role counts as a teacher role, so nickname is always
        // used.
        if(AppGlobals.userSession.isInstitutionUser()){
            return true;
        }

        // Only these four roles return true; any other role falls through to false.
        switch (role){
            case groupHeadTeacher:
            case groupEducator:
            case groupAdmin:
            case groupTeacher:
                return true;
        }
        return false;
    }

    public static void setDisplayName(TextView label, SUser user)
    {
        label.setText(getDisplayName(user));
    }
}
