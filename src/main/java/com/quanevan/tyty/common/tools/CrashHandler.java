/*
 * Global uncaught-exception handler that collects app, device and user details, writes a crash
 * report to a file in the log directory, uploads it through the log sender, and then passes the
 * crash on to the handler that was the default before it. init creates one shared instance.
 * setContext captures whatever default handler is current, so calling it after this instance has
 * become the default would make it forward to itself. extraInfo accumulates key/value details that
 * both the text report and the upload reuse. A single-thread executor runs the upload while the
 * crashing thread waits up to a timeout.
 */
package com.quanevan.tyty.common.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.log.alilog.AliLogSender;
import com.quanevan.common.log.alilog.MessageLog;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.user.MyProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.util.EncodingUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    private final String logDir;
    private Context context;
    private Map<String, String> extraInfo = new HashMap<>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private static CrashHandler instance;
    /**
     * Single worker, so uploads run one at a time in submission order.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    private AliLogSender logSender;


    private CrashHandler(Context context, String logDir, AliLogSender logSender) {
        setContext(context);
        this.logDir = logDir;
        this.logSender = logSender;
    }

    /**
     * Only the first call's arguments take effect; later calls return the existing instance
     * unchanged.
     */
    public static CrashHandler init(Context context, String logDir, AliLogSender logSender) {
        if (instance == null) {
            instance = new CrashHandler(context, logDir, logSender);
        }
        return instance;
    }

    /**
     * Returns null until init has been called.
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        if (ex instanceof SQLiteFullException) {
            try {
                ToastUtils.makeToast(context, SkinFacade.getSkinString(R.string.message_tst_phone_has_no_storage_release_restart), Toast.LENGTH_LONG).show();
            } catch (Throwable throwable) {
                // 屏蔽可能的其他 toast 异常
            }
        }
        LSLogUtils.dAli("程序异常崩溃");
        handleCrash(ex, 10);

        if (defaultHandler != null && !isActivityNotFound(ex)) {
            defaultHandler.uncaughtException(t, ex);
        }
    }

    /**
     * 记录，保存，上传
     */
    private void handleCrash(Throwable ex, int timeoutSeconds) {
        // Details are collected first because buildCrashReport prints extraInfo. Saving comes
        // before the upload so the file exists even if the upload times out, and a successful
        // upload clears the log directory.
        collectDeviceInfo(context);
        collectUserInfo();
        String crashLog = buildCrashReport(ex);
        saveCrashLog(crashLog);
        uploadCrashLog(crashLog, timeoutSeconds);
    }


    private void collectUserInfo() {
        // Prefers the in-memory session; otherwise it loads the saved profile so the user fields
        // are still filled in.
        if (AppGlobals.userSession != null && AppGlobals.userSession.profile != null) {
            extraInfo.put("userID", AppGlobals.userSession.profile.userId);
            extraInfo.put("userName", AppGlobals.userSession.profile.username);
        } else {
            MyProfile profile = new MyProfile(context);
            profile.load();
            extraInfo.put("userID", profile.userId);
            extraInfo.put("userName", profile.username);

        }
    }


    /**
     * A failed package lookup is only logged, and the model and OS release are still recorded. A
     * null versionName is stored as the text "null", and the SDK_Version key receives the release
     * string rather than the API level.
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                String versionName = null == pi.versionName ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                extraInfo.put("versionName", versionName);
                extraInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }

        String modelInfo = android.os.Build.MODEL;
        String osVersion = android.os.Build.VERSION.RELEASE;

        extraInfo.put("PhoneModel", modelInfo);
        extraInfo.put("SDK_Version", osVersion);
    }

    /**
     * Layout: a timestamp and a tab, then one key=value line per extraInfo entry in HashMap order,
     * then the stack trace followed by the trace of each cause.
     */
    private String buildCrashReport(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        sb.append(dateFormat.format(new Date()) + ":\t");
        for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
            String value = entry.getValue();
            sb.append(entry.getKey() + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();

        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.close();
        sb.append(writer.toString());

        return sb.toString();
    }

    /**
     * Blocks the calling thread for up to timeoutSeconds and then sleeps 100 ms; on timeout the
     * task keeps running in the executor. If the sender is not ready, nothing is sent and the file
     * stays. The task returns -1 in every case, and exceptions inside it are printed rather than
     * propagated.
     */
    private void uploadCrashLog(String crashLog, int timeoutSeconds) {
        LSLogUtils.d("崩溃记录:\n %s", crashLog);
        final String report = crashLog;
        Future<Integer> future = executor.submit(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int code = -1;
                if (!logSender.isReady()) {
                    return code;
                }
                try {
                    MessageLog messageLog = new MessageLog(eLogTopic.crash, "app_crash");
                    messageLog.setMessage(report);
                    messageLog.addLogs(extraInfo);
                    logSender.postSync(messageLog);
                    // Clearing runs only after postSync returns without throwing, so a failed
                    // upload leaves the saved log in place.
                    FileUtils.clearDirectory(getCrashLogPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return code;
            }
        });

        try {
            future.get(timeoutSeconds, TimeUnit.SECONDS);
            Thread.sleep(100);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

    }

    private String getCrashLogPath() {
        // logDir is concatenated directly and needs a trailing separator: "/x/logs/" gives
        // "/x/logs/crashLog.txt".
        return logDir + "crashLog.txt";
    }

    private void saveCrashLog(String crashLog) {
        // Skips writing when no directory is configured or external storage is not mounted.
        if (logDir == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File f = new File(logDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        FileOutputStream outputStream = null;
        try {
            String fileName = getCrashLogPath();
            File file = new File(fileName);
            // Reports accumulate in one file, and an existing file is appended to.
            boolean append = file.exists();
            outputStream = new FileOutputStream(getCrashLogPath(), append);
            outputStream.write(crashLog.getBytes());
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when storage is unmounted, the file is missing or reading throws; the buffer
     * size comes from available().
     */
    public String readCrashLog() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        try {
            File f = new File(getCrashLogPath());
            if (!f.exists()) {
                return null;
            }

            FileInputStream inputStream = new FileInputStream(f);
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            String result = EncodingUtils.getString(buffer, "UTF-8");
            inputStream.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isActivityNotFound(Throwable ex) {
        if (ex != null) {
            return ex instanceof ActivityNotFoundException;
        }
        return false;
    }
}
