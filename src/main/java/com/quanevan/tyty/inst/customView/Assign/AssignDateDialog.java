/*
 * Shows a dialog for setting a homework's date range. It offers quick options (today, tomorrow, a
 * week) or a custom range, whose start and end dates are picked through the listener's callbacks.
 * The chosen option is saved in the "setting" preferences as a number code; the constructor reads
 * it back, and initViews uses it to pre-check the matching radio button. The fluent setters store
 * values in fields and also update the views once onCreate has built them, so they work before or
 * after show. Confirm closes the dialog only when the listener's onConfirmClick returns true;
 * cancel closes it without telling the listener.
 */
package com.quanevan.tyty.inst.customView.Assign;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AssignDateDialog extends ActivityDialog {

    /**
     * UI界面实现说明
     * <p>
     * 设置起止时间处的UI：
     * 在kWeekly, kTomarrow, kToday状态时起止时间按钮隐藏
     * <p>
     * 在kCustom状态下，编辑模式且起始时间已开始时，起始时间按钮不可见，否则可见
     * <p>
     * 在kCustom状态下，终止时间按钮一直可见
     */
    private static String DEFAULT_SET_DATE_KEY = "defalult_set_date";
    private static String startHintText = SkinFacade.getSkinString(R.string.description_qxwcsjw);
    private static String endHintText = SkinFacade.getSkinString(R.string.description_rxggqdjsz);
    /**
     * The current date option. The constructor replaces it with the option loaded from
     * preferences, and applyOption overwrites it later.
     */
    public iSetCWDateValueListener.kOption dateOption = iSetCWDateValueListener.kOption.kTomarrow;
    private Activity activity;
    private String startDate, endDate;
    private String title = null;
    private View editTitleButton;
    private boolean editTitleVisible = true;
    private String message = null;
    private String workTitle;
    private RadioButton todayRadio, tomarrowRadio, weekRadio, customRadio;
    private TextView titleView, messageView;
    private TextView workTitleView, classNameView;
    private LinearLayout msgLayout, defaultChoiceLayout;
    private int msgVisibility = View.VISIBLE;
    private LinearLayout workTitleLayout, classNameLayout;
    private ColorFiltButton startDateButton, endDateButton;
    private TextView description1View, description2View;
    private TextView defaultSetView;
    private TextView startDateView, endDateView;
    // 取消/确定按钮
    private ColorFiltButton confirmButton, cancelButton;
    private iSetCWDateValueListener dateListener;
    /**
     * Number code of the chosen option, the same code that is saved in preferences: 0 today, 1
     * tomorrow, 2 custom, 6 a week.
     */
    public int defaultDateOption = 1; //默认选项
    private SharedPreferences preferences;
    private SharedPreferences.Editor prefsEditor;
    private SpannableStringBuilder spannedMessage;
    // class视图的处理
    private String className;
    /**
     * Set only by setStartDate. In edit mode with the custom option, a true value keeps the start
     * date button invisible.
     */
    private boolean startDatePassed;
    /**
     * Edit mode changes the start button rule, the labels written by updateOptionView and the
     * result of isValidDateRange.
     */
    private boolean editMode;

    public AssignDateDialog(BaseActivity activity) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        // The preferences are opened here so that loadDefaultOption, called next, can read the
        // saved option before any view exists.
        preferences = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        loadDefaultOption();
    }

    public void loadDefaultOption() {
        // A missing key reads as 0, so the first showing defaults to today. A code the switch does
        // not list leaves dateOption as it was, which is tomorrow on a new instance.
        defaultDateOption = preferences.getInt(DEFAULT_SET_DATE_KEY, 0);
        switch (defaultDateOption) {
            case 0: // set date to Today
                dateOption = iSetCWDateValueListener.kOption.kToday;
                break;
            case 1: // set date to Tomarrow
                dateOption = iSetCWDateValueListener.kOption.kTomarrow;
                break;
            case 2: // set date to custom
                dateOption = iSetCWDateValueListener.kOption.kCustom;
                break;
            case 6: // set date to a week
                dateOption = iSetCWDateValueListener.kOption.kWeekly;
                break;
        }
    }

    /**
     * Stores the title for initViews and, once the view exists, also shows it at once; the other
     * setters below follow the same pattern.
     */
    public AssignDateDialog setDialogTitle(String title) {
        this.title = title;
        if (titleView != null)
            titleView.setText(title);
        return this;
    }

    public AssignDateDialog setMessage(String message) {
        this.message = message;
        if (messageView != null)
            messageView.setText(message);
        return this;
    }

    /**
     * Besides setting the text, this shows the title row. initViews shows that row only when
     * workTitle is non-null.
     */
    public AssignDateDialog setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
        if (workTitleView != null) {
            this.workTitleView.setText(workTitle);
            workTitleLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AssignDateDialog setEditTitleVisible(boolean editTitleVisible) {
        this.editTitleVisible = editTitleVisible;
        if (editTitleButton != null)
            editTitleButton.setVisibility(editTitleVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public AssignDateDialog setClassName(String className) {
        this.className = className;
        if (classNameView != null) {
            this.classNameView.setText(className);
            classNameLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AssignDateDialog setStartDate(String startDate) {
        // The started flag is computed from this raw date. updateStartDateView below does not
        // compute it, so a date changed through that method leaves the flag as it was.
        startDatePassed = DateTimeUtils.dayFormatter.isNotAfterToday(startDate);
        updateStartDateView(startDate);
        return this;
    }

    public AssignDateDialog updateStartDateView(String startDate) {
        this.startDate = startDate;
        if (startDateView != null) {
            // The date is reformatted to yyyy/MM/dd and followed by the first label string
            // resource inherited from DateSelectCallback.
            this.startDateView.setText(DateTimeUtils.dayFormatter.convertPattern(startDate, "yyyy/MM/dd") + SkinFacade.getSkinString(iSetCWDateValueListener.firstLabelRes));
        }
        return this;
    }

    public AssignDateDialog setEndDate(String endDate) {
        this.endDate = endDate;
        if (endDateView != null) {
            this.endDateView.setText(DateTimeUtils.dayFormatter.convertPattern(endDate, "yyyy/MM/dd") + SkinFacade.getSkinString(iSetCWDateValueListener.secondLabelRes));
        }
        return this;
    }

    public AssignDateDialog setListener(iSetCWDateValueListener listener) {
        this.dateListener = listener;
        return this;
    }

    /**
     * This should be set before the dialog is created, because initViews already checks it through
     * updateStartButton when the custom option is loaded.
     */
    public AssignDateDialog setEditMode(boolean editMode) {
        this.editMode = editMode;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen is requested before super.onCreate and before the content view is set.
        // initViews runs after setContentView because it looks up views in that layout.
        setFullScreen(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_assign_homework);
        ViewUtils.setDialogScreenSize(activity, this);
        initViews();
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.class_homework_dialgo_title_tv);
        titleView.setText(title);

        description1View = (TextView) findViewById(R.id.description1_tv);
        description2View = (TextView) findViewById(R.id.description2_tv);

        msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
        msgLayout.setVisibility(msgVisibility);

        workTitleLayout = (LinearLayout) findViewById(R.id.work_title_layout);
        classNameLayout = (LinearLayout) findViewById(R.id.class_name_layout);

        workTitleView = (TextView) findViewById(R.id.work_title_tv);
        editTitleButton = findView(R.id.work_title_edit_title_btn);
        classNameView = (TextView) findViewById(R.id.class_name_tv);
        if (editTitleButton != null) {
            editTitleButton.setVisibility(editTitleVisible ? View.VISIBLE : View.GONE);
        }
        editTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleEditDialog();
            }
        });

        startDateButton = (ColorFiltButton) findViewById(R.id.setting_start_date);
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date picking is handed to the listener. The listener is used without a null
                // check, so it must be set before these buttons are clicked.
                dateListener.onStartDateClick();
            }
        });

        endDateButton = (ColorFiltButton) findViewById(R.id.setting_end_date);
        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateListener.onEndDateClick();
            }
        });

        defaultChoiceLayout = (LinearLayout) findViewById(R.id.default_choice_layout);
        defaultSetView = (TextView) findViewById(R.id.default_set_tv);

        todayRadio = (RadioButton) findViewById(R.id.today_rb);
        tomarrowRadio = (RadioButton) findViewById(R.id.tomarrow_rb);
        weekRadio = (RadioButton) findViewById(R.id.week_rb);
        customRadio = (RadioButton) findViewById(R.id.custom_btn);
        todayRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, R.dimen.text_content_normal_font));
        weekRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, R.dimen.text_content_normal_font));
        tomarrowRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, R.dimen.text_content_normal_font));
        customRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, R.dimen.text_content_normal_font));
        todayRadio.setText(String.format(" %s", SkinFacade.getSkinString(R.string.button_j_tian)));
        weekRadio.setText(String.format(" %s", SkinFacade.getSkinString(R.string.button_y_zhou)));
        tomarrowRadio.setText(String.format(" %s", SkinFacade.getSkinString(R.string.button_m_tian)));
        customRadio.setText(String.format(" %s", SkinFacade.getSkinString(R.string.button_zdy)));

        // Each radio button is tagged with its option, so the selection callback receives the
        // option rather than the view.
        TagRadioGroup<iSetCWDateValueListener.kOption> radioGroup = new TagRadioGroup<>();
        radioGroup.addButton(todayRadio, iSetCWDateValueListener.kOption.kToday);
        radioGroup.addButton(tomarrowRadio, iSetCWDateValueListener.kOption.kTomarrow);
        radioGroup.addButton(weekRadio, iSetCWDateValueListener.kOption.kWeekly);
        radioGroup.addButton(customRadio, iSetCWDateValueListener.kOption.kCustom);

        AutoLinearLayout.LayoutParams todayRadioLP = (AutoLinearLayout.LayoutParams) todayRadio.getLayoutParams();
        // For Chinese all four buttons get equal weight; other languages use 0.9, 1.3, 1 and 1 for
        // today, tomorrow, week and custom.
        todayRadioLP.weight = AppGlobals.kidsSetting.language == eLan.ch ? 1 : 0.9f;
        todayRadio.setLayoutParams(todayRadioLP);

        AutoLinearLayout.LayoutParams tomarrowRadioLP = (AutoLinearLayout.LayoutParams) tomarrowRadio.getLayoutParams();
        tomarrowRadioLP.weight = AppGlobals.kidsSetting.language == eLan.ch ? 1 : 1.3f;
        tomarrowRadio.setLayoutParams(tomarrowRadioLP);

        AutoLinearLayout.LayoutParams weekRadioLP = (AutoLinearLayout.LayoutParams) weekRadio.getLayoutParams();
        weekRadioLP.weight = AppGlobals.kidsSetting.language == eLan.ch ? 1 : 1;
        weekRadio.setLayoutParams(weekRadioLP);

        AutoLinearLayout.LayoutParams customRadioRadioLP = (AutoLinearLayout.LayoutParams) customRadio.getLayoutParams();
        customRadioRadioLP.weight = AppGlobals.kidsSetting.language == eLan.ch ? 1 : 1;
        customRadio.setLayoutParams(customRadioRadioLP);

        radioGroup.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<iSetCWDateValueListener.kOption>() {
            @Override
            public void onCheckedChanged(iSetCWDateValueListener.kOption kOption) {

                // Without a listener a selection changes nothing: no button visibility changes and
                // no preference is saved.
                if (dateListener == null)
                    return;

                if (iSetCWDateValueListener.kOption.kToday == kOption) {
                    // Each quick option stores its code, notifies the listener, hides both date
                    // buttons and saves the code. Only in edit mode does it also rewrite the
                    // option label.
                    defaultDateOption = 0;

                    dateListener.onDateOptionSelected(iSetCWDateValueListener.kOption.kToday);
                    startDateButton.setVisibility(View.GONE);
                    endDateButton.setVisibility(View.GONE);
                    saveDefaultOption(defaultDateOption);

                    if (editMode)
                        updateOptionView(iSetCWDateValueListener.kOption.kToday);
                } else if (iSetCWDateValueListener.kOption.kTomarrow == kOption) {
                    defaultDateOption = 1;

                    dateListener.onDateOptionSelected(iSetCWDateValueListener.kOption.kTomarrow);
                    startDateButton.setVisibility(View.GONE);
                    endDateButton.setVisibility(View.GONE);
                    saveDefaultOption(defaultDateOption);

                    if (editMode)
                        updateOptionView(iSetCWDateValueListener.kOption.kTomarrow);
                } else if (iSetCWDateValueListener.kOption.kWeekly == kOption) {
                    defaultDateOption = 6;

                    dateListener.onDateOptionSelected(iSetCWDateValueListener.kOption.kWeekly);
                    startDateButton.setVisibility(View.GONE);
                    endDateButton.setVisibility(View.GONE);
                    saveDefaultOption(defaultDateOption);

                    if (editMode)
                        updateOptionView(iSetCWDateValueListener.kOption.kWeekly);
                } else if (iSetCWDateValueListener.kOption.kCustom == kOption) {
                    defaultDateOption = 2;
                    // Custom saves its code before notifying the listener. It then lets
                    // updateStartButton decide on the start button and always shows the end
                    // button.
                    saveDefaultOption(defaultDateOption);

                    dateListener.onDateOptionSelected(iSetCWDateValueListener.kOption.kCustom);
                    updateStartButton();
                    endDateButton.setVisibility(View.VISIBLE);
                    if (editMode)
                        updateOptionView(iSetCWDateValueListener.kOption.kCustom);
                }
            }
        });

        description2View.setVisibility(View.VISIBLE);
        // Pre-selects the radio button of the loaded option and shows its label. kMonth, which
        // loadDefaultOption never produces, has no case here, so no button is checked for it.
        switch (dateOption) {
            case kToday:
                defaultSetView.setText(SkinFacade.getSkinString(R.string.description_j_tian));
                defaultDateOption = 0;
                todayRadio.setChecked(true);
                defaultChoiceLayout.setVisibility(View.VISIBLE);
                break;
            case kTomarrow:
                defaultSetView.setText(SkinFacade.getSkinString(R.string.description_m_tian));
                defaultDateOption = 1;
                tomarrowRadio.setChecked(true);
                defaultChoiceLayout.setVisibility(View.VISIBLE);
                break;
            case kWeekly:
                defaultSetView.setText(SkinFacade.getSkinString(R.string.description_y_zhou));
                defaultDateOption = 6;
                weekRadio.setChecked(true);
                defaultChoiceLayout.setVisibility(View.VISIBLE);
                break;
            case kCustom:
                defaultSetView.setText(SkinFacade.getSkinString(R.string.description_zdy));
                defaultDateOption = 2;
                customRadio.setChecked(true);
                defaultChoiceLayout.setVisibility(View.VISIBLE);
                // Only the custom option changes the date buttons here, using the same visibility
                // rules as the selection callback.
                updateStartButton();
                endDateButton.setVisibility(View.VISIBLE);
                break;
        }
        // The description is wrapped in parentheses split across two views, so hiding
        // description2View in updateOptionView removes the closing one.
        description1View.setText("(" + SkinFacade.getSkinString(R.string.description_qszwcsjdqw));
        description2View.setText(")");
        description2View.setVisibility(View.VISIBLE);

        startDateView = (TextView) findViewById(R.id.start_date);
        // Dates set before creation are shown here; later setter calls update these views
        // directly.
        startDateView.setText(DateTimeUtils.dayFormatter.convertPattern(startDate, "yyyy/MM/dd") + SkinFacade.getSkinString(DateSelectCallback.firstLabelRes));

        endDateView = (TextView) findViewById(R.id.end_date);
        endDateView.setText(DateTimeUtils.dayFormatter.convertPattern(endDate, "yyyy/MM/dd") + SkinFacade.getSkinString(DateSelectCallback.secondLabelRes));

        messageView = (TextView) findViewById(R.id.class_homework_dialgo_message_tv);
        if (spannedMessage != null)
            messageView.setText(spannedMessage);
        else if (message != null)
            messageView.setText(message);

        // The title and class rows are shown only when a value was set before creation; otherwise
        // they keep the visibility from the layout.
        if (workTitle != null) {
            workTitleView.setText(workTitle);
            workTitleLayout.setVisibility(View.VISIBLE);
        }

        if (className != null) {
            classNameView.setText(className);
            classNameLayout.setVisibility(View.VISIBLE);
        }

        confirmButton = (ColorFiltButton) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener decides whether confirming closes the dialog; returning false keeps
                // it open, for example so the user can correct the dates.
                if (dateListener.onConfirmClick())
                    dismiss();
            }
        });

        cancelButton = (ColorFiltButton) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without notifying the listener.
                dismiss();

            }
        });

        ViewUtils.applyTypeface(activity, titleView, startDateButton, endDateButton,
                confirmButton, cancelButton, todayRadio, tomarrowRadio, weekRadio, customRadio);
    }

    /**
     * The editor is created once and reused. apply updates the preferences in memory at once and
     * writes them to disk in the background.
     */
    private void saveDefaultOption(int defaultDateOption) {
        if (prefsEditor == null) {
            prefsEditor = preferences.edit();
        }
        prefsEditor.putInt(DEFAULT_SET_DATE_KEY, defaultDateOption);
        prefsEditor.apply();
    }

    private void updateStartButton() {
        if (editMode) {
            // INVISIBLE keeps the button's space in the layout, while the quick options use GONE.
            if (!startDatePassed)
                startDateButton.setVisibility(View.VISIBLE);
            else
                startDateButton.setVisibility(View.INVISIBLE);
        } else
            startDateButton.setVisibility(View.VISIBLE);

    }

    /**
     * Returns false only in edit mode when isBeforeToday is true for the start date and false for
     * the end date. Every other case passes, including any case outside edit mode.
     */
    public boolean isValidDateRange() {
        return !editMode || !DateTimeUtils.dayFormatter.isBeforeToday(startDate) || DateTimeUtils.dayFormatter.isBeforeToday(endDate);
    }

    /**
     * Needs the views to exist, because defaultSetView is created in initViews.
     */
    public void setDefaultOption(iSetCWDateValueListener.kOption dateOption) {
        applyOption(defaultSetView, dateOption);
    }

    /**
     * Called from the selection callback in edit mode. It recolours the option label and sets its
     * text, then in edit mode replaces the description with the edit hint and hides the closing
     * parenthesis.
     */
    public void updateOptionView(iSetCWDateValueListener.kOption dateOption) {
        defaultSetView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_new_style_left_button_color));
        applyOption(defaultSetView, dateOption);

        if (editMode) {
            description1View.setText(SkinFacade.getSkinString(R.string.description_xgzysjw_sub));
            description2View.setVisibility(View.GONE);
        } else
            description2View.setVisibility(View.VISIBLE);
    }

    /**
     * Records the option as current and writes its label into the given view; kMonth leaves the
     * text unchanged.
     */
    public void applyOption(TextView defaultSetView, iSetCWDateValueListener.kOption dateOption) {
        this.dateOption = dateOption;
        switch (dateOption) {
            case kToday:
                defaultSetView.setText(SkinFacade.getSkinString(R.string.description_j_tian));
                break;
            case kTomarrow:
                defaultSetView.setText(SkinFacade.getSkinString(R.string.description_m_tian));
                break;
            case kWeekly:
                defaultSetView.setText(SkinFacade.getSkinString(R.string.description_y_zhou));
                break;
            case kCustom:
                defaultSetView.setText(SkinFacade.getSkinString(R.string.description_zdy));
                break;
        }
    }

    /**
     * Reads the view rather than the workTitle field, so it includes edits made in the title
     * dialog. It works only after onCreate.
     */
    public String getWorkTitle() {
        return workTitleView.getText().toString();
    }

    private void showTitleEditDialog() {
        // The input dialog is prefilled with the current title and limited to 200 characters.
        // Accepted text replaces only the view text, not the workTitle field.
        InputDialog dlg = new InputDialog(
                getBaseActivity(),
                workTitleView.getText().toString(),
                "",
                new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(final String etResult) {
                        workTitleView.setText(etResult);
                    }
                }
        );
        dlg.setMaxLength(200);
        dlg.show();
    }
}
