/*
 * Shows one seven-column week of a month inside a ViewFlipper, with a date caption, previous and
 * next week buttons, a back-to-today button, and horizontal swipes between weeks. The constructor
 * first works out today's year, month and week of the month in initDate, and only then builds the
 * views from those fields in initView. Each week step moves weekIndex by one and lets getCurrent
 * carry year and month across month edges. It then builds a fresh GridView and WeekAdapter and
 * swaps them into the flipper. weekOffset counts steps away from the starting week, and when it
 * returns to zero the caption and the CalendarListener get the adapter's initial day.
 */
package com.quanevan.tyty.common.customView.CalendarView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.inst.customView.CalendarView.CalendarHelper;
import com.quanevan.tyty.inst.customView.CalendarView.WeekAdapter;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarView extends RelativeLayout implements OnGestureListener {
    private static int cachedFirstWeekday = 0;
    private static int cachedDaysInMonth = 0;
    private static int cachedWeekCount = 0;
    static String key = "ZzL";
    private ViewFlipper viewFlipper = null;
    private GridView gridView = null;
    public GestureDetector gestureDetector = null;
    TextView dateText;
    private ColorFiltImageView backTodayBtn;
    private ColorFiltImageView preWeekBtn;
    private ColorFiltImageView nextWeekBtn;
    int todayYear = 0;
    int todayMonth = 0;
    int todayDay = 0;
    /**
     * Year, month and 1-based week of the month for the row on screen; getCurrent keeps weekIndex
     * inside 1..weekCount by moving year and month.
     */
    private int year;
    private int month;
    private int weekIndex;
    private int currentWeekIndex = 0;
    private int weeksOfMonth = 0;
    private String todayString = "";
    private int daysInMonth = 0;
    private int firstWeekday = 0;
    /**
     * Row count of the month held in year/month, as getWeekCount computes it; getCurrent compares
     * weekIndex against it.
     */
    private int weekCount;
    /**
     * Scratch result shared by getWeekCount and getWeeksOfMonth; each call overwrites it.
     */
    private int weekCountResult = 0;
    private CalendarHelper dateHelper = null;
    /**
     * Leap-year result for the month last passed to updateMonthInfo, used to pick its day count.
     */
    private boolean monthYearFlag = false;
    private boolean institution;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * context is assigned before initDate and initView because initGridView reads the field.
     * initDate must run first, since the first adapter is built from year, month, weekIndex and
     * weekCount. Fields declared further down, such as weekOffset and dayLabels, are initialised
     * before this body runs.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDate();
        initView(context, attrs);
    }

    private Context context;
    /**
     * Column of the selected day; it is set from the first adapter's selectedIndex and passed to
     * every later adapter.
     */
    int selectedPosition = 0;

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_calendar, this);

        // The isInst attribute defaults to false when unset; it only picks the back-to-today icon,
        // and the TypedArray is recycled right after reading.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.institution);
        institution = attributes.getBoolean(R.styleable.institution_isInst, false);
        attributes.recycle();

        dateText = (TextView) this.findViewById(R.id.tv_date);
        dateText.setText(todayYear + "年" + todayMonth + "月" + todayDay + "日");

        gestureDetector = new GestureDetector(this);
        viewFlipper = (ViewFlipper) findViewById(R.id.flipper1);
        // weekIndex == 1 tells the adapter whether this row is the month's first week.
        adapter = new WeekAdapter(context, this.getResources(), year, month, weekIndex, weekCount, selectedPosition, weekIndex == 1);

        // The grid has to exist before the adapter is set on it below.
        initGridView();

        dayLabels = adapter.getDayLabels();
        gridView.setAdapter(adapter);

        selectedPosition = adapter.selectedIndex;
        gridView.setSelection(selectedPosition);

        // The flipper starts with this single grid, and each week step adds one grid and removes
        // the old one.
        viewFlipper.addView(gridView, 0);

        initPreWeekButton();

        initNextWeekButton();

        initBackTodayButton();
    }

    private void initDate() {
        // The date is formatted as year-month-day without zero padding and split on '-', so the
        // three fields follow the device's default time zone.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
        todayString = dateFormat.format(date);
        todayYear = Integer.parseInt(todayString.split("-")[0]);
        todayMonth = Integer.parseInt(todayString.split("-")[1]);
        todayDay = Integer.parseInt(todayString.split("-")[2]);

        year = todayYear;
        month = todayMonth;
        initialDay = todayDay;

        dateHelper = new CalendarHelper();
        updateMonthInfo(todayYear, todayMonth);
        weeksOfMonth = getWeeksOfMonth();
        weekCount = weeksOfMonth;

        // Week of the month that contains today
        if (firstWeekday == 7) {
            // When firstWeekday is 7 the month starts a fresh row, so days 1-7 are week 1; for
            // example, day 15 gives (14/7)+1 = 3.
            currentWeekIndex = ((todayDay - 1) / 7) + 1;
        } else {
            // Otherwise the first row holds 7 - firstWeekday days of this month; for example,
            // firstWeekday 3 puts days 1-4 in week 1.
            if (todayDay <= (7 - firstWeekday)) {
                currentWeekIndex = 1;
            } else {
                // Later days fill whole rows after the first one: with firstWeekday 3, day 11
                // leaves 7, an exact row, giving (7/7)+1 = 2, while day 12 leaves 8, giving
                // (8/7)+2 = 3.
                if ((todayDay - (7 - firstWeekday)) % 7 == 0) {
                    currentWeekIndex = ((todayDay - (7 - firstWeekday)) / 7) + 1;
                } else {
                    currentWeekIndex = ((todayDay - (7 - firstWeekday)) / 7) + 2;
                }
            }
        }

        weekIndex = currentWeekIndex;
        // If today falls in a last row that getCurrent hands to the next month, year and month
        // move forward here and weekIndex becomes 1.
        getCurrent();
    }

    public final void showNextWeek(int position) {
        // A forward step makes weekOffset more negative; backToday uses the sign to pick a
        // direction.
        weekOffset--;

        initGridView();
        weekIndex = weekIndex + 1;
        // For example, stepping past week 5 of a 5-row month gives 6 > 5, so the month advances
        // (December rolls into January of the next year) and weekIndex becomes 1.
        getCurrent();
        adapter = new WeekAdapter(this.context, this.getResources(), year, month, weekIndex, weekCount,
                selectedPosition, weekIndex == 1, false);

        dayLabels = adapter.getDayLabels();
        gridView.setAdapter(adapter);

        // The caption and the listener only get the adapter's initialPosition day when the view is
        // back at the starting week. The label there must parse as an integer, and the listener
        // must already be set.
        if (weekOffset == 0) {
            int adapterPosition = adapter.initialPosition;

            int selectedYear = adapter.getDisplayYear(adapterPosition);
            int selectedMonth = adapter.getDisplayMonth(adapterPosition);
            String selectedDay = dayLabels[adapterPosition];

            dateText.setText(selectedYear + "年" + selectedMonth + "月" + selectedDay + "日");
            listener.onDateSelected(selectedYear, selectedMonth, Integer.valueOf(selectedDay));
        }
        // The new grid goes in right after the shown one, showNext brings it in, and removing
        // index 0 drops the old grid, leaving one child.
        int nextIndex = position + 1;
        viewFlipper.addView(gridView, nextIndex);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_right));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_right_out));
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    private void initPreWeekButton() {
        preWeekBtn = (ColorFiltImageView) findViewById(R.id.pre_week);
        preWeekBtn.setOnClickListener(new PreWeekClickListener(this));
    }

    private void initNextWeekButton() {
        nextWeekBtn = (ColorFiltImageView) findViewById(R.id.next_week);
        nextWeekBtn.setOnClickListener(new NextWeekClickListener(this));
    }

    private void initBackTodayButton() {
        backTodayBtn = (ColorFiltImageView) findViewById(R.id.back_today_btn);
        backTodayBtn.setImageResource(institution ? R.drawable.ls_my_work : R.drawable.ls_today_task_btn);
        backTodayBtn.setOnClickListener(new BackToTodayClickListener(this));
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
        gridView.setOnTouchListener(new GridTouchListener(this));
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        gridView.setLayoutParams(params);
    }

    private int initialDay;
    int weekOffset = 0;
    WeekAdapter adapter;
    CalendarListener listener;
    String[] dayLabels = new String[7];

    public final void showPreviousWeek(int position) {
        // A backward step makes weekOffset more positive.
        weekOffset++;

        initGridView();

        // Going below week 1 makes getCurrent switch to the last row the previous month keeps for
        // itself.
        weekIndex = weekIndex - 1;
        getCurrent();
        adapter = new WeekAdapter(this.context, this.getResources(), year,
                month, weekIndex, weekCount, selectedPosition,
                weekIndex == 1, false);
        dayLabels = adapter.getDayLabels();
        gridView.setAdapter(adapter);

        if (weekOffset == 0) {
            int adapterPosition = adapter.initialPosition;

            int selectedYear = adapter.getDisplayYear(adapterPosition);
            int selectedMonth = adapter.getDisplayMonth(adapterPosition);
            String selectedDay = dayLabels[adapterPosition];

            dateText.setText(selectedYear + "年" + selectedMonth + "月" + selectedDay + "日");
            listener.onDateSelected(selectedYear, selectedMonth, Integer.valueOf(selectedDay));
        }
        // The new grid sits at index 1; showPrevious wraps from child 0 to that last child before
        // the old grid at index 0 is removed.
        int nextIndex = position + 1;
        viewFlipper.addView(gridView, nextIndex);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_left));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_out_left));
        viewFlipper.showPrevious();
        viewFlipper.removeViewAt(0);
    }


    /**
     * Rows are leading cells plus days, rounded up to whole weeks; for example, a first weekday of
     * 3 and 31 days give 34 cells, and 34/7 = 4 with a remainder gives 5 rows. A first weekday of
     * 7 counts as zero leading cells.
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

    public int getFirstWeekday(int year, int month) {
        return dateHelper.firstWeekday(year, month);
    }

    /**
     * Returns dateHelper's weekday value for the month's last day; when this value is not 6,
     * getCurrent shows the month's last row as week 1 of the next month.
     */
    public int getLastWeekday(int year, int month) {
        int day = dateHelper.daysInMonth(dateHelper.isLeapYear(year), month);
        return dateHelper.weekdayOf(year, month, day);
    }

    /**
     * getWeeksOfMonth reads the fields set here.
     */
    public void updateMonthInfo(int year, int month) {
        monthYearFlag = dateHelper.isLeapYear(year);
        daysInMonth = dateHelper.daysInMonth(monthYearFlag, month);
        firstWeekday = dateHelper.firstWeekday(year, month);
    }

    // Moves year and month on when the week index leaves the current month
    public void getCurrent() {
        // Past the last row, the view moves to week 1 of the following month, rolling December
        // into January of the next year.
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
     * For example, a firstWeekday of 7 and 28 days give 28 cells, which is exactly 4 rows.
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
     * Only the start-to-end X distance is used, and velocity is ignored. More than 80 px to the
     * left shows the next week, and more than 80 px to the right shows the previous one.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        int gvFlag = 0;

        if (e1.getX() - e2.getX() > 80) {
            showNextWeek(gvFlag);
        } else if (e1.getX() - e2.getX() < -80) {
            showPreviousWeek(gvFlag);
        } else {
            // A shorter fling calls onToggle unless it moved up by 40 px or more; for example, y
            // going from 100 to 200 gives -100 and toggles, while 100 to 50 gives 50 and does not.
            if (e1.getY() - e2.getY() < 40) {
                listener.onToggle(false);
            }
            return false;
        }

        return true;
    }

    /**
     * Steps back to the starting week (today's), one week at a time; arriving there reports the
     * selected day again.
     */
    public void backToday() {
        while (weekOffset < 0) {
            showPreviousWeek(0);
        }
        while (weekOffset > 0) {
            showNextWeek(0);
        }
    }

    /**
     * This must be set before a swipe, a short fling or backToday reaches a listener call, because
     * those paths call it directly.
     */
    public void setOnGetDateListener(CalendarListener listener) {
        this.listener = listener;
    }
}
