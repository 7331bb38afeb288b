/*
 * Builds the profile tab page. It has two MyProfileSubview tabs, personal info first and system
 * settings second. Action buttons follow: share (added unless mode code 17 is active) and logout.
 * The system tab receives the info tab through setParentProfile. hasChanges reports only the info
 * tab's change flag, so edits count only when made there.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ProfileTabsView extends TabPage {

    private MyProfileSubview infoSubview;

    public ProfileTabsView(BaseActivity context) {
        super(context);
    }

    @Override
    public void initContent() {
        // Kept in a field because hasChanges and the system tab both depend on this instance.
        infoSubview = new MyProfileSubview(getActivity(), MyProfileSubview.eInfoType.person);
        addTab(SkinFacade.getSkinString(R.string.title_grxx), infoSubview);
        String tabTitle = SkinFacade.getSkinString(R.string.title_xtsz);
        MyProfileSubview systemSubview = new MyProfileSubview(getActivity(), MyProfileSubview.eInfoType.system);
        addTab(tabTitle, systemSubview);
        systemSubview.setParentProfile(infoSubview);

        // Indexes 0 and 1 follow the order of the addTab calls above. The casts rely on the tab
        // menu producing TextView tabs.
        TextView tabName1 = (TextView) getTabMenu().getTabView(0);
        TextView tabName2 = (TextView) getTabMenu().getTabView(1);
        applyTextSkin(tabName1, R.string.title_grxx);
        applyTextSkin(tabName2, R.string.title_xtsz);

        // The share button is added only when AppGlobals.isModeCode17() returns false.
        setupShareButton(!AppGlobals.isModeCode17());
        addButton(R.string.button_t_chu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void setupShareButton(boolean shouldShow) {
        if (shouldShow) {
            ColorFiltButton btn_share = addButton(R.string.button_fxapp);
            btn_share.setSingleLine();
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.shareApp(getActivity());
                }
            });
        }
    }

    /**
     * Shows a confirmation dialog. Cancel closes it with no action; confirm calls
     * AppHelper.resetAppState with the hosting activity.
     */
    public void logout() {
        CommonDialog2 commonDialog2 = new CommonDialog2(getActivity());
        commonDialog2.setTitleText(SkinFacade.getSkinString(R.string.title_tcdl))
                .setMessageText(SkinFacade.getSkinString(R.string.message_dig_confirm_exit_current_login))
                .addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao))
                .addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHelper.resetAppState((Context) getActivity());
                    }
                })
                .show();
    }

    /**
     * Returns false until initContent has created infoSubview.
     */
    public boolean hasChanges() {
        if (infoSubview != null) {
            return infoSubview.isDataChanged();
        }
        return false;
    }
}
