/*
 * Draws a one-month calendar as a seven-column, six-row grid under a weekday header, and turns
 * single taps into day selections. init must run first with a DayCalendarView.DayStyle: it records
 * today as the current, displayed and selected date, builds the gesture detector and the optional
 * lunar helper, and scales the mark icons. onSizeChanged then derives cell sizes from that style.
 * The shown month comes from monthIndex, a count of months from 1970 that setMonthIndex changes,
 * and onDraw rebuilds the grid from it on every pass. A tap is mapped to a cell and converted to a
 * date through the shared Calendar, then reported to the listener only if it falls in the shown
 * month; marks from setMarkedDates and lunar text are drawn over each day.
 */
package com.quanevan.tyty.inst.customView.CustomCalendarView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.quanevan.tyty.inst.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import solid.ren.skinlibrary.apply.SkinFacade;

class DayCalendar extends View {
    interface OnDaySelectListener {
        /**
         * month is 0-based as in Calendar.MONTH, and week is DAY_OF_WEEK minus one, so 0 is
         * Sunday.
         */
        void onDaySelected(int year, int month, int day, int week);
    }

    /**
     * Fetched once at construction. Index i is drawn in column i, and column 0 holds days whose
     * Calendar.DAY_OF_WEEK is SUNDAY, because onDraw offsets each month by DAY_OF_WEEK minus one.
     */
    private String[] weekLabels = new String[]{ SkinFacade.getSkinString(R.string.description_ri_week),
            SkinFacade.getSkinString(R.string.description_yi_week),
            SkinFacade.getSkinString(R.string.description_er_week),
            SkinFacade.getSkinString(R.string.description_san_week),
            SkinFacade.getSkinString(R.string.description_si_week),
            SkinFacade.getSkinString(R.string.description_wu_week),
            SkinFacade.getSkinString(R.string.description_liu_week)};
    /**
     * Today's date as read in init; used only to pick the today text colour.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * The month whose days a tap can select; setMonthIndex keeps it in step with monthIndex.
     */
    private int displayYear;
    private int displayMonth;

    /**
     * The highlighted day, set by init, setSelectedDate or a tap; onDraw, drawMark and drawLunar
     * compare each cell against it.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private GestureDetectorCompat gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Cells are 0-based and row-major, counted from the top-left cell below the header.
            int cell = pointToCell(e.getX(), e.getY());
            if (selectListener != null) {
                calendar.set(displayYear, displayMonth, 1);
                // dayIndex is how many leading cells belong to the previous month. If the first
                // falls on a Wednesday, dayIndex is 3, so cell 10 gives day 8 and cell 1 gives day
                // -1, which the lenient Calendar rolls back into the previous month.
                int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                calendar.set(displayYear, displayMonth, cell - dayIndex + 1);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                // Taps on leading or trailing cells, or on the header where pointToCell returns a
                // negative cell, resolve to another month and are dropped without selecting
                // anything.
                if (month == displayMonth) {
                    selectedYear = year;
                    selectedMonth = month;
                    selectedDay = day;
                    invalidate();
                    selectListener.onDaySelected(year, month, day, week);
                }
            }
            return super.onSingleTapUp(e);
        }
    };
    private int cellWidth;
    private int cellHeight;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Shared by onDraw and onSingleTapUp; each sets it before reading, so neither depends on state
     * the other left behind.
     */
    private Calendar calendar = Calendar.getInstance();
    private GregorianCalendar dateCalendar = new GregorianCalendar();

    private Paint paint = new Paint();
    private float textHeight;
    private int monthIndex;
    private float iconOffset;
    private OnDaySelectListener selectListener;
    private DayCalendarView.DayStyle style;
    private LunarCalendarHelper lunarHelper;
    private Bitmap markBitmap;
    private Bitmap noMarkBitmap;

    /**
     * Keys are yyyy-MM-dd strings in the form dateFormat produces; a true value shows markBitmap
     * and a false value shows noMarkBitmap.
     */
    private HashMap<String, Boolean> markedDates;

    public DayCalendar(Context context) {
        super(context);
    }

