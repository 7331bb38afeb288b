/*
 * A progress dialog whose content is a TasksCompletedView ring showing a percent and two message
 * strings. Progress reports become whole percents that only rise, and each is posted to a Handler
 * that moves the ring; show resets the ring to zero for reuse. Messages may be set before or after
 * the layout exists, and the Back key is swallowed.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.quanevan.tyty.common.R;

public class ProgressLoadingDialog extends ProgressDialog implements LoadingDialogView {

    private TasksCompletedView tasksView;

    Handler handler = new Handler();

    private String[] messages;
    private int lastProgress;

    private boolean dimBackground =true;

    public ProgressLoadingDialog(Context context) {
        super(context,R.style.CustomDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progressbar);
        setCanceledOnTouchOutside(false);
        View v= findViewById(R.id.progress_bar_background);
        // Background alpha of 200 out of 255 leaves the panel slightly see-through.
        v.getBackground().setAlpha(200);
        tasksView = (TasksCompletedView) findViewById(R.id.tasks_view);
        // Messages set before onCreate reach the ring view here. Later setMessage calls also
        // update the ring view directly.
        if(messages!=null){
            tasksView.setProgressText(messages);
        }
        // dimBackground is only ever true here, and this branch sets dimAmount to 0, so the screen
        // behind is not darkened.
        if(dimBackground) {//当设置不需要背景dim的时候，可以方便用户操作背景区域
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0f;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void setMessage(final String message, final String message2) {
        messages = new String[]{message, message2};
        if (tasksView != null) {
            tasksView.setProgressText(messages);
        }
    }

    @Override
    public void onProgress(final long progress, final long total) {
        // Guards the division below against a zero or negative total.
        if(total<=0){
            return;
        }
        if(this.isShowing()){
            // Long arithmetic happens before the cast, e.g. 3 of 7 gives 300 / 7 = 42.
            final int percent = (int)(progress*100/total);
            // Only rising percents are posted. lastProgress is reset in show, so a reused dialog
            // starts again from zero.
            if(percent>lastProgress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tasksView != null) {
                            tasksView.setProgress(percent);
                        }
                    }
                });
                lastProgress=percent;
            }
        }


    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from closing the window are printed, not thrown.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            lastProgress = 0;
            if (tasksView != null) {
                // Null before the first show, since onCreate runs inside super.show.
                tasksView.setProgress(0);
            }
            super.show();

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
