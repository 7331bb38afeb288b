/*
 * Shows one user's homework tasks for a selected day, with a week calendar for picking dates. The
 * user arrives as an intent extra and is read first, because setupTaskPage builds the task page
 * from user.userId. The header buttons step the calendar by week or jump to today, and a day tap
 * passes its date string to HomeworkTaskPage. REORDER_TO_FRONT can reuse a running instance, so
 * onNewIntent rebuilds the screen when a different user is passed in.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.group.homework.status.HomeworkTaskPage;
import com.quanevan.tyty.inst.ui.mine.task.AssignmentFetcher;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AllTasksActivity extends ViewBaseActivity {
    private SUser user;
    private LSCalendarView calendarView;
    private HomeworkTaskPage homeworkAdapter;

    /**
     * Launches through the dispatcher so that the callback gets this screen's result. With
     * REORDER_TO_FRONT, an instance already in the task is brought forward and receives the intent
     * in onNewIntent instead of onCreate.
     */
    public static void startForResult(ActivityResultDispatcher context, SUser user, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(context.getActivity(), AllTasksActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AppHelper.putExtraObject(intent, user);
        context.launch(intent, callback);
    }

    /**
     * Same launch as startForResult, but with no result callback.
     */
    public static void start(Activity context, SUser user) {
        Intent intent = new Intent(context, AllTasksActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AppHelper.putExtraObject(intent, user);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupTaskPage, which reads user.userId to build the AssignmentFetcher.
        user = AppHelper.getExtraObject(getIntent(), SUser.class);

        inflateHeader(R.layout.header_homeworklist);

        ColorFiltButton todayBtn = (ColorFiltButton) findViewById(R.id.homeworklist_backtoday);
        todayBtn.setText(R.string.button_j_ri);
        todayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calendarView is assigned further down in onCreate. This listener reads the field
                // only when tapped, after onCreate has finished.
                calendarView.goToToday();
            }
        });

        findView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs before the calendar is wired, so homeworkAdapter already exists when the first day
        // click arrives.
        setupTaskPage();
        /**
         * 日历
         */
        ColorFiltImageView lastWeek = (ColorFiltImageView) findViewById(R.id.homeworklist_lastweek_btn);
        ColorFiltImageView nextWeek = (ColorFiltImageView) findViewById(R.id.homeworklist_next_week_btn);

        lastWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                calendarView.showPreviousWeek();
            }
        });
        nextWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.showNextWeek();
            }
        });

        calendarView = (LSCalendarView) findViewById(R.id.homeworklist_calendar_view);
        calendarView.setAdapter(new LSCalendarView.DefaultDayAdapter(getSelf()));
        calendarView.setOnClickItemListener(new LSCalendarView.OnDayClickListener() {
            @Override
            public void onDayClick(String date, int i) {
                // A null date is ignored, so the page keeps its current selection.
                if (date == null) {
                    return;
                }
                homeworkAdapter.setSelectedDate(date);
            }
        });


    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An instance brought forward by REORDER_TO_FRONT skips onCreate: for another user it is
        // built again from the new intent.
        if (!AppHelper.getExtraObject(intent, SUser.class).userId.equals(user.userId)) {
            // The new intent must be set before recreate, because the rebuilt onCreate reads the
            // user from getIntent.
            setIntent(intent);
            recreate();
        }
    }

    private void setupTaskPage() {
        HomeworkTaskPage.Options options = new HomeworkTaskPage.Options().withOptions();
        // Finished tasks appear only when the session allows it. Otherwise the options stay as
        // withOptions set them.
        if (AppGlobals.userSession.isDoneVisible()) {
            options.withShowDone();
        }
        homeworkAdapter = new HomeworkTaskPage(getSelf(), SkinFacade.getSkinString(R.string.title_jrzy),
                new AssignmentFetcher(user.userId), user, options);
        // Dates are initialised before the page is inflated into the frame container.
        homeworkAdapter.initDate();
        homeworkAdapter.inflateInto(showFrameContainer());
    }

}
