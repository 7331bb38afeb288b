/*
 * Builds a header bar whose header area holds an LSCalendarView between a previous button and a
 * next button. setRootView first lets HeaderBarBase bind the button container. It then fills the
 * header stub, looks up the three views and wires the two buttons to the week navigation methods.
 * The navigation and listener methods forward to the calendar and do nothing while it is still
 * null, which is the case before setRootView.
 */
package com.quanevan.tyty.inst.ui.common;

import android.view.View;
import android.widget.Button;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CalendarHeaderBar extends HeaderBarBase
{
    private Button preButton;
    private Button nextButton;
    private LSCalendarView calendarView;
    /**
     * Drawable resources for the two buttons; a value of 0 skips the skin call for that button.
     */
    private int preButtonSkinRes;
    private int nextButtonSkinRes;
    /**
     * Read only inside setRootView, so setInitialDate must be called before setRootView to take
     * effect.
     */
    private String initialDate;

    @Override
    public void setRootView(View rootView)
    {
        super.setRootView(rootView);

        this.inflateHeaderLayout(R.layout.header_recycle_subview_bar);

        preButton = findView(R.id.pre_btn);
        nextButton = findView(R.id.next_btn);
        calendarView = this.findView(R.id.header_data_view);

        if (preButtonSkinRes != 0) {// 设置皮肤
            SkinFacade.setViewBackgroundDrawable((View) preButton, preButtonSkinRes);
        }

        if (nextButtonSkinRes != 0) {// 设置皮肤
            SkinFacade.setViewBackgroundDrawable((View) nextButton, nextButtonSkinRes);
        }

        if (initialDate != null) {// 设置首页日期
            calendarView.setInitialDate(initialDate);
        }

        // 设置日历view的具体样式
        calendarView.setAdapter(new LSCalendarView.DefaultDayAdapter(rootView.getContext()));

        this.preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });

        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextWeek();
            }
        });
    }

    public void setInitialDate(String initialDate) {
        this.initialDate = initialDate;
    }

    /**
     * Takes effect only after setRootView; a listener passed earlier, or a null one, is dropped
     * without being stored.
     */
    public void setItemClickListener(LSCalendarView.OnDayClickListener listener) {
        if (calendarView != null && listener != null) {
            calendarView.setOnClickItemListener(listener);
        }
    }

    public void showNextWeek() {
        if (calendarView != null) {
            calendarView.showNextWeek();
        }
    }

    public void showPrevious() {
        if (calendarView != null) {
            calendarView.showPreviousWeek();
        }
    }

    public void goToToday() {
        if (calendarView != null) {
            calendarView.goToToday();
        }
    }

}
