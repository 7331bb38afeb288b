/*
 * Supplies the homework calendar screen with one share's tasks. attach stores the calendar and
 * list and gives the calendar the listener held at that moment, so setCalendarListener must be
 * called before attach for the calendar to get it. loadDay records the requested date and asks the
 * social notice service for that share's assignments on that date. The callback flattens every
 * assignment's elements into a list of titles and replaces the list's adapter with them.
 */
package com.quanevan.tyty.common.ui.group.homework;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.customView.CalendarView.CalendarListener;
import com.quanevan.tyty.common.customView.CalendarView.CalendarView;
import com.quanevan.tyty.common.ui.homework.CalendarDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared series: a day's tasks come from the share's assignments for that date, one row per
 * task title. An answer for an older day that arrives late is dropped.
 */
public class SerialDetailPresenter implements CalendarDetailActivity.Presenter {

    private final String shareId;
    private CalendarListener calendarListener;
    private CalendarView calendar;
    private ListView dayList;
    /**
     * The date of the most recent loadDay; each callback compares its own date against it.
     */
    private String shownDate;

    public SerialDetailPresenter(String shareId) {
        this.shareId = shareId;
    }

    public void setCalendarListener(CalendarListener listener) {
        this.calendarListener = listener;
    }

    public CalendarView getCalendar() {
        return calendar;
    }

    @Override
    public void attach(CalendarView calendar, ListView dayList) {
        this.calendar = calendar;
        this.dayList = dayList;
        // The listener field is read here, so setting it after attach does not reach the calendar.
        calendar.setOnGetDateListener(calendarListener);
    }

    @Override
    public void loadDay(final String date) {
        shownDate = date;
        Services.socialNoticeService.getSharedAssignments(shareId, date, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse response, Exception e) {
                // If day A is requested and then day B, A's reply finds shownDate equal to B and
                // returns without touching the list.
                if (!date.equals(shownDate)) {
                    return;
                }
                List<String> titles = new ArrayList<>();
                // An exception, a null response, a non-zero code or missing assignments all give
                // an empty title list, so the list is cleared instead of keeping the previous
                // day's rows.
                if (e == null && response != null && response.code == 0 && response.assignments != null) {
                    for (SAssignment assignment : response.assignments) {
                        if (assignment.elements != null) {
                            for (SElement element : assignment.elements) {
                                titles.add(element.title);
                            }
                        }
                    }
                }
                // One row per title, using the platform's single-text layout, in assignment order
                // and then element order.
                dayList.setAdapter(new ArrayAdapter<>(dayList.getContext(), android.R.layout.simple_list_item_1, titles));
            }
        });
    }
}
