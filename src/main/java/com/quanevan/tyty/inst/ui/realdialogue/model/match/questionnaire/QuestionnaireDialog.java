/*
 * Takes the user through a questionnaire in a dialog: a start tip, then one screen per
 * LevelQuestion, then an end tip once all answers are submitted. Three views inflated once are
 * swapped in and out of frameContainer. currentIndex tracks the step: -1 means the start tip and
 * questions.size() means the end. Each press of a next button goes through nextQuestion, which
 * records the answer to the current question, moves the index on and calls showQuestion to fill in
 * the new screen. Pressing the end tip's button dismisses the dialog and reports true to
 * finishListener; the close button dismisses without reporting.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.questionnaire;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvanex.core.Logger2;
import com.zhy.autolayout.utils.AutoUtils;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.ai.model.LevelAnswers;
import com.quanevan.service.ai.model.LevelQuestion;
import com.quanevan.service.ai.model.SLevelArgu;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class QuestionnaireDialog extends ActivityDialog implements View.OnClickListener {

    private ViewStub contentStub;
    private AutoFrameLayout frameContainer;
    private ColorFiltButton closeButton = null;// 关闭窗口

    /**
     * Inflated without a parent, so each can be added to and removed from frameContainer any
     * number of times.
     */
    private View birthdayView = null;
    private View questionView = null;
    private View tipView = null;

    private ColorFiltButton birthdayNextButton = null;// 生日下一题
    private AutoRelativeLayout birthdayLayout = null;// 生日布局
    private ImageView arrowImage = null;// 箭头
    private TextView birthdayTip = null;// 生日提示语
    private TextView birthdayTitle = null;
    private TextView birthdayDesc = null;
    private ColorFiltButton questionNextButton = null;// 有的单选下一题
    private AutoLinearLayout radioContainer = null;// 单选按钮容器
    private TextView questionTitle = null;
    private TagRadioGroup<Integer> radioGroup;
    private TextView tipText = null;
    private ColorFiltButton tipNextButton = null;

    /**
     * Replaced by the constructor's list and indexed by currentIndex.
     */
    List<LevelQuestion> questions = new ArrayList<>();
    /**
     * Option buttons reused from one question to the next. A button's position in this list is
     * also its value in radioGroup, and that value becomes the answer.
     */
    List<RadioButton> radioButtons = new ArrayList<>();

    /**
     * One entry per answered question, in order; submitAnswers sends all of them.
     */
    List<LevelAnswers> answers = new ArrayList<>();
    private BooleanFinishListener finishListener;
    /**
     * Index of the option chosen in radioGroup; null until the first selection.
     */
    private Integer selectedIndex;
    /**
     * -1 while the start tip shows; equal to questions.size() once the end tip shows.
     */
    int currentIndex = -1;

    public QuestionnaireDialog(BaseActivity activity, List<LevelQuestion> questions, BooleanFinishListener
            finishListener) {
        super(activity, com.quanevan.tyty.common.R.style.common_dialog_style);
        this.questions = questions;
        this.finishListener = finishListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_questionnaire_layout);
        ViewUtils.applyTypefaceToActivity(this);
        // initViews must run first, because showStartTip adds tipView to frameContainer.
        initViews();
        showStartTip();
    }

    public void initViews() {
        contentStub = (ViewStub) findViewById(R.id.questionnaire_dialog_content);
        contentStub.setLayoutResource(R.layout.layout_frame_contaner);
        // frameContainer is in the layout inflated from the stub, so it can only be found after
        // inflate.
        contentStub.inflate();
        frameContainer = (AutoFrameLayout) findView(R.id.frame_container);

        birthdayView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_questionnaire_birthdayview, null);
        questionView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_questionnaire_questionview, null);
        tipView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_questionnaire_tipview, null);

        bindViews();
        setListeners();
    }

    /**
     * Question widgets are looked up on their own detached views rather than on the dialog,
     * because those views are not in the dialog's hierarchy until they are added. The close button
     * is in the dialog's own layout.
     */
    private void bindViews() {
        closeButton = (ColorFiltButton) findViewById(R.id.questionnaire_dialog_close);

        birthdayNextButton = (ColorFiltButton) birthdayView.findViewById(R.id.btn_birthday_next);
        birthdayLayout = (AutoRelativeLayout) birthdayView.findViewById(R.id.rl_birthday);
        arrowImage = (ImageView) birthdayView.findViewById(R.id.iv_arrow);
        birthdayTip = (TextView) birthdayView.findViewById(R.id.birthday_tip);
        birthdayTitle = (TextView) birthdayView.findViewById(R.id.tv_birthday_title);
        birthdayDesc = (TextView) birthdayView.findViewById(R.id.tv_birthday_desc);

        questionNextButton = (ColorFiltButton) questionView.findViewById(R.id.btn_question_next);
        radioContainer = (AutoLinearLayout) questionView.findViewById(R.id.ll_radio_contarin);
        questionTitle = (TextView) questionView.findViewById(R.id.tv_question_title);

        tipText = (TextView) tipView.findViewById(R.id.tv_tip_context);
        tipNextButton = (ColorFiltButton) tipView.findViewById(R.id.btn_tip_next);

        SkinFacade.setImageViewSrc(arrowImage, R.drawable.icon_talking_birthday_arrow);
        // Makes the close button's touch area larger by 10 scaled width units.
        com.quanevan.tyty.common.tools.ViewUtils.expandTouchArea(closeButton, AutoUtils.getPercentWidthSize(10));
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);

        radioGroup = new TagRadioGroup<>();
        // Choosing an option stores its index and enables the next button. nextQuestion disables
        // that button before each step, so a choice is needed to go on.
        radioGroup.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<Integer>() {
            @Override
            public void onCheckedChanged(Integer value) {
                Logger2.debugObject((Object) ("选中的index:" + value));
                selectedIndex = value;
                questionNextButton.setCanClickable(true);
            }
        });

        birthdayNextButton.setOnClickListener(this);
        questionNextButton.setOnClickListener(this);
        tipNextButton.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_birthday_next || v.getId() == R.id.btn_question_next) {
            nextQuestion();
        } else if (v.getId() == R.id.btn_tip_next) {
            // The same tip view serves both ends: at -1 its button starts the first question,
            // otherwise it is the end tip and its button finishes.
            if (currentIndex == -1) {
                nextQuestion();
            } else {
                finishQuestionnaire();
            }
        } else if (v.getId() == R.id.questionnaire_dialog_close) {
            // Closing this way does not call finishListener.
            dismiss();
        } else if (v.getId() == R.id.rl_birthday) {
            showBirthdayPicker();
        }
    }

    private void finishQuestionnaire() {
        dismiss();
        finishListener.onFinish(true);
    }

    /**
     * Opens the picker at the profile birthday if there is one, otherwise at the picker's default.
     * The chosen date is shown in birthdayTip as yyyy/MM/dd, for example 1990/05/01, and enables
     * the birthday next button. nextQuestion later reads that text as the answer.
     */
    private void showBirthdayPicker() {
        String sbirthday = AppGlobals.userSession.profile.birthday;
        if (!TextUtils.isEmpty(sbirthday)) {

            // A value such as "1990-05" (7 characters) becomes "1990-05-01", so dayFormatter can
            // parse it as a full day.
            if (sbirthday.length() < 10) {// pad a year-month value to a full date
                sbirthday += "-01";
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateTimeUtils.dayFormatter.parseDate(sbirthday));

            // Calendar.MONTH is zero-based and is passed to the picker unchanged.
            DatePickerDialog.showWithDate(getBaseActivity(), "", calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), (date, view) -> {
                        birthdayNextButton.setCanClickable(true);
                        String targetString = DateTimeUtils.dayFormatter.formatWithPattern(date, "yyyy/MM/dd");
                        SkinFacade.setTextViewColor(birthdayTip, R.color.ls_color_gray);
                        birthdayTip.setText(targetString);
                    });
        } else {

            DatePickerDialog.show(getBaseActivity(), "", (date, view) -> {
                birthdayNextButton.setCanClickable(true);
                String targetString = DateTimeUtils.dayFormatter.formatWithPattern(date, "yyyy/MM/dd");
                SkinFacade.setTextViewColor(birthdayTip, R.color.ls_color_gray);
                birthdayTip.setText(targetString);
            });
        }
    }

    /**
     * Works in two halves. First it records the answer to the question on screen. Then it moves
     * currentIndex on and shows the next screen, or, past the last question, submits and shows the
     * end tip. With three questions the index goes -1, 0, 1, 2, then 3, which equals the size and
     * starts the submission.
     */
    private void nextQuestion() {
        questionNextButton.setCanClickable(false);
        if (currentIndex >= 0) {
            LevelQuestion.eAiQuestionType type = questions.get(currentIndex).getQuestionType();
            if (type == LevelQuestion.eAiQuestionType.birthday) {
                final String birthday = birthdayTip.getText().toString().trim();
                birthdayTitle.setText(questions.get(currentIndex).getTitle());
                birthdayDesc.setText(questions.get(currentIndex).getDesc());
                // If the tip still shows the placeholder, no date was picked, so the method
                // returns without recording an answer or moving on.
                if (birthday.equals(SkinFacade.getSkinString(R.string.description_year_month_day))) return;

                LevelAnswers answer = new LevelAnswers();
                answer.setId(questions.get(currentIndex).getId());
                answer.setAnswer(birthday);
                answers.add(answer);
            } else if (type == LevelQuestion.eAiQuestionType.base || type == LevelQuestion.eAiQuestionType.difficulty) {
                // 基础题&难度题
                LevelAnswers answer = new LevelAnswers();
                answer.setId(questions.get(currentIndex).getId());
                // The answer is the option's index as text, for example "2" for the third option.
                answer.setAnswer(String.valueOf(selectedIndex));
                answers.add(answer);
            }
        }
        currentIndex++;
        // Only one screen view is in the container at a time. Clearing it first matters because
        // adding a view that still has a parent throws IllegalStateException.
        frameContainer.removeAllViews();
        if (currentIndex < questions.size()) {
            LevelQuestion.eAiQuestionType type = questions.get(currentIndex).getQuestionType();
            if (type == LevelQuestion.eAiQuestionType.birthday) {
                frameContainer.addView(birthdayView);
            } else if (type == LevelQuestion.eAiQuestionType.base || type == LevelQuestion.eAiQuestionType.difficulty) {
                frameContainer.addView(questionView);
            }
            showQuestion();
        } else {
            // Submission starts before the end tip is shown, and the tip's button stays disabled
            // until the result arrives.
            submitAnswers();
            frameContainer.addView(tipView);
            SkinFacade.setTextViewText(tipText,R.string.description_questionnaire_survey_end_title);
            SkinFacade.setTextViewText(tipNextButton,R.string.button_start_practice);
        }
    }

    // 提交所有问卷
    private void submitAnswers() {
        // Shows a loading indicator and sends all collected answers. The end tip's button is
        // enabled again only when ErrorToaster.handleResult returns true, so after a failed result
        // the user can only close the dialog.
        SLevelArgu argu = new SLevelArgu();
        argu.setAnswers(answers);
        // Logs the request as JSON through Gson.
        Logger2.debugObject((Object) ("SLevelArgu--" + new com.google.gson.Gson().toJson(argu)));
        getBaseActivity().showLoadingImmediately();
        tipNextButton.setCanClickable(false);
        Services.aiService.submitLevelAnswers(argu, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleResponse((BaseResponse) o, e);
            }

            public void handleResponse(BaseResponse baseResponse, Exception e) {
                getBaseActivity().dismissLoading();
                if (ErrorToaster.handleResult(getBaseActivity(), baseResponse, e, "", false, true)) {
                    tipNextButton.setCanClickable(true);
                }
            }
        });
    }

    // 显示开始提示语
    private void showStartTip() {
        // Resets the step to the start but does not clear the answers.
        currentIndex = -1;
        frameContainer.removeAllViews();
        frameContainer.addView(tipView);
        SkinFacade.setTextViewText(tipText,R.string.description_questionnaire_survey_start_title);
        SkinFacade.setTextViewText(tipNextButton,R.string.button_to_answer);
    }

    // 显示问题
    private void showQuestion() {
        LevelQuestion.eAiQuestionType type = questions.get(currentIndex).getQuestionType();
        if (type == LevelQuestion.eAiQuestionType.birthday) {
            // With no profile birthday, the next button is disabled and the placeholder is shown
            // in the light color. nextQuestion compares the tip against this same placeholder
            // string to tell that no date was picked.
            String birthday = AppGlobals.userSession.profile.birthday;
            birthdayTitle.setText(questions.get(currentIndex).getTitle());
            birthdayDesc.setText(questions.get(currentIndex).getDesc());
            if (TextUtils.isEmpty(birthday)) {
                birthdayNextButton.setCanClickable(false);
                SkinFacade.setTextViewColor(birthdayTip, R.color.ls_color_light);
                SkinFacade.setTextViewText(birthdayTip,R.string.description_year_month_day);
                return;
            }
            // Otherwise the stored date is filled in, padded as in showBirthdayPicker and shown as
            // yyyy/MM/dd.
            if (birthday.length() < 10) {// pad a year-month value to a full date
                birthday += "-01";
            }
            Date date = DateTimeUtils.dayFormatter.parseDate(birthday);
            String targetString = DateTimeUtils.dayFormatter.formatWithPattern(date, "yyyy/MM/dd");
            SkinFacade.setTextViewColor(birthdayTip, R.color.ls_color_gray);
            birthdayTip.setText(targetString);

        } else if (type == LevelQuestion.eAiQuestionType.base) {
            // The button count must match the option count before updateOptions looks up
            // radioButtons by option position.
            adjustRadioButtons();
            updateOptions();
        } else if (type == LevelQuestion.eAiQuestionType.difficulty) {
            adjustRadioButtons();
            updateOptions();
        }
    }

    // 这儿更新文字
    private void updateOptions() {
        // The last question gets a different next-button label from the others.
        if (currentIndex == questions.size() - 1) {
            SkinFacade.setTextViewText(questionNextButton,R.string.button_ai_w_cheng);
        } else {
            SkinFacade.setTextViewText(questionNextButton,R.string.button_ai_xyb);
        }
        List<String> options = questions.get(currentIndex).getOptions();
        // Unchecks every reused button so that no choice carries over from the previous question.
        for (int i = 0; i < options.size(); i++) {
            radioButtons.get(i).setText(options.get(i));
            radioButtons.get(i).setChecked(false);
        }
        questionTitle.setText(questions.get(currentIndex).getTitle());
    }

    // radioButton 数量不等于 选项数量 时，递归删掉或添加
    private void adjustRadioButtons() {

        // Adds or removes one button per call and recurses until radioButtons has exactly as many
        // entries as the current question has options. Example: with 2 buttons and 4 options, two
        // calls add buttons with values 2 and 3, and the third call finds the sizes equal and
        // stops.
        if (radioButtons.size() < questions.get(currentIndex).getOptions().size()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, AutoUtils.getPercentWidthSize(35));
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setLayoutParams(params);
            radioButton.setButtonDrawable(SkinFacade.getSkinDrawable(R.drawable.radio_btn_style1));
            radioButton.setPadding(AutoUtils.getPercentWidthSize(16), 0, AutoUtils.getPercentWidthSize(16), 0);
            radioButton.setTextSize(13);
            SkinFacade.setTextViewColor(radioButton, R.color.ls_color_black);
            radioButtons.add(radioButton);
            // The group value is the button's position, which keeps the values 0..n-1 in line with
            // the option indexes.
            radioGroup.addButton(radioButton, radioButtons.size() - 1);
            radioContainer.addView(radioButton);
            adjustRadioButtons();
        } else if (radioButtons.size() > questions.get(currentIndex).getOptions().size()) {
            // Buttons are only ever removed from the end, so the ones left keep their values. This
            // relies on radioContainer holding just these buttons, in the same order. The list is
            // shrunk last because the two lines before it use its current size to find the last
            // button.
            radioGroup.removeButton(radioButtons.get(radioButtons.size() - 1));
            radioContainer.removeViewAt(radioButtons.size() - 1);
            radioButtons.remove(radioButtons.size() - 1);
            adjustRadioButtons();
        }
    }
}
