/*
 * A week-at-a-time calendar: a ViewFlipper holds one seven-column GridView whose big-style
 * WeekAdapter labels and styles the days. The view tracks the shown year, month and week number,
 * where week 1 is the row containing the 1st. A last row that also holds next-month days is shown
 * as the next month's week 1. Flings and the two buttons move one week by building a new grid and
 * adapter, normalising the position with getCurrent and animating the swap, while pageOffset
 * counts net moves for applyPendingShift to undo. A column picked through a title radio or a grid
 * tap goes through selectPosition, which redraws and reports the date to the DateSelectListener.
 */
package com.quanevan.tyty.inst.customView.CalendarView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 自定义日历控件，按周显示
 */
public class WeekView extends RelativeLayout implements GestureDetector.OnGestureListener {

    /**
     * The minimum horizontal travel of a fling, in pixels, before it changes the week.
     */
    private static final int SWIPE_MIN_DISTANCE = 80;
    public GestureDetector gestureDetector = null;
    private BigStyleWeekAdapter adapter = null; // 日历gridview中的每一个item显示的textview的适配器
    private ViewFlipper flipper = null;
    private GridView gridView = null;
    private int todayYear = 0; // 今天的年份
    private int todayMonth = 0; // 今天的月份
    private int todayDate = 0; // 今天的日数
    private int todayWeek = 0;
    private int monthWeeks = 0;
    private int currentYear = 0; // 当前显示的年份
    private int currentMonth = 0; // 当前显示的月份
    private int todayDay = 0; // 今天的日数

    private int currentMonthWeeks = 0;

    private int currentWeek = 0;
    private String todayText = ""; //用来存储今天的格式为yyyy-M-d
    private int daysInMonth = 0; // 当月的日数
    private int firstWeekday = 0; // 当月的第一天是星期几，0~6表示星期日~星期六
    private int weekResult = 0;
    private CalendarHelper cal = null; // 自定义日历辅助类
    private boolean leapYear = false; // 是否为闰年
    private int selectPosition = 0;
    private String[] weekString = new String[7];  // 一个gridview中的日期存入此数组中
    private Context context;

