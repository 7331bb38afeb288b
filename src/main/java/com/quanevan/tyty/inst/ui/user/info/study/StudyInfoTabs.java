/*
 * Builds the study section of a user info screen as tabs: a clock-record page, the study duration
 * table and, when the subject config allows it, an achievement page. Two header buttons follow the
 * selected tab: an explanation button and, outside mode 17, a share button; after each tab change
 * both are shown only while a StudyClockView tab is selected. The share button acts on the same
 * StudyClockView instance kept in studyListPage, which is also reloaded when this view becomes
 * visible again.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

import android.view.View;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.info.UserInfoTabSubview;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.quanevan.tyty.inst.ui.user.info.panel.AchievementPage;
import solid.ren.skinlibrary.apply.SkinFacade;

public class StudyInfoTabs extends UserInfoTabSubview {
    String userId;
    ColorFiltButton clockButton;
    ColorFiltButton shareButton;

    public StudyInfoTabs(BaseActivity activity, String userId, UserProvider userProvider) {
        super(activity, userProvider);
        this.userId = userId;
    }

    /**
     * Kept so the share button and the visibility handler reach the same instance that is added as
     * the first tab.
     */
    private StudyClockView studyListPage;

    @Override
    public void initContent() {
        studyListPage = new StudyClockView(getActivity(), userId,  userProvider2);
        addTab(SkinFacade.getSkinString(R.string.title_xxdk), studyListPage);
        addTab(SkinFacade.getSkinString(R.string.title_xxsc), new StudyDurationSubview(getActivity(), userProvider2));
        if (AppGlobals.subjectConfig.isHasAchievement()) {
            addTab(SkinFacade.getSkinString(R.string.title_c_jiu), new AchievementPage(getActivity(), userProvider2));
        }
        clockButton = addButton(R.string.button_s_ming);
        clockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.show5(getActivity(), SkinFacade.getSkinString(R.string.message_dig_study_clock_note_way),
                        SkinFacade.getSkinString(R.string.message_dig_study_clock_start_time_note), SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_g_bi), null);
            }
        });
        // Computed once here; the selection listener re-reads isModeCode17 on every tab change.
        boolean isDockAdmin = !AppGlobals.isModeCode17();
        updateShareButton(isDockAdmin, true);
        setPageListener(new TabManager.SelectionListener() {
            @Override
            public void onTabSelected(View tabView, SubviewBase subviewBase) {
                clockButton.setVisibility(subviewBase instanceof StudyClockView ? View.VISIBLE : View.GONE);
                updateShareButton(!AppGlobals.isModeCode17(), subviewBase instanceof StudyClockView);
            }

            @Override
            public void onTabDeselected(View tabView, SubviewBase subviewBase) {

            }
        });
    }

    /**
     * Does nothing when isDockAdmin is false. The first call creates the button and ignores
     * visible, so the button starts in the state addButton gives it; later calls only toggle its
     * visibility.
     */
    private void updateShareButton(boolean isDockAdmin, boolean visible) {
        if (isDockAdmin) {
            if (shareButton == null) {
                shareButton = addButton(R.string.button_f_xiang);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (studyListPage != null) {
                            studyListPage.shareClockRecord();
                        }
                    }
                });
            } else {
                shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Reloads clock records only when the clock page is itself visible and isFirstLoad reports
        // false.
        if (isVisible() && studyListPage != null) {
            if (studyListPage.isVisible() && !studyListPage.isFirstLoad()) {
                studyListPage.loadClockRecords();
            }
        }
    }
}
