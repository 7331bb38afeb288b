/*
 * A swipeable one-week strip: each page is a horizontal row of seven day cells, Monday first,
 * inflated and bound through a DayAdapter. A single Calendar cursor is shared by page building and
 * navigation. Before a page is built, the cursor must rest on the Sunday before the wanted Monday,
 * because each cell advances it by one day before formatting; after a build, it rests on that
 * page's Sunday. Swiping more than one column width slides in the next or previous week, while a
 * short tap selects a column, rebinds all cells and reports the date and index to the
 * OnDayClickListener. setAdapter must be called to show the first page, and setInitialDate only
 * takes effect if called before it.
 */
package com.quanevan.tyty.inst.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AnimationHelper;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LSCalendarView extends FrameLayout {

    /**
     * Called around every week change: at the start of a slide or in-place rebuild, and when it
     * completes.
     */
    public interface OnSwitchFinishListener {
        void onSwitchStart();
        void onSwitchEnd();
    }

    public interface OnDayClickListener {
        void onDayClick(String date, int position);
    }

    /**
     * Supplies the cell layout and styles each cell in one of three states; position is the column
     * 0-6, and date is a yyyy-MM-dd string.
     */
    public interface DayAdapter {
        public int getLayoutId();

        public void bindSelectedDay(View view, int position, String date);

        /**
         * Only the cell whose date equals today goes through this method, and isToday receives
         * whether that cell is the selected column.
         */
        public void bindDay(View view, int position, boolean isToday, String date);

        public void bindOtherDay(View view, int position, String date);
    }


    /**
     * Renders cells from the item_day layout with skinned circle backgrounds and white text,
     * showing the weekday name and the MM-dd part of the date.
     */
    public static class DefaultDayAdapter implements DayAdapter {

        public DefaultDayAdapter(Context context) {
            this.context = context;
        }

        /**
         * Last view bound at each column; every bind overwrites its entry, and the map is not
         * cleared here.
         */
        public SparseArray<DayHolder> dayHolders = new SparseArray<DayHolder>();


        @Override
        public int getLayoutId() {
            return R.layout.item_day;
        }

        @Override
        public void bindSelectedDay(View view, int position, String date) {
            // Cells with no date are left as they are.
            if (date == null) {
                return;
            }

            ImageView bg = view.findViewById(R.id.item_day_bg);
            SkinFacade.setImageViewSrc(bg, R.drawable.bg_accent_circle);

            TextView weekdayTv = view.findViewById(R.id.item_day_weekday_tv);
            TextView dayTv = view.findViewById(R.id.item_day_tv);
            View flag = view.findViewById(R.id.item_day_flag);

            weekdayTv.setTypeface(ViewUtils.getTypeface(context));
            dayTv.setTypeface(ViewUtils.getTypeface(context));
            weekdayTv.setText(weekdayName(position));
            // Keeps the last five characters; for yyyy-MM-dd that is the MM-dd part.
            dayTv.setText(date.substring(date.length() - 5, date.length()));

            dayTv.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
            weekdayTv.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));

            // The flag view is hidden for the selected cell; bindOtherDay leaves its visibility as
            // it was.
            flag.setVisibility(GONE);

            dayHolders.put(position, new DayHolder(date, view));
        }

        @Override
        public void bindOtherDay(View view, int position, String date) {
            if (date == null) {
                return;
            }

            ImageView bg = (ImageView)view.findViewById(R.id.item_day_bg);
            // Unselected days get no circle behind the text.
            bg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView weekdayTv = view.findViewById(R.id.item_day_weekday_tv);
            TextView dayTv = view.findViewById(R.id.item_day_tv);

            weekdayTv.setTypeface(ViewUtils.getTypeface(context));
            dayTv.setTypeface(ViewUtils.getTypeface(context));
            weekdayTv.setText(weekdayName(position));
            dayTv.setText(date.substring(date.length() - 5, date.length()));

            weekdayTv.setTextColor(SkinFacade.getSkinColorId(R.color.white));
            dayTv.setTextColor(SkinFacade.getSkinColorId(R.color.white));

            dayHolders.put(position, new DayHolder(date, view));
        }

        private Context context;

        @Override
        public void bindDay(View view, int position, boolean isToday, String date) {
            if (date == null) {
                return;
            }

            ImageView bg = view.findViewById(R.id.item_day_bg);
            // The accent circle marks today's cell while it is selected, and the grey circle marks
            // it otherwise.
            SkinFacade.setImageViewSrc(bg, isToday ? R.drawable.bg_accent_circle : R.drawable.bg_grey_circle);

            TextView weekdayTv = view.findViewById(R.id.item_day_weekday_tv);
            TextView dayTv = view.findViewById(R.id.item_day_tv);
            View flag = view.findViewById(R.id.item_day_flag);

            // The flag is hidden only in the selected case; otherwise its visibility is left
            // unchanged.
            if (isToday) {
                flag.setVisibility(GONE);
            }

            dayTv.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
            weekdayTv.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));

            weekdayTv.setTypeface(ViewUtils.getTypeface(context));
            dayTv.setTypeface(ViewUtils.getTypeface(context));
            weekdayTv.setText(weekdayName(position));
            dayTv.setText(date.substring(date.length() - 5, date.length()));

            dayHolders.put(position, new DayHolder(date, view));
        }
    }

    /**
     * Pattern of every date string exchanged with the adapter and listener; its fixed-width fields
     * make string comparison follow date order, which goToToday depends on.
     */
    private final String datePattern = "yyyy-MM-dd";

    private DayAdapter adapter;
    /**
     * Today's date in datePattern, fixed at construction and compared against each cell's date.
     */
    private String todayDate;
    /**
     * Selected column 0-6, with Monday as 0; it is kept across week changes, so the same weekday
     * stays selected on the new page.
     */
    private int selectedIndex;
    /**
     * Set by buildPage when the page just built contains todayDate.
     */
    private boolean hasToday;
    /**
     * 今天是周几（周一为 1，周日为 7）
     */
    private int todayIndex;
    /**
     * Navigation cursor shared by buildPage, nextDateString and goToToday; setInitialDate and
     * goToToday replace the object rather than moving it.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Monday of the last built page; goToToday compares it with the current week's Monday.
     */
    private String firstDate;

    /**
     * True from the slide animation's start until its end; showNextWeek and showPreviousWeek
     * ignore calls while it is set.
     */
    private boolean animating;
    /**
     * X position at ACTION_DOWN, compared with the ACTION_UP position to tell a swipe from a tap.
     */
    private int touchDownX;

    /**
     * Page currently shown; during a slide it still points to the outgoing page until the
     * animation ends.
     */
    private ViewGroup currentPage;
    private OnDayClickListener clickListener;
    private OnSwitchFinishListener switchListener;
    /**
     * Gates both the click callback fired at the end of buildPage and the one in
     * setOnClickItemListener.
     */
    private boolean clickCallbackEnabled = true;
    /**
     * Holders for the seven cells of the most recently built page, keyed by column; they are
     * rebuilt as soon as a slide starts, so they already describe the incoming week.
     */
    private  SparseArray<DayHolder> dayViews = new SparseArray<>();

    public LSCalendarView(Context context) {
        this(context, null);
    }

    public LSCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initCalendar();
    }

    public void setSwitchFinishListener(OnSwitchFinishListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Registers the listener and, if a page has been built, reports the currently selected day
     * straight away, so a listener set after setAdapter still receives the initial selection.
     */
    public void setOnClickItemListener(OnDayClickListener clickListener) {
        this.clickListener = clickListener;
        if (clickCallbackEnabled) {
            DayHolder holder = dayViews.get(selectedIndex);
            if (holder != null)
                this.clickListener.onDayClick(holder.date, selectedIndex);
        }
    }

    /**
     * @return 当前选中的星期 0-6
     */
    public int getCurrentIndex() {
        return selectedIndex;
    }

    public void setAdapter(DayAdapter adapter) {
        this.adapter = adapter;
        // Builds the first page from the cursor as left by initCalendar or setInitialDate; this
        // also fires the click callback if a listener is already set.
        addView(currentPage = buildPage(true));
    }

    private String formatDate(Calendar calendar) {
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        return sdf.format(date);
    }

    private void initCalendar() {
        calendar.setTime(DateTimeUtils.dayFormatter.parseDate(DateTimeUtils.nowDate()));
        calendar.add(Calendar.DAY_OF_WEEK, 0);

        todayDate = formatDate(calendar);
        todayIndex = weekdayIndex(calendar);
        // Converts the 1-7 weekday to a 0-based column, so today starts out selected.
        selectedIndex = todayIndex - 1;

        // Moves back todayIndex days to the Sunday before this week's Monday. On a Wednesday,
        // todayIndex is 3, so the cursor goes back three days, and the first cell's one-day step
        // lands on Monday.
        calendar.add(Calendar.DAY_OF_YEAR, -todayIndex);
    }
    /**
     * Selects the given date's weekday and points the cursor at the Sunday before its week; a
     * Friday gives column 4 and a five-day step back. It only affects the next page built, so it
     * belongs before setAdapter. A null or unparsable date leaves the state unchanged.
     */
    public void setInitialDate(String date) {
        if(date == null)
            return;
        try {
            Calendar calendar = DateTimeUtils.dayFormatter.parseCalendar(date);
            int selectedIndex = weekdayIndex(calendar);
            this.selectedIndex = selectedIndex - 1;
            calendar.add(Calendar.DAY_OF_YEAR, -selectedIndex);
            this.calendar = calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one week page from the cursor. nextWeek false first steps back 14 days, from the
     * Sunday ending the shown week to the Sunday before the previous week. Cells are bound as
     * today, selected or other. dayViews and firstDate are replaced, and then the listener
     * receives the selected column's date.
     */
    private ViewGroup buildPage(boolean nextWeek) {

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        if (!nextWeek) {
            calendar.add(Calendar.DAY_OF_YEAR, -7 * 2);
        }

        hasToday = false;
        dayViews.clear();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        String selectedDate = null;
        // add date view
        for (int i = 0; i < 7; i++) {
            ViewGroup dayLayout = (ViewGroup) inflater.inflate(adapter.getLayoutId(), container, false);
            // Zero width with weight 1 gives the seven cells equal shares of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            dayLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            dayLayout.setLayoutParams(params);

            String date = nextDateString();
            if (i == 0) {
                firstDate = date;
            }
            dayViews.put(i, new DayHolder(date, dayLayout));

            // Today's cell goes through bindDay together with whether it is selected; the other
            // cells split into selected and other.
            if (date.equals(todayDate)) {
                hasToday = true;
                adapter.bindDay(dayLayout, i, selectedIndex == i, date);
            } else if (selectedIndex == i) {
                adapter.bindSelectedDay(dayLayout, i, date);
            } else {
                adapter.bindOtherDay(dayLayout, i, date);
            }
            if (selectedIndex == i) {
                selectedDate = date;
            }

            container.addView(dayLayout);
        }


        // Fires for every page built, including the first page and each slide.
        if (clickListener != null && clickCallbackEnabled) {
            clickListener.onDayClick(selectedDate, selectedIndex);
        }

        return container;
    }

    /**
     * Pairs a cell's date string with its inflated view, keyed by column in dayViews.
     */
    public static class DayHolder {
        public DayHolder(String date, View view) {
            this.date = date;
            this.view = view;
        }

        public String date;
        public View view;
    }

    /**
     * Advances the cursor one day before formatting, which is why callers position it the day
     * before the first cell.
     */
    private String nextDateString() {
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date date = calendar.getTime();

        return new SimpleDateFormat(datePattern).format(date);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP reaches this
        // view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                int touchUpX = (int) event.getX();

                // The swipe threshold is one column width. In a 700 px view, a leftward drag of
                // more than 100 px shows the next week, and a rightward one shows the previous
                // week.
                if (touchDownX - touchUpX > getWidth() / 7) {
                    showNextWeek();
                } else if (touchDownX - touchUpX < -getWidth() / 7) {
                    showPreviousWeek();
                }

                // Anything within one column of the down point counts as a tap, so a gesture is
                // either a swipe or a tap, never both.
                boolean click = Math.abs(touchDownX - touchUpX) <= getWidth() / 7;
                if (clickListener != null && click) {
                   // Integer division maps x to a column: at 700 px wide, x = 350 gives 350 / 100
                   // = column 3. An x at or beyond seven whole column widths gives an index with
                   // no holder, and the tap is ignored.
                   int tappedIndex = touchUpX / (getWidth() / 7);
                   DayHolder holder = dayViews.get(tappedIndex);

                    if (holder == null)
                        return false;
                    selectedIndex = tappedIndex;

                    // The click sound plays first, then the callback runs, then the cells are
                    // rebound so that only the new column shows as selected.
                    AppGlobals.uiManager.playClick();

                    clickListener.onDayClick(holder.date, selectedIndex);

                    // 刷新各天的选中状态
                    for(int i = 0; i < dayViews.size(); i++) {
                        DayHolder dayHolder = dayViews.get(i);
                        if(i == selectedIndex) {
                            if(dayHolder.date.equals(todayDate))
                                adapter.bindDay(dayHolder.view, i, true, dayHolder.date);
                            else
                                adapter.bindSelectedDay(dayHolder.view, i, dayHolder.date);
                        } else {
                            if(dayHolder.date.equals(todayDate))
                                adapter.bindDay(dayHolder.view, i, false, dayHolder.date);
                            else
                                adapter.bindOtherDay(dayHolder.view, i, dayHolder.date);
                        }
                    }

                }
                return false;
        }

        return super.onTouchEvent(event);
    }

    public void showNextWeek() {
        // Ignored while a slide is running; slidePage itself has no such check.
        if (!animating)
            slidePage(false);
    }

    public void showPreviousWeek() {
        if (!animating)
            slidePage(true);
    }

    /**
     * @param previousWeek true 显示上一周，false 显示下一周
     * @return 新显示的页面
     */
    public ViewGroup slidePage(boolean previousWeek) {
        if(switchListener != null)
            switchListener.onSwitchStart();
        // Building the page moves the cursor, replaces dayViews and firstDate, and fires the click
        // callback for the new week at once, before the animation runs.
        ViewGroup newPage = buildPage(!previousWeek);
        newPage.setVisibility(INVISIBLE);
        addView(newPage);

        AnimationHelper animationHelper = new AnimationHelper();

        int offset = getWidth();

        // Both pages move by the view width over 300 ms. For the previous week, the new page
        // enters from the left and the old one leaves to the right; for the next week, the
        // directions are reversed.
        ObjectAnimator newPageInAnim = animationHelper.createPropertyAnimator(newPage,"translationX", previousWeek ? -offset : offset, 0, 300, null);
        ObjectAnimator oldPageOutAnim = animationHelper.createPropertyAnimator(currentPage,"translationX", 0, previousWeek ? getWidth() : -getWidth(),300, null);

        oldPageOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                currentPage = newPage;
                // Children are removed only if the start callback ran; every child other than the
                // new page is dropped, however many there are.
                if (animating) {
                    for (int i = getChildCount() - 1; i >= 0; i--) {
                        if (!getChildAt(i).equals(currentPage)) {
                            removeView(getChildAt(i));
                        }
                    }
                }
                animating = false;
                if(switchListener != null)
                    switchListener.onSwitchEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        animationHelper.playAnimators(newPageInAnim, oldPageOutAnim);


        newPage.setVisibility(VISIBLE);
        return newPage;
    }

    /**
     * Moves to the week containing today and selects today's column. todayCalendar first goes back
     * todayIndex - 1 days to this week's Monday, whose string is compared with firstDate, then one
     * more day to the Sunday that the cursor needs.
     */
    public void goToToday() {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.add(Calendar.DAY_OF_YEAR, -todayIndex + 1);
        String todayWeekFirstDay = formatDate(todayCalendar);
        todayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        // Strings in yyyy-MM-dd form compare like dates, so a negative result means the shown week
        // is earlier than today's.
        int ret = firstDate.compareToIgnoreCase(todayWeekFirstDay);
        if ( ret < 0) {
            // The cursor sits on the Sunday before today's week; showNextWeek builds forward from
            // it, sliding the page in from the right.
            calendar = todayCalendar;
            selectedIndex = todayIndex - 1;
            showNextWeek();
        } else if(ret > 0) {
            // Adds 14 days so that the 14-day step back in buildPage(false) returns to the Sunday
            // before today's week; the page then slides in from the left.
            todayCalendar.add(Calendar.DAY_OF_YEAR, 14);
            selectedIndex = todayIndex - 1;
            calendar = todayCalendar;
            showPreviousWeek();
        } else {
            // Already on today's week: the page is rebuilt in place without animation, still
            // bracketed by the switch callbacks.
            selectedIndex = todayIndex - 1;
            calendar = todayCalendar;

            if(switchListener != null)
                switchListener.onSwitchStart();
            removeView(currentPage);

            addView(currentPage = buildPage(true));

            if(switchListener != null)
                switchListener.onSwitchEnd();
        }
    }

    /**
     * Maps Calendar's DAY_OF_WEEK to a Monday-based 1-7 number; any other value gives 0.
     */
    public int weekdayIndex(Calendar c) {
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            case Calendar.SUNDAY:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * Skinned weekday label for a column, where 0 is the Monday column; any index outside 0-6
     * gives an empty string.
     */
    public static String weekdayName(int index) {
        switch (index) {
            case 0:
                return SkinFacade.getSkinString(R.string.button_z_yi);
            case 1:
                return SkinFacade.getSkinString(R.string.button_z_er);
            case 2:
                return SkinFacade.getSkinString(R.string.button_z_san);
            case 3:
                return SkinFacade.getSkinString(R.string.button_z_si);
            case 4:
                return SkinFacade.getSkinString(R.string.button_z_wu);
            case 5:
                return SkinFacade.getSkinString(R.string.button_z_liu);
            case 6:
                return SkinFacade.getSkinString(R.string.button_z_ri);
            default:
                return "";
        }

    }

    /**
     * 获取第一天
     */
    public String getFirstDay() {
        // Empty string until a page has been built.
        if(dayViews.get(0) != null) {
            return dayViews.get(0).date;
        }

        return "";
    }

    /**
     * 获取最后一天
     */
    public String getEndDay() {
        if(dayViews.get(6) != null) {
            return dayViews.get(6).date;
        } else {
            try {
                // Fallback: the first day plus six days, formatted in datePattern; a parse failure
                // yields an empty string.
                Calendar calendar = DateTimeUtils.dayFormatter.parseCalendar(dayViews.get(0).date);
                calendar.add(Calendar.DAY_OF_YEAR, 6);
                return formatDate(calendar);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
