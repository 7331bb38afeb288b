/*
 * Shows a paged strip of numbered day cells, padded to whole weeks, and reports the zero-based
 * index of the day the user taps. The constructor fills placeholder labels and wires a list
 * controller whose first load pulls all labels at once. Taps, selection and content marks only
 * change state and ask the controller to rebind, and the bind method derives each cell's look from
 * that state.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.lessonlist.DaysViewHolder;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple day picker to select day from a week
 * <p>
 *     This adapter does not support dynamic changes on day count.
 * </p>
 */
public class DayPickerAdapter implements DataRequester<String>, RecyclerCellFactory<String, DaysViewHolder> {

    /**
     * Created in initViews, so every method that touches it relies on the constructor having run.
     */
    private RecyclerListController<String, DaysViewHolder> adapter;
    private Context context;
    /**
     * Number of real, selectable days; cells at or past this index are week padding.
     */
    private int dayCount;
    /**
     * Zero-based index of the highlighted cell; it starts at 0, so the first day is highlighted
     * until a tap or setSelectedDay.
     */
    private int selectedDay;
    // 每个日期是否已经有备课内容
    private SparseBooleanArray checkedDays = new SparseBooleanArray();

    private View prevWeekButton;
    private View nextWeekButton;
    private RecyclerView daysList;
    private List<String> dayLabels;
    private FinishListener<Integer> finishCallback;

    /**
     * Applied to position + 1 for each cell's text; the placeholder labels in dayLabels are never
     * displayed.
     */
    private String dayFormat;

    public DayPickerAdapter(Context context, View preButton, View nextButton, RecyclerView daysView, int dayCount, String dayFormat) {
        this.context = context;
        this.prevWeekButton = preButton;
        this.nextWeekButton = nextButton;
        this.daysList = daysView;
        this.dayCount = dayCount;

        if (dayFormat == null)
            dayFormat = SkinFacade.getSkinString(R.string.description_d_tian_enq_s);
        this.dayFormat = dayFormat;

        dayLabels = new ArrayList<>();

        // Pads the cell count up to whole weeks: dayCount 10 gives remain 3 and weekCount 1 then
        // 2, so 14 cells; dayCount 0 gives showCount 0, which the loop condition lifts to 7.
        int remain = this.dayCount % 7;
        int weekCount = this.dayCount / 7;
        weekCount = remain != 0 ? weekCount + 1 : weekCount;
        int showCount = 7 * weekCount;

        for (int i = 0; i < (this.dayCount < 7 ? 7 : showCount); i++) {
            this.dayLabels.add("--");
        }

        // Runs last, because the first page load hands the filled dayLabels to the controller.
        initViews();
    }

    /**
     * Padding cells ignore taps, and the highlight moves only when a callback is set, so with a
     * null callback taps change nothing.
     */
    public void setOnDaySelectedListener(FinishListener<Integer> callback) {
        this.finishCallback = callback;
        adapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<String, DaysViewHolder>() {
            @Override
            public void onItemClick(DaysViewHolder cell, int position, String itemData) {
                onDaySelected(cell, position, itemData);
            }

            public void onDaySelected(DaysViewHolder cell, int position, String itemData) {
                if (position <= dayCount - 1) {
                    if (DayPickerAdapter.this.finishCallback != null) {
                        DayPickerAdapter.this.finishCallback.onFinish(position);
                        selectedDay = position;
                        adapter.notifyDataChanged();
                    }
                }
            }
        });
    }

    private void initViews() {
        adapter = new RecyclerListController<>(context, daysList, null, 1, 1);
        adapter.bindAdapter(this, this, -1);

        // Triggers onRequesterData, which supplies every label in one batch.
        adapter.loadNextPage();

        nextWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daysList.smoothScrollBy(daysList.getWidth(), 0);
            }
        });
        prevWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daysList.smoothScrollBy(-daysList.getWidth(), 0);
            }
        });
    }

    @Override
    public void onRequesterData(int start, int limit, ArrayReceiver<String> receiver) {
        receiver.receiveArray(dayLabels, null);
    }

    @Override
    public DaysViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return new DaysViewHolder(parent, viewType);
    }

    public void onBindViewHolder2(DaysViewHolder cell, int position, String itemData) {
        // Selection wins over the other styles; real days get a grey circle, and padding cells a
        // transparent background with the hover text color.
        if (selectedDay == position) {
            SkinFacade.setViewBackground((View) cell.daysView, R.drawable.bg_accent_circle);
            cell.daysView.setTextColor(SkinFacade.getSkinColorId(R.color.white));
        } else if (position <= dayCount - 1) {
            cell.daysView.setBackgroundResource(R.drawable.bg_grey_circle);
            cell.daysView.setTextColor(SkinFacade.getSkinColorId(R.color.white));
        } else {
            cell.daysView.setTextColor(SkinFacade.getSkinColorId(R.color.btn_text_hover));
            cell.daysView.setBackgroundColor(Color.TRANSPARENT);
        }
        cell.daysView.setText(String.format(dayFormat, position + 1));
        // Content marks show only on real days; the dot uses the white drawable on the selected
        // cell and the theme drawable elsewhere.
        if (position < dayCount) {
            if (checkedDays.get(position)) {
                cell.iconView.setVisibility(View.VISIBLE);
                SkinFacade.setImageViewSrc(cell.iconView,  (selectedDay == position) ? R.drawable.bg_little_circle_white : R.drawable.bg_little_circle_theme);
            } else {
                cell.iconView.setVisibility(View.GONE);
            }
        } else {
            cell.iconView.setVisibility(View.GONE);
        }
    }

    public void setSelectedDay(int day) {
        selectedDay = day;
        adapter.notifyDataChanged();
    }

    /**
     * Takes a zero-based day index, unlike setCheckedDays.
     */
    public void setDayChecked(int day, boolean checked) {
        checkedDays.put(day, checked);
        adapter.notifyDataChanged();
    }

    /**
     * Takes one-based day numbers and stores them zero-based, so day 1 marks cell 0; earlier marks
     * are kept, and a null list returns without a rebind.
     */
    public void setCheckedDays(List<Integer> days) {
        if (days == null) {
            return;
        }
        for (int i = 0; i < days.size(); i++) {
            checkedDays.put(days.get(i) - 1, true);
        }
        adapter.notifyDataChanged();
    }

    public void scrollToDay(int day) {
        // Rounds down to the first cell of the week: day 9 becomes 7, day 6 becomes 0.
        day = day / 7 * 7;
        daysList.scrollToPosition(day);
    }
}
