/*
 * A RightBaseView base for user-info pages that keeps a UserProvider and returns its current user,
 * or null when no provider was given.
 */
package com.quanevan.tyty.inst.ui.user.info;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.ui.common.RightBaseView;

public class UserInfoBaseSubview    extends RightBaseView {
    private UserProvider userProvider;

    public UserInfoBaseSubview(BaseActivity activity, UserProvider userProvider) {
        super(activity);
        this.userProvider = userProvider;
    }

    public SUser getProvidedUser() {
        return userProvider == null ? null : userProvider.getUser();
    }
}