    public DayCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before the view is laid out, drawn or touched, since onSizeChanged and onDraw
     * read style and onTouchEvent uses gestureDetector.
     */
    void init(DayCalendarView.DayStyle style) {
        this.style = style;
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        displayYear = currentYear;
        displayMonth = currentMonth;
        selectedYear = currentYear;
        selectedMonth = currentMonth;
        selectedDay = currentDay;

        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(dpToPx(0.6f));
        // This matches what setMonthIndex stores for the same 1-based index. onDraw reads
        // monthIndex as months since month 0 of 1970.
        monthIndex = (currentYear - 1970) * 12 + currentMonth;
        // Being clickable makes super.onTouchEvent consume ACTION_DOWN, so the rest of the gesture
        // keeps arriving and onSingleTapUp can fire.
        this.setClickable(true);
        if (style.showLunar) {
            // drawLunar relies on lunarHelper existing whenever style.showLunar is true, which
            // holds as long as style is only assigned here.
            lunarHelper = new LunarCalendarHelper();
        }
        if (style.markIconRes != 0) {
            markBitmap = BitmapFactory.decodeResource(getResources(), style.markIconRes);
            noMarkBitmap = BitmapFactory.decodeResource(getResources(), style.unmarkIconRes);
            if (markBitmap != null) {
                int width = markBitmap.getWidth();
                int height = markBitmap.getHeight();
                Matrix matrix = new Matrix();
                // Scales the decoded icon so it is drawn markIconSize wide and high, whatever its
                // source aspect ratio.
                matrix.postScale(style.markIconSize / width, style.markIconSize / height);
                markBitmap = Bitmap.createBitmap(markBitmap, 0, 0, width, height, matrix, true);
                // The unmark icon is scaled from its own width and height to the same size.
                if (noMarkBitmap != null) {
                    Matrix noMarkMatrix = new Matrix();
                    noMarkMatrix.postScale(style.markIconSize / noMarkBitmap.getWidth(), style.markIconSize / noMarkBitmap.getHeight());
                    noMarkBitmap = Bitmap.createBitmap(noMarkBitmap, 0, 0, noMarkBitmap.getWidth(), noMarkBitmap.getHeight(), noMarkMatrix, true);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Six rows of seven give the 42 cells onDraw fills. Integer division drops leftover
        // pixels, so a 1080-pixel width gives 154-pixel cells with 2 pixels unused.
        cellWidth = getWidth() / 7;
        cellHeight = (getHeight() - (int) style.weekHeaderHeight) / 6;
        paint.setTextSize(style.dayTextSize);
        // textHeight is measured at dayTextSize and later positions both the day text and the
        // lunar text.
        textHeight = getTextHeight();
        // The offset is the radius times cos 45 degrees, about 0.707 of it, so drawMark centres
        // icons at the upper right of the selection circle; a radius of 77 gives roughly 54.
        iconOffset = computeOffset(Math.min(cellHeight, cellWidth) / 2, -45);
    }

    final void setMonthIndex(int index) {
        // index is 1-based. Index 14 gives monthIndex 13, which is month 1 of the year after 1970.
        monthIndex = index - 1;
        displayYear = monthIndex / 12 + 1970;
        displayMonth = monthIndex % 12;
        invalidate();
    }

    final void setSelectedDate(int selectedYear, int selectedMonth, int day) {
        this.selectedYear = selectedYear;
        this.selectedMonth = selectedMonth;
        this.selectedDay = day;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        paint.setColor(style.weekBackgroundColor);
        canvas.drawRect(0, 0, getWidth(), style.weekHeaderHeight, paint);

        paint.setTextSize(style.weekTextSize);
        paint.setColor(style.weekTextColor);

        // A quarter of the week text height moves the baseline below the header's middle, so the
        // text looks vertically centred.
        float top = getTextHeight() / 4;

        float baseline = top + style.weekHeaderHeight / 2;
        int width = cellWidth;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(weekLabels[i], (i + 0.5f) * width, baseline, paint);
        }

        int index = monthIndex;

        int year = index / 12 + 1970;
        int month = index % 12;
        calendar.set(year, month, 1);

        // Setting day 1 makes DAY_OF_WEEK give the month's first weekday. Stepping back one month
        // from day 1 cannot overflow, so pmd is the previous month's length.
        int fdIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.MONTH, -1);
        int pmd = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // vertical offset of the day text; none when lunar text is shown below it
        float yOffset = textHeight / 4;
        if(style.showLunar) {
            yOffset = 0f;
        }
        // i runs from 1 to 42, so cell i sits at column (i-1)%7 and row (i-1)/7; _y is the text
        // baseline within that cell.
        for (int i = 1; i <= 42; i++) {
            int col = (i - 1) % 7;
            int _x = col * width + width / 2;
            int row = (i - 1) / 7;
            int _y = row * cellHeight + cellHeight / 2 + (int) style.weekHeaderHeight + (int) yOffset;
            // draw the rest days of previous month
            if (i <= fdIndex) {
                if (style.showOtherMonthDays) {
                    // With pmd 30 and fdIndex 3, cells 1 to 3 show 28, 29 and 30.
                    int lmd = pmd - fdIndex + i;
                    paint.setColor(style.otherMonthTextColor);
                    paint.setTextSize(style.dayTextSize);
                    canvas.drawText(String.valueOf(lmd), _x, _y, paint);
                    drawLunar(canvas, month == 0 ? year - 1 : year, month == 0 ? 11 : month - 1, lmd, _x, _y);
                }
            }
            // draw the following days of next month
            else if (i > daysInMonth + fdIndex) {
                if (style.showOtherMonthDays) {
                    // With fdIndex 3 and 31 days, cell 35 shows day 1 of the next month.
                    int rmd = i - fdIndex - daysInMonth;
                    paint.setColor(style.otherMonthTextColor);
                    paint.setTextSize(style.dayTextSize);
                    canvas.drawText(String.valueOf(rmd), _x, _y, paint);
                    drawLunar(canvas, month == 11 ? year + 1 : year, month == 11 ? 0 : month + 1, rmd, _x, _y);
                }
            }
            // draw current month days
            else {
                int md = i - fdIndex;
                // Colours are applied in order: the today colour, then the selected colour with
                // its circle, then drawMark may switch a marked, unselected day to markTextColor
                // before the number is drawn.
                if (year == currentYear && month == currentMonth && md == currentDay) {
                    paint.setColor(style.todayTextColor);
                } else {
                    paint.setColor(style.dayTextColor);
                }

                if (year == selectedYear && month == selectedMonth && md == selectedDay) {
                    paint.setColor(style.selectedCircleColor);
                    // Subtracting yOffset centres the circle on the cell rather than on the
                    // shifted text baseline.
                    canvas.drawCircle(_x, _y - yOffset, Math.min(cellHeight, cellWidth)/2, paint);
                    paint.setColor(style.selectedTextColor);
                }

                paint.setTextSize(style.dayTextSize);
                drawMark(canvas, year, month, md, _x, _y);
                canvas.drawText(String.valueOf(md), _x, _y, paint);
                drawLunar(canvas, year, month, md, _x, _y);
            }
        }
    }

    private void drawLunar(Canvas canvas, int year, int month, int day, int x, int y) {
        if (style.showLunar) {
            // A selected day keeps the colour already on the paint, so its lunar text matches the
            // selected text colour.
            if (year != selectedYear || month != selectedMonth || day != selectedDay) {
                paint.setColor(style.lunarTextColor);
            }
            // The helper takes a 1-based month, hence month + 1.
            String lunar = lunarHelper.getLunarText(year, month + 1, day);
            paint.setTextSize(style.lunarTextSize);
            // The lunar text sits two thirds of the day text height below the day number's
            // baseline.
            canvas.drawText(lunar, x, y + textHeight * 2 / 3, paint);
        }
    }

    private void drawMark(Canvas canvas, int year, int month, int day, int x, int y) {
        if (markBitmap != null && markedDates != null) {
            // Formats with the default locale into the same yyyy-MM-dd form as the markedDates
            // keys.
            dateCalendar.set(year, month, day);
            String date = dateFormat.format(dateCalendar.getTime());
            if (markedDates.containsKey(date)) {
                if (year != selectedYear || month != selectedMonth || day != selectedDay) {
                    paint.setColor(style.markTextColor);
                }
                // A false entry draws the unmark icon only if one was decoded; otherwise only the
                // text colour changes.
                if (markedDates.get(date)) {
                    canvas.drawBitmap(markBitmap, x + iconOffset - style.markIconSize / 2.0f, y - iconOffset - style.markIconSize / 2.0f, paint);
                } else if (noMarkBitmap != null) {
                    canvas.drawBitmap(noMarkBitmap, x + iconOffset - style.markIconSize / 2.0f, y - iconOffset - style.markIconSize / 2.0f, paint);
                }
            }
        }
    }

    private float computeOffset(float radius, int angle) {
        double x = radius * Math.cos(angle * 3.14 / 180);
        return (float) x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event first, and the default click handling still runs
        // afterwards.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    private int pointToCell(float ex, float ey) {
        // floor keeps taps above the grid negative instead of truncating them to row 0.
        int row = (int) Math.floor((ey - style.weekHeaderHeight) / cellHeight);
        int col = (int) (ex / cellWidth);
        return row * 7 + col;
    }

    /**
     * Stores the map by reference and requests no redraw, so changes show on the next onDraw.
     */
    void setMarkedDates(HashMap<String, Boolean> markedDates) {
        this.markedDates = markedDates;
    }

    private float dpToPx(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f;
    }

    private float getTextHeight() {
        return paint.descent() - paint.ascent();
    }

    void setOnDaySelectListener(OnDaySelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
