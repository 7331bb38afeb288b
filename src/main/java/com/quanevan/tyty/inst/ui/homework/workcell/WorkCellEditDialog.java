/*
 * Edits one task setting (textbook, start and end lesson, lessons per day, repeat days) and hands
 * it to a TaskSettingListener on save. Textbook and lesson choices are made elsewhere: callers
 * attach handlers with the setOn*ClickListener methods, report choices through the set*Selected
 * and set*Pos methods, and push the changed setting back with bindTaskSetting,
 * updateTaskSettingFields or resetWithTaskSetting. From the positions it derives the lesson total
 * and the days needed, capping lessons per day at that total. Save needs all three selection flags
 * and, for exam tasks, first checks the exam count with the server.
 */
package com.quanevan.tyty.inst.ui.homework.workcell;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.LessonExamCountResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.OptionsPickerListeners;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

public class WorkCellEditDialog extends CommonDialog {

    /**
     * Must be set before the user taps save, because save calls it directly.
     */
    private TaskSettingListener listener;

    private View contentView;

    private Button bookTitleButton;
    private Button lessonStartButton;
    private Button lessonEndButton;
    private Button countEveryDayButton;
    private Button repeatDaysButton;

    private ColorFiltImageView helpImage;

    /**
     * The setting being edited. Save writes taskCount and period into this same object before
     * handing it on.
     */
    private STaskSetting taskSetting;
    /**
     * Set through setTitle2 and applied only in onCreate, so it must be set before the dialog is
     * first shown.
     */
    private String title;

    private AutoLinearLayout lessonTotalLayout;
    private TextView lessonTotalText;
    private TextView lessonDaysText;

    private TextView lessonTitleText;

    /**
     * Lessons per day, 3 by default. It is overwritten from the setting and capped at lessonCount
     * whenever that total is known.
     */
    private int taskCount = 3;
    /**
     * Repeat count that multiplies the days total. Unlike taskCount, it is never capped.
     */
    private int period = 1;

    private List<PickerItem<Integer>> pickerOptions;

    /**
     * Selects the add or edit title. When false, onCreate also shows the saved lesson total and
     * days.
     */
    private boolean isAdding;

    /**
     * Flags set by the caller. Save stops until all three are true, and computeLessonTotal needs
     * both the start and end flags.
     */
    private boolean bookSelected;
    private boolean startBookSelected;
    private boolean endBookSelected;

    /**
     * Zero-based positions of the first and last chosen lesson; -1 means none is chosen.
     */
    private int startPos = -1;
    private int endPos = -1;
    /**
     * Number of lessons from start to end inclusive. 0 means not yet known, which turns off
     * capping and leaves the days line unchanged.
     */
    private int lessonCount;

