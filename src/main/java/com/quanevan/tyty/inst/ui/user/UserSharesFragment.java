/*
 * Shows one user's works through a UserWorksTabsPage inflated into the list container. The user
 * travels in the fragment arguments under a fixed key, and initData calls onFragmentReady itself
 * so the user is read back before the page is built, which means setUser must be called before the
 * fragment is shown.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;

public class UserSharesFragment extends RightBaseFragment {
    public SUser user;

    public void setUser(SUser user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("kUserSharesFragmentUser", user);
        this.setArguments(bundle);
    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();
        // Without a prior setUser call, getArguments() returns null, so setUser is a precondition
        // here.
        user = (SUser) getArguments().getSerializable("kUserSharesFragmentUser");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        onFragmentReady();

        UserWorksTabsPage userWorksTabs = new UserWorksTabsPage(getBaseActivity(), user);
        userWorksTabs.inflateInto(getListContainer());
    }
}
