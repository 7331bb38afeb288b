/*
 * Shows a dialog for assigning a series homework, with an editable subtitle, class name, start and
 * end dates, a finished-days count, and a message giving the start and the number of days in the
 * range. Setters store values that initViews shows when the dialog is created, and they update the
 * views directly after that. Date button clicks and confirm go to the DateSelectCallback passed to
 * setSkinConfig, which must be set before those buttons are used. Confirm closes the dialog only
 * when onConfirmClick returns true.
 */
package com.quanevan.tyty.inst.customView.Assign;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SeriesAssignDialog extends ActivityDialog {

    private Activity activity;
    private int seriesIndex;
    /**
     * When true, the start button is hidden if isNotAfterToday is true for the start date.
     */
    private boolean editable;
    private String startDate, endDate;
    private boolean editTitleVisible = true;
    private View editTitleButton;
    /**
     * setSeriesIndex also overwrites this value.
     */
    private int finishDays;
    private String title, subtitle, className;
    private DateSelectCallback listener;

    private TextView titleView, startDateView, endDateView, finishDaysView, daysMessageView;
    private TextView titleTextView, classNameView;
    private LinearLayout msgLayout, classNameLayout;
    private AutoLinearLayout titleContainer;

    private ColorFiltButton startDateButton, endDateButton;
    private ColorFiltButton confirmButton, cancelButton;

    public SeriesAssignDialog(BaseActivity activity) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        setOwnerActivity(activity);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * This does not refresh the days message; setEndDate rebuilds it, so set the start date before
     * the end date.
     */
    public SeriesAssignDialog setStartDate(String startDate) {
        if (startDateView != null)
            startDateView.setText(DateTimeUtils.dayFormatter.convertPattern(startDate, "yyyy/MM/dd") + SkinFacade.getSkinString(DateSelectCallback.firstLabelRes));
        this.startDate = startDate;
        return this;
    }

    public SeriesAssignDialog setEndDate(String endDate) {
        if (endDateView != null)
            endDateView.setText(DateTimeUtils.dayFormatter.convertPattern(endDate, "yyyy/MM/dd") + SkinFacade.getSkinString(DateSelectCallback.secondLabelRes));
        this.endDate = endDate;
        // The message is rebuilt here because it depends on both dates.
        updateDaysMessage();
        return this;
    }

    public SeriesAssignDialog setDialogTitle(String title) {
        this.title = title;
        if (titleView != null)
            titleView.setText(title);
        return this;
    }

    public SeriesAssignDialog setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        if (titleTextView != null)
            titleTextView.setText(subtitle);
        return this;
    }

    public SeriesAssignDialog setEditTitleVisible(boolean editTitleVisible) {
        this.editTitleVisible = editTitleVisible;
        if (editTitleButton != null)
            editTitleButton.setVisibility(editTitleVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SeriesAssignDialog setClassName(String className) {
        this.className = className;
        if (classNameView != null)
            classNameView.setText(className);
        return this;
    }

    public SeriesAssignDialog setFinishDays(int finishDays) {
        this.finishDays = finishDays;
        // The shown value is the stored count plus one for today: 0 shows 1 and 4 shows 5. A
        // negative count is stored but leaves the text unchanged. Before creation the view is
        // null, so no text is written.
        if (finishDays == 0) {
            String message = String.format(SkinFacade.getSkinString(R.string.description_tian_enq_s), 1);
            setTextIfNotNull(finishDaysView, message);
        } else if (finishDays > 0) {
            String message = String.format(SkinFacade.getSkinString(R.string.description_tian_enq_s), this.finishDays + 1); // 完成天数加Today
            setTextIfNotNull(finishDaysView, message);
        }
        return this;
    }

    public SeriesAssignDialog setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
        // The series index is also used as the finished-days count.
        this.finishDays = seriesIndex;
        return this;
    }

    public SeriesAssignDialog setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public SeriesAssignDialog setSkinConfig(DateSelectCallback listener) {
        this.listener = listener;
        return this;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public int getFinishDays() {
        return finishDays;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_assign_series_homework);
        ViewUtils.setDialogScreenSize(activity, this);
        initViews();
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        titleContainer = (AutoLinearLayout) findViewById(R.id.s_setting_titlte_container);
        titleTextView = (TextView) findViewById(R.id.s_setting_title);
        editTitleButton = findView(R.id.s_setting_edit_title_btn);
        classNameLayout = (LinearLayout) findViewById(R.id.s_class_name_container);
        classNameView = (TextView) findViewById(R.id.s_class_name_tv);
        titleView = (TextView) findViewById(R.id.s_title_tv);
        msgLayout = (LinearLayout) findViewById(R.id.s_msg_layout);
        startDateButton = (ColorFiltButton) findViewById(R.id.s_setting_start_date);
        endDateButton = (ColorFiltButton) findViewById(R.id.s_setting_end_date);
        startDateView = (TextView) findViewById(R.id.s_start_date);
        endDateView = (TextView) findViewById(R.id.s_end_date);
        finishDaysView = (TextView) findViewById(R.id.finish_homework_days);
        daysMessageView = (TextView) findViewById(R.id.homework_days_message);
        confirmButton = (ColorFiltButton) findViewById(R.id.s_confirm);
        cancelButton = (ColorFiltButton) findViewById(R.id.s_cancel);

        // The subtitle row appears only for a non-empty subtitle; otherwise it keeps the
        // visibility from the layout.
        if (!TextUtils.isEmpty(subtitle)) {
            titleContainer.setVisibility(View.VISIBLE);
            titleTextView.setText(subtitle);
        }

        if (editTitleButton != null) {
            editTitleButton.setVisibility(editTitleVisible ? View.VISIBLE : View.GONE);
            editTitleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTitleEditDialog();
                }
            });
        }

        // The first count shown comes from seriesIndex, not finishDays, so a setFinishDays call
        // made before creation changes only the field.
        finishDaysView.setText(String.format(SkinFacade.getSkinString(R.string.description_tian_enq_s), seriesIndex + 1));
        updateDaysMessage();

        if (title != null)
            titleView.setText(title);

        if (className != null) {
            classNameView.setText(className);
            classNameLayout.setVisibility(View.VISIBLE);
        }

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStartDateClick();
            }
        });

        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEndDateClick();
            }
        });

        // The start button is always visible when the dialog is not editable. When editable, it is
        // hidden once isNotAfterToday is true for the start date. Nothing here runs if no start
        // date was set.
        if (startDate != null) {
            startDateView.setText(DateTimeUtils.dayFormatter.convertPattern(startDate, "yyyy/MM/dd") + SkinFacade.getSkinString(DateSelectCallback.firstLabelRes));
            if (!editable) {
                startDateButton.setVisibility(View.VISIBLE);
            } else {
                if (DateTimeUtils.dayFormatter.isNotAfterToday(startDate)) {
                    startDateButton.setVisibility(View.GONE);
                } else {
                    startDateButton.setVisibility(View.VISIBLE);
                }
            }
        }
        if (endDate != null)
            endDateView.setText(DateTimeUtils.dayFormatter.convertPattern(endDate, "yyyy/MM/dd") + SkinFacade.getSkinString(DateSelectCallback.secondLabelRes));

        msgLayout.setVisibility(View.VISIBLE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning false from onConfirmClick keeps the dialog open.
                if (listener.onConfirmClick())
                    dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewUtils.applyTypeface(activity, titleView, startDateButton, endDateButton, confirmButton, cancelButton);
    }

    /**
     * Builds text in parentheses from the start date, or from the today label when the start
     * equals today's date, and the day count including both ends: a daysBetween result of 6 shows
     * 7. Both parts are coloured with the skin colour through SpanHelper. Nothing happens while
     * startDate is empty.
     */
    private void updateDaysMessage() {
        if (!TextUtils.isEmpty(startDate)) {
            String startDateDes = DateTimeUtils.dayFormatter.convertPattern(startDate, "yyyy/MM/dd");
            if (DateTimeUtils.dayFormatter.isSameDate(startDate, DateTimeUtils.dayFormatter.formatNow())) {
                startDateDes = SkinFacade.getSkinString(R.string.description_j_tian);
            }
            int days = DateTimeUtils.dayFormatter.daysBetween(startDate, endDate);
            String description = SkinFacade.getSkinString(R.string.description_bczyqsrqwc_enq_s);
            String message = "(" + String.format(description, startDateDes, (days + 1)) + ")";
            SpannableString text = SpanHelper.colorAllLast(message, SkinFacade.getSkinColorId(R.color.ls_new_style_left_button_color), startDateDes, String.valueOf(days + 1));
            if (daysMessageView != null) {
                daysMessageView.setText(text);
            }
        }
    }

    private void setTextIfNotNull(TextView textView, String text) {
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    /**
     * Reads the subtitle view, so it includes edits made in the title dialog. It works only after
     * creation.
     */
    public String getTitleText() {
        return titleTextView.getText().toString();
    }

    /**
     * Edits the subtitle text, prefilled and limited to 200 characters. The subtitle field itself
     * is not updated.
     */
    private void showTitleEditDialog() {
        InputDialog dlg = new InputDialog(
                getBaseActivity(),
                titleTextView.getText().toString(),
                "",
                new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(final String etResult) {
                        titleTextView.setText(etResult);
                    }
                }
        );
        dlg.setMaxLength(200);
        dlg.show();
    }

}
