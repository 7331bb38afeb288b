/*
 * Shows a short ready screen that closes itself after two seconds or on the first touch.
 * showReadyDialog is the only way to create it. Its dismiss listener calls onFinish(true) however
 * the dialog closed, so the listener passed in must not be null.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

public class ReadyAnswerDialog extends CommonDialog implements Runnable {

    public static void showReadyDialog(BaseActivity activity, final BooleanFinishListener listener) {
        ReadyAnswerDialog dialog = new ReadyAnswerDialog(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onFinish(true);
            }
        });
        dialog.show();
    }

    private ReadyAnswerDialog(BaseActivity activity) {
        super(activity, R.style.common_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_ready_answer);

        // The two-second timer starts when the content is created, and run only dismisses.
        AppGlobals.runtimeConfig.mainHandler.postDelayed(this, 2000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }

    @Override
    public void run() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Removing the pending post first stops a dialog closed by touch from being dismissed
        // again when the two seconds run out.
        AppGlobals.runtimeConfig.mainHandler.removeCallbacks(this);
        super.dismiss();
    }
}
