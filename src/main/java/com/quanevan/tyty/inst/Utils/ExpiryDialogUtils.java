/*
 * Shows the blocking dialogs for a user account that has lapsed, and checks the account's validity
 * with the server. showAccountDialog starts a 5000 ms check through startExpiryTimer, which
 * restarts the app once checkAccountValidity reports the account as valid. Each of its buttons
 * cancels that timer: most on click, and the payment button once the opened activity returns.
 * showExitSchoolDialog can be opened from the account dialog and receives the same timer, so its
 * back button returns to the account dialog. When opened without a timer, it starts its own. All
 * session state is read from AppGlobals.
 */
package com.quanevan.tyty.inst.Utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.TaskScheduler;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ExpiryDialogUtils {

    /**
     * Non-cancelable dialog showing the profile's validity message. It starts no timer. With a
     * payment URL it offers a dismiss-only button and a button that opens HomePageActivity on that
     * URL; without one, it offers only a cancel button.
     */
    public static void showExpiredDialog(final BaseActivity activity) {
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setCancelable(false);

        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_ndzhjjgq));
        dialog.setMessageText(AppGlobals.userSession.profile.getValidityMessage());
        if (AppGlobals.userSession.institution.hasPaymentUrl()) {
            dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_shcl));
            dialog.addButton(SkinFacade.getSkinString(R.string.button_czxf), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is checked again at click time, because the session is read live
                    // from AppGlobals rather than captured when the dialog was built.
                    if (AppGlobals.userSession.institution.hasPaymentUrl()) {
                        Intent intent = new Intent(activity, HomePageActivity.class);
                        intent.putExtra("url", AppGlobals.userSession.institution.tytyPaymentAdUrl);
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_ding), null);
        }

        dialog.show();
    }

    //Show the account is going to expirt message dialog
    public static void showAccountMessage(final String message) {
        // The dialog attaches to whichever activity the UI manager reports as on top at the moment
        // of the call.
        BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
        showAccountDialog(activity, message);
    }

    public static void showAccountDialog(final BaseActivity activity, final String message) {
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setCancelable(false);

        dialog.setMessageText(message);
        // The timer starts before any button exists so that every listener can capture it. It runs
        // whether or not the user ever presses a button.
        final TaskScheduler expiryTimer = startExpiryTimer(activity);

        // The exit button appears only when both conditions hold. Its click cancels the timer and
        // passes it on, so the exit dialog's back button can reopen this one.
        if (AppGlobals.isModeCode7() && AppGlobals.userSession.profile.userExpireMoreThan7days()) {
            dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_tcxt), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    expiryTimer.cancel2();
                    showExitSchoolDialog(activity, message, expiryTimer);
                }
            });
        }

        if (AppGlobals.userSession.institution.hasPaymentUrl()) {
            dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_czxf), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppGlobals.userSession.institution.hasPaymentUrl()) {
                        Intent intent = new Intent(activity, HomePageActivity.class);
                        intent.putExtra("url", AppGlobals.userSession.institution.tytyPaymentAdUrl);
                        // The result code and data are ignored. On any return, the old timer is
                        // cancelled and a fresh account dialog with a new timer is shown.
                        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                                expiryTimer.cancel2();
                                showAccountDialog(activity, message);
                            }
                        });
                    }
                }
            });
        }

        dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_tcdl), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is cancelled before the reset so that a pending check cannot call
                // restartApp afterwards.
                expiryTimer.cancel2();
                AppHelper.resetAppState((Context) activity);
            }
        });

        dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_gbcx), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                expiryTimer.cancel2();
                AppGlobals.appState.uiManager.finishAll();
            }
        });

        dialog.show();
    }

    /**
     * timer is non-null only when called from showAccountDialog; a null timer marks a standalone
     * opening.
     */
    public static void showExitSchoolDialog(final BaseActivity activity, final String message, final TaskScheduler timer) {
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_exit_later_next_login_can_not_access_school_confirm));
        dialog.setCancelable(false);
        // Called from showAccountDialog, this reuses that dialog's already-cancelled timer. Called
        // standalone, it starts a fresh 5000 ms check.
        final TaskScheduler timerToUse = timer == null ? startExpiryTimer(activity) : timer;

        dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_jctc), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                final SpinnerLoadingDialog spinner = new SpinnerLoadingDialog(activity, false);
                spinner.show();

                // The account is checked again before exiting. Expired leads to the
                // exit-institution request; still valid dismisses the spinner and restarts the
                // app. checkAccountValidity never calls back when its request fails, so in that
                // case the spinner stays up.
                ExpiryDialogUtils.checkAccountValidity(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean hasExpired) {
                        if (hasExpired) {
                            Services.socialGroupInfoService.exitInstitution(new ResponseCallback() {
                                @Override
                                public void onFinish(Object o, Exception e) {
                                    handleExit((BaseResponse) o, e);
                                }

                                // The spinner and timer are stopped on both outcomes. On success
                                // the app state is reset and, when AppGlobals.isModeCode7() holds,
                                // the kids language is saved as eLan.ch and a toast is shown. On
                                // failure the account dialog is shown again with a new timer.
                                public void handleExit(BaseResponse response, Exception e) {
                                    spinner.dismiss();
                                    timerToUse.cancel2();
                                    String msg = SkinFacade.getSkinString(R.string.message_tst_exit_school);
                                    if (ErrorToaster.handleResult(activity, response, e, msg)) {
                                        // Reset the app states
                                        AppHelper.resetAppState((Context) activity);
                                        if (AppGlobals.isModeCode7()) {
                                            AppGlobals.kidsSetting.language = eLan.ch;
                                            AppGlobals.kidsSetting.save();
                                            ToastUtils.showShortToastRes(activity, R.string.description_exit_inst_success);
                                        }
                                    } else {
                                        // Failed and show the dialog
                                        ExpiryDialogUtils.showAccountDialog(activity, message);
                                    }
                                }
                            });
                        } else {
                            //no expire
                            spinner.dismiss();
                            AppHelper.restartApp((Context) activity);
                        }
                    }
                });
            }
        });

        dialog.addButton(SkinFacade.getSkinString(R.string.button_wzxx), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                timerToUse.cancel2();
                // Only a dialog opened from the account dialog leads back to it; a standalone
                // opening shows nothing further.
                if (timer != null) {
                    showAccountDialog(activity, message);
                }
            }
        });

        dialog.show();
    }

    /**
     * Schedules the validity check after a 5000 ms delay and returns the scheduler so that callers
     * can stop it with cancel2.
     */
    public static TaskScheduler startExpiryTimer(final BaseActivity activity) {
        final TaskScheduler timer = new TaskScheduler();

        //Pending for five second
        timer.scheduleTask(new Runnable() {
            @Override
            public void run() {
                // No request is sent if the activity has gone or nobody is logged in; in that case
                // the timer is left as it is.
                if (activity.isActivityAlive()) {
                    // Check if the user account is valid or not
                    Log.v("CheckTimer", "Check the endDate of current user");
                    if (AppGlobals.appState.userConfig != null
                            && AppGlobals.appState.userConfig.isUserLogined()) {
                        ExpiryDialogUtils.checkAccountValidity(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean hasExpired) {
                                // Only a valid account causes action. An expired result does
                                // nothing, so the blocking dialog stays on screen.
                                if (!hasExpired) {
                                    // Cancel the task
                                    timer.cancel2();
                                    AppHelper.restartApp((Context) activity);
                                }
                            }
                        });
                    }
                }
            }
        }, 5000L);

        return timer;
    }

    /**
     * Fetches the session user's info, caches the returned user, and decides whether the account
     * has expired. The listener is called at most once, and only when the request succeeds; on an
     * error or an unsuccessful response it is never called.
     */
    public static void checkAccountValidity(final BooleanFinishListener listener) {
        Services.userService.getUserInfo(AppGlobals.userSession.profile.userId, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleUserInfo((UserInfoResponse) o, e);
            }

            public void handleUserInfo(UserInfoResponse response, Exception e) {
                if ((e == null) && response.isSucess()) {
                    //Save the user object to local
                    AppGlobals.runtimeConfig.diskCache.cacheUser(response.user);

                    // A trial account counts as expired unless today falls between trialStart and
                    // trialEnd. A regular account counts as expired if startDate is after today or
                    // endDate is before today, and null dates are ignored. For example, startDate
                    // and endDate both set to today gives false.
                    if(response.user.isTrial()){
                        listener.onFinish(!DateTimeUtils.dayFormatter.isBetweenToday(response.user.trialStart, response.user.trialEnd));
                    }else{
                        //Not yet started or already ended counts as expired
                        if(null != response.user.startDate &&  !DateTimeUtils.dayFormatter.isNotAfterToday(response.user.startDate)){
                            listener.onFinish(true);
                            return;
                        }else if(null != response.user.endDate && DateTimeUtils.dayFormatter.isBeforeToday(response.user.endDate)){
                            listener.onFinish(true);
                            return;
                        }

                        listener.onFinish(false);
                    }
                }
            }
        });
    }
}
