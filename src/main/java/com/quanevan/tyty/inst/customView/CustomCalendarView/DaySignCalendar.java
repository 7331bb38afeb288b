/*
 * Draws one month as a seven-column, six-row grid under a rounded weekday bar, and lets taps
 * toggle dates in a set of signed dates. applyStyle must run before the view is laid out, because
 * onSizeChanged and onDraw read the style it stores. onSizeChanged works out the cell sizes and
 * the column and row origins. onDraw fills cellDates with yyyy-MM-dd strings while it paints, and
 * onTouchEvent maps touch points back through those origins into cellDates, so a tap resolves only
 * against the last drawn month. The signed set is held by reference, so adding or removing a date
 * here also changes the caller's set.
 */
package com.quanevan.tyty.inst.customView.CustomCalendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.alvanex.core.Logger2;

class DaySignCalendar extends View {

    /**
     * Called after a tap toggles a date; signed is true when the date was added to the set and
     * false when it was removed.
     */
    public interface SignListener {
        public void onSignChanged(String date, boolean signed);
    }

    SignListener signListener;

    /**
     * 星期标题
     */
    private String[] weekLabels = {
            SkinFacade.getSkinString(R.string.description_ri_week),
            SkinFacade.getSkinString(R.string.description_yi_week),
            SkinFacade.getSkinString(R.string.description_er_week),
            SkinFacade.getSkinString(R.string.description_san_week),
            SkinFacade.getSkinString(R.string.description_si_week),
            SkinFacade.getSkinString(R.string.description_wu_week),
            SkinFacade.getSkinString(R.string.description_liu_week)
    };

    /**
     * 日期格式
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * 日历对象
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * 日历单元格对象
     */
    private GregorianCalendar cellCalendar = new GregorianCalendar();

    /**
     * 年份
     */
    private int currentYear;
    /**
     * 月份
     */
    private int currentMonth;
    /**
     * 日期
     */
    private int currentDay;
    /**
      * 签到记录
      */
    private HashSet<String> signRecords = new HashSet<>();

    /**
     * The style object is shared, and onSizeChanged may write signSize into it, so every calendar
     * given the same style sees that value.
     */
    private DaySignCalendarView.CalendarStyle style;
    /**
     * 画笔
     */
    private Paint paint = new Paint();
    //农历
    private LunarCalendarHelper lunarCalendar;

    /**
     * 截止到当前月份的第几月
     */
    private int monthIndex;

    /**
     * 每个单元格的宽
     */
    private int cellWidth;
    /**
     * 每个日期单元格的高度
     */
    private int cellHeight;
    /**
     * 日期文字高度
     */
    private float textHeight;



    public DaySignCalendar(Context context) {
        super(context);
    }

    public DaySignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaySignCalendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSignListener(SignListener signListener) {
        this.signListener = signListener;
    }

