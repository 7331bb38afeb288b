/*
 * Hosts DaySignCalendar pages in a ViewPager, one month per page, and keeps one set of signed
 * dates that every page draws from. Styling is read once from XML attributes into a CalendarStyle
 * that every page shares. Page positions count months from January 1970 plus one. The adapter
 * turns each position into a month page, reusing pages that destroyItem released before building
 * new ones. Month changes reach the caller through OnMonthChangeListener with a 1-based month, and
 * the record setters push the set into every created page and redraw it.
 */
package com.quanevan.tyty.inst.customView.CustomCalendarView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DaySignCalendarView extends AutoFrameLayout {


    /**
     * Holds the resolved attribute values; DaySignCalendar reads it directly and may fill in
     * signSize when it is zero.
     */
    static class CalendarStyle {

        float weekHeight;           //星期栏高度
        int weekBackgroundColor;    //星期栏背景
        int weekTextColor;          //星期栏文字颜色
        float weekTextSize;         //星期栏文字大小

        int calendarTextColor;      //日历文本颜色
        float calendarTextSize;     //日历文字大小

        boolean showLunar;          //是否显示农历
        int lunarTextColor;         //农历文字颜色
        float lunarTextSize;        //农历文字大小

        int todayTextColor;         //今日文字颜色

        int signColor;
        float signSize;             //签到点的大小
        int signTextColor;          //签到文字
        boolean limitFutureMonth;   //限制未来月份
        boolean canClickRecord;          //是否能点击画记录

    }

    private ViewPager pager;

    private int currentPosition;

    /**
     * 1200 pages cover 100 years of months from 1970, unless limitFutureMonth shortens the count.
     */
    private int pageCount = 1200;  //分页的数量

    private CalendarStyle style;

    /**
     * Pages the pager removes wait here to be reused. createdCalendars keeps every page ever
     * built, so record updates reach recycled pages as well.
     */
    private ArrayList<DaySignCalendar> recycledCalendars = new ArrayList<>(); //回收的日历
    private ArrayList<DaySignCalendar> createdCalendars = new ArrayList<>(); //已创建的日历

    //签到的记录
    private HashSet<String> signRecords = new HashSet<>();

    public DaySignCalendarView(Context context) {
        super(context);
        parseAttributes(null, 0);
    }

    public DaySignCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs, 0);
    }

    public DaySignCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(attrs, defStyle);
    }

    private void parseAttributes(AttributeSet attrs, int defStyle) {
        style = new CalendarStyle();
        // Each attribute falls back to a default when absent. The lunar colour and size are read
        // only when lunar text is shown; otherwise they stay zero.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DaySignCalendarView, defStyle, 0);
        style.weekHeight = a.getDimension(R.styleable.DaySignCalendarView_weekHeight, ViewUtils.dpToPx(66));
        style.weekBackgroundColor = a.getColor(R.styleable.DaySignCalendarView_weekBackgroundColor, SkinFacade.getSkinColorId(R.color.transparent));
        style.weekTextColor = a.getColor(R.styleable.DaySignCalendarView_weekTextColor,SkinFacade.getSkinColorId(R.color.ls_color_gray));
        style.weekTextSize = a.getDimension(R.styleable.DaySignCalendarView_weekTextSize, ViewUtils.dpToPx(30));
        style.calendarTextColor = a.getColor(R.styleable.DaySignCalendarView_calendarTextColor, SkinFacade.getSkinColorId(R.color.ls_color_black));
        style.calendarTextSize = a.getDimension(R.styleable.DaySignCalendarView_calendarTextSize, ViewUtils.dpToPx(30));
        style.showLunar = a.getBoolean(R.styleable.DaySignCalendarView_isShowLunar, false);

        style.canClickRecord= a.getBoolean(R.styleable.DaySignCalendarView_canClickRecord, false);

        if (style.showLunar) {
            style.lunarTextColor = a.getColor(R.styleable.DaySignCalendarView_lunarTextColor, Color.LTGRAY);
            style.lunarTextSize = a.getDimension(R.styleable.DaySignCalendarView_lunarTextSize, ViewUtils.dpToPx(26));
        }

        style.todayTextColor = a.getColor(R.styleable.DaySignCalendarView_todayTextColor, SkinFacade.getSkinColorId(R.color.ls_color_theme));
        // A default of zero leaves signSize unset, so each page sizes the mark from its cells.
        style.signSize = a.getDimension(R.styleable.DaySignCalendarView_signSize, ViewUtils.dpToPx(0));
        style.signTextColor = a.getColor(R.styleable.DaySignCalendarView_signTextColor, SkinFacade.getSkinColorId(R.color.ls_color_theme));
        style.limitFutureMonth = a.getBoolean(R.styleable.DaySignCalendarView_limitFutureMonth, false);
        style.signColor = a.getColor(R.styleable.DaySignCalendarView_signColor, SkinFacade.getSkinColorId(R.color.ls_color_theme_light_1));
        a.recycle();
        // initPager runs last because it reads limitFutureMonth from the style just built.
        initPager();
    }

    //代码写死的高度使用
    private int dpToPx(float dp) {
        // Uses the system density and rounds to the nearest pixel; for example, 220 dp at density
        // 2 gives 440 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int height;
        // Any height mode other than EXACTLY, such as wrap_content, gives a fixed height of 220
        // dp.
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            height = dpToPx(220);
        } else {
            height = heightSpecSize;
        }
        setMeasuredDimension(widthMeasureSpec, height);
    }

    /**
     * 初始化页
     */
    private void initPager() {
        pager = new ViewPager(getContext());
        addView(pager);

        // Keeps one page on each side alive; pages farther away are destroyed and queued for
        // reuse.
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (dateListener == null) return;
                // Example: position 14 gives index 13, year 1970 + 1 = 1971 and month 13 % 12 = 1,
                // which is reported as 2.
                int monthIndex = position - 1;//页码比月份序号多 1
                int year = 1970 + monthIndex / 12;
                int month = monthIndex % 12;
                dateListener.onMonthChanged(year, month + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        // Opens on the current month. With limitFutureMonth, the page count ends right after it,
        // so no later month can be reached.
        currentPosition = monthToPosition(year, month);
        if (style.limitFutureMonth) {
            pageCount = currentPosition + 1;
        }

        pager.setAdapter(new CalendarPagerAdapter());
        pager.setCurrentItem(currentPosition, false);

        // Posted because dateListener is still null while the constructor runs, so a listener set
        // right after construction still receives the starting month.
        post(new Runnable() {
            @Override
            public void run() {
                if (dateListener != null) {
                    dateListener.onMonthChanged(year, month + 1);
                }
            }
        });
    }

    /**
     * Only newly built pages get applyStyle, while reused pages keep theirs. Every page, new or
     * reused, is given the shared record set, its month, its tag, its clickability and a fresh
     * listener.
     */
    private DaySignCalendar obtainCalendar(int monthNumber) {
        DaySignCalendar calendar;

        if (recycledCalendars.size() == 0) {
            calendar = new DaySignCalendar(getContext());
            calendar.applyStyle(style);
            createdCalendars.add(calendar);
        } else {
            calendar = recycledCalendars.get(0);
            recycledCalendars.remove(calendar);
        }
        calendar.setSignRecords(signRecords);
        calendar.setMonth(monthNumber);
        calendar.setTag(monthNumber);
        calendar.setSignable(style.canClickRecord);
        // signRecords is the set the page was given, so the page has already applied this change
        // and these calls repeat it.
        calendar.setSignListener(new DaySignCalendar.SignListener() {
            @Override
            public void onSignChanged(String date, boolean signed) {
                if(signed) {
                    signRecords.add(date);
                } else {
                    signRecords.remove(date);
                }
            }
        });
        return calendar;
    }

    private class CalendarPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position is passed unchanged, and DaySignCalendar.setMonth subtracts one from
            // it.
            DaySignCalendar calendar = obtainCalendar(position);
            container.addView(calendar);
            return calendar;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Queues the page for reuse before detaching it; the page also stays in
            // createdCalendars.
            recycledCalendars.add((DaySignCalendar) object);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    // 日期选择器接口
    public interface OnMonthChangeListener {
        void onMonthChanged(int year, int month);
    }

    private OnMonthChangeListener dateListener;

    public void setDateListener(OnMonthChangeListener dateListener) {
        this.dateListener = dateListener;
    }


    /**
     * @return 获取签到记录
     */
    public HashSet<String> getSignRecords() {
        // Returns the live set, not a copy, so changes the caller makes show in every page on its
        // next draw.
        return signRecords;
    }

    public void clearSignRecords() {
        // Clears the set in place and hands the same set to each created page, then redraws every
        // page, recycled ones included.
        signRecords.clear();
        for (int i = 0; i < createdCalendars.size(); i++) {
            DaySignCalendar calendar = createdCalendars.get(i);
            calendar.setSignRecords(signRecords);
            calendar.invalidate();
        }
    }

    public void setSignRecords(HashSet<String> signRecords) {
        // Null is ignored; otherwise the new set replaces the shared one in every created page.
        if (signRecords == null) return;
        this.signRecords = signRecords;
        for (int i = 0; i < createdCalendars.size(); i++) {
            DaySignCalendar calendar = createdCalendars.get(i);
            calendar.setSignRecords(signRecords);
            calendar.invalidate();
        }
    }

    public void nextPage() {
        // pager is assigned in initPager during construction.
        if (pager == null) {
            return;
        }
        int nextPos = pager.getCurrentItem() + 1;
        // ViewPager clamps positions outside the adapter range, so paging past either end leaves
        // the current page in place.
        pager.setCurrentItem(nextPos, true);
    }

    public void previousPage() {
        if (pager == null) {
            return;
        }
        int lastPos = pager.getCurrentItem() - 1;
        pager.setCurrentItem(lastPos, true);
    }

    private int monthToPosition(int year, int monthNumber) {
        // Reverses the decoding in onPageSelected and DaySignCalendar.onDraw, giving months since
        // January 1970 plus one, where monthNumber is 0-based as from Calendar.MONTH.
        return (year - 1970) * 12 + monthNumber + 1;
    }
}
