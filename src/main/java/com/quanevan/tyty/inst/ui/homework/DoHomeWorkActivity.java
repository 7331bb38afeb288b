/*
 * Hosts the do-homework screen. initPage sets the layout, starts the homework log, reads the user
 * from the intent, and binds a calendar helper for that user before showing it as content. If the
 * user is missing, the screen closes instead. When the week view pauses, the helper is stopped and
 * the log is ended under the doHomework track key.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.TrackKeys;
import com.quanevan.tyty.common.tools.date.DateUtils;
import com.quanevan.tyty.inst.customView.CalendarView.WeekView;

public class DoHomeWorkActivity extends HomeworkBaseActivity implements WeekView.WeekViewListener {

    private HomeworkCalendarHelper calendarHelper;

    @Override
    public void showSelectedDate(String dateString) {
        dateText.setText(DateUtils.formatDate(dateString));
    }

    @Override
    public void initPage() {

        setupLayout();

        HomeworkLogger.begin();

        SUser sUser = (SUser) getIntent().getSerializableExtra("kUSER_INFO");
        // Without a user there is nothing to bind. The early return leaves calendarHelper unset.
        if (sUser == null) {
            getActivity().finish();
            return;
        }

        calendarHelper = new HomeworkCalendarHelper(this);
        calendarHelper.bind(sUser, this);
        showContent(this.calendarHelper);
    }

    @Override
    public void onWeekViewPause() {
        // calendarHelper is assigned only when initPage passes the user check.
        calendarHelper.stop();
        HomeworkLogger.end(TrackKeys.doHomework);
    }

}
