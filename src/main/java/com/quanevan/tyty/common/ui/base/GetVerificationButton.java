/*
 * Text view that runs a countdown. startCountdown posts tick to a handler. Each tick lowers
 * secondsLeft, shows the formatted seconds, disables clicks and re-posts itself, and at zero
 * restores the end text and clickability. counting blocks a second start while a countdown runs
 * and lets onAttachedToWindow resume it, and reset cancels the pending tick and shows the end
 * state at once.
 */
package com.quanevan.tyty.common.ui.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GetVerificationButton extends AppCompatTextView {

    /**
     * Created without arguments, so it uses the looper of the thread that builds the view, and
     * ticks run on that thread.
     */
    private Handler handler = new Handler();
    private boolean stopped;
    private Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            tick();
        }
    };
    private Runnable resetRunnable = new Runnable() {

        @Override
        public void run() {
            reset();
        }
    };
    private boolean counting;
    private int secondsLeft;

    public GetVerificationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public GetVerificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GetVerificationButton(Context context) {
        this(context, null);
    }

    public void initView() {
        setTypeface(ViewUtils.typeface);
        // Text color follows the login state; a null session counts as logged out.
        if (AppGlobals.userSession != null && AppGlobals.userSession.isLoggedIn()) {
            setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        } else {
            setTextColor(SkinFacade.getSkinColorId(R.color.ls_obtain_verification_code));
        }
        setGravity(Gravity.CENTER);
        setText(SkinFacade.getSkinString(R.string.description_hqyzm));
    }

    /**
     * The first tick runs at once, so startCountdown(60) first shows 59 and the end text appears
     * 59 seconds later.
     */
    public void startCountdown(int secondsStart) {
        if (counting) {
            return;
        }
        stopped = false;
        this.secondsLeft = secondsStart;
        handler.post(tickRunnable);
    }

    public void tick() {
        secondsLeft -= 1;

        if (stopped)
            return;

        if (secondsLeft > 0) {
            setText(String.format(SkinFacade.getSkinString(R.string.description_mhcxhq_enq_s), secondsLeft));
            setClickable(false);
            counting = true;
            // The tick re-posts itself. The chain ends when secondsLeft reaches 0 and pauses while
            // the view is detached.
            handler.postDelayed(tickRunnable, 1000);
        } else if (secondsLeft == 0) {

            counting = false;

            setClickable(true);
            setText(SkinFacade.getSkinString(R.string.description_cxhqyzm));
            setAlpha(1.0F);
        }
    }

    /**
     * Because counting becomes false here, the next startCountdown is accepted again.
     */
    public void reset() {
        handler.removeCallbacks(tickRunnable);
        counting = false;
        setAlpha(1.0F);
        setText(SkinFacade.getSkinString(R.string.description_cxhqyzm));
        setClickable(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // removeCallbacks first keeps reattachment from starting a second chain; the count resumes
        // one second later.
        if (counting) {
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            handler.removeCallbacks(resetRunnable);
        }
    }
}
