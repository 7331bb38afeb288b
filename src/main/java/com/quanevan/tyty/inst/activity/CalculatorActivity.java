/*
 * Shows a blocking arithmetic check: a division whose answer is a two-digit number from 10 to 30,
 * answered by tapping four single-digit option tiles. onCreate builds the views, then calls
 * newQuestion and startTimers. newQuestion fills in the question and options and clears the typed
 * digits, and onClick collects taps until two digits decide between success and a fresh question.
 * The answer, the input buffer and the running flag are shared: a correct answer or the timeout
 * clears running, sets a result and finishes. While running, a check task relaunches the
 * calculator over any other screen that comes to the top, and onNewIntent restarts the question
 * and timers for a reused instance.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.scheduler.Cancellable;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.SpanTextBuilder;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import java.util.Random;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 输入计算
 */
public class CalculatorActivity extends BaseActivity implements View.OnClickListener {

    View mainLayout;
    private TextView titleText;
    private TextView subtitleText;
    private TextView dividendText;
    private TextView divideSignText;
    private TextView divisorText;
    private TextView equalsText;
    private TextView quotientText;
    private TextView optionOneText;
    private TextView optionTwoText;
    private TextView optionThreeText;
    private TextView optionFourText;
    private Random random;

    private TextView errorText;

    /**
     * Five-minute timeout (300000 ms) that ends the check with RESULT_CANCELED; cancelled and
     * recreated in onNewIntent and cancelled in onDestroy.
     */
    private Cancellable timeoutTimer;
    /**
     * Task scheduled at 500 ms that watches the top activity; kept so it can be cancelled together
     * with the timeout.
     */
    private Cancellable checkTimer;
    /**
     * Cleared on a correct answer, on timeout, before a relaunch and in onDestroy; once false, the
     * check task does nothing.
     */
    private boolean running = true;

    /**
     * Returned from onKeyDown for the back key; true consumes the key, so back does not close the
     * screen.
     */
    boolean backBlocked = true;

    /**
     * Expected quotient, drawn from 10 to 30, so it always has exactly two digits.
     */
    private int answer;

    private int attemptCount = 0;

