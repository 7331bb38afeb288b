/*
 * Two-tab page for one user's course periods: a period-record panel and an arranged-course list,
 * whose tab label depends on whether userId is the logged-in user. The page hands itself to both
 * tabs as their BooleanFinishListener. A true finish fetches the user's course times and pushes
 * the total and available values back into both tabs. Institution admins, group admins and school
 * leaders also get an add-lesson button that opens an edit dialog, sends the change for this
 * single user and then refreshes the record list.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.CourseTimesResponse;
import com.quanevan.service.social.model.course.UserPeriodsResponse;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import com.quanevan.tyty.inst.ui.group.EditCourseTimeDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

public class MineCoursePage extends TabPage implements BooleanFinishListener {
    private String userId;
    private ArrangedCourseListPage courseSummaryTab;
    private PeriodRecordPanel courseListTab;
    private ColorFiltButton addLessonButton;

    public MineCoursePage(BaseActivity activity, String userId) {
        super(activity);
        this.userId = userId;
    }

    @Override
    public void initContent() {
        // The tab fields are assigned inline here so the later callbacks can null-check them.
        // userId must be non-null, because the next line calls userId.equals on it.
        addTab(SkinFacade.getSkinString(R.string.title_gkjl), courseListTab = new PeriodRecordPanel(getActivity(), userId, this));
        addTab(SkinFacade.getSkinString(userId.equals(AppGlobals.userSession.profile.userId) ? R.string.title_wdkc : R.string.title_xykc), courseSummaryTab = new ArrangedCourseListPage(getActivity(), userId, this));

        setTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(View tab, int index) {
                // The button exists only for the three admin-like roles below, so the null check
                // keeps tab clicks safe for every other user. It is hidden on tab index 1 and
                // shown on any other index.
                if (addLessonButton != null) {
                    addLessonButton.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
                }
            }
        });

        if (AppGlobals.userSession.isInstitutionAdmin() || AppGlobals.userSession.isGroupAdmin() || AppGlobals.userSession.isSchoolLeader()) {
            addLessonButton = addButton(R.string.button_add_lesson);
            addLessonButton.setVisibility(View.VISIBLE);
            addLessonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditCourseTimeDialog dialog = new EditCourseTimeDialog(getActivity(), SkinFacade.getSkinString(R.string.title_add_lesson));
                    dialog.setOkListener(new EditCourseTimeDialog.OkClickListener() {
                        @Override
                        public void onOkClick(eDataOper oper, BigDecimal timeCount, String description, final BooleanFinishListener listener) {
                            ArrayList<Integer> uids = new ArrayList<>();
                            // userId must parse as a decimal integer, or Integer.valueOf throws
                            // NumberFormatException before any request is sent. For example,
                            // "1024" becomes a one-element list [1024].
                            uids.add(Integer.valueOf(userId));

                            Services.socialActivityService.updateUserPeriods(uids, oper, timeCount, description, new ResponseCallback() {
                                @Override
                                public void onFinish(Object o, Exception e) {
                                    handleAddLessonResult((UserPeriodsResponse) o, e);
                                }

                                void handleAddLessonResult(UserPeriodsResponse response, Exception e) {
                                    // The loading dialog is hidden before the result is checked,
                                    // so it closes on both success and failure.
                                    hideLoadingDialog();
                                    if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.title_add_lesson))) {
                                        listener.onFinish(true);
                                        if (courseListTab != null) {
                                            // Only the record list is reloaded here. The
                                            // course-time totals are refreshed only when this
                                            // page's onFinish receives true.
                                            courseListTab.refreshList();
                                        }
                                    } else {
                                        listener.onFinish(false);
                                    }

                                }
                            });
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onFinish(boolean success) {
        if (!success) return;
        Services.socialActivityService.getCourseTimes(userId, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleCourseTimesResult((CourseTimesResponse) o, e);
            }

            void handleCourseTimesResult(CourseTimesResponse response, Exception e) {
                // The two tabs are updated only when handleResult accepts the response. Each null
                // check covers a callback that arrives before initContent has created the tabs.
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    if (courseSummaryTab != null) {
                        courseSummaryTab.setBottomTexts(response.getTotal(), response.getAvailable());
                    }
                    if (courseListTab != null) {
                        courseListTab.setDescValues(response.getTotal(), response.getAvailable());
                    }
                }
            }
        });
    }
}