    private LinearLayout weekContainer;
    private ColorFiltButton prevWeekButton;
    private ColorFiltButton nextWeekButton;
    private boolean isInst = false;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Today's year, month and week must be computed before init, which builds the first
        // adapter from them.
        initToday();
        init(context, attrs);
    }

    public WeekView(Context context) {
        this(context, null);
    }

    private void initToday() {
        //初始化周容器
        weekContainer = (LinearLayout) findViewById(R.id.ll_week);
        // 获取当前日期
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        todayText = sdf.format(today);

        todayYear = Integer.parseInt(todayText.split("-")[0]);
        todayMonth = Integer.parseInt(todayText.split("-")[1]);
        todayDate = Integer.parseInt(todayText.split("-")[2]);

        currentYear = todayYear;
        currentMonth = todayMonth;

        todayDay = todayDate;
        // 实例化自定义日历辅助类
        cal = new CalendarHelper();
        // Month facts must be cached before getWeeksOfMonth and the week computation below read
        // them.
        updateCalendarState(todayYear, todayMonth);

        monthWeeks = getWeeksOfMonth();
        currentMonthWeeks = monthWeeks;
        // Week 1 holds the first 7 - firstWeekday days, and later weeks are full. With
        // firstWeekday 5, week 1 is days 1-2, so day 9 gives (9-2)/7+1 = 2 (an exact multiple) and
        // day 10 gives (10-2)/7+2 = 3.
        if(firstWeekday == 7){
            todayWeek = (todayDate-1)/7+1;
        }else{
            if(todayDate<=7-firstWeekday){
                todayWeek = 1;
            }else{
                if((todayDate -(7-firstWeekday))%7==0){
                    todayWeek = (todayDate - (7-firstWeekday))/7+1;
                }else{
                    todayWeek = (todayDate - (7-firstWeekday))/7+2;
                }
            }
        }
        currentWeek = todayWeek;
        // Normalises the start position, for example moving today from a shared last row to the
        // next month's week 1.
        getCurrent();
    }

    // 自定义日历主视图初始化
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.week_view, this);
        TypedArray publicTa = context.obtainStyledAttributes(attrs, R.styleable.institution);
        isInst = publicTa.getBoolean(R.styleable.institution_isInst, false);
        publicTa.recycle();

        // 初始化手势识别
        gestureDetector = new GestureDetector(this);

        flipper = (ViewFlipper) findViewById(R.id.flipper1);

        // The highlightToday argument is true exactly for week 1, which makes the adapter report
        // leading columns as the previous month.
        adapter = new BigStyleWeekAdapter(this.context, this.getResources(), currentYear, currentMonth, currentWeek, currentMonthWeeks, selectPosition, currentWeek == 1);
        // 先载入包含当前时间的那一个gridview中的日期信息
        initGridView();
        weekString = adapter.getDayLabels();
        // Starts with today's weekday column selected; findTodayIndex also stores it in the
        // adapter.
        selectPosition = adapter.findTodayIndex();
        gridView.setAdapter(adapter);
        gridView.setSelection(selectPosition);

        // The flipper holds one grid at a time; each slide adds the new grid at index 1 and then
        // removes index 0.
        flipper.addView(gridView, 0);
        prevWeekButton = (ColorFiltButton) findViewById(R.id.prev_week_btn);
        nextWeekButton = (ColorFiltButton) findViewById(R.id.next_week_btn);
        prevWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousWeek(0);
            }
        });

        nextWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextWeek(0);
            }
        });

        initTitles();
    }

    /**
     * Returns today's weekday column, not the user's choice, and as a side effect makes it the
     * adapter's selection again; returns -1 only while no adapter exists.
     */
    public int getSelectedPosition() {
        if (adapter != null) {
            return adapter.findTodayIndex();
        }
        return -1;
    }

    /**
     * Radios are kept in grid column order 0..6; grid taps and setPosition index into this list.
     */
    private List<RadioButton> weekRadios = new ArrayList<>();
    /**
     * A no-op default, so selection and slides can report without a null check before a listener
     * is set.
     */
    private DateSelectListener dateListener = new DateSelectListener() {
        @Override
        public void onDateSelected(int position, int year, int month, int day) {

        }
    };

    private void initTitles() {
        // Column 0 is weekday 0 (Sunday in CalendarHelper's numbering) and is paired with title7;
        // columns 1..6 pair with title1..title6.
        bindWeekRadio(0, R.id.title7);
        bindWeekRadio(1, R.id.title1);
        bindWeekRadio(2, R.id.title2);
        bindWeekRadio(3, R.id.title3);
        bindWeekRadio(4, R.id.title4);
        bindWeekRadio(5, R.id.title5);
        bindWeekRadio(6, R.id.title6);
    }

    private void bindWeekRadio(final int position, int radioId) {
        RadioButton radioButton = (RadioButton) findViewById(radioId);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(), R.dimen.text_content_normal_font));

        // Only a change to checked selects a column; the unchecked events fired by uncheckAll are
        // ignored.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectPosition(position);
                }
            }
        });
        weekRadios.add(radioButton);
    }

    private void uncheckAll() {
        for (int i = 0; i < weekRadios.size(); i++) {
            weekRadios.get(i).setChecked(false);
        }
    }

    /**
     * 计算某月的周数，即日历需要显示的行数
     *
     * @param year
     * @param month
     * @return 周数
     */

    public int getWeekCount(int year, int month) {
        // Rows needed equal ceil((leading cells + days) / 7). A 31-day month starting on weekday 5
        // needs 36 cells, so 6 rows; a 28-day month starting on weekday 0 fills exactly 4.
        int firstDay = getFirstWeekday(year, month);
        int currentMonthDays = cal.daysInMonth(cal.isLeapYear(year), month);
        int lastMonthDays = firstDay==7?0:firstDay;
        if ((lastMonthDays + currentMonthDays ) % 7 == 0) {
            weekResult = (lastMonthDays + currentMonthDays ) / 7;
        } else {
            weekResult = (lastMonthDays + currentMonthDays ) / 7 + 1;
        }
        return weekResult;
    }

    /**
     * 获取某月第一天的日期所在的星期
     *
     * @param year
     * @param month
     * @return
     */
    public int getFirstWeekday(int year, int month) {
        return cal.firstWeekday(year, month);
    }

    public int getWeekdayAt(int year, int month) {
        // Returns 0..6; 6 means the month ends on Saturday.
        return cal.weekdayOf(year, month, cal.daysInMonth(cal.isLeapYear(year), month));
    }

    /**
     * Caches the month facts that getWeeksOfMonth and initToday read; it leaves the shown year and
     * month unchanged.
     */
    public void updateCalendarState(int year, int month) {
        leapYear = cal.isLeapYear(year); // 当前日历状态的闰年情况
        daysInMonth = cal.daysInMonth(leapYear, month); //当前日历状态的当月日数
        firstWeekday = cal.firstWeekday(year, month);//当前日历状态的当月第一天所在星期
    }

    /**
     * Gives the same row count as getWeekCount, but from the fields cached by updateCalendarState.
     */
    public int getWeeksOfMonth() {
        int lastMonthDays = firstWeekday;

        if (lastMonthDays == 7) {
            lastMonthDays = 0;
        }

        if ((lastMonthDays + daysInMonth) % 7 == 0) {
            weekResult = (lastMonthDays + daysInMonth) / 7;
        } else {
            weekResult = (lastMonthDays + daysInMonth) / 7 + 1;
        }
        return weekResult;
    }


    // 初始化gridview
    private void initGridView() {
        // Each slide builds a fresh grid, which is added beside the current one in the flipper
        // before the old one is removed.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        gridView = new GridView(context);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除点击时的选中背景
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1); // ｉｔｅｍ之间的间隔
        gridView.setOnTouchListener(new OnTouchListener() {

            // 将gridview中的触摸事件回传给gestureDetector
            public boolean onTouch(View v, MotionEvent event) {
                // Touch events on the grid go to the gesture detector, so a fling over the days
                // changes the week as onFling decides.
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A tap selects by checking that column's radio; if that radio is already checked
                // no change fires, so selectPosition is not called again.
                weekRadios.get(position).setChecked(true);
            }
        });
        gridView.setLayoutParams(params);
    }

    public void setPosition(int position) {
    	weekRadios.get(position).setChecked(true);
    }

    private void selectPosition(int position) {

        // The reported year and month come from the adapter, which maps week-1 leading columns to
        // the previous month; the day is the column's label parsed as a number.
        selectPosition = position;
        adapter.setSelectedIndex(selectPosition);
        adapter.notifyDataSetChanged();
        dateListener.onDateSelected(selectPosition, adapter.getDisplayYear(selectPosition), adapter.getDisplayMonth(selectPosition), Integer.valueOf(weekString[selectPosition]));
    }

    /**
     * Runs after currentWeek moves by one and brings year, month and week back into range. Past
     * the last row it moves to the next month's week 1, which happens after staying on the last
     * week of a month that ends on Saturday.
     */
    public void getCurrent(){
        if (currentWeek > currentMonthWeeks){//下一周时
            if (currentMonth+1 <= 12){
                currentMonth+=1;
            }
            else{
                currentMonth = 1;
                currentYear+=1;
            }
            currentWeek = 1;
            currentMonthWeeks = this.getWeekCount(currentYear, currentMonth);
        }
        else if(currentWeek == currentMonthWeeks){
            // A last row that does not end on Saturday (6) also holds the next month's first days,
            // so it is shown as that month's week 1, where fillDayLabels fills the leading cells.
            int flag = getWeekdayAt(currentYear, currentMonth);
            if (flag != 6){
                if (currentMonth+1 <= 12){
                    currentMonth+=1;
                }
                else{
                    currentMonth = 1;
                    currentYear+=1;
                }
                currentWeek = 1;
                currentMonthWeeks = this.getWeekCount(currentYear, currentMonth);
            }
        }
        else if (currentWeek <1){
            if (currentMonth-1 >= 1){
                currentMonth-=1;
            }
            else{
                currentMonth = 12;
                currentYear -= 1;
            }
            currentMonthWeeks = this.getWeekCount(currentYear, currentMonth);
            // Lands on the last row of the previous month, or the second-to-last when that last
            // row also holds days of the month just left, as it was already shown as its week 1.
            currentWeek = getWeekdayAt(currentYear, currentMonth) == 6 ? currentMonthWeeks : currentMonthWeeks-1;
        }
    }

    // 向左滑动
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Start minus end above the threshold means the finger moved left, which shows the next
        // week; the mirror case shows the previous one.
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
            showNextWeek(0);
            return true;
        }
        // 向右滑动
        else if (e1.getX() - e2.getX() < -SWIPE_MIN_DISTANCE) {
            showPreviousWeek(0);
            return true;
        }
        return false;
    }

    /**
     * Net slides not yet undone: each next slide subtracts one and each previous slide adds one.
     */
    private int pageOffset = 0;

    private void slideToNext(int selectedPosition, boolean isLastDay) {
        pageOffset--;
        initGridView();
        // currentWeek moves first, and getCurrent normalises it before the adapter is built from
        // currentYear, currentMonth and currentWeek.
        currentWeek++;
        getCurrent();
        // setCurrentDay false starts with no selection, and the lines after it keep the previously
        // selected column selected in the new week.
        adapter = new BigStyleWeekAdapter(this.context, this.getResources(),
                currentYear, currentMonth,
                currentWeek, currentMonthWeeks,
                this.selectPosition, currentWeek == 1, false);
        weekString = adapter.getDayLabels();
        gridView.setAdapter(adapter);
        adapter.setSelectedIndex(selectPosition);
        adapter.notifyDataSetChanged();
        int displayYear = adapter.getDisplayYear(this.selectPosition);
        int displayMonth = adapter.getDisplayMonth(this.selectPosition);
        String scheduleDay = weekString[this.selectPosition];
        // Button and fling slides always report; applyPendingShift passes true only for its final
        // step, so a multi-week jump reports just the week it ends on.
        if (isLastDay) {
            dateListener.onDateSelected(this.selectPosition, displayYear, displayMonth, Integer.valueOf(scheduleDay));
        }

        flipper.addView(gridView, 1);

        flipper.setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.slide_in_right));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.slide_out_left));
        // The new grid at index 1 is shown and the old one at index 0 is removed, leaving a single
        // child.
        flipper.showNext();
        flipper.removeViewAt(0);

        // 初始化当前选中的位置
        uncheckAll();
    }

    // 向左滑动
    public void showNextWeek(int selectedPosition) {
        slideToNext(selectedPosition, true);
    }

    // 向右滑动
    public void showPreviousWeek(int selectedPosition) {
        slideToPrevious(selectedPosition, true);
    }

    /**
     * Mirrors slideToNext: it moves one week back, animates in from the left, and adds one to
     * pageOffset.
     */
    public void slideToPrevious(int selectedPosition, boolean islastDay) {
        pageOffset++;
        initGridView();
        currentWeek--;
        getCurrent();
        adapter = new BigStyleWeekAdapter(this.context, this.getResources(), currentYear, currentMonth, currentWeek, currentMonthWeeks, this.selectPosition, currentWeek == 1, false);
        weekString = adapter.getDayLabels();
        gridView.setAdapter(adapter);
        adapter.setSelectedIndex(selectPosition);
        adapter.notifyDataSetChanged();
        int displayYear = adapter.getDisplayYear(this.selectPosition);
        int displayMonth = adapter.getDisplayMonth(this.selectPosition);
        String scheduleDay = weekString[this.selectPosition];
        if (islastDay) {
            dateListener.onDateSelected(this.selectPosition, displayYear, displayMonth, Integer.valueOf(scheduleDay));
        }

        flipper.addView(gridView, 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_left));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_right));
        flipper.showPrevious();
        flipper.removeViewAt(0);

        // 初始化当前选中的位置
        uncheckAll();
    }

    /**
     * Replays the opposite slide until pageOffset is 0. For example, offset -3 after three forward
     * slides runs slideToPrevious three times, and only the last call, made while the offset is
     * -1, reports the date.
     */
    public void applyPendingShift() {
        if (pageOffset < 0) {
            while (pageOffset != 0) {
                slideToPrevious(0, pageOffset == -1);
            }
        } else if (pageOffset > 0) {
            while (pageOffset != 0) {
                slideToNext(0, pageOffset == 1);
            }
        }

        // The left operand is read before findTodayIndex overwrites selectedIndex, so this
        // compares the old selection with today's column and, when they differ, selects and
        // reports today's column.
        if (adapter != null && adapter.selectedIndex != -1 && adapter.selectedIndex != adapter.findTodayIndex()) {
            selectPosition(adapter.findTodayIndex());
        }
    }

    public void setOnGetDateListener(DateSelectListener dateListener) {
        this.dateListener = dateListener;
    }


    /**
     * Of the gesture callbacks only onFling acts; the rest report the event as not consumed or do
     * nothing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * position is the grid column 0..6, month is 1-based, and day is that column's label.
     */
    public interface DateSelectListener {
        void onDateSelected(int position, int year, int month, int day);
    }
}
