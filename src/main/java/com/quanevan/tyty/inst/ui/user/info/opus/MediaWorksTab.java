/*
 * Builds the personal-centre works tabs for the current user, each tab a share list page fed by
 * its own requester for one media type, with deletion enabled. A subject config flag decides
 * whether the product tab or the show tab comes first, and a dubbing tab is appended last only
 * when the subject supports dubbing. All three requesters are built with the same message string.
 */
package com.quanevan.tyty.inst.ui.user.info.opus;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.recordshow.ShareListHelper;
import com.quanevan.tyty.inst.ui.user.info.UserInfoTabSubview;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 个人中心-展示作品列表
 */
public class MediaWorksTab extends UserInfoTabSubview {

    /**
     * Only passes the activity and user provider to the base; the tabs are created later in
     * initContent.
     */
    public MediaWorksTab(BaseActivity activity, UserProvider userProvider) {
        super(activity, userProvider);
    }

    @Override
    public void initContent() {
        // With isCreationFirst set, the product tab is added first and the show tab second;
        // otherwise the order is reversed. Tab order follows the order of addTab calls, so
        // swapping two blocks changes which list the user sees first.
        if (AppGlobals.subjectConfig.isCreationFirst) {
            // Each requester is keyed by the media type and the current user's id; the page below
            // is built with the same media type, so the two must be kept in step.
            ShareListHelper.UserShareRequester userProductShare = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.product, getCurrentUser().userId, SkinFacade.getSkinString(R.string.message_tst_courseshow));
            addTab(SkinFacade.getSkinString(R.string.title_creation_courseware), new com.quanevan.tyty.inst.ui.recordshow.ShareListPage.Builder(getActivity()).withDataSource(userProductShare).withMediaType(eQueryMeidaType.product).withDeletable().build());

            ShareListHelper.UserShareRequester userOpusShare = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.show, getCurrentUser().userId, SkinFacade.getSkinString(R.string.message_tst_courseshow));
            addTab(SkinFacade.getSkinString(R.string.title_jjzp), new com.quanevan.tyty.inst.ui.recordshow.ShareListPage.Builder(getActivity()).withDataSource(userOpusShare).withMediaType(eQueryMeidaType.show).withDeletable().build());
        } else {
            ShareListHelper.UserShareRequester userOpusShare = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.show, getCurrentUser().userId, SkinFacade.getSkinString(R.string.message_tst_courseshow));
            addTab(SkinFacade.getSkinString(R.string.title_jjzp), new com.quanevan.tyty.inst.ui.recordshow.ShareListPage.Builder(getActivity()).withDataSource(userOpusShare).withMediaType(eQueryMeidaType.show).withDeletable().build());

            ShareListHelper.UserShareRequester userProductShare = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.product, getCurrentUser().userId, SkinFacade.getSkinString(R.string.message_tst_courseshow));
            addTab(SkinFacade.getSkinString(R.string.title_creation_courseware), new com.quanevan.tyty.inst.ui.recordshow.ShareListPage.Builder(getActivity()).withDataSource(userProductShare).withMediaType(eQueryMeidaType.product).withDeletable().build());
        }

        // The dubbing tab depends only on hasDubbing, so it always lands after the two tabs above
        // whichever order they took.
        if (AppGlobals.subjectConfig.hasDubbing()) {
            ShareListHelper.UserShareRequester userDubbingShare = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.dubbing, getCurrentUser().userId, SkinFacade.getSkinString(R.string.message_tst_courseshow));
            addTab(SkinFacade.getSkinString(R.string.title_dubbing_work), new com.quanevan.tyty.inst.ui.recordshow.ShareListPage.Builder(getActivity()).withDataSource(userDubbingShare).withMediaType(eQueryMeidaType.dubbing).withDeletable().build());
        }
    }
}
