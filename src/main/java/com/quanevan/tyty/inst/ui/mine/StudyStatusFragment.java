/*
 * Fills the fragment's list container with study-information tabs for the signed-in user, built in
 * initData after the base setup.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.os.Bundle;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.quanevan.tyty.inst.ui.user.info.study.StudyInfoTabs;

public class StudyStatusFragment extends RightBaseFragment {
    @Override
    public void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);

        // The provider reads the session profile on every getUser call instead of keeping a user
        // from creation time, so it follows the current session.
        StudyInfoTabs studyInfoTabs = new StudyInfoTabs(this.getBaseActivity(), null, new UserProvider() {
            @Override
            public SUser getUser() {
                return AppGlobals.userSession.profile.toSUser();
            }
        });
        studyInfoTabs.inflateInto(this.getListContainer());
    }
}