    /**
     * Digits tapped so far for the current question; newQuestion clears it.
     */
    private StringBuffer inputBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calculator);

        random = new Random();

        inputBuffer = new StringBuffer();

        mainLayout = findView(com.quanevan.tyty.common.R.id.calculator_main_layout);

        titleText = (TextView) findView(com.quanevan.tyty.common.R.id.calculator_h1_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, com.quanevan.tyty.common.R.dimen.eye_care_mode_calculator_title));
        titleText.setText(new SpanTextBuilder().append(SkinFacade.getSkinString(R.string.title_wxts), true).build());
        subtitleText = (TextView) findView(com.quanevan.tyty.common.R.id.calculator_h2_title);

        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, com.quanevan.tyty.common.R.dimen.text_content_title_font));

        dividendText = (TextView) findView(com.quanevan.tyty.common.R.id.calculator_body_topic_dividend);
        dividendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, com.quanevan.tyty.common.R.dimen.body_topic_number_textSize));
        divideSignText = (TextView) findView(com.quanevan.tyty.common.R.id.calculator_body_topic_chu);
        divideSignText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, com.quanevan.tyty.common.R.dimen.body_topic_symbol_textSize));
        divideSignText.setText(new SpanTextBuilder().append("÷", true).build());
        divisorText = (TextView) findView(com.quanevan.tyty.common.R.id.calculator_body_topic_divisor);
        divisorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, com.quanevan.tyty.common.R.dimen.body_topic_number_textSize));
        equalsText = (TextView) findView(com.quanevan.tyty.common.R.id.calculator_body_topic_deng);
        equalsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, com.quanevan.tyty.common.R.dimen.body_topic_symbol_textSize));
        equalsText.setText(new SpanTextBuilder().append("=", true).build());
        quotientText = (TextView) findView(com.quanevan.tyty.common.R.id.calculator_body_topic_quotient);
        quotientText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, com.quanevan.tyty.common.R.dimen.body_topic_number_textSize));

        optionOneText = (TextView) findView(com.quanevan.tyty.common.R.id.calculator_body_option_one);
        optionOneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, com.quanevan.tyty.common.R.dimen.body_option_number));
        optionOneText.setOnClickListener(this);
        optionTwoText = (TextView) findView(com.quanevan.tyty.common.R.id.calculator_body_option_two);
        optionTwoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, com.quanevan.tyty.common.R.dimen.body_option_number));
        optionTwoText.setOnClickListener(this);
        optionThreeText = (TextView) findView(com.quanevan.tyty.common.R.id.calculator_body_option_three);
        optionThreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, com.quanevan.tyty.common.R.dimen.body_option_number));
        optionThreeText.setOnClickListener(this);
        optionFourText = (TextView) findView(com.quanevan.tyty.common.R.id.calculator_body_option_foue);
        optionFourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, com.quanevan.tyty.common.R.dimen.body_option_number));
        optionFourText.setOnClickListener(this);

        errorText = (TextView) findView(com.quanevan.tyty.common.R.id.calculator_body_topic_error);
        applyTextSkin(errorText, R.string.description_dcl);

        newQuestion();
        startTimers();
    }

    private void startTimers() {
        checkTimer = AppGlobals.appState.taskRunner.schedule(new Runnable() {
            @Override
            public void run() {

                // Skipped once the check has ended, so a finished calculator does not relaunch
                // itself.
                if (running) {
                    BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();

                    // Activities are compared by simple class name. The login/register screen just
                    // closes the calculator; any other screen that is not the calculator makes it
                    // finish and launch again on top of that screen, and resetEyeCare runs when
                    // the new instance returns.
                    if (activity.getClass().getSimpleName().equals("UserLoginRegistActivity")) {
                        finish();
                    } else if (!activity.getClass().getSimpleName().equals("CalculatorActivity")) {
                        // Cleared before finishing and relaunching, so this instance ignores any
                        // later runs of the check.
                        running = false;
                        finish();
                        AppGlobals.sessionHelper.calculatorStarter.launch(activity, SkinFacade.getSkinString(R.string.title_wctmjkjchy), new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                                AppGlobals.startupTask.resetEyeCare();
                            }
                        });
                    }
                }
            }
        }, 500, true);

        timeoutTimer = AppGlobals.appState.taskRunner.schedule(new Runnable() {
            @Override
            public void run() {
                // On timeout the check ends as cancelled, which the caller can tell apart from the
                // RESULT_OK of a correct answer.
                running = false;
                setResult(RESULT_CANCELED);
                finish();
            }
        }, 300000, false);

        AppGlobals.appState.taskRunner.schedule(new Runnable() {
            @Override
            public void run() {
                AppGlobals.runtimeConfig.httpClient.send(36, null);
            }
        }, 1000, false);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Stores the new intent so newQuestion reads its TEXT extra; both timers are cancelled
        // before startTimers, so the old tasks do not run beside the new ones.
        setIntent(intent);

        checkTimer.cancel();
        timeoutTimer.cancel();
        newQuestion();
        startTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here stops the timeout and the check from acting after the screen is gone.
        checkTimer.cancel();
        timeoutTimer.cancel();
        running = false;
    }

    private void newQuestion() {
        quotientText.setText(new SpanTextBuilder().append("?", true).build());
        // The TEXT extra of the current intent supplies the subtitle for each question.
        String content = getIntent().getStringExtra("TEXT");
        subtitleText.setText(content);

        // Clearing the buffer here is what resets the input after a wrong answer, because onClick
        // then calls newQuestion.
        int length = inputBuffer.length();
        inputBuffer.delete(0, length);

        int[] divisorArray = randomSample(3, 9, 1);
        int divisor = divisorArray[0];  // 除数，取整
        int[] quotientArray = randomSample(10, 30, 1);
        answer = quotientArray[0]; // 商，取整
        // Making the dividend the divisor times the quotient keeps the division exact; for example
        // divisor 7 and answer 24 show 168 ÷ 7.
        int dividend = divisor * answer;

        dividendText.setText(new SpanTextBuilder().append(dividend + "", true).build());
        divisorText.setText(new SpanTextBuilder().append(divisor + "", true).build());

        // Four distinct digits from 0 to 9 fill the tiles, then two distinct random tiles are
        // overwritten with the answer's tens and units digits, so both digits are always offered.
        // With answer 24, options {5,0,8,3} and slots {2,0} become {4,0,2,3}. Overwriting can
        // leave duplicates, such as two 1s for answer 11.
        int[] optionsArray = randomSample(0, 9, 4);

        // 保证随机数组至少有一个答案
        int[] randomIndexList = randomSample(0, 3, 2);
        int i = randomIndexList[0];
        optionsArray[i] = answer / 10; // 答案的十位
        i = randomIndexList[1];
        optionsArray[i] = answer % 10; // 答案的个位

        optionOneText.setText(new SpanTextBuilder().append(optionsArray[0] + "", true).build());
        optionTwoText.setText(new SpanTextBuilder().append(optionsArray[1] + "", true).build());
        optionThreeText.setText(new SpanTextBuilder().append(optionsArray[2] + "", true).build());
        optionFourText.setText(new SpanTextBuilder().append(optionsArray[3] + "", true).build());
    }

    /**
     * 从n个数中选择k个 组合
     *
     * @param lowArrayIndex 下限（high,low允许负数）
     * @param high 上限
     * @param select 选取个数
     * @return 选出的数，参数不合法时为 null
     */
    public int[] randomSample(int lowArrayIndex, int high, int select) {
        // Draws select distinct values from low to high inclusive with a partial Fisher-Yates
        // shuffle: each pick takes a random slot among the still-unused front of arr and moves the
        // last unused value into it. For low 0, high 3, select 2: arr is [0,1,2,3]; picking slot 1
        // yields 1 and arr becomes [0,3,2,3]; the second pick ranges over slots 0 to 2, so 1
        // cannot come again.
        int size = high - lowArrayIndex + 1;
        if (lowArrayIndex > high || select > size)
            return null;
        int arr[] = new int[size];
        for (int i = lowArrayIndex; i < lowArrayIndex + size; i++)
            arr[i - lowArrayIndex] = i;

        int combine[] = new int[select];
        Random rand = new Random();
        for (int i = 0; i < select; i++) {
            int ri = rand.nextInt();
            int n = size - 1 - i;
            // The remainder lies between -n and n, so its absolute value is a slot index from 0 to
            // n.
            ri = Math.abs(ri % (n + 1));
            combine[i] = arr[ri];
            arr[ri] = arr[n];
        }

        return combine;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as handled; for back, the result follows backBlocked.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 不允许直接back
            return backBlocked;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        TextView clickedText = (TextView) view;

        CharSequence value = clickedText.getText();

        // Each tapped tile's digit is appended, and the whole buffer replaces the question mark in
        // the quotient slot.
        inputBuffer.append(value);

        quotientText.setText(new SpanTextBuilder().append(inputBuffer.toString(), true).build());

        int length = inputBuffer.length();

        // The first digit only hides the error text. The second digit decides: a match ends the
        // check with RESULT_OK, and a miss shows the error and starts a new question, which clears
        // the buffer. Longer input is treated as wrong in the same way.
        switch (length) {
            case 1:
                errorText.setVisibility(View.GONE);
                break;
            case 2:
                if (answer == Integer.parseInt(inputBuffer.toString())) {
                    // 解开监测timer;
                    running = false;
                    setResult(RESULT_OK);
                    finish();
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    newQuestion();
                }
                break;

            default:
                // 只可以输入两位数
                errorText.setVisibility(View.VISIBLE);
                newQuestion();
                break;
        }
    }
}
