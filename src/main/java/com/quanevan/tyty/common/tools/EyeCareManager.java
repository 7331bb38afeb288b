/*
 * Periodically checks whether eye-care mode has run past its limit and, if so, opens a rest screen
 * over the top activity. The scheduled task only acts while eye care is on, the user is logged in
 * and the top activity is not one of three excluded screens. It then measures elapsed server time
 * since a start stamp kept in the kids settings. The first check after a reset stamps the current
 * time and saves it, and leaving Wi-Fi resets tracking. isDialogShowing and isFirstCheck are
 * shared between the task and the main-thread callback, and resetEyeCare restores both.
 */
package com.quanevan.tyty.common.tools;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.Utils.scheduler.Cancellable;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import solid.ren.skinlibrary.apply.SkinFacade;

public class EyeCareManager {

    private Cancellable scheduledTask;

    private boolean isDialogShowing = false;
    private boolean isFirstCheck = true;

    public Cancellable startEyeCareMonitor() {
        // 定时任务 开始
        scheduledTask = AppGlobals.appState.taskRunner.schedule(new Runnable() {
            @Override
            public void run() {
                if (AppGlobals.kidsSetting.eyeCareMode > 0 && AppGlobals.userSession.isLoggedIn()
                    && !AppGlobals.appState.uiManager.getTopActivity().getClass().getSimpleName().equals("UserLoginRegistActivity")
                    && !AppGlobals.appState.uiManager.getTopActivity().getClass().getSimpleName().equals("RetrievePasswordActivity")
                    && !AppGlobals.appState.uiManager.getTopActivity().getClass().getSimpleName().equals("TeacherProfileActivity")) {
                    boolean wifi = AppGlobals.settingsLoader.isWifiConnected();
                    if (!wifi) {
                        // 不在WIFI网络下，重置状态
                        resetEyeCare();
                        return;
                    }

                    long now = AppGlobals.appState.serverClock.getServerTime();
                    long startCareTime = AppGlobals.kidsSetting.eyeCareModeTime;

                    // The stored time is replaced on the first check of each manager instance and
                    // after each reset, so the interval counts from that check.
                    if (isFirstCheck) {
                        isFirstCheck = false;
                        startCareTime = now;
                        AppGlobals.kidsSetting.eyeCareModeTime = now;
                        AppGlobals.kidsSetting.save();
                    }

                    // Modes 1, 2 and 3 give 15, 30 and 45 minutes in milliseconds; mode 2 is
                    // 1000*60*30 = 1,800,000. Any other positive mode leaves critical at 0, so the
                    // dialog is due at the first later check where the time has advanced.
                    long critical = 0;
                    switch (AppGlobals.kidsSetting.eyeCareMode) {
                        case 1:
                            critical = 1000 * 60 * 15;
                            break;
                        case 2:
                            critical = 1000 * 60 * 30;
                            break;
                        case 3:
                            critical = 1000 * 60 * 45;
                            break;
                    }
                    if (now - startCareTime > critical) {
                        // wifi is true whenever this line is reached, because the non-Wi-Fi case
                        // returned earlier.
                        if (!isDialogShowing && wifi) {
                            AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showRestDialog(new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            if (success) {
                                                resetEyeCare();
                                            }
                                        }
                                    });
                                }
                            });  // 显示对话框
                        }
                    }
                }
            }
        }, 2000, true);
        return scheduledTask;
    }

    public void resetEyeCare() {
        isDialogShowing = false;
        AppGlobals.kidsSetting.eyeCareModeTime = 0;
        isFirstCheck = true;
    }

    /**
     * Marks the dialog as showing before launching, which stops further posts; the flag is cleared
     * only through resetEyeCare when the launched screen returns a result, whatever its result
     * code.
     */
    private void showRestDialog(final BooleanFinishListener listener) {
        isDialogShowing = true;
        final BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
        AppGlobals.sessionHelper.calculatorStarter.launch(activity, SkinFacade.getSkinString(R.string.title_wctmjkjchy)
                , new ActivityResultDispatcher.ResultCallback(){

                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        listener.onFinish(true);
                    }
                });

    }
}
