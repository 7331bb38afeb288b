/*
 * Builds the user center as two profile tabs followed by a set of action buttons. initContent adds
 * the personal tab and then the system tab, links the second subview to the first, and skins both
 * tab labels. It then adds buttons in this order: a bill button only for teachers whose
 * institution does not hide bills, a share-app button unless AppGlobals.isModeCode17() is true,
 * and a logout button that is always present. Logout opens a confirmation dialog, and
 * AppHelper.resetAppState runs only from its confirm button.
 */
package com.quanevan.tyty.inst.ui.user;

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
import com.quanevan.tyty.inst.ui.user.mine.MyProfileSubview;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Two tabs, each a MyProfileSubview (person first, then system), plus bottom buttons that depend
 * on the session.
 */
public class UserCenterPage extends TabPage {

    public UserCenterPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void initContent() {
        String title1 = SkinFacade.getSkinString(R.string.title_grxx);
        MyProfileSubview infoSubview1 = new MyProfileSubview(getActivity(), MyProfileSubview.eInfoType.person);
        addTab(title1, infoSubview1);

        String title2 = SkinFacade.getSkinString(R.string.title_xtsz);
        MyProfileSubview infoSubview2 = new MyProfileSubview(getActivity(), MyProfileSubview.eInfoType.system);
        addTab(title2, infoSubview2);

        // This runs after both addTab calls, so both subviews exist when they are linked.
        infoSubview2.setParentProfile(infoSubview1);

        // Indexes 0 and 1 follow the addTab order above: 0 is the personal tab and 1 is the system
        // tab.
        TextView tabView1 = (TextView) getTabMenu().getTabView(0);
        TextView tabView2 = (TextView) getTabMenu().getTabView(1);

        applyTextSkin(tabView1, R.string.title_grxx);
        applyTextSkin(tabView2, R.string.title_xtsz);

        // Both conditions must hold, so a non-teacher never gets the bill button, whatever the
        // institution flag says.
        Boolean teacherCanSeeBill = AppGlobals.userSession.isTeacher() && !AppGlobals.userSession.institution.hasHiddenBill;
        if (teacherCanSeeBill) {
            addButton(R.string.button_z_dan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowBillActivity.start(getActivity());
                }
            });
        }

        showShareButton(!AppGlobals.isModeCode17());

        // add logout button
        addButton(R.string.button_t_chu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutConfirm();
            }
        });
    }

    /**
     * Adds the share button only when forceShow is true; with false, no button is created.
     */
    private void showShareButton(boolean forceShow) {
        if (forceShow) {
            ColorFiltButton btn = addButton(R.string.button_fxapp);
            btn.setSingleLine();
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.shareApp(getActivity());
                }
            });
        }
    }

    private void showLogoutConfirm() {
        // The cancel button is added with no listener, so only the confirm button calls
        // AppHelper.resetAppState with the activity.
        new CommonDialog2(getActivity())
                .setTitleText(SkinFacade.getSkinString(R.string.title_tcdl))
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
}
