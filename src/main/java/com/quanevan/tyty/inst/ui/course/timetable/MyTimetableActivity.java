/*
 * Builds the personal "today's courses" screen, a header of buttons above a StuTimetableView. A
 * user who is not logged in is sent away before any view is created. The header can hold a
 * lecture-type filter menu, a download-link button, a "my courses" button and a timetable button,
 * each shown according to the user session. The timetable button opens AllMyTimetableActivity and,
 * when that activity returns a result, resets the view to today. Lifecycle callbacks and
 * clearResources pass on to the timetable view, and onDestroy releases it.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.MyCourseDetailAcivity;
import com.quanevan.tyty.inst.activity.helper.LoginChecker;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.live_v2.view.PcLiveLinkDialog;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 我的课表
 *
 */
public class MyTimetableActivity extends ViewBaseActivity {
    /**
     * Declared as SubviewBase but always built as StuTimetableView, which the casts below depend
     * on; it stays null if the login check fails.
     */
    SubviewBase timetableView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyTimetableActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning right after finish() leaves timetableView null, and every later callback
        // checks for that.
        if (!LoginChecker.checkLoggedIn(this)) {
            finish();
            return;
        }

        String titleStr = SkinFacade.getSkinString(R.string.title_jrkc);
        TitleHeader titleHeader = new TitleHeader(titleStr);
        setHeader(titleHeader);
        SheetMenuControllerView controllerView;
        // 课程类型筛选菜单
        if (AppGlobals.userSession.hasLiveCourse() && !AppGlobals.userSession.isOfflineTeacher()) {
            controllerView = titleHeader.addSheetMenuWithWidth(false, R.dimen.spinner_4_length_w);
            // An effectively final copy, so the anonymous click listeners can use it.
            SheetMenuControllerView finalControllerView1 = controllerView;
            // Chinese uses the font_text_t4 size; every other language uses font_text_t5.
            controllerView.setTextSize(AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t5);
            // Each item sets the menu label and the lecture type; the listeners read the
            // timetableView field at click time, after it has been assigned further down.
            new SheetMenuPresenter.SheetMenuBuilder()
                    .addItem(SkinFacade.getSkinString(R.string.button_course_s_ke), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalControllerView1.setText(SkinFacade.getSkinString(R.string.button_course_s_ke));
                            ((StuTimetableView) timetableView).setLectureType(eLiveLectureType.teacherLecture);

                        }
                    }).addItem(SkinFacade.getSkinString(R.string.button_course_x_ke), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalControllerView1.setText(SkinFacade.getSkinString(R.string.button_course_x_ke));
                    ((StuTimetableView) timetableView).setLectureType(eLiveLectureType.patrolLecture);
                }
            }).addItem(SkinFacade.getSkinString(R.string.button_course_q_bu), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalControllerView1.setText(SkinFacade.getSkinString(R.string.button_course_q_bu));
                    ((StuTimetableView) timetableView).setLectureType(eLiveLectureType.all);
                }
            }).setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(5)).setTitle(SkinFacade.getSkinString(R.string.button_course_s_ke)).setKeepTitle(true).setAnchor(getSelf(), controllerView).showAsOption();

        }
        // 下载链接
        titleHeader.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_dld), R.dimen.spinner_5_length_w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PcLiveLinkDialog(getSelf()).show();
            }
        });
        // The "my courses" button is left out only when the user has live courses and the course
        // list is hidden; in every other case it is added.
        if (AppGlobals.userSession.hasLiveCourse()) {

            if (!AppGlobals.userSession.isCourseListHidden()) {
                TextView allCourses = titleHeader.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_wdkc), R.dimen.spinner_6_length_w);
                allCourses.setEllipsize(TextUtils.TruncateAt.END);
                allCourses.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyCourseDetailAcivity.start(MyTimetableActivity.this);
                    }
                });
            }
        }else {
            TextView allCourses = titleHeader.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_wdkc), R.dimen.spinner_6_length_w);
            allCourses.setEllipsize(TextUtils.TruncateAt.END);
            allCourses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCourseDetailAcivity.start(MyTimetableActivity.this);
                }
            });
        }

        titleHeader.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_k_biao), R.dimen.spinner_2_length_w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AllMyTimetableActivity returns a result, the timetable is moved to today's
                // date, formatted with dayFormatter.
                AllMyTimetableActivity.launch(getResultDispatcher(), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (timetableView != null) {
                            ((StuTimetableView) timetableView).setCurrentDate(DateTimeUtils.dayFormatter.formatNow());
                        }
                    }
                });
                // The countdown is stopped as soon as the other activity is started.
                if (timetableView != null) {
                    ((StuTimetableView) timetableView).stopCountDown();
                }
            }
        });
        // Created last, after the header is built, so the header's listeners and the lifecycle
        // callbacks all find it through the field.
        timetableView = new StuTimetableView(getSelf());
        timetableView.inflateInto(showFrameContainer());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != timetableView) {
            // Reloads on return to this activity so it shows current data.
            timetableView.onReload();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != timetableView) {
            timetableView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timetableView != null) {
            timetableView.onStop();
        }

    }

    @Override
    public void perform() {
        // perform goes to the same back handling as the system back key.
        onBackPressed();
    }

    @Override
    protected void clearResources() {
        super.clearResources();
        AppGlobals.runtimeConfig.httpClient.send(42, true);
        // Stops the countdown and the refresh timer during cleanup, before onDestroy releases the
        // view.
        if (timetableView != null) {
            ((StuTimetableView) timetableView).stopCountDown();
            ((StuTimetableView) timetableView).stopRefreshTimer();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (null != timetableView) {
            // Set to null after release so that any later callback skips the view.
            timetableView.release();
            timetableView = null;
        }
        super.onDestroy();
    }
}
