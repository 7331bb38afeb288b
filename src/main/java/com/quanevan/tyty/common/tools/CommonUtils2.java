/*
 * Static helpers that validate login input with regular expressions, ask before network use on a
 * mobile connection, guess whether the device is an emulator or ARM-based, and delete log
 * directories from external storage. Every validator except isDigitsOnly goes through
 * matchesPattern, which compiles its pattern on each call and records the outcome in a shared
 * static field. checkLoginInput chains the validators and shows a skinned toast at the first
 * failure. The deletion helpers recurse: deletePath chooses between the file and directory paths,
 * and deleteDirectory removes children depth-first before the directory itself.
 */
package com.quanevan.tyty.common.tools;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.netease.nim.chatroom.demo.base.util.NetworkUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CommonUtils2 {

    /**
     * Overwritten by each matchesPattern call, so it only holds the most recent outcome.
     */
    static boolean lastMatchResult;
    static String lastValue = "";

    /**
     * Uses matches(), so the whole input must fit the pattern, not just a substring; any
     * exception, such as from a null input or an invalid pattern, is swallowed and gives false.
     */
    public static boolean matchesPattern(String paramString1, String paramString2) {
        try {
            lastMatchResult = Pattern.compile(paramString2).matcher(paramString1).matches();
            return lastMatchResult;
        } catch (Exception e) {
            lastMatchResult = false;
            return lastMatchResult;
        }
    }

    public static boolean isEmail(String account) {
        String rc = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        return matchesPattern(account, rc);
    }

    /**
     * Null or empty input returns false before the regex; after that only ASCII 0-9 pass, so
     * "0042" is true while "-1" and "4.2" are false.
     */
    public static boolean isDigitsOnly(String inputString) {
        if (TextUtils.isEmpty(inputString)) return false;
        String rc = "[0-9]*";
        Matcher m = Pattern.compile(rc).matcher(inputString);
        return m.matches();
    }

    /**
     * A typed number (a sort dialog's place, the metronome's tempo): digits that overflow int give
     * Integer.MAX_VALUE, so a very long number goes last, or out of range.
     */
    public static int parseSerialNum(String value) {
        // Surrounding whitespace is trimmed, so " 12 " gives 12 and "-5" gives -5; non-numeric
        // text such as "abc" also maps to Integer.MAX_VALUE, while a null value throws from trim()
        // because only NumberFormatException is caught.
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * 验证密码规则: 8 到 20 个字符，必须包含英文与数字，可包含 ~@_
     */
    public static boolean isValidPassword(String paramString) {
        // The two lookaheads require at least one letter and one digit anywhere, and then the
        // whole string must come from the allowed set; "abcdefgh" fails for lack of a digit, and
        // "abc12345" passes.
        String rc = "^(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z0-9~@_]{8,20}$"; // 8到20个字符，可以包含字母数字与~@_
        return matchesPattern(paramString, rc);
    }

    /**
     * With checkG the minimum length rises from 1 to 6, and there is no upper bound, so "ab_1"
     * passes only when checkG is false.
     */
    public static boolean isValidUsername(String paramString, boolean checkG) {
        String rc = "[A-Za-z0-9@_]{1,}";
        if (checkG) {
            rc = "[A-Za-z0-9@_]{6,}";
        }
        return matchesPattern(paramString, rc);
    }

    /**
     * 验证手机号码是否合法
     */
    public static boolean isPhoneNumber(String paramString) {
        // Exactly 11 digits: a leading 1, then a digit from 1 to 9, then nine more digits; a
        // second digit of 0 fails.
        String rc = "[1][1-9]\\d{9}";
        return matchesPattern(paramString, rc);
    }

    /**
     * Checks stop at the first failure and each shows one toast: first empty fields (short toast),
     * then a username that fits none of the email, phone or username forms, then the password. The
     * password also passes if it looks like an email, a phone number or a username, so with checkG
     * false any non-empty run of letters, digits, @ or _ is accepted even when it breaks the 8-20
     * rule.
     */
    public static boolean checkLoginInput(Context context, String username, String pwd, boolean checkG) {

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            ToastUtils.makeToast(context, SkinFacade.getSkinString(R.string.message_tst_username_password_input_can_not_null), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!(isEmail(username) || isPhoneNumber(username) || isValidUsername(username, checkG))) {
            ToastUtils.makeToast(context, SkinFacade.getSkinString(R.string.message_tst_username_input_limit), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!(isValidPassword(pwd) || isEmail(pwd) || isPhoneNumber(pwd) || isValidUsername(pwd, checkG))) {
            ToastUtils.makeToast(context, SkinFacade.getSkinString(R.string.message_password_invalidate), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * On a mobile connection this shows the dialog and returns at once; the listener later gets
     * false from the cancel button or true from the continue button. Otherwise the listener is
     * called synchronously with true.
     */
    public static void confirmMobileNetwork(BaseActivity activity, final BooleanFinishListener listener) {
        if (NetworkUtil.isMobile(activity)) {
            CommonDialog2 dialog = new CommonDialog2(activity);
            dialog.setTitleText(SkinFacade.getSkinString(com.quanevan.common.R.string.title_t_shi));
            dialog.setMessageText(SkinFacade.getSkinString(com.quanevan.common.R.string.message_dig_network_not_in_wifi));
            dialog.addCancelButton(SkinFacade.getSkinString(com.quanevan.common.R.string.button_q_xiao),
                    new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onFinish(false);
                        }
                    });
            dialog.addButtonRes(com.quanevan.common.R.string.button_j_xu, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFinish(true);
                }
            });
            dialog.show();
        } else {
            listener.onFinish(true);
        }
    }

    /**
     * From Lollipop on, the full SUPPORTED_ABIS list is checked; earlier releases only report
     * CPU_ABI and an optional CPU_ABI2. The test is a substring match on "armeabi", so
     * "armeabi-v7a" counts but "arm64-v8a" on its own does not.
     */
    public static boolean hasArmAbi() {
        String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            } else {
                abis = new String[]{Build.CPU_ABI};
            }
        }
        for (String abi : abis) {
            if (abi.contains("armeabi")) return true;
        }
        return false;
    }

    /**
     * Missing means either no adapter at all or an adapter with an empty name.
     */
    private static boolean isBluetoothMissing() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            return true;
        }
        if (TextUtils.isEmpty(defaultAdapter.getName())) {
            return true;
        }
        return false;
    }

    /**
     * Only the light sensor is probed; the boxed Boolean result is unboxed in isSimulator.
     */
    private static Boolean isSensorMissing(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (null == sensor) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both conditions are required, so a device without a light sensor but with a named Bluetooth
     * adapter is not reported as a simulator.
     */
    public static boolean isSimulator(Context context) {
        return isSensorMissing(context) && isBluetoothMissing();
    }

    public static boolean isArmDevice(){
        return hasArmAbi();
    }


    /**
     * 删除腾讯日志
     */
    public static void deleteTencentLogs(Context context) {
        //腾讯日志路径：SDCard/tencent/imsdklogs/ 下按包名分级的目录
        long nat = System.nanoTime();
        // Dots in the package name become path separators, so a package a.b.c maps to
        // tencent/imsdklogs/a/b/c under external storage.
        String logPath = Environment.getExternalStorageDirectory().getPath() + "/tencent/imsdklogs/" + context.getPackageName().replace(".", "/");
        String logPath2 = Environment.getExternalStorageDirectory().getPath() + "/log/tencent/liteav";
        deletePath(logPath);
        deletePath(logPath2);
        // The elapsed time of both deletions is reported in milliseconds whether or not anything
        // was removed; the deletePath results are not checked.
        long time = System.nanoTime() - nat;
        long need = TimeUnit.NANOSECONDS.toMillis(time);
        AppGlobals.appState.utilsHelper.reportEvent("delete_tencent_log", "need = " + need);
    }

    /**
     * The early return fires only for an empty path that does not exist; a missing non-empty path
     * falls through to deleteDirectory, which then returns false.
     */
    public static boolean deletePath(String filePath) {
        File file = new File(filePath);
        // 文件不存在且路径为空
        if (!file.exists() && TextUtils.isEmpty(filePath)) {
            return false;
        }

        if (file.isFile()) {
            return deleteFile(filePath);
        } else {
            return deleteDirectory(filePath);
        }
    }

    /** 删除单个文件 */
    public static boolean deleteFile(String filePath$Name) {
        // A missing path or a directory returns false and is left untouched.
        boolean flag = false;
        File file = new File(filePath$Name);
        // 路径为文件且存在则进行删除
        if (file.exists() && file.isFile()) {
            flag = file.delete();
        }
        return flag;
    }

    /** 删除整个文件夹 */
    public static boolean deleteDirectory(String filePath) {
        // A trailing separator is added before the checks. Children are deleted depth-first and
        // the loop stops at the first failure, leaving the rest and the directory itself in place,
        // so a partial delete returns false. A null path also returns false.
        try {
            if (filePath != null) {
                if (!filePath.endsWith(File.separator)) {
                    filePath = filePath + File.separator;
                }
                File dirFile = new File(filePath);
                if (!dirFile.exists() || !dirFile.isDirectory()) {
                    return false;
                }
                boolean success = true;
                File[] files = dirFile.listFiles();

                for (int i = 0; i < files.length; ++i) {
                    if (files[i].isFile()) {
                        success = deleteFile(files[i].getAbsolutePath());
                        if (!success) {
                            break;
                        }
                    } else if (files[i].isDirectory()) {
                        success = deleteDirectory(files[i].getAbsolutePath());
                        if (!success) {
                            break;
                        }
                    }
                }

                if (!success) {
                    return false;
                } else {
                    // An empty directory reaches this point with success still true and is removed
                    // directly.
                    return dirFile.delete();
                }
            }
        } catch (NullPointerException e) {
            // listFiles() 可能返回 null
        }
        return false;
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
     * String.equals decides.
     */
    public static boolean isEqual(String user2, String selectedUser) {
        if (user2 != null) {
            return user2.equals(selectedUser);
        }
        if (selectedUser == null) {
            return true;
        }
        return false;
    }
}
