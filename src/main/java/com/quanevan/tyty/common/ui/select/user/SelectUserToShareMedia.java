/*
 * UserSelector that asks the user to confirm before sharing media with the selected user. Callers
 * get its creator from createCreator and pass that to the selection screen, which calls create to
 * build this object with the stored parameter.
 */
package com.quanevan.tyty.common.ui.select.user;

import com.quanevan.common.activity.ActivityHolder;
import com.quanevan.common.cominterface.SelectionCallback;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

public class SelectUserToShareMedia implements UserSelector {

    ActivityHolder activity;
    SelectUserToShareMedia$Parameter parameter;

    SelectUserToShareMedia(ActivityHolder activity, SelectUserToShareMedia$Parameter parameter){
        this.parameter=parameter;
        this.activity=activity;
    }

    /**
     * Returns the parameter object rather than a selector, because the selector needs an
     * ActivityHolder that exists only once the selection screen is running.
     */
    public static iActivityListenerCreator<UserSelector> createCreator(String mediaId,String shareMessage){
        return new SelectUserToShareMedia$Parameter(mediaId,shareMessage);
    }

    @Override
    public boolean onUserSelected(SUser sUser, SelectionCallback callback) {
        MessageDialog dialog=MessageDialog.create(activity.getActivity());
        dialog.setTitleText("\u5206\u4eab\u7ed8\u672c");
        dialog.setMessageText("\u5206\u4eab\u7ed8\u672c\u7ed9"+sUser.nickname);
        // ShareConfirmListener gets the selector, the chosen user and the selection callback, so
        // confirming can both share and report back to the list.
        dialog.setPositiveButton("\u786e\u5b9a", R.drawable.background_blue, new ShareConfirmListener(this,sUser,callback));
        dialog.setNegativeButton("\u53d6\u6d88", R.drawable.background_red, null);
        dialog.show();
        // Returns false whatever the dialog outcome, which is decided later in the confirm
        // listener.
        return false;
    }
}
