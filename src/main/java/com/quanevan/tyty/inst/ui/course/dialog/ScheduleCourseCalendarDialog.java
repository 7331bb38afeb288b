/*
 * Shows a full-screen month calendar on which the user marks days, pages between months and saves
 * the marked set. The previous and next containers page DaySignCalendarView, and its month-change
 * callback updates the selected year, month and header text. Save copies the calendar's records
 * into a new HashSet, clears the calendar and passes the set to the listener without closing.
 * Close notifies the listener and then dismisses. setSignRecords needs the views built in
 * onCreate, so it only works once the dialog has been shown.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.CustomCalendarView.DaySignCalendarView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Calendar;
import java.util.HashSet;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ScheduleCourseCalendarDialog extends ActivityDialog {

	private TextView dateText;
	private DaySignCalendarView calendarView;
	/**
	 * Months here are 1-based (January is 1), because Calendar.MONTH is zero-based and one is
	 * added.
	 */
	private int currentYear, currentMonth;
	private int selectedYear, selectedMonth;

	private AutoRelativeLayout prevMonthContainer, nextMonthContainer;
	private ColorFiltButton saveButton;
	private ImageView nextMonthButton;
	private ColorFiltButton closeButton;

	public interface CalendarDialogListener {
		void onSave(HashSet<String> days);

		void onClose();
	}

	CalendarDialogListener listener;

	public void setListener(CalendarDialogListener listener) {
		this.listener = listener;
	}

	public ScheduleCourseCalendarDialog(BaseActivity context) {
		super(context, R.style.DiscoverDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFullScreen(true);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_sechedule_course_calendar);

		ViewUtils.setDialogMatchParent(this);

		initViews();
	}

	private void initViews() {
		dateText = (TextView) findView(R.id.calendar_date);
		calendarView = (DaySignCalendarView) findView(R.id.study_clock_calendarview);
		prevMonthContainer=(AutoRelativeLayout)findView(R.id.calendar_pre_month_container);
		nextMonthContainer=(AutoRelativeLayout)findView(R.id.calendar_next_month_container);
		nextMonthButton=(ImageView) findView(R.id.calendar_next_month);
		saveButton = (ColorFiltButton) findView(R.id.common_dialog_save);

		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		selectedYear = currentYear;
		selectedMonth = currentMonth;

		calendarView.setDateListener(new DaySignCalendarView.OnMonthChangeListener() {
			@Override
			public void onMonthChanged(int year, int month) {
				selectedYear = year;
				selectedMonth = month;
				// The header only changes through this callback, and it shows the year and month
				// reported by the calendar.
				dateText.setText(String.format(SkinFacade.getSkinString(R.string.description_nian_yue_enq_2s), String.valueOf(selectedYear), String.valueOf(selectedMonth)));
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The records are copied before clearing, so the listener receives its own set
				// even after the calendar is emptied.
				HashSet<String> dateSet = new HashSet<String>();
				dateSet.addAll(calendarView.getSignRecords());
				calendarView.clearSignRecords();

				// The listener is optional for both buttons. Without one, save only clears the
				// marks and close only dismisses.
				if (listener != null) {
					listener.onSave(dateSet);
				}
			}
		});

		prevMonthContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				calendarView.previousPage();
			}
		});

		nextMonthContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				calendarView.nextPage();
			}
		});

		closeButton = (ColorFiltButton) findViewById(R.id.common_dialog_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onClose();
				}

				// Dismiss follows onClose, so the listener runs while the dialog is still showing.
				dismiss();
			}
		});
	}

	/**
	 * Passes the dates straight to the calendar view, which is null until onCreate has run.
	 */
	public void setSignRecords(HashSet<String> dates) {
		calendarView.setSignRecords(dates);
	}
}
