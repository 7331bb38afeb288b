/*
 * Lets the user build a quiz question for a room. Three radio buttons pick the single-choice,
 * multiple-choice or judgement type. A RecyclerView adapter holds the option list, its selection
 * and the current type, and add and delete buttons grow or shrink that list. On confirm the dialog
 * copies the adapter's state into one reusable SQuestionArgu, which already carries the room id
 * from the constructor. It then hands that object to the SubmitListener, so setSubmitListener must
 * be called first or confirm does nothing.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.social.model.answercard.Option;
import com.quanevan.service.social.model.answercard.SQuestionArgu;
import com.quanevan.service.social.model.answercard.eQuestionType;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.base.SkinHelperCallback;

public class AnswerCardDialog extends CommonDialog {

    private ColorFiltButton cancelBtn, confirmBtn;
    private RadioButton singleChoiceRb, multiChoiceRb, judgeRb;
    private AutoLinearLayout singleSettingLine, multiSettingLine, judgeSettingLine;
    private ColorFiltButton addBtn, delBtn;
    private RadioButton judgeOptionA, judgeOptionB;
    private AnswerOptionAdapter optionAdapter;
    /**
     * The three type buttons, kept in a list so a type click can check the clicked one and uncheck
     * the other two in one loop.
     */
    private List<RadioButton> optionButtons = new ArrayList<>();

    private SubmitListener submitListener;
    /**
     * One question object is kept for the dialog's lifetime; each confirm overwrites its type,
     * answer and items but keeps roomId.
     */
    private SQuestionArgu question;

    /**
     * The cartoon colour type is the only case that installs the skin callback; other types keep
     * the dialog's default skin.
     */
    public AnswerCardDialog(BaseActivity context, String roomId, eClassColorType classColorType) {
        super(context);
        if (classColorType == eClassColorType.cartoon)
            this.setSkinConfig(SkinHelperCallback.getInstance());
        question = new SQuestionArgu();
        question.roomId = roomId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_answer_card);

        initViews();
    }

    private void initViews() {

        singleChoiceRb = findView(R.id.select_radio_btn);
        optionButtons.add(singleChoiceRb);
        singleChoiceRb.setTag(eQuestionType.singleChoice);
        multiChoiceRb = findView(R.id.select_multi_btn);
        optionButtons.add(multiChoiceRb);
        multiChoiceRb.setTag(eQuestionType.multipleChoice);
        judgeRb = findView(R.id.select_judge_btn);
        optionButtons.add(judgeRb);
        judgeRb.setTag(eQuestionType.judgement);

        View.OnClickListener typeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already active type returns early, so the adapter is not reset and
                // the current options are kept.
                if (question.questionType == v.getTag()) return;
                question.questionType = (eQuestionType) v.getTag();

                // Switching type resets the adapter through setQuestionType with 4 as its second
                // argument, the same call used at start-up.
                optionAdapter.setQuestionType(question.questionType, 4);
                for (RadioButton btn : optionButtons) {
                    btn.setChecked(v.equals(btn));
                }
                // Judgement hides add and delete; INVISIBLE rather than GONE keeps their space in
                // the layout.
                if (question.questionType == eQuestionType.judgement) {
                    addBtn.setVisibility(View.INVISIBLE);
                    delBtn.setVisibility(View.INVISIBLE);
                } else {
                    addBtn.setVisibility(View.VISIBLE);
                    delBtn.setVisibility(View.VISIBLE);
                }
            }
        };

        singleChoiceRb.setOnClickListener(typeClickListener);
        multiChoiceRb.setOnClickListener(typeClickListener);
        judgeRb.setOnClickListener(typeClickListener);

        singleSettingLine = findView(R.id.setting_radio_line);
        multiSettingLine = findView(R.id.setting_multi_line);
        judgeSettingLine = findView(R.id.setting_judge_line);

        RecyclerView optionRcv = findView(R.id.dialog_answer_car_ry);
        optionAdapter = new AnswerOptionAdapter(getContext(), optionRcv);
        optionAdapter.setDividerSize(10);
        // The adapter starts in single-choice mode before any type click. Confirm reads the type
        // back from the adapter, so the dialog's own field does not have to match it until the
        // first click.
        optionAdapter.setQuestionType(eQuestionType.singleChoice, 4);

        addBtn = findView(R.id.add_btn);
        delBtn = findView(R.id.del_btn);

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding and removing options is left entirely to the adapter; the dialog sets no
                // limits here.
                optionAdapter.addOption();
            }
        });
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionAdapter.removeLastOption();
            }
        });

        judgeOptionA = findView(R.id.judge_rb_a);
        judgeOptionB = findView(R.id.judge_rb_b);

        // A single listener instance serves both judge buttons, so they behave as one exclusive
        // pair.
        final OptionClickListener optionClickListener = new OptionClickListener();
        judgeOptionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionClickListener.onClick(v);
            }
        });
        judgeOptionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionClickListener.onClick(v);
            }
        });

        cancelBtn = findView(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn = findView(R.id.confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm neither validates nor builds anything. This
                // handler never dismisses the dialog; closing it is up to the caller.
                if (submitListener != null) {
                    // An empty selection only shows a toast and leaves the dialog open, so every
                    // submitted question has at least one answer.
                    if (optionAdapter.getSelectedOptions().size() == 0) {
                        ToastUtils.showLongToastRes(getContext(), R.string.message_tst_select_ans);
                        return;
                    }
                    question.questionType = optionAdapter.getQuestionType();
                    question.answer = new ArrayList<>();
                    // Fresh lists are made on each confirm, so a listener that kept an earlier
                    // question's lists does not see them change. The answer is sorted by
                    // AnswerCardUtils.sortList rather than kept in click order.
                    question.answer.addAll(AnswerCardUtils.sortList(optionAdapter.getSelectedOptions()));

                    // Every option string in the adapter becomes one Option item, in the adapter's
                    // order, whether or not it is selected.
                    question.items = new ArrayList<>();
                    Option option;
                    for (String s : optionAdapter.getOptions()) {
                        option = new Option();
                        option.option = s;
                        question.items.add(option);
                    }
                    submitListener.onSubmit(question);
                }
            }
        });
    }

    public void setSubmitListener(SubmitListener listener) {
        submitListener = listener;
    }

    public interface SubmitListener {
        void onSubmit(SQuestionArgu question);
    }

    /**
     * Unchecks both judge buttons, then checks the clicked view, which must be a RadioButton for
     * the cast to work.
     */
    class OptionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            judgeOptionA.setChecked(false);
            judgeOptionB.setChecked(false);
            ((RadioButton) v).setChecked(true);
        }
    }
}
