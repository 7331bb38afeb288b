package com.quanevan.tyty.common.ui.homework;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.CalendarView.CalendarListener;
import com.quanevan.tyty.common.customView.CalendarView.CalendarView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A week calendar over one day's homework. Choosing a day shows its date and has the presenter
 * list that day's tasks; the header arrows and today button step the calendar through the subclass.
 * The screen opens on today.
 */
public abstract class CalendarDetailActivity extends BaseActivity implements CalendarListener {

    /**
     * Lists the tasks of a day ("yyyy-MM-dd") and keeps the calendar that the arrows step.
     */
    public interface Presenter {
        void attach(CalendarView calendar, ListView dayList);

        void loadDay(String date);
    }

    protected TextView titleText;
    protected TextView dateText;
    private CalendarView calendarView;
    private ListView dayList;
    private Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_detail);
        titleText = findViewById(R.id.calendar_detail_title);
        dateText = findViewById(R.id.calendar_detail_date);
        calendarView = findViewById(R.id.calendar_detail_calendar);
        dayList = findViewById(R.id.calendar_detail_list);
        findViewById(R.id.calendar_pre_btn).setOnClickListener(v -> onPrevWeek());
        findViewById(R.id.calendar_next_btn).setOnClickListener(v -> onNextWeek());
        findViewById(R.id.calendar_today_btn).setOnClickListener(v -> onBackToday());

        onInit();
        Calendar today = Calendar.getInstance();
        onDateSelected(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Reads the extras and sets the presenter; runs before the first day is loaded.
     */
    public abstract void onInit();

    public abstract void setDateTitle(String dateTitle);

    public abstract void onPrevWeek();

    public abstract void onNextWeek();

    public abstract void onBackToday();

    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
        presenter.attach(calendarView, dayList);
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        setDateTitle(date);
        if (presenter != null) {
            presenter.loadDay(date);
        }
    }

    @Override
    public void onToggle(boolean open) {
    }
}
