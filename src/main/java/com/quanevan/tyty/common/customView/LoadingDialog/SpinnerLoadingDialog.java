/*
 * A skinned spinner dialog for the shared LoadingDialog type, drawn from a layout chosen at
 * construction. Touches outside do not close it, and setLoginText writes into its login_text view.
 * show can schedule an automatic dismiss on a Timer. dismiss returns early once the dialog is no
 * longer showing.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanevan.common.UI.loading.LoadingDialog;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.SkinDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SpinnerLoadingDialog extends SkinDialog implements LoadingDialog {


    private int layoutId = R.layout.dialog_loading;
    private boolean visible = true;//记录当前是否是显示
    private Timer dismissTimer;
    private int autoDismissSeconds;
    private boolean dimBackground = true;


    public SpinnerLoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public SpinnerLoadingDialog(Context context, int layoutId) {
        super(context, R.style.CustomDialog);
        this.layoutId = layoutId;
    }

    /**
     * The argument is stored as given in dimBackground, and onCreate removes the dim when it is
     * true.
     */
    public SpinnerLoadingDialog(Context context, boolean disableDim) {
        super(context, R.style.CustomDialog);
        this.dimBackground = disableDim;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);

        setContentView(layoutId);

        setCanceledOnTouchOutside(false);

        if(dimBackground) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0f;
            getWindow().setAttributes(lp);
        }
    }

    public void setLoginText(String text) {
        try {
            // If the layout has no login_text view, the lookup returns null and the resulting
            // exception is printed rather than thrown.
            TextView tv = (TextView) findViewById(R.id.login_text);
            tv.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            if (autoDismissSeconds > 0) {
                // Any earlier timer is cancelled so only one automatic dismiss is pending; the
                // delay is seconds times 1000, e.g. 3 gives 3000 ms.
                if (dismissTimer != null) {
                    dismissTimer.cancel();
                    dismissTimer = null;
                }
                dismissTimer = new Timer();
                dismissTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        dismiss();
                        dismissTimer = null;
                    }
                }, autoDismissSeconds * 1000);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        visible = false;

        // 如果已经不是正在显示中了，无需执行关闭操作！
        if (!isShowing())
            return;

        try {
            // Errors from closing the window are printed, not thrown.
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
