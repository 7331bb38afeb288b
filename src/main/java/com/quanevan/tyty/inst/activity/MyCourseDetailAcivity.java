/*
 * Shows course details for the current user. Students get a single course-progress page. Other
 * roles get a two-tab header that switches between an arranged-course list and a period-record
 * panel. When either tab page reports a successful load, total and available course counts are
 * fetched and pushed into both pages, which are released on destroy when they exist.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.CourseTimesResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.HeaderTitleMenu;
import com.quanevan.tyty.inst.ui.mine.ArrangedCourseListPage;
import com.quanevan.tyty.inst.ui.mine.CourseProgressListPage;
import com.quanevan.tyty.inst.ui.mine.PeriodRecordPanel;

import solid.ren.skinlibrary.apply.SkinFacade;

public class MyCourseDetailAcivity extends ViewBaseActivity {
    /**
     * Stays null on the student path, so every later use is null-checked.
     */
    private ArrangedCourseListPage courseAdapter;
    private PeriodRecordPanel practiceAdapter;

    public static void start(BaseActivity activity) {
        Intent in = new Intent(activity, MyCourseDetailAcivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppGlobals.userSession.isStudentRole()) {
            // The final flag and title are passed straight to the page; this branch sets no header
            // of its own.
            CourseProgressListPage studentPage = new CourseProgressListPage(getSelf(), AppGlobals.userSession.profile.userId, SkinFacade.getSkinString(R.string.button_wdkc), true);
            studentPage.inflateInto(showFrameContainer());
        } else {
            HeaderTitleMenu col = new HeaderTitleMenu(
                    new String[]{
                            SkinFacade.getSkinString(R.string.button_all_course),
                            SkinFacade.getSkinString(R.string.title_gkjl),
                    });
            col.setStripTitlePadding(true);
            setHeader(col);

            // Shared by both tab pages; a report of false skips the count request.
            BooleanFinishListener user = new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        fetchAvailableCounts();
                    }
                }
            };
            courseAdapter = new ArrangedCourseListPage(getSelf(), AppGlobals.userSession.profile.userId, user);
            practiceAdapter = new PeriodRecordPanel(getSelf(), AppGlobals.userSession.profile.userId, user);


            final TabManager tabManager = new TabManager(showFrameContainer());
            tabManager.addTabWithBackgrounds(col.getTabView(0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, courseAdapter);
            tabManager.addTabWithBackgrounds(col.getTabView(1), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, practiceAdapter);

            // The first tab is shown initially; header taps pass their index, so 0 selects the
            // course list and 1 the record panel.
            tabManager.selectTab(0);
            col.getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {
                @Override
                public void onTabClick(View button, int index) {
                    tabManager.selectTab(index);
                }
            });


        }
    }

    /**
     * Each successful page load issues a fresh request. A successful result writes the same total
     * and available counts into whichever pages exist; a failed result leaves them unchanged.
     */
    private void fetchAvailableCounts() {
        Services.socialActivityService.getCourseTimes(AppGlobals.userSession.profile.userId, new ResponseCallback<CourseTimesResponse>() {
            @Override
            public void onFinish(CourseTimesResponse response, Exception error) {
                if (ErrorToaster.handleResult(getSelf(), response, error, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    if (null != courseAdapter) {
                        courseAdapter.setBottomTexts(response.getTotal(), response.getAvailable());
                    }
                    if (null != practiceAdapter) {
                        practiceAdapter.setDescValues(response.getTotal(), response.getAvailable());
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the student path, where neither page is created.
        if (courseAdapter != null) {
            courseAdapter.release();
        }
        if (practiceAdapter != null) {
            practiceAdapter.release();
        }
    }
}
