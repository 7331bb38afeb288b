/*
 * Shows a full-screen skinned loading dialog that plays a frame animation of book pages above a
 * percentage text. Progress reports become whole percents that only rise, and each new percent is
 * posted to a Handler that updates the text. show resets the percent and restarts the animation
 * when the dialog is reused, and dismiss stops it. The Back key is swallowed, so the user cannot
 * close the dialog with it.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.DrawableLoader;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.customView.SkinDialog;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BookLoadingDialog extends SkinDialog implements LoadingDialogView {

    private DrawableLoader.FrameAnimator frameAnimator;

    private TextView progressText;

    /**
     * Created with the looper of the thread that builds the dialog, so posted text updates run on
     * that thread.
     */
    Handler handler = new Handler();
    /**
     * Index 0 is shown below 1 percent and index 1 at the top end; both start as the same skin
     * string until setMessage replaces the array.
     */
    private String[] messages ={SkinFacade.getSkinString(R.string.description_jzz),
        SkinFacade.getSkinString(R.string.description_jzz)};
    private int currentProgress;

    private int[] frameIds =
        { R.drawable.ani_book_page_37, R.drawable.ani_book_page_36, R.drawable.ani_book_page_35, R.drawable.ani_book_page_34,
                R.drawable.ani_book_page_33, R.drawable.ani_book_page_32, R.drawable.ani_book_page_31,
                R.drawable.ani_book_page_30, R.drawable.ani_book_page_29, R.drawable.ani_book_page_28,
                R.drawable.ani_book_page_27, R.drawable.ani_book_page_26, R.drawable.ani_book_page_25,
                R.drawable.ani_book_page_24, R.drawable.ani_book_page_23, R.drawable.ani_book_page_22,
                R.drawable.ani_book_page_21, R.drawable.ani_book_page_20, R.drawable.ani_book_page_19,
                R.drawable.ani_book_page_18, R.drawable.ani_book_page_17, R.drawable.ani_book_page_16,
                R.drawable.ani_book_page_15, R.drawable.ani_book_page_14, R.drawable.ani_book_page_13,
                R.drawable.ani_book_page_12, R.drawable.ani_book_page_11, R.drawable.ani_book_page_10,
                R.drawable.ani_book_page_09, R.drawable.ani_book_page_08, R.drawable.ani_book_page_07,
                R.drawable.ani_book_page_06, R.drawable.ani_book_page_05, R.drawable.ani_book_page_04,
                R.drawable.ani_book_page_03, R.drawable.ani_book_page_02, R.drawable.ani_book_page_01,
                R.drawable.ani_book_page_00 };

    public BookLoadingDialog(Context context) {
        super(context, R.style.transparent_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book_loading);
        ViewUtils.setDialogMatchParent(this);
        ImageView loadingView = findViewById(R.id.book_loading);
        // The animator is created and started here, during the first show; show relies on it being
        // null before this point.
        frameAnimator = DrawableLoader.getInstance(getContext(), 0, 24).createAnimatorFromIds(loadingView, frameIds, 24);
        frameAnimator.start();
        progressText = findViewById(R.id.loading_progres);
        if(messages!=null){
            updateProgressText(0);
        }
    }

    /**
     * Below 1 gives messages[0], 1 to under 10 prints the value (5 gives "5%"), above 99.99 gives
     * messages[1], and other values get 0.01 added before rounding (42 gives "42%").
     */
    private void updateProgressText(float percentD){
        String progressStr = messages[1];
        if (percentD < 1) {
            progressStr = messages[0];
        } else if (percentD < 10) {
            progressStr = String.format("%.0f%%", percentD);
        } else {
            if (percentD > 99.99) {
                progressStr = messages[1];
            } else {
                progressStr = String.format("%.0f%%", (percentD + 0.01));
            }
        }
        progressText.setText(progressStr);
    }

    @Override
    public void setMessage(String message, String message2) {
        messages = new String[]{message, message2};
    }

    @Override
    public void onProgress(long progress, long total) {
        // A zero or negative total would break the division below, so such reports are ignored.
        if(total<=0){
            return;
        }
        if(this.isShowing()) {
            // Long arithmetic happens before the cast, e.g. 250 of 1000 gives 25000 / 1000 = 25.
            final int percent = (int) (progress * 100 / total);
            // Only rising percents are posted. currentProgress is reset in show, so a reused
            // dialog starts again from zero.
            if (percent > currentProgress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgressText(percent);
                    }
                });
                // Recorded at once, not when the posted update runs, so a burst of reports posts
                // each new percent only once.
                currentProgress=percent;
            }
        }

    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // Stopped after the window is closed; an exception from either call is printed, not
            // thrown.
            if (frameAnimator != null) {
                frameAnimator.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // Read before super.show because the first show triggers onCreate, which creates and
            // starts the animator itself; only a later show needs the restart below.
            boolean created = frameAnimator != null;
            currentProgress = 0;
            // Null until onCreate has run, and onCreate sets the starting text itself.
            if (progressText != null) {
                updateProgressText(0);
            }
            super.show();
            if (created) {
                frameAnimator.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Other keys return false without reaching the superclass handler.
        return false;
    }
}