    public WorkCellEditDialog(BaseActivity activity, STaskSetting taskSetting, boolean isAdding, int startPos, int endPos) {
        super(activity);
        setOwnerActivity(activity);
        this.taskSetting = taskSetting;
        this.isAdding = isAdding;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    public void setListener(TaskSettingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTitle(true);
        super.onCreate(savedInstanceState);

        setTitle(SkinFacade.getSkinString(isAdding ? R.string.title_tjxlzy : R.string.title_xgxlzy));
        contentView = inflateContent(R.layout.dialog_workcell_edit);
        ViewUtils.applyTypefaceRecursive(getContext(), contentView);

        bookTitleButton = findViewById(R.id.edit_work_book_title);
        lessonStartButton = findViewById(R.id.edit_work_lesson_title_start);
        lessonEndButton = findViewById(R.id.edit_work_lesson_title_end);
        lessonTitleText = findViewById(R.id.edit_work_lesson_title);
        lessonTotalLayout = findViewById(R.id.select_lesson_total);
        lessonTotalText = findViewById(R.id.edit_work_lesson_total);
        lessonDaysText = findViewById(R.id.edit_work_lesson_days);
        countEveryDayButton = findViewById(R.id.edit_work_lesson_count_everyday);
        repeatDaysButton = findViewById(R.id.edit_work_repeat_days);
        helpImage = findViewById(R.id.edit_work_user_help);

        setCloseVisible(false);

        if (!TextUtils.isEmpty(title)) {
            lessonTitleText.setText(title);
        }

        // Prefills from the passed setting. All five buttons get the stress color even when a
        // title is empty and the layout's default text remains.
        if (taskSetting != null) {
            if (!TextUtils.isEmpty(taskSetting.mediaTitle)) {
                bookTitleButton.setText(taskSetting.mediaTitle);
            }

            if (!TextUtils.isEmpty(taskSetting.taskTitle)) {
                lessonStartButton.setText(taskSetting.taskTitle);
            }

            if (!TextUtils.isEmpty(taskSetting.endLessonTitle)) {
                lessonEndButton.setText(taskSetting.endLessonTitle);
            }

            taskCount = taskSetting.taskCount;
            period = taskSetting.period;

            countEveryDayButton.setText(String.valueOf(taskSetting.taskCount));
            repeatDaysButton.setText(String.valueOf(taskSetting.period));

            setButtonsHighlighted(false, bookTitleButton, lessonStartButton, lessonEndButton, countEveryDayButton, repeatDaysButton);

            // When editing, the stored lesson count and days are shown as saved rather than
            // recomputed from positions.
            if (!isAdding) {
                lessonCount = taskSetting.lessonCount;
                showLessonDays(Integer.valueOf(taskSetting.days));
                showLessonTotal(taskSetting.lessonCount);
                lessonTotalLayout.setVisibility(View.VISIBLE);
            }
        }

        // Fills the options shared by both count pickers before any count button can open a
        // picker.
        initPickerOptions();

        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps this dialog for the help dialog. The help dialog calls show() on this same
                // instance when it closes, so the entered values are still there.
                showHelpDialog();
                WorkCellEditDialog.this.dismiss();
            }
        });

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setRightButton(SkinFacade.getSkinString(R.string.button_b_cun), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order textbook, start, end, so the toast names the first
                // missing choice.
                if (!bookSelected) {
                    ToastUtils.makeToast(getOwnerActivity(), SkinFacade.getSkinString(R.string.message_tst_please_choose_textbook), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!startBookSelected) {
                    ToastUtils.makeToast(getOwnerActivity(), SkinFacade.getSkinString(R.string.message_tst_select_start_book), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!endBookSelected) {
                    ToastUtils.makeToast(getOwnerActivity(), SkinFacade.getSkinString(R.string.message_tst_select_end_book), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (taskSetting != null && startBookSelected && endBookSelected) {
                    // Sent before the setting is changed and before any exam check, so it goes out
                    // even if that check later fails or is cancelled.
                    AppGlobals.runtimeConfig.httpClient.send(34, null);

                    // The picked counts go into the shared setting object itself, even if the exam
                    // check below then stops the save.
                    taskSetting.taskCount = taskCount;
                    taskSetting.period = period;
                    final eTaskType taskType = taskSetting.taskType;
                    // Only exam tasks wait for checkExamCount; the dialog stays open when that
                    // check reports false.
                    if (taskType == eTaskType.exam) {
                        checkExamCount(taskSetting, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean suc) {
                                if (suc) {
                                    listener.onSettingConfirmed(taskSetting);
                                    dismiss();
                                }
                            }
                        });
                    } else {
                        listener.onSettingConfirmed(taskSetting);
                        dismiss();
                    }
                }
            }
        });
        setButtonListeners();
    }

    /**
     * Asks socialNoticeService for this setting's exam count and reports through listener. It
     * reports false when ErrorToaster.handleResult rejects the response and true when total does
     * not exceed examCount; otherwise the answer is whatever the user picks in the shortage
     * dialog.
     */
    private void checkExamCount(STaskSetting taskSetting, final BooleanFinishListener listener) {
        Services.socialNoticeService.getExamCount(taskSetting, new ResponseCallback<LessonExamCountResponse>() {
            @Override
            public void onFinish(LessonExamCountResponse m, Exception exception) {
                if (ErrorToaster.handleResult(getBaseActivity(), m, exception, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    if (m.total > m.examCount) {
                        showExamShortageDialog(m.total, m.examCount, listener);
                    } else {
                        listener.onFinish(true);
                    }

                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * has is the number of lessons without an exam, for example total 12 and cur 9 give 3, and it
     * fills both placeholders of the message. Cancel reports false and confirm reports true, so
     * the user can still save.
     */
    private void showExamShortageDialog(int total, int cur, final BooleanFinishListener listener) {
        int has = total - cur;
        String message = String.format(SkinFacade.getSkinString(R.string.message_tst_lesson_has_not_exam_tips), has, has);
        CommonDialog2.showDialogWithTwoButtons(getBaseActivity(),
                null,
                message,
                SkinFacade.getSkinString(R.string.button_q_xiao),
                new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFinish(false);
                    }
                },
                SkinFacade.getSkinString(R.string.button_q_ding),
                new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFinish(true);
                    }
                });
    }

    /**
     * Shows a fixed explanation in a separate dialog. The click handler then dismisses this
     * dialog, and both the help dialog's button and its dismiss callback call show() to bring this
     * one back.
     */
    private void showHelpDialog() {
        String taskDes = taskSetting == null ? "" : getTaskDescription(taskSetting.taskType);
        double count = taskSetting == null ? 0 : ((taskSetting.lessonCount - taskSetting.lessonPos)) * 1.0f / taskCount;
        int dayCount = (int) Math.ceil(count);
        String msg = SkinFacade.getSkinString(R.string.message_dia_what_repeat_number);
        CommonDialog2 dialog = new CommonDialog2(getBaseActivity());
        dialog.setMessageText(msg);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_s_ming));
        dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_zdl), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        dialog.setDismissCallback(new CommonDialog2.OnDismissCallback() {
            @Override
            public void onDismiss() {
                show();
            }
        });
        dialog.show();
    }

    /**
     * true applies the placeholder color used for unchosen fields; false applies the stress color
     * used once a value is set.
     */
    private void setButtonsHighlighted(boolean isSettting, Button... buttons) {
        for (Button b : buttons) {
            if (isSettting) {
                b.setTextColor(SkinFacade.getSkinColorId(R.color.text_content_placeholder_color));
            } else {
                b.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
            }
        }
    }

    /**
     * Maps the task type to its description string; any type other than the four listed gives an
     * empty string.
     */
    private String getTaskDescription(eTaskType taskType) {
        switch (taskType) {
            case record:
                return SkinFacade.getSkinString(R.string.description_l_yin);
            case listen:
                return SkinFacade.getSkinString(R.string.description_ting);
            case read:
                return SkinFacade.getSkinString(R.string.description_y_du);
            case spell:
                return SkinFacade.getSkinString(R.string.description_zrpd);
            default:
                return "";
        }
    }

    /**
     * The textbook and start-lesson handlers installed here do nothing until
     * setOnBookClickListener and setOnTaskClickListener replace them. The end-lesson button gets
     * no handler here.
     */
    private void setButtonListeners() {
        // 设置教材点击事件
        bookTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 设置开始课次点击事件
        lessonStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 设置每天课次点击事件
        countEveryDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountPicker(new CountSelectListener() {
                    @Override
                    public void onCountSelected(int count) {
                        // Caps the pick at the lesson total when that total is known: with 2
                        // lessons, a pick of 5 becomes 2 and a toast explains why. The days line
                        // is then recomputed.
                        taskCount = count;
                        if (lessonCount != 0 && taskCount > lessonCount) {
                            taskCount = lessonCount;
                            ToastUtils.makeToast(getOwnerActivity(), SkinFacade.getSkinString(R.string.message_tst_readCount_cannot_more_than_total_count), Toast.LENGTH_SHORT).show();
                        }
                        countEveryDayButton.setText(String.valueOf(taskCount));
                        setButtonsHighlighted(false, countEveryDayButton);
                        updateLessonDays(lessonCount, taskCount, period);
                    }
                });
            }
        });

        // 设置重复天数点击事件
        repeatDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountPicker(new CountSelectListener() {
                    @Override
                    public void onCountSelected(int count) {
                        // Repeat days are taken exactly as picked, and only the days line changes.
                        period = count;
                        repeatDaysButton.setText(String.valueOf(count));
                        setButtonsHighlighted(false, repeatDaysButton);
                        updateLessonDays(lessonCount, taskCount, period);
                    }
                });
            }
        });
    }

    /**
     * Shows a picker over pickerOptions, passing null for the other option lists and an empty
     * title, and hands the chosen item's Integer value to listener.
     */
    private void showCountPicker(final CountSelectListener listener) {
        DatePickerDialog<Integer> timePickerPopWin = new DatePickerDialog<>(getContext());
        timePickerPopWin.setOnOptionsSelectListener(new OptionsPickerListeners.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(PickerItem item, PickerItem item1, PickerItem item2, View v) {
                listener.onCountSelected((Integer) item.getValue());
            }
        }).show(pickerOptions, null, null, "");
    }

    /**
     * Appends the options labelled 1 to 7 offered by both count pickers; the list is not cleared
     * first.
     */
    private void initPickerOptions() {
        if (pickerOptions == null) {
            pickerOptions = new ArrayList<>();
        }
        pickerOptions.add(new PickerItem(0, 1, "1"));
        pickerOptions.add(new PickerItem(1, 2, "2"));
        pickerOptions.add(new PickerItem(2, 3, "3"));
        pickerOptions.add(new PickerItem(3, 4, "4"));
        pickerOptions.add(new PickerItem(4, 5, "5"));
        pickerOptions.add(new PickerItem(5, 6, "6"));
        pickerOptions.add(new PickerItem(6, 7, "7"));
    }

    /**
     * Shows the setting's textbook title and puts both lesson buttons back to prompt text in the
     * placeholder color. It also forgets lessonCount, hides the totals row and clears the start
     * and end flags and positions, while bookSelected, taskCount and period carry over. With a
     * null setting, only the field and lessonCount change.
     */
    public void resetWithTaskSetting(STaskSetting taskSetting) {
        this.taskSetting = taskSetting;
        this.lessonCount = 0;

        if (this.taskSetting != null) {
            bookTitleButton.setText(taskSetting.mediaTitle);
            lessonStartButton.setText(SkinFacade.getSkinString(R.string.button_djccxzqskw));
            lessonEndButton.setText(SkinFacade.getSkinString(R.string.button_djccxzjzkw));

            setButtonsHighlighted(false, bookTitleButton);
            setButtonsHighlighted(true, lessonStartButton, lessonEndButton);

            countEveryDayButton.setText(String.valueOf(taskCount));
            setButtonsHighlighted(false, countEveryDayButton);

            repeatDaysButton.setText(String.valueOf(period));
            setButtonsHighlighted(false, repeatDaysButton);

            lessonTotalLayout.setVisibility(View.GONE);

            resetSelection();
        }
    }

    /**
     * Recomputes lessonCount from the current positions and shows the start lesson title, and the
     * end title only when isEdit is true. It then caps taskCount at the new total before
     * refreshCounts. With a null setting, only the field and possibly lessonCount change.
     */
    public void updateTaskSettingFields(STaskSetting taskSetting, boolean isEdit) {
        this.taskSetting = taskSetting;
        computeLessonTotal();

        if (this.taskSetting != null) {
            if (!TextUtils.isEmpty(this.taskSetting.taskTitle)) {
                lessonStartButton.setText(this.taskSetting.taskTitle);
                setButtonsHighlighted(false, lessonStartButton);
            }

            if (isEdit && !TextUtils.isEmpty(this.taskSetting.endLessonTitle)) {
                lessonEndButton.setText(taskSetting.endLessonTitle);
                setButtonsHighlighted(false, lessonEndButton);
            }

            if (lessonCount < taskCount && lessonCount != 0) {
                taskCount = lessonCount;
                countEveryDayButton.setText(String.valueOf(lessonCount));
                setButtonsHighlighted(false, countEveryDayButton);
            }

            refreshCounts();
        }
    }

    /**
     * Like updateTaskSettingFields, but it also shows the textbook title and takes taskCount from
     * the setting. The start title is shown only when not editing, and the end title only when
     * editing.
     */
    public void bindTaskSetting(STaskSetting taskSetting, boolean isEdit) {
        this.taskSetting = taskSetting;
        computeLessonTotal();
        if (this.taskSetting != null) {
            bookTitleButton.setText(this.taskSetting.mediaTitle);
            setButtonsHighlighted(false, bookTitleButton);

            if (!isEdit && !TextUtils.isEmpty(this.taskSetting.taskTitle)) {
                lessonStartButton.setText(this.taskSetting.taskTitle);
                setButtonsHighlighted(false, lessonStartButton);
            }
            if (isEdit && !TextUtils.isEmpty(this.taskSetting.endLessonTitle)) {
                lessonEndButton.setText(taskSetting.endLessonTitle);
                setButtonsHighlighted(false, lessonEndButton);
            }

            countEveryDayButton.setText(String.valueOf(this.taskSetting.taskCount));
            setButtonsHighlighted(false, countEveryDayButton);
            this.taskCount = this.taskSetting.taskCount;

            refreshCounts();
        }
    }

    /**
     * Does nothing until lessonCount is positive. Then it shows the total, caps taskCount at it,
     * shows the days when taskCount is positive and reveals the totals row.
     */
    private void refreshCounts() {
        if (lessonCount > 0) {
            showLessonTotal(lessonCount);
            if (taskCount > 0) {
                if (taskCount > lessonCount) {
                    taskCount = lessonCount;
                    countEveryDayButton.setText(String.valueOf(lessonCount));
                    setButtonsHighlighted(false, countEveryDayButton);
                }

                updateLessonDays(lessonCount, taskCount, period);
            }

            lessonTotalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only when both ends are chosen; for example start 2 and end 6 give 5 lessons. Otherwise
     * lessonCount keeps its previous value.
     */
    private void computeLessonTotal() {
        if (startBookSelected && endBookSelected) {
            lessonCount = (endPos - startPos) + 1;// pos 从0开始，所以计算时 需加1
        }
    }

    /**
     * Formats the total into the skin string and passes the number's text, stress color and normal
     * font size to SpanHelper for styling. The color comes from the owner activity's resources
     * rather than from SkinFacade as in showLessonDays.
     */
    private void showLessonTotal(int totalCount) {
        SpanHelper spanHelper = new SpanHelper();
        SpannableString spannableString = spanHelper.sizeAndColorFirst(String.format(SkinFacade.getSkinString(R.string.description_gxzlspkw_enq_s), totalCount),
                String.valueOf(totalCount),
                getOwnerActivity().getResources().getColor(R.color.text_stress_color),
                ViewUtils.getResourceSizePx(getContext(), R.dimen.text_content_normal_font));
        lessonTotalText.setText(spannableString);
    }

    /**
     * Returns early when the total is unknown, so the days line keeps its last text.
     */
    private void updateLessonDays(int lessonCount, int taskCount, int period) {
        if (lessonCount <= 0) {
            return;
        }

        showLessonDays(calculateLessonDays(lessonCount, taskCount, period));
    }

    private void showLessonDays(int days) {
        SpanHelper s = new SpanHelper();
        SpannableString str = s.sizeAndColorFirst(String.format(SkinFacade.getSkinString(R.string.description_gxylxstwc_enq_s), days),
                String.valueOf(days),
                SkinFacade.getSkinColorId(R.color.text_stress_color),
                ViewUtils.getResourceSizePx(getContext(), R.dimen.text_content_normal_font));

        lessonDaysText.setText(str);
    }

    /**
     * Whole days of taskCount lessons each, rounded up, then multiplied by period: 10 lessons at 3
     * a day with period 2 gives ceil(3.33) = 4, then 8.
     */
    private int calculateLessonDays(int lessonCount, int taskCount, int period) {
        double c = ((lessonCount) * 1.0 / taskCount);
        int dayCount = (int) Math.ceil(c);
        return dayCount * period;
    }

    /**
     * Clears the setting and the lesson selection without calling super.close or dismissing;
     * bookSelected is left as it is.
     */
    @Override
    public void close() {
        taskSetting = null;
        resetSelection();
    }

    /**
     * Replaces the default textbook handler, so it must be called after onCreate has found the
     * button. The setting passed is the one held when the click happens, not when the handler was
     * registered.
     */
    public void setOnBookClickListener(final TaskSettingListener listener) {
        bookTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingConfirmed(taskSetting);
            }
        });
    }

    /**
     * Same pattern for the start-lesson button, replacing its default handler.
     */
    public void setOnTaskClickListener(final TaskSettingListener listener) {
        lessonStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingConfirmed(taskSetting);
            }
        });
    }

    /**
     * Same pattern for the end-lesson button, which has no default handler.
     */
    public void setOnEndClickListener(final TaskSettingListener listener) {
        lessonEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingConfirmed(taskSetting);
            }
        });
    }

    public void setBookSelected(boolean bookSelected) {
        this.bookSelected = bookSelected;
    }

    public boolean isBookSelected() {
        return bookSelected;
    }

    public void setStartBookSelected(boolean startBookSelected) {
        this.startBookSelected = startBookSelected;
    }

    public boolean isStartBookSelected() {
        return startBookSelected;
    }

    public void setEndBookSelected(boolean endBookSelected) {
        this.endBookSelected = endBookSelected;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setTitle2(String title) {
        this.title = title;
    }

    /**
     * Clears the start and end choices, so computeLessonTotal stops updating lessonCount and save
     * is blocked until both are chosen again.
     */
    public void resetSelection() {
        setEndBookSelected(false);
        setStartBookSelected(false);
        setStartPos(-1);
        setEndPos(-1);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Used for save and for the textbook and lesson button taps, each passing the setting held at
     * that moment.
     */
    public interface TaskSettingListener {
        void onSettingConfirmed(STaskSetting taskSetting);
    }

    public interface CountSelectListener {
        void onCountSelected(int count);
    }
}
