/*
 * Wraps the AndPermission runtime-permission library. The check helpers ask its StandardChecker or
 * StrictChecker whether the given permissions are held, and the two request methods report the
 * outcome to an optional BooleanFinishListener. Both request methods answer true at once when
 * every permission already passes the standard check. Otherwise they start a library request with
 * a PermissionRationaleDialog, whose onGranted and onDenied actions call the listener. The two
 * methods differ only in how a denial is handled when the library reports an always-denied
 * permission. The class holds no fields of its own, and the request chains are built through the
 * shared static instance.
 */
package com.quanevan.common.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.permission.PermissionRationaleDialog;
import com.quanevan.common.Utils.permission.PermissionSettingsDialog;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.yanzhenjie.permission.checker.StandardChecker;
import com.yanzhenjie.permission.checker.StrictChecker;

import java.util.List;

public class PermissionHelper {

    /**
     * Shared instance through which the request methods build their library requests.
     */
    public static PermissionHelper instance = new PermissionHelper();

    /**
     * Answers through the library's StandardChecker. Both request methods use this check to decide
     * whether to skip the request.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        return new StandardChecker().hasPermission(context, permissions);
    }

    /**
     * Same question as hasPermissions, but asked through the library's StrictChecker.
     */
    public boolean checkPermissions(Context context, String... permissions) {
        return new StrictChecker().hasPermission(context, permissions);
    }

    public boolean hasRecordAudioPermission(Context context) {
        return new StandardChecker().hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * For a BaseActivity, switches on its setThrowOnActivityNotFound flag before the library can
     * start anything from it. The returned runtime option still needs permissions, actions and
     * start() from the caller.
     */
    public com.yanzhenjie.permission.runtime.option.RuntimeOption newRequest(Activity context) {

        if (context instanceof BaseActivity) {

            ((BaseActivity) context).setThrowOnActivityNotFound(true);
        }
        return com.yanzhenjie.permission.AndPermission.with(context).runtime();
    }

    /**
     * The listener may be null and is then skipped. When every permission is already held, it is
     * called synchronously on the caller's thread; otherwise it is called from the library's
     * granted or denied actions.
     */
    public void requestPermissions(final Activity activity, final String[] permissions, final BooleanFinishListener booleanFinishListener) {

        if (hasPermissions(activity, permissions)) {

            if (booleanFinishListener != null) {
                booleanFinishListener.onFinish(true);
            }
        } else {

            // This branch differs from the one below only in its denied action, which shows a
            // settings dialog instead of reporting at once.
            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                {
                    instance
                            .newRequest(activity)
                            .permission(permissions)
                            .rationale(new PermissionRationaleDialog())
                            .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                                @Override
                                public void onAction(List<String> list) {

                                    // 拒绝，弹出提示框
                                    PermissionSettingsDialog dialog = new PermissionSettingsDialog(activity);
                                    // In this branch the listener hears false only when the
                                    // dialog's negative choice is taken.
                                    dialog.show2(false, list, new PermissionSettingsDialog.DialogListener() {
                                        @Override
                                        public void onNegative() {
                                            if (booleanFinishListener != null) {
                                                booleanFinishListener.onFinish(false);
                                            }
                                        }

                                        @Override
                                        public void onPositive() {
                                        }
                                    });

                                }
                            })
                            .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                                @Override
                                public void onAction(List<String> list) {

                                    // 接受权限申请
                                    if (booleanFinishListener != null) {
                                        booleanFinishListener.onFinish(true);
                                    }
                                }
                            }).start();
                }
            } else {
                {
                    // Plain request: a denial reports false at once, and a grant reports true.
                    instance
                            .newRequest(activity)
                            .permission(permissions)
                            .rationale(new PermissionRationaleDialog())
                            .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                                @Override
                                public void onAction(List<String> list) {

                                    if (booleanFinishListener != null) {
                                        booleanFinishListener.onFinish(false);
                                    }
                                }
                            })
                            .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                                @Override
                                public void onAction(List<String> list) {

                                    // 接受权限申请
                                    if (booleanFinishListener != null) {
                                        booleanFinishListener.onFinish(true);
                                    }
                                }
                            }).start();
                }
            }
        }
    }

    /**
     * Same flow as requestPermissions, except where the library reports an always-denied
     * permission. In that case showRationale decides whether a denial opens the settings dialog or
     * is answered at once.
     */
    public void requestPermissionsWithRationale(final Activity activity, final String[] permissions, final boolean showRationale, final BooleanFinishListener booleanFinishListener) {

        if (hasPermissions(activity, permissions)) {

            if (booleanFinishListener != null) {
                booleanFinishListener.onFinish(true);
            }
        } else {

            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                {
                    instance
                            .newRequest(activity)
                            .permission(permissions)
                            .rationale(new PermissionRationaleDialog())
                            .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                                @Override
                                public void onAction(List<String> list) {

                                    // With showRationale false, a denial here is reported to the
                                    // listener as true, and no dialog is shown.
                                    if (!showRationale) {
                                        if (booleanFinishListener != null)
                                            booleanFinishListener.onFinish(true);
                                    } else {
                                        // 拒绝，弹出提示框
                                        PermissionSettingsDialog dialog = new PermissionSettingsDialog(activity);
                                        dialog.show2(false, list, new PermissionSettingsDialog.DialogListener() {
                                            @Override
                                            public void onNegative() {
                                                if (booleanFinishListener != null) {
                                                    booleanFinishListener.onFinish(false);
                                                }
                                            }

                                            @Override
                                            public void onPositive() {
                                            }
                                        });
                                    }
                                }
                            })
                            .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                                @Override
                                public void onAction(List<String> list) {

                                    // 接受权限申请
                                    if (booleanFinishListener != null) {
                                        booleanFinishListener.onFinish(true);
                                    }
                                }
                            }).start();
                }
            } else {
                {
                    instance
                            .newRequest(activity)
                            .permission(permissions)
                            .rationale(new PermissionRationaleDialog())
                            .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                                @Override
                                public void onAction(List<String> list) {

                                    if (booleanFinishListener != null) {
                                        booleanFinishListener.onFinish(false);
                                    }
                                }
                            })
                            .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                                @Override
                                public void onAction(List<String> list) {

                                    // 接受权限申请
                                    if (booleanFinishListener != null) {
                                        booleanFinishListener.onFinish(true);
                                    }
                                }
                            }).start();
                }
            }
        }
    }
}
