/*
 * A TabPage base for user-info tabs with a no-op initContent; subclasses read the shown user
 * through getCurrentUser.
 */
package com.quanevan.tyty.inst.ui.user.info;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.ui.common.TabPage;

public class UserInfoTabSubview extends TabPage {

    public UserProvider userProvider2;

    public UserInfoTabSubview(BaseActivity activity, UserProvider userProvider) {
        super(activity);
        this.userProvider2 = userProvider;
    }

    @Override
    public void initContent() {

    }

    /**
     * Unlike getProvidedUser, this does not check for a null provider.
     */
    protected SUser getCurrentUser() {
        return userProvider2.getUser();
    }
}
