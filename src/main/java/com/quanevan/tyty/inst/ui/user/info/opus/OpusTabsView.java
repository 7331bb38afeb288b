/*
 * Builds the user's works page as two tabs: every work, listed by StudentOpusView, and shared
 * works, listed by SharedOpusView.
 */
package com.quanevan.tyty.inst.ui.user.info.opus;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.info.UserInfoTabSubview;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 作品页签：全部作品和已分享作品
 */

public class OpusTabsView extends UserInfoTabSubview {

    public OpusTabsView(BaseActivity activity, UserProvider userProvider) {
        super(activity, userProvider);
    }

    @Override
    public void initContent() {

        //所有作品
        String tab1Title = SkinFacade.getSkinString(R.string.title_qbzp);
        addTab(tab1Title, new StudentOpusView(activity, userProvider2));

        //分享作品
        String tab2Title = SkinFacade.getSkinString(R.string.title_yfxzp);
        // The shared tab starts on recording works when the subject has them, and otherwise on
        // creation works.
        SharedOpusView sharedOpusView = new SharedOpusView(activity, AppGlobals.subjectConfig.hasRecordingWork?eQueryMeidaType.story:eQueryMeidaType.product, userProvider2);
        addTab(tab2Title, sharedOpusView);
        // The add menu is attached only when recording or dubbing exists; with neither, the menu
        // would hold creation alone.
        if (AppGlobals.subjectConfig.hasRecordingWork||AppGlobals.subjectConfig.hasDubbing()) {
            // The menu is anchored on the controller that addBoundMenuController returns for this
            // tab.
            sharedOpusView.showAddMenu(addBoundMenuController(sharedOpusView, ViewUtils.getResourcePixelOffset(getActivity(), R.dimen.spinner_6_length_w)));
        }

    }

}
