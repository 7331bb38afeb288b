/*
 * Collects SDK error and statistic reports as newline-terminated JSON lines and streams them to a
 * remote log server over a plain TCP socket. init records the app's package, label and device id
 * and then starts the single background sender thread; it may be called only once, because
 * starting the same Thread object a second time throws. Reports go into a bounded deque; the
 * sender thread blocks on it and writes each line to the socket, opening a new connection after
 * any I/O failure.
 */
package com.tencent.ilivesdk.core.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.imsdk.MyLinkedBlockingDeque;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class LogStash {
    private static final String SERVER = "ilivehelper.qcloud.com";

    private static final int PORT = 8086;//client上传logServer端口


    /**
     * Set by init; the sender thread and the report methods read fields derived from it.
     */
    private static volatile Context sContext;



    /**
     * Any exception from the deque makes this return false and the report is dropped; callers
     * ignore the result.
     */
    private static boolean addLogToCache(String content) {
        try {
            logDeque.add(content);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static void init(Context context) {
        sContext = context;
        try {
            // If the label lookup fails, packageName keeps its new value while appName stays
            // "unknown".
            packageName = sContext.getPackageName();
            appName = (String) sContext.getPackageManager()
                    .getApplicationLabel(sContext.getPackageManager().getApplicationInfo(packageName, 0));
        } catch (Exception e) {
        }
        // This lookup is outside the try, so a failure here skips starting the sender thread.
        deviceId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

        takeThread.setName("logWriteThread");
        takeThread.start();
    }

    private static String packageName = "unknown";
    private static String appName = "unknown";
    private static String appVer = "0";
    private static String deviceId = "";

    public static void reportError(String action, String module, int ret, String msg){
        try{
            JSONObject json = new JSONObject();
            json.put("product", "ilivesdk");
            json.put("platform", "android");
            json.put("version", ILiveSDK.getInstance().getVersion());
            json.put("type", "event");
            json.put("package",packageName);
            json.put("sdkAppid",ILiveSDK.getInstance().getAppId());
            json.put("id",ILiveLoginManager.getInstance().getMyUserId());
            json.put("action",action);
            json.put("module",module);
            json.put("errCode",ret);
            if(0 != ret){ //only errCode != 0, will report Msg
                json.put("errMsg",msg);
            }
            json.put("deviceId",deviceId);
            // The trailing newline separates one report from the next on the stream.
            addLogToCache(json.toString() + "\n");
        }
        catch (JSONException e){

        }
    }

    public static void reportStatistic(){
        try{
            JSONObject json = new JSONObject();
            json.put("product", "ilivesdk");
            json.put("platform", "android");
            json.put("sysVersion", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("version", ILiveSDK.getInstance().getVersion());
            json.put("type", "statistic");
            json.put("sdkAppid",ILiveSDK.getInstance().getAppId());
            json.put("appName",appName);
            json.put("package",packageName);
            json.put("appVersion",appVer);
            json.put("deviceId",deviceId);
            addLogToCache(json.toString() + "\n");
        }
        catch (JSONException e){

        }
    }


    /**
     * Holds reports waiting for the sender thread; 15000 is passed as its capacity.
     */
    static MyLinkedBlockingDeque<String> logDeque = new MyLinkedBlockingDeque<String>(15000);

    public static void sendStashData(OutputStream outputStream)  throws IOException{
        String logcontent = null;
        try {
            // Blocks until a report is available; on an exception or AssertionError it only
            // prints, writes nothing, and the thread calls again.
            logcontent = logDeque.take();
        } catch (Exception e) {
            System.out.println("write log file error: " + e.toString());
        } catch (AssertionError e) {
            System.out.println("--------------");
        }

        if (logcontent != null) {
            ILiveLog.ki("Stash","sendStash: " + logcontent);
            // Each line is sent as UTF-8 and flushed at once; an IOException propagates to the
            // thread, which drops the socket.
            outputStream.write(logcontent.getBytes("UTF-8"));
            outputStream.flush();
        }
    }

    static Thread takeThread = new Thread(){
        public void run() {
            while (true) {
                Socket sock = null;
                try {
                    do {
                        // The Socket constructor connects or throws, and a failed connect lands in
                        // the catch below.
                        sock = new Socket(SERVER, PORT);
                    } while (!sock.isConnected());

                    // This loop ends only through an IOException; the outer loop then reconnects
                    // immediately, with no pause.
                    while (true) {
                        LogStash.sendStashData(sock.getOutputStream());
                    }
                } catch (IOException e) {
                    ILiveLog.kw("Stash", "err: " + e.toString());
                    // The broken socket is closed before the next connect attempt.
                    if (sock != null) {
                        try {
                            sock.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
    };
}