    /**
     * Stores the style and captures today's year, month and day, which decide the today colour in
     * onDraw. The monthIndex set here is months since January 1970 plus one: year 1971, month 1
     * gives 12 + 1 + 1 = 14. setMonth replaces it before the month is drawn.
     */
    void applyStyle(DaySignCalendarView.CalendarStyle style) {
        this.style = style;
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(dpToPx(0.6f));
        monthIndex = (currentYear - 1970) * 12 + currentMonth + 1;
        this.setClickable(true);
        if (style.showLunar) {
            lunarCalendar = new LunarCalendarHelper();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Six rows always fit a month, since at most 6 leading blanks plus 31 days is 37 cells,
        // fewer than 42. Example: a view 700 px wide gives 100 px columns, and 700 px tall minus a
        // 100 px week bar gives about 100 px rows.
        cellWidth = getWidth() / 7;
        cellHeight = (getHeight() - (int) style.weekHeight) / 6;
        paint.setTextSize(style.calendarTextSize);
        textHeight = getTextHeight();
        //初始化签到点的大小
        if (style.signSize == 0.0f) {
            // A signSize of zero means unset, so the mark takes the smaller side of a cell.
            style.signSize = Math.min(cellHeight, cellWidth);
        }

        //计算每个单元格的坐标
        for (int i = 0; i < columnX.length; i++) {
            // Columns start at zero and step by cellWidth.
            columnX[i] = cellWidth * i;
        }
        float dayTextHeight = getTextHeight() / 4f;
        for (int i = 0; i < rowY.length; i++) {
            // Touch rows start below the week bar and are lowered by a quarter of the text height.
            // This matches the downward shift onDraw gives day numbers when lunar text is off.
            rowY[i] = cellHeight * i + (int) style.weekHeight + (int) dayTextHeight;
        }
    }

    /**
     * @param monthNumber 数字，便于当前月份的判断
     */
    final void setMonth(int monthNumber) {
        // Takes a pager position, which is one more than the months-since-1970 index. Example: 14
        // becomes 13, which onDraw decodes as year 1970 + 13 / 12 = 1971 and month 13 % 12 = 1.
        monthIndex = monthNumber - 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画星期
        paint.setColor(this.style.weekBackgroundColor);
        // The weekday bar has a 32 dp corner radius. Each label is centred in its column, with the
        // baseline a quarter text height below the bar's middle.
        int corner = ViewUtils.dpToPx(16 * 2);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), (int) style.weekHeight), corner, corner, paint);
        paint.setTextSize(style.weekTextSize);
        paint.setColor(style.weekTextColor);
        float textHeight = getTextHeight();
        float startY = textHeight / 4 ;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(weekLabels[i], cellWidth * (0.5f + i), style.weekHeight / 2+startY, paint);
        }

        //作图
        int year = monthIndex / 12 + 1970;
        int month = monthIndex % 12;
        // The reused calendar is set to day 1, so DAY_OF_WEEK gives the weekday of the month's
        // first day, and Sunday maps to column 0.
        calendar.set(year, month, 1);

        int firstDayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 第一天
        int maxDayIndex = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 最大日期天

        // This uses the calendar text height from onSizeChanged, not the local weekday label
        // height. Day numbers are lowered a quarter of it, but in lunar mode they stay at the cell
        // centre, leaving room for the lunar line below.
        float dayStartY = this.textHeight / 4 ;
        if (style.showLunar) {
            dayStartY = 0;
        }

        //清除上一个月份留下的日期，空白单元格保持为空
        for (String[] column : cellDates) {
            // Cells not written in the loop below stay null, and onTouchEvent treats null as an
            // empty cell.
            Arrays.fill(column, null);
        }

        for (int i = 1; i <= maxDayIndex; i++) {
            // Day i goes at offset firstDayIndex + i - 1, reading left to right then down.
            // Example: if the first falls on Wednesday (index 3), day 10 is at offset 12, which is
            // column 5, row 1.
            int dayIndex = firstDayIndex + i - 1;
            int columnIndex = dayIndex % 7;
            int rowIndex = dayIndex / 7;
            int x = cellWidth * columnIndex + cellWidth / 2;
            int y = cellHeight * rowIndex + cellHeight / 2 + (int) style.weekHeight + (int) dayStartY;

            try {
                cellCalendar.set(year, month, i);
                cellDates[columnIndex][rowIndex] = dateFormat.format(cellCalendar.getTime());

                // Today gets a filled circle in signColor when the date helper reports the
                // formatted date as today. It is drawn before the signed ring so the ring sits on
                // top.
                if (DateTimeUtils.DatePatternHelper.isToday(dateFormat.format(cellCalendar.getTime()))) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(style.signColor);
                    paint.setStrokeWidth(dpToPx(0.6f));
                    canvas.drawCircle(x, y - dayStartY - 2, style.signSize / 2.3f, paint);
                }

            } catch (Exception e) {
                // An exception here is only printed, and it may leave that cell's date unset so
                // the cell cannot be tapped.
                e.printStackTrace();
            }

            boolean backgroundInvoked = false;
            if (signRecords != null) {
                // 查找签到记录，画上背景
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(style.todayTextColor);
                paint.setStrokeWidth(2);
                cellCalendar.set(year, month, i);
                String date = dateFormat.format(cellCalendar.getTime());
                if (signRecords.contains(date)) {
                    backgroundInvoked = true;
                    // A signed date gets a 2 px ring in todayTextColor, with the same radius as
                    // the today circle.
                    canvas.drawCircle(x, y - dayStartY - 2, style.signSize / 2.3f, paint);
                }
            }
            // Resets the paint to fill so the text drawn below is not stroked.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.signColor);
            paint.setStrokeWidth(dpToPx(0.6f));

            //农历
            if (style.showLunar) {
                paint.setColor(backgroundInvoked ? style.signTextColor : style.lunarTextColor);
                String lunarDay = lunarCalendar.getLunarText(year, month + 1, i);

                paint.setTextSize(style.lunarTextSize);
                // Lunar text goes two thirds of a text height below the baseline of the day
                // number.
                canvas.drawText(lunarDay, x, y + this.textHeight * 2 / 3f, paint);

            }
            //阳历
            //画日期文字
            if (backgroundInvoked) {
                // A signed date takes signTextColor. Otherwise, today's date in the real current
                // month takes todayTextColor, and every other day takes calendarTextColor.
                paint.setColor(style.signTextColor);
            } else if (year == currentYear && month == currentMonth && i == currentDay) {
                paint.setColor(style.todayTextColor);
            } else {
                paint.setColor(style.calendarTextColor);
            }

            paint.setTextSize(style.calendarTextSize);
            canvas.drawText(String.valueOf(i), x, y, paint);
        }
    }

    /**
     * Keeps the given set by reference, so later changes made by either side appear in both; null
     * leaves the current set in place.
     */
    void setSignRecords(HashSet<String> signRecords) {
        if (signRecords != null) {
            this.signRecords = signRecords;
        }
    }

    private float dpToPx(float dp) {
        // Uses scaledDensity, so the font scale also changes stroke widths, and the added 0.5 is
        // not truncated.
        return dp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f;
    }

    private float getTextHeight() {
        // Returns the full line height for the paint's current text size, so the result depends on
        // whichever size was set last.
        return paint.descent() - paint.ascent();
    }

    /**
     * Indexed [column][row]; each entry is the yyyy-MM-dd string from the last drawn month, or
     * null for a blank cell.
     */
    String[][] cellDates = new String[7][6];

    /**
     * Left edge of each column and top edge of each touch row, both filled by onSizeChanged.
     */
    int[] columnX = new int[7];
    int[] rowY = new int[6];

    /**
     * Off by default; while false, touches fall through to the standard View handling.
     */
    private boolean signable = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!signable) return super.onTouchEvent(event);

        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch exactly on a cell border matches no cell, because both bounds are
                // strict.
                selectedRow = selectedColumn = -1;
                for (int i = 0; i < rowY.length; i++) {
                    if (eventY > rowY[i] && eventY < rowY[i] + cellHeight) {
                        selectedRow = i;
                    }
                }
                for (int i = 0; i < columnX.length; i++) {
                    if (eventX > columnX[i] && eventX < columnX[i] + cellWidth) {
                        selectedColumn = i;
                    }
                }

                if (selectedRow >= 0 && selectedColumn >= 0) {
                    Logger2.debug("x:%d,y:%d", selectedColumn, selectedRow);
                    if (cellDates[selectedColumn][selectedRow] == null) {
                        Logger2.debugObject((Object) "不存在");
                        // Returning false on DOWN for a blank cell or a point off the grid means
                        // the view receives no further events from that gesture.
                        return false;
                    }
                    Logger2.debugObject((Object) cellDates[selectedColumn][selectedRow]);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moving out of the pressed cell cancels the selection, so the following UP
                // toggles nothing.
                if (selectedRow >= 0 && selectedColumn >= 0) {
                    if (eventY > rowY[selectedRow] && eventY < rowY[selectedRow] + cellHeight
                            && eventX > columnX[selectedColumn] && eventX < columnX[selectedColumn] + cellWidth) {
                    } else {
                        selectedRow = selectedColumn = -1;
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (selectedRow >= 0 && selectedColumn >= 0) {
                    Logger2.debug("x:%d,y:%d", selectedColumn, selectedRow);
                    if (cellDates[selectedColumn][selectedRow] == null) {
                        Logger2.debugObject((Object) "不存在");
                        return false;
                    }
                    Logger2.debugObject((Object) cellDates[selectedColumn][selectedRow]);

                    // Toggles the tapped date in the shared set and reports its new state, then
                    // redraws to add or remove the ring.
                    if (signRecords.contains(cellDates[selectedColumn][selectedRow])) {
                        signRecords.remove(cellDates[selectedColumn][selectedRow]);
                        if(signListener != null) signListener.onSignChanged(cellDates[selectedColumn][selectedRow], false);
                    } else {
                        signRecords.add(cellDates[selectedColumn][selectedRow]);
                        if(signListener != null) signListener.onSignChanged(cellDates[selectedColumn][selectedRow], true);
                    }
                    invalidate();
                }
                break;
        }

        return true;
    }

    /**
     * The chained assignment starts both selectedColumn and selectedRow at -1, meaning no cell is
     * pressed.
     */
    int selectedColumn, selectedRow = selectedColumn = -1;

    public void setSignable(boolean signable) {
        this.signable = signable;
    }

}
