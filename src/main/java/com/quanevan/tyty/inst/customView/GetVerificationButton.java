/*
 * Text button that counts down after a verification code is requested, showing the seconds left
 * and staying unclickable until the count ends. A Handler reruns tick every second; tick alone
 * sets counting, updates the text and reschedules itself. resetButton and detaching from the
 * window remove the pending tick.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class GetVerificationButton extends AppCompatTextView {

    private int secondsLeft;
    private boolean counting;
    private boolean cancelled;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the view,
     * so the view must be created on a thread that has a looper.
     */
    private Handler handler = new Handler();

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            //获取验证码倒计时
            GetVerificationButton.this.tick();

        }
    };


    private Runnable resetTask = new Runnable() {


        @Override
        public void run() {

            GetVerificationButton.this.resetButton();
        }
    };


    public GetVerificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public GetVerificationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    public GetVerificationButton(Context context) {
        this(context, null);
    }


    public void initView() {
        this.setTypeface(ViewUtils.typeface);

        // The colour is picked once at construction from the login state; logging in later does
        // not change it.
        if (AppGlobals.userSession == null || !AppGlobals.userSession.isLoggedIn()) {//login
            this.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_login_verify_code));
        } else {
            this.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        }


        this.setGravity(Gravity.CENTER);
        this.setText(SkinFacade.getSkinString(R.string.description_hqyzm));

    }


    public void startCountdownWithCallback(int duration,CountdownFinishListener finishedCallback) {
        this.startCountdown(duration);
        if (!this.counting) {
            finishedCallback.onFinish();
        }
    }


    /**
     * A start while already counting is ignored, and the first tick runs on a later handler turn,
     * not inside this call.
     */
    public void startCountdown(int duration) {
        if (!this.counting ) {
            this.cancelled = false;
            this.secondsLeft = duration;
            handler.post(this.countdownTask);
        }
    }

    public void tick() {
        // Decrementing first means the first text shown is duration − 1: a duration of 60 shows
        // 59, then 58 each second, and at 0 restores the retry text. A duration of 0 or less goes
        // below 0, neither branch runs and the button is left as it was.
        this.secondsLeft--;

        // A cancelled countdown stops here without rescheduling or restoring the text.
        if (cancelled) {
            return;
        }

        if (this.secondsLeft > 0) {
            this.setText(String.format(SkinFacade.getSkinString(R.string.description_mhcxhq_enq_s), this.secondsLeft));
            this.setClickable(false);

            this.counting = true;
            handler.postDelayed(this.countdownTask, 1000);
        } else if (this.secondsLeft == 0) {
            this.counting = false;
            this.setClickable(true);
            this.setText(SkinFacade.getSkinString(R.string.description_cxhqyzm));
            this.setAlpha(1.0f);
        }
    }

    public boolean isCountingDown() {
        return counting;
    }

    /**
     * Removing the pending tick first ends the chain, then text and clickability return to the
     * retry state.
     */
    public void resetButton() {
        handler.removeCallbacks(this.countdownTask);
        this.counting = false;
        this.setAlpha(1.0f);
        this.setText(SkinFacade.getSkinString(R.string.description_cxhqyzm));
        this.setClickable(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending tick, so a countdown still marked as counting resumes one
        // second after reattaching; removing first keeps a single tick chain, and time spent
        // detached is not counted.
        if (this.counting) {
            handler.removeCallbacks(this.countdownTask);
            handler.postDelayed(this.countdownTask, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (handler != null) {
            handler.removeCallbacks(this.countdownTask);
            handler.removeCallbacks(this.resetTask);
        }
    }

    public interface CountdownFinishListener {
        void onFinish();
    }
}
