/*
 * Calendar detail screen for one share. onInit reads the shareId and nameId extras, builds a
 * SerialDetailPresenter for the share, registers this activity as its calendar listener and shows
 * nameId as the title. Week navigation and back-to-today go to the presenter's calendar.
 */
package com.quanevan.tyty.common.ui.group.homework;

import com.quanevan.tyty.common.customView.CalendarView.CalendarListener;
import com.quanevan.tyty.common.ui.homework.CalendarDetailActivity;

public class SerialDetailActivity extends CalendarDetailActivity implements CalendarListener {

    private String shareId;
    private String nameId;

    @Override
    public void setDateTitle(String dateTitle) {
        dateText.setText(dateTitle);
    }

    @Override
    public void onInit() {
        shareId = getIntent().getStringExtra("shareId");
        nameId = getIntent().getStringExtra("nameId");

        presenter  = new SerialDetailPresenter(shareId);
        presenter.setCalendarListener(this);
        setPresenter(presenter);

        titleText.setText(nameId);
    }

    /**
     * presenter is null until onInit runs, so navigation needs onInit first.
     */
    @Override
    public void onPrevWeek() {
        presenter.getCalendar().showPreviousWeek(0);
    }

    @Override
    public void onNextWeek() {
        presenter.getCalendar().showNextWeek(0);
    }

    @Override
    public void onBackToday() {

        presenter.getCalendar().backToday();
    }

    /**
     * Set only in onInit.
     */
    private SerialDetailPresenter presenter;

}
