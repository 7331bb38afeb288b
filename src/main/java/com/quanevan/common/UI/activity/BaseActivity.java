/*
 * Base screen that wires every subclass into app-wide services. onCreate pushes it onto
 * AppContext's uiManager and creates the result and permission dispatchers, and onDestroy detaches
 * it again. Activity launches go through overrides that turn off transition animations and, unless
 * told to throw, turn a missing target activity into a toast plus a logged error. A
 * reference-counted LoadingController, message-listener handles and attached objects are torn down
 * in finish and again in onDestroy. Orientation handling works around the Android 8.0 rule against
 * fixed orientation for translucent or floating activities.
 */
package com.quanevan.common.UI.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alvanex.core.Logger2;
import com.quanevan.common.R;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.SystemUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.Utils.permission.PermissionRationaleDialog;
import com.quanevan.common.Utils.permission.PermissionSettingsDialog;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.UI.loading.LoadingController;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.attr.common.SkinAttrNames;
import solid.ren.skinlibrary.base.SkinBaseFragmentActivity;

public class BaseActivity extends SkinBaseFragmentActivity {
    Dialog dialog;

    protected ActivityResultDispatcher resultDispatcher;
    protected PermissionDispatcher permissionDispatcher;

    protected UmengEventLogger helper = UmengEventLogger.create(this);
    public ActivityResultDispatcher getResultDispatcher(){
       return resultDispatcher;
    }

    /**
     * Field initializers below can use this because it is declared before loadingController.
     * onDestroy nulls it, which is how isActivityAlive detects a destroyed screen.
     */
    protected BaseActivity self = this;
    /**
     * True between onResume and the next onPause or onStop.
     */
    private boolean resumed;
    /**
     * When false, which is the default, a missing launch target is swallowed and shown as a toast.
     * When true, a fresh ActivityNotFoundException is thrown to the caller.
     */
    private boolean throwOnActivityNotFound;

    /**
     * Set from the settings dialog in checkPermissions: the denied list on its positive button,
     * null on its negative button.
     */
    protected List<String> grantedPermissions;
    /**
     * Holds the flag last passed to checkPermissions, not the outcome of the request.
     */
    protected boolean requestingPermissions;

    public boolean isActivityResumed() { // android-all makes Activity.isResumed() final
        return resumed;
    }

    public void setThrowOnActivityNotFound(boolean value) {
        this.throwOnActivityNotFound = value;
    }

    /**
     * Handles from addCancelable; each is cancelled when resources are cleared.
     */
    private ArrayList<MessageHandle> disposables = new ArrayList<>();
    /**
     * Holds strong references to attached objects; nothing else reads them here, and they are
     * dropped on finish and on destroy.
     */
    private ArrayList<Object> attachedObjects = new ArrayList<>();

    /**
     * Built during field initialization with popupManager as the dialog factory. It becomes null
     * after clearResources or releaseResources, so every use checks for null.
     */
    private LoadingController loadingController = new LoadingController(self, AppContext.instance.popupManager);

