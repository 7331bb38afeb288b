/*
 * Header whose title area is a horizontally scrolling row of numbered day cells with previous and
 * next buttons. initContent inflates the bar into the title stub and fills days with one empty
 * string per cell, padded up to whole weeks; the list controller then requests data through
 * onRequesterData and renders cells through the RecyclerCellFactory callbacks. Only the first
 * dayCount cells are real days: they can be selected and are drawn as circles, while the padding
 * cells stay plain. selectedIndex is shared between the click handler and bindDay.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.lessonlist.DaysViewHolder;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class HeaderDaysBar extends HeaderBase2 implements DataRequester<String>, RecyclerCellFactory {

    private RecyclerListController<String, DaysViewHolder> adapter;
    private RecyclerAdapterBase.OnItemClickListener itemClickListener;
    private String dayFormat;

    private View recycleBarView;
    private RecyclerView dayRecycler;
    private View prevButton;
    private View nextButton;
    private int dayCount;
    private List<String> days;
    private PageNavListener navListener;
    /**
     * Defaults to 0, so the first day is highlighted before any click.
     */
    private int selectedIndex;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int index, Object data) {
        bindDay((DaysViewHolder) holder, index, (String) data);
    }

    public interface PageNavListener {
        void onPrevious();

        void onNext();
    }

    public HeaderDaysBar( int dayCount, String dayLabelFormat) {
        this.dayCount = dayCount;
        this.dayFormat = dayLabelFormat;
    }

    @Override
    protected void initContent() {
        AutoRelativeLayout hv = findView(R.id.header_base_container);
        hv.setBackgroundColor(Color.TRANSPARENT);
        AutoLinearLayout headerRightPanel = findView(R.id.header_base_right_container);

        ViewStub stub = findView(R.id.header_base_title_stub);
        stub.setLayoutResource(R.layout.header_recyclebar);
        recycleBarView = stub.inflate();

        dayRecycler = findView(R.id.recycler_view);
        prevButton = findView(R.id.pre_btn);
        nextButton = findView(R.id.next_btn);




        days = new ArrayList<>();
        // Pad the day list up to whole weeks, at least one week
        int addDaysA;
        // Example: dayCount 10 gives remainder 3 and div 1, so 2 weeks and 14 cells; dayCount 14
        // gives exactly 14; dayCount 3 or 0 is raised to 7 by the check below.
        int remainder = dayCount % 7;
        int div = dayCount / 7;
        if (remainder != 0) {
            addDaysA = div + 1;
        } else {
            addDaysA = div;
        }
        addDaysA = addDaysA * 7;

        int setDay;
        if (dayCount < 7) {
            setDay = 7;
        } else {
            setDay = addDaysA;
        }

        // Cells carry empty strings; the visible label is computed from the index in bindDay.
        for (int i = 0; i < setDay; i++) {
            days.add("");
        }

        initDayList();

    }


    private void initDayList() {
        adapter = new RecyclerListController<>(recycleBarView.getContext(), dayRecycler, null, 1, 1);
        adapter.bindAdapter(this, this, dayCount);
        // Triggers the data request that onRequesterData answers with the full days list.
        adapter.loadNextPage();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls by the recycler's full width so one screenful of cells moves out of
                // view, then notifies navListener if one is set.
                dayRecycler.smoothScrollBy(dayRecycler.getWidth(), 0);
                if (navListener != null) {
                    navListener.onNext();
                }

            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayRecycler.smoothScrollBy(-dayRecycler.getWidth(), 0);
                if (navListener != null) {
                    navListener.onPrevious();
                }
            }
        });
        adapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int index, Object data) {
                onDayClick((DaysViewHolder) holder, index, (String) data);
            }

            public void onDayClick(DaysViewHolder holder, int index, String data) {
                // Clicks on padding cells at or beyond dayCount are ignored. For a real day the
                // selection is stored first, the external listener is called, and
                // notifyDataChanged rebinds the cells so bindDay moves the highlight;
                // setItemClickListener must have been called before such a click.
                if (index < dayCount) {
                    selectedIndex = index;
                    itemClickListener.onItemClick(holder, index, data);
                    adapter.notifyDataChanged();
                }
            }


        });
    }

    public void setItemClickListener(RecyclerAdapterBase.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void releaseAdapter() {
        adapter = null;
    }


    @Override
    public void onRequesterData(int pageIndex, int pageSize, ArrayReceiver<String> receiver) {
        // pageIndex and pageSize are not used: every request receives the whole padded list.
        receiver.receiveArray(days, null);
    }


    public DaysViewHolder createViewHolder(ViewGroup group, int index) {
        return new DaysViewHolder(group, index);
    }

    public void bindDay(DaysViewHolder holder, int index, String data) {
        // Three looks: the selected index gets the accent circle, other real days a grey circle,
        // and padding cells a transparent background with the hover text color.
        if (selectedIndex == index) {
            SkinFacade.setViewBackground((View) holder.daysView, R.drawable.bg_accent_circle);
            holder.daysView.setTextColor(SkinFacade.getSkinColorId(R.color.white));

        } else {
            if (index <= dayCount - 1) {
                holder.daysView.setBackgroundResource(R.drawable.bg_grey_circle);
                holder.daysView.setTextColor(SkinFacade.getSkinColorId(R.color.white));
            } else {
                holder.daysView.setTextColor(SkinFacade.getSkinColorId(R.color.btn_text_hover));
                holder.daysView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // Every cell, padding included, is labelled with its 1-based position through dayFormat;
        // for example a format of "%d" shows 8 at index 7.
        String s = String.format(dayFormat, index + 1);
        holder.daysView.setText(s);
    }

}
