/*
 * Sets up the title bar and a calendar presenter, forwards the previous, next and today calendar
 * actions to that presenter, and shows title changes reported back through the listener.
 */
package com.quanevan.tyty.common.ui.homework;

import com.quanevan.tyty.common.customView.CalendarView.CalendarListener;

public class DoHomeWorkActivity extends HomeworkBaseActivity implements CalendarListener {

    private HomeworkCalendarPresenter calendarPresenter;

    @Override
    public void onTitleChanged(String title) {
        titleView.setText(title);
    }

    @Override
    public void initContent() {
        setupTitleBar();

        // initContent has to run before any navigation callback, because those callbacks
        // dereference calendarPresenter.
        calendarPresenter = new HomeworkCalendarPresenter();
        calendarPresenter.setListener(this);
        addPresenter(calendarPresenter);
    }

    @Override
    public void onPrevious() {
        calendarPresenter.showPrevious();
    }

    @Override
    public void onNext() {
        calendarPresenter.showNext();
    }

    @Override
    public void onToday() {
        calendarPresenter.showToday();
    }
}