    protected Object lock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate: on Android 8.0 the platform rejects a fixed orientation
        // for translucent or floating activities, so the declared orientation is reset to
        // unspecified first.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            Logger2.debugObject("onCreate fixOrientation when Oreo, result = " + fixOrientation());
        }
        super.onCreate(savedInstanceState);

        // Lets the window draw behind the system bars and drops translucent-status mode, so the
        // status bar colour can be set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        // onDestroy calls onActivityDetached to balance this registration.
        AppContext.instance.uiManager.push(this);

        // onDestroy nulls both dispatchers, so callbacks only work between onCreate and onDestroy.
        resultDispatcher = new ActivityResultDispatcher(this);
        permissionDispatcher = new PermissionDispatcher(this);
        // 应用运行统计
        PushAgent.getInstance(getBaseContext()).onAppStart();


    }

    /**
     * Reflectively rewrites Activity's private mActivityInfo so its screenOrientation becomes
     * unspecified. It returns false and prints the stack trace if the field can't be reached.
     */
    private boolean fixOrientation() {
        try {
            Field activityInfoField = android.app.Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0, translucent or floating screens drop orientation requests instead of
        // passing them on, matching the reset done in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            Logger2.debugObject("avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Reads the hidden Window styleable through reflection, resolves it against this activity's
     * theme and asks the hidden ActivityInfo.isTranslucentOrFloating. Any reflection failure
     * yields false, so both orientation workarounds are skipped.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");

            TypedArray a = obtainStyledAttributes((int[]) windowField.get(null));

            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, a);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
            overridePendingTransition(0, 0);

        } catch (ActivityNotFoundException exception) {
            if (throwOnActivityNotFound) {
                // Only reached after setThrowOnActivityNotFound(true); the new exception does not
                // carry the original's message.
                throw new ActivityNotFoundException();
            } else {
                ToastUtils.makeToast((Context) self, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_your_phone_not_support_this_fuction), Toast.LENGTH_SHORT).show();
                exception.printStackTrace();
                AppContext.instance.aliLogger.sendThrowable(exception);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            super.startActivityForResult(intent, requestCode, options);
            // The two-argument overload below also ends up here, because the platform's
            // two-argument version forwards with null options.
            overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException exception) {
            if (throwOnActivityNotFound) {
                throw new ActivityNotFoundException();
            } else {
                ToastUtils.makeToast((Context) self, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_your_phone_not_support_this_fuction), Toast.LENGTH_SHORT).show();
                exception.printStackTrace();
                AppContext.instance.aliLogger.sendThrowable(exception);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes not issued by resultDispatcher find no callback and are ignored.
        resultDispatcher.dispatchResult(requestCode, resultCode, data);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * The dispatcher picks the request code and calls callback once when the result arrives. A
     * null callback makes this a plain startActivity.
     */
    public void startActivityForResult(Intent intent, ActivityResultDispatcher.ResultCallback callback) {
        resultDispatcher.launch(intent, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes the result to any PermissionCallback registered under requestCode.
        permissionDispatcher.dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Called from finish. releaseResources repeats the same steps from onDestroy, and that second
     * pass finds empty lists and a null controller.
     */
    protected void clearResources() {
        attachedObjects.clear();

        for (MessageHandle messageHandle : disposables) {
            messageHandle.cancel();
        }
        disposables.clear();

        if (this.loadingController != null) {
            loadingController.reset();
            this.loadingController = null;
        }
    }
    public void releaseResources(){
        if(null!=attachedObjects) attachedObjects.clear();

        if(null!=disposables) {
            for (MessageHandle messageHandle : disposables) {
                messageHandle.cancel();
            }
            disposables.clear();
        }

        if (this.loadingController != null) {
            loadingController.reset();
            this.loadingController = null;
        }
    }

    public void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void finish() {
        // Order matters: clearResources nulls the loading controller, so the following
        // dismissLoading finds it null, posts a runnable that does nothing and returns true.
        clearResources();
        dismissLoading();

        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();

        // Once self is null, isActivityAlive reports false and the toast helpers stop showing
        // anything.
        self = null;
        resultDispatcher = null;
        permissionDispatcher = null;
        if (AppContext.instance.uiManager != null) {
            AppContext.instance.uiManager.onActivityDetached(this);
        }
    }

    //==============================
    // Umeng event
    //==============================

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        resumed = false;
    }

    /**
     * Returns false once the screen is finishing or after onDestroy has nulled self. isDestroyed
     * exists only from API 17, so older devices rely on the finishing check alone.
     */
    public boolean isActivityAlive() {
        if (self == null || self.isFinishing())
            return false;

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !self.isDestroyed();
    }

    public void showLongToast(final String message) {
        if (isActivityAlive()) {
            ToastUtils.showLongToast(self, message);
        }
    }

    public void showShortToast(final String message) {
        if (isActivityAlive()) {
            ToastUtils.showShortToast(self, message);
        }
    }

    public void showLongToastRes(final int resId) {
        showLongToast(SkinFacade.getSkinString(resId));
    }

    public void showShortToastRes(final int resId) {
        showShortToast(SkinFacade.getSkinString(resId));
    }


    public void addCancelable(int messageId, MessageListener listener) {
        // The handle returned by registering the listener is kept so clearResources can cancel it.
        // Listeners stay active until finish or destroy.
        disposables.add(AppContext.instance.messageDispatcher.register(messageId, listener));
    }

    /**
     * Unchecked cast: the caller's target type decides TYPE, so a mismatch fails with
     * ClassCastException where the result is assigned.
     */
    public <TYPE extends View> TYPE findView(int viewId) {
        return (TYPE) findViewById(viewId);
    }

    public void attachObject(Object obj) {
        if (obj != null) {
            attachedObjects.add(obj);
        }
    }

    public void detachObject(Object obj) {
        if (obj != null) {
            attachedObjects.remove(obj);
        }
    }

    /**
     * Shows the dialog with no 100 ms delay and posts to the UI thread, so it can be called from
     * any thread. Each show raises the controller's count and needs a matching dismissLoading.
     */
    public void showLoadingImmediately() {
        SystemUtils.init();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingController != null) {
                    loadingController.show(false);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;

    }

    /**
     * Delayed show: if dismissLoading follows within the controller's 100 ms delay, the dialog
     * never appears. Unlike showLoadingImmediately, this calls the controller on the current
     * thread.
     */
    public void showLoading() {
        SystemUtils.init();
        if (this.loadingController != null) {
            this.loadingController.show(true);
        }
    }

    public boolean dismissLoading() {
        SystemUtils.init();
        // Returns false only when a controller exists and its count is already zero. Otherwise it
        // posts one dismiss, which lowers the count by one.
        if (this.loadingController != null && !this.loadingController.isShowing()) return false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingController != null) loadingController.dismiss();
            }
        });
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key lowers the loading count by one without posting a dismiss, so a
        // still-pending delayed show then sees zero and is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingController != null) loadingController.release();
                }
            });
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returns whatever the data store's acquire reports for this activity's own lock token.
     */
    public boolean tryAcquireLock() {
        return AppContext.instance.dataStore.acquire(lock);
    }

    public void releaseLock() {
        AppContext.instance.dataStore.release(lock);
    }

    /**
     * Requests permissions through PermissionHelper with PermissionRationaleDialog as the
     * rationale. finishListener is called with true only on grant. The denial path never calls it
     * and shows the settings dialog instead.
     */
    protected void checkPermissions(final boolean granted, String[] permissions, final BooleanFinishListener finishListener){
        requestingPermissions = granted;
        PermissionHelper.instance.newRequest(this)
                .permission(permissions)//需要的权限
                .rationale(new PermissionRationaleDialog())//说明弹框
                .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        // 授权失败时弹出权限设置弹框
                        new PermissionSettingsDialog(getSelf()).show2(granted, list, new PermissionSettingsDialog.DialogListener() {
                            @Override
                            public void onPositive() {
                                // Here list holds the denied permissions passed to onDenied.
                                grantedPermissions = list;
                            }

                            @Override
                            public void onNegative() {
                                grantedPermissions = null;
                            }
                        });
                    }
                })
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        if (null!=finishListener){
                            finishListener.onFinish(true);
                        }
                    }
                })
                .start();

    }

    public void setDialog(Dialog d) {
        this.dialog = d;
    }

    public BaseActivity getSelf() {
        return this;
    }

    /**
     * 使用皮肤改变监听器改变View的字体颜色 (as SubviewBase.applySkinTextColor does for subviews).
     */
    public void applySkinTextColor(TextView v, int resId) {
        applySkinAttr(v, SkinAttrNames.TEXT_COLOR, resId);
    }





}
