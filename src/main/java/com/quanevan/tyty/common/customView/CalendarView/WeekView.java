/*
 * Shows a single week row under a header of seven radio buttons, and keeps one column selected
 * while the user swipes between weeks. initDate finds today's year, month and week of the month,
 * and then initView builds the first WeekAdapter, the grid and the header buttons. Each week step
 * moves weekIndex and lets getCurrent carry year and month over month edges. It then builds a new
 * adapter with the same selected column, reports that column's date to the DateSelectListener and
 * unchecks the header. weekOffset counts steps from the starting week; syncToSelected walks back
 * to it and restores the adapter's initial day.
 */
package com.quanevan.tyty.common.customView.CalendarView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.inst.customView.CalendarView.CalendarHelper;
import com.quanevan.tyty.inst.customView.CalendarView.WeekAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeekView extends RelativeLayout implements OnGestureListener {
    private LinearLayout weekLayout;
    private ViewFlipper viewFlipper = null;
    private GridView gridView = null;
    public GestureDetector gestureDetector = null;
    private int todayYear = 0;
    private int todayMonth = 0;
    private int todayDay = 0;
    /**
     * Year, month and 1-based week of the month for the row on screen.
     */
    private int year;
    private int month;
    private int weekIndex;
    /**
     * Column of the selected day, carried unchanged into each new week's adapter.
     */
    private int selectedPosition;
    private int currentWeekIndex = 0;
    private int weeksOfMonth = 0;
    private String todayString = "";
    private int daysInMonth = 0;
    private int firstWeekday = 0;
    /**
     * Row count of the month in year/month; getCurrent compares weekIndex against it.
     */
    private int weekCount;
    /**
     * Scratch value overwritten by both getWeekCount and getWeeksOfMonth.
     */
    private int weekCountResult = 0;
    private CalendarHelper dateHelper = null;
    private boolean monthYearFlag = false;
    private boolean institution = false;
    private int unusedCount = 0;

    public WeekView(Context context) {
        this(context, null);
    }

    /**
     * context is set first because initGridView reads the field. radioButtons, listener and
     * dayLabels are initialised at their declarations before this body runs, so initView can use
     * them.
     */
    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDate();
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_week, this);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.institution);
        institution = attributes.getBoolean(R.styleable.institution_isInst, false);
        attributes.recycle();

        gestureDetector = new GestureDetector(this);
        viewFlipper = (ViewFlipper) findViewById(R.id.flipper1);
        // The adapter is built from the week initDate settled on; selectedPosition is still 0
        // here, and the adapter's selectedIndex replaces it below.
        weekAdapter = new WeekAdapter(context, this.getResources(), year, month, weekIndex,
                weekCount, selectedPosition, weekIndex == 1);

        initGridView();

        dayLabels = weekAdapter.getDayLabels();
        gridView.setAdapter(weekAdapter);

        selectedPosition = weekAdapter.selectedIndex;
        gridView.setSelection(selectedPosition);
        viewFlipper.addView(gridView, 0);

        // Binding fills radioButtons in the order that setPosition indexes.
        initWeekButtons();

    }

    private int unusedIndex = 0;

    private void initDate() {

        weekLayout = (LinearLayout) findViewById(R.id.ll_week);

        // The day number comes from the device's current date in its default time zone, formatted
        // without padding and split on '-'.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
        todayString = dateFormat.format(date);
        todayYear = Integer.parseInt(todayString.split("-")[0]);
        todayMonth = Integer.parseInt(todayString.split("-")[1]);
        todayDay = Integer.parseInt(todayString.split("-")[2]);

        year = todayYear;
        month = todayMonth;
        day = todayDay;

        dateHelper = new CalendarHelper();
        updateMonthInfo(todayYear, todayMonth);
        weeksOfMonth = getWeeksOfMonth();
        weekCount = weeksOfMonth;
        // Week of the month that contains today
        if (firstWeekday == 7) {
            // A month whose firstWeekday is 7 starts a fresh row; for example, day 8 gives (7/7)+1
            // = 2.
            currentWeekIndex = ((todayDay - 1) / 7) + 1;
        } else {
            // The first row holds 7 - firstWeekday of this month's days; for example, firstWeekday
            // 5 puts days 1-2 in week 1.
            if (todayDay <= (7 - firstWeekday)) {
                currentWeekIndex = 1;
            } else {
                // With firstWeekday 5, day 9 leaves 7, an exact row, giving 2, while day 10 leaves
                // 8, giving (8/7)+2 = 3.
                if ((todayDay - (7 - firstWeekday)) % 7 == 0) {
                    currentWeekIndex = ((todayDay - (7 - firstWeekday)) / 7) + 1;
                } else {
                    currentWeekIndex = ((todayDay - (7 - firstWeekday)) / 7) + 2;
                }
            }
        }

        weekIndex = currentWeekIndex;
        // Today's row may belong to the next month, in which case year and month move forward
        // here.
        getCurrent();
    }

    private void initWeekButtons() {
        // The list index follows bind order: title7 is index 0 and title1 to title6 are indexes 1
        // to 6, so setPosition(0) checks title7.
        bindWeekButton(0, R.id.title7);

        bindWeekButton(1, R.id.title1);
        bindWeekButton(2, R.id.title2);
        bindWeekButton(3, R.id.title3);
        bindWeekButton(4, R.id.title4);
        bindWeekButton(5, R.id.title5);
        bindWeekButton(6, R.id.title6);
    }

    private boolean unusedFlag = false;


    /**
     * Stores the column, redraws the adapter, and reports that column's position, year, month and
     * day. dayLabels must come from the current adapter, and its label must parse as an integer.
     */
    final void selectDay(int position) {
        selectedPosition = position;
        weekAdapter.setSelectedIndex(position);
        weekAdapter.notifyDataSetChanged();
        listener.onDateSelected(selectedPosition, weekAdapter.getDisplayYear(selectedPosition),
                weekAdapter.getDisplayMonth(selectedPosition), Integer.valueOf(dayLabels[selectedPosition]));
    }

    private void clearChecked() {
        for (int i = 0; i < radioButtons.size(); i++) {
            radioButtons.get(i).setChecked(false);
        }
    }

    private void initGridView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridView = new GridView(context);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setOnTouchListener(new WeekGridTouchListener(this));
        gridView.setOnItemClickListener(new WeekGridItemClickListener(this));
        gridView.setLayoutParams(params);

    }

    /**
     * The checked-change listener receives the button's column and the button itself, and the list
     * order decides setPosition's index.
     */
    private void bindWeekButton(int position, int id) {
        RadioButton view = (RadioButton) this.findViewById(id);
        view.setOnCheckedChangeListener(new WeekCheckedChangeListener(this, position, view));
        radioButtons.add(view);
    }

    private int day;
    private int weekOffset = 0;
    private WeekAdapter weekAdapter;
    private String[] dayLabels = new String[7];
    /**
     * For example, a first weekday of 6 and 30 days make 36 cells, which is 5 full rows plus a
     * remainder, so 6 rows.
     */
    public int getWeekCount(int year, int month) {
        int first = getFirstWeekday(year, month);
        boolean offset = dateHelper.isLeapYear(year);
        int days = dateHelper.daysInMonth(offset, month);
        if (first == 7) {
            first = 0;
        }
        if ((first + days) % 7 == 0) {
            weekCountResult = (first + days) / 7;
        } else {
            weekCountResult = (first + days) / 7 + 1;
        }

        return weekCountResult;
    }

    /**
     * Steps one week at a time until weekOffset reaches zero. Each step reports the carried
     * selection to the listener, so an offset of 3 causes three callbacks before any reselect.
     */
    public void syncToSelected() {
        if (weekOffset < 0) {
            while (weekOffset != 0) {
                showPreviousWeek(0);
            }
        } else if (weekOffset > 0) {
            while (weekOffset != 0) {
                showNextWeek(0);
            }
        }

        // The saved day is reselected only when initialPosition is not -1 and differs from the
        // adapter's current selection.
        if (weekAdapter != null && weekAdapter.initialPosition != -1 && weekAdapter.initialPosition != weekAdapter.selectedIndex) {
            selectDay(weekAdapter.initialPosition);
        }
    }

    public void showNextWeek(int position) {
        // A forward step lowers weekOffset, and syncToSelected reads the sign.
        weekOffset--;

        initGridView();
        weekIndex = weekIndex + 1;
        getCurrent();
        weekAdapter = new WeekAdapter(this.context, this.getResources(), year, month,
                weekIndex, weekCount, selectedPosition, weekIndex == 1, false);
        dayLabels = weekAdapter.getDayLabels();
        gridView.setAdapter(weekAdapter);

        // The selected column is kept, so the report is the same weekday one week later; for
        // example, column 2 stays column 2.
        weekAdapter.setSelectedIndex(selectedPosition);
        weekAdapter.notifyDataSetChanged();
        int selectedYear = weekAdapter.getDisplayYear(selectedPosition);
        int selectedMonth = weekAdapter.getDisplayMonth(selectedPosition);
        String selectedDay = dayLabels[selectedPosition];
        // The listener starts as a DefaultWeekListener, so this call works even if
        // setOnGetDateListener was never called.
        listener.onDateSelected(selectedPosition, selectedYear, selectedMonth, Integer.valueOf(selectedDay));

        // The grid always goes in at index 1 whatever position holds. showNext brings it in, and
        // removing index 0 leaves one grid.
        viewFlipper.addView(gridView, 1);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_right));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_out_left));
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
        // Header checks are cleared after every week change.
        clearChecked();
    }

    public int getFirstWeekday(int year, int month) {
        return dateHelper.firstWeekday(year, month);
    }

    public void showPreviousWeek(int position) {
        weekOffset++;

        initGridView();
        weekIndex = weekIndex - 1;
        getCurrent();
        weekAdapter = new WeekAdapter(this.context, this.getResources(), year,
                month, weekIndex, weekCount, selectedPosition,
                weekIndex == 1, false);
        dayLabels = weekAdapter.getDayLabels();
        gridView.setAdapter(weekAdapter);

        weekAdapter.setSelectedIndex(selectedPosition);
        weekAdapter.notifyDataSetChanged();
        int selectedYear = weekAdapter.getDisplayYear(selectedPosition);
        int selectedMonth = weekAdapter.getDisplayMonth(selectedPosition);
        String selectedDay = dayLabels[selectedPosition];
        listener.onDateSelected(selectedPosition, selectedYear, selectedMonth, Integer.valueOf(selectedDay));


        viewFlipper.addView(gridView, 1);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_left));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_out_right));
        // With two children, showPrevious wraps from index 0 to the new grid at index 1.
        viewFlipper.showPrevious();
        viewFlipper.removeViewAt(0);
        clearChecked();
    }

    /**
     * getCurrent compares this weekday value with 6 to decide whether the month's last row is
     * shown as the next month's week 1.
     */
    public int getLastWeekday(int year, int month) {
        int day = dateHelper.daysInMonth(dateHelper.isLeapYear(year), month);
        return dateHelper.weekdayOf(year, month, day);
    }

    public void updateMonthInfo(int year, int month) {
        monthYearFlag = dateHelper.isLeapYear(year);
        daysInMonth = dateHelper.daysInMonth(monthYearFlag, month);
        firstWeekday = dateHelper.firstWeekday(year, month);
    }

    // Moves year and month on when the week index leaves the current month
    public void getCurrent() {
        // A weekIndex above weekCount moves to the next month's week 1, and month 12 rolls to
        // month 1 of the next year.
        if (weekIndex > weekCount) {
            if ((month + 1) <= 12) {
                month = month + 1;
            } else {
                month = 1;
                year = year + 1;
            }
            weekIndex = 1;
            weekCount = getWeekCount(year, month);
        } else if (weekIndex == weekCount) {
            int LastDay = getLastWeekday(year, month);
            if (LastDay != 6) {
                if (month + 1 <= 12) {
                    month = month + 1;
                } else {
                    month = 1;
                    year = year + 1;
                }
                weekIndex = 1;
                weekCount = getWeekCount(year, month);
            }
        } else if (weekIndex < 1) {
            if ((month - 1) >= 1) {
                month = month - 1;
            } else {
                month = 12;
                year = year - 1;
            }
            weekCount = getWeekCount(year, month);
            weekIndex = getLastWeekday(year, month) == 6 ? weekCount : weekCount - 1;
        }
    }

    /**
     * Returns -1 before any adapter exists; otherwise it returns the adapter's selectedIndex,
     * which selectDay and the week steps keep equal to selectedPosition.
     */
    public int getSelectedPosition() {
        if (weekAdapter != null) {
            return weekAdapter.selectedIndex;
        } else {
            return -1;
        }
    }

    /**
     * Same count as getWeekCount, but read from the fields updateMonthInfo stored; for example, 2
     * leading cells and 31 days give 33 cells, so 5 rows.
     */
    public int getWeeksOfMonth() {
        int preDays = 0;
        if (firstWeekday != 7) {
            preDays = firstWeekday;
        }
        if ((preDays + daysInMonth) % 7 == 0) {
            weekCountResult = (preDays + daysInMonth) / 7;
        } else {
            weekCountResult = (preDays + daysInMonth) / 7 + 1;
        }

        return weekCountResult;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Only horizontal travel over 80 px counts, either way; shorter or vertical flings return
     * false, leaving the event unconsumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        int gvFlag = 0;

        if (e1.getX() - e2.getX() > 80) {
            showNextWeek(gvFlag);
        } else if (e1.getX() - e2.getX() < -80) {
            showPreviousWeek(gvFlag);
        } else {
            return false;
        }

        return true;
    }

    /**
     * A default listener is set at construction so callbacks during week steps always have a
     * target.
     */
    private com.quanevan.tyty.inst.customView.CalendarView.WeekView.DateSelectListener listener = new DefaultWeekListener(this);

    public void setOnGetDateListener(com.quanevan.tyty.inst.customView.CalendarView.WeekView.DateSelectListener listener) {
        this.listener = listener;
    }


    private Context context;
    private Handler handler = new Handler();

    /**
     * p indexes radioButtons in bind order, where 0 is title7; values outside 0-6 throw
     * IndexOutOfBoundsException from List.get.
     */
    public void setPosition(int p) {
        radioButtons.get(p).setChecked(true);
    }

    List<RadioButton> radioButtons = new ArrayList<>();
}
