/*
 * Static helpers: a device id built from ANDROID_ID and the UTDevice utdid, percent-encoding of
 * URL path segments, a background wait for network connectivity that reports through a Handler,
 * call-stack logging, and decimal digit counting. checkNetworkAvailable builds its Handler on the
 * calling thread, so it must be called from a thread with a Looper, and its listener runs on that
 * thread. The only shared state is the digitLimits table used by digitCount.
 */
package com.quanevan.common.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.ut.device.UTDevice;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import com.alvanex.core.Logger2;

public class SystemUtils {

    public static void init() {
    }

    public static String getDeviceId(Context context) {
        String tmDevice, androidId;

        // Prefixing with "" turns a null from either source into the text "null" instead of
        // throwing.
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        tmDevice = "" + UTDevice.getUtdid(context);

        // The two strings' hashCodes become the UUID's high and low 64 bits, so the id stays the
        // same while both inputs do. The result has the form "<uuid>-<package name>".
        String id = (new UUID(androidId.hashCode(), tmDevice.hashCode())).toString();
        String returnId = String.format("%s-%s", id, context.getPackageName());

        Log.i("tmdDevice:", "android id=" + androidId + "tmDevice=" + tmDevice + "returnid=" + returnId);

        return returnId;
    }

    /**
     * Null gives null, and a malformed URL throws. Only the path is re-encoded: the query is
     * appended unchanged and any fragment is dropped.
     */
    public static String toEncodedUrl(String url) throws MalformedURLException {

        if (url == null) {
            return null;
        }

        URL uri = new URL(url);
        String pathString = uri.getPath();

        // A path starting with "/" splits with an empty first piece, which is why the loop starts
        // at 1. Trailing empty pieces are dropped by split, so "/a/" comes back as "/a".
        String[] paths = pathString.split("/");
        StringBuilder paramBuilder = new StringBuilder();
        for (int i = 1; i < paths.length; i++) {

            String path = paths[i];
            paramBuilder.append("/");
            paramBuilder.append(URLEncoder.encode(path));
        }

        pathString = paramBuilder.toString();
        pathString = pathString.replace("+", "%20");

        url = String.format("%s://%s%s", uri.getProtocol(), uri.getAuthority(), pathString);
        String query = uri.getQuery();
        if (query != null && !query.isEmpty()) {
            url = url + "?" + query;
        }

        return url;
    }


    /**
     * Calls the listener exactly once: synchronously with false when context is null, otherwise
     * later from the polling thread through the Handler.
     */
    public static void checkNetworkAvailable(final Context context, final BooleanFinishListener listener) {

        if (context != null) {

            final Handler h = new Handler();

            new Thread(new Runnable() {
                @Override
                public void run() {



                    final long startTimeStamp = AppContext.instance.serverClock.getServerTime();

                    while (true) {

                        long currentTimeStamp = AppContext.instance.serverClock.getServerTime();
                        // Gives up with false once the server clock has advanced 10 * 1000 from
                        // the start, measured with the clock in AppContext rather than the system
                        // clock.
                        if ((currentTimeStamp - startTimeStamp) >= 10 * 1000) {

                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFinish(false);
                                }
                            });
                            break;
                        }

                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);//获取网络服务
                        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetInfo == null) {

                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFinish(false);
                                }
                            });
                            break;
                        } else {

                            NetworkInfo.State state = activeNetInfo.getState();
                            // CONNECTING sleeps 1000 ms and polls again. CONNECTED reports true.
                            // Any other state, like a missing active network above, reports false
                            // at once.
                            switch (state) {

                                case  CONNECTING:
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case CONNECTED:
                                    h.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onFinish(true);
                                        }
                                    });
                                    return;

                                default:
                                    h.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onFinish(false);
                                        }
                                    });
                                    return;
                            }
                        }
                    }
                }
            }).start();

        } else {

            listener.onFinish(false);
        }
    }


    /**
     * Frame 0 is this method, so the loop starts at 1. Example: for callLevel 3, i = 1 only
     * creates the builder with " --> ", and frames 2 and 3 are appended, each followed by a
     * newline. A callLevel of 1 or less logs nothing.
     */
    public static void logCallStack(int callLevel) {

        StackTraceElement[] stackTraceElement = new Throwable().getStackTrace();

        if (stackTraceElement != null) {

            StringBuilder callBuilder = null;

            for (int i = 1; i < Math.min(stackTraceElement.length, callLevel + 1); i++) {

                if (callBuilder == null) {
                    callBuilder = new StringBuilder(" --> ");
                } else {
                    callBuilder.append(stackTraceElement[i]);
                    callBuilder.append("\n");
                }
            }

            if (callBuilder != null) {

                String callStack = new String(callBuilder);
                Logger2.debugObject((Object) ("执行方法：" + callStack));
            }
        }
    }

    /**
     * Largest value with 1 to 9 digits, then Integer.MAX_VALUE as the cap for 10 digits, so the
     * scan in digitCount always stops inside the table.
     */
    final static int[] digitLimits = new int[]{
            9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE
    };

    /**
     * Returns the index of the first limit not below i, plus one. Example: 1234 is above 9, 99 and
     * 999 but not 9999, so level ends at 3 and the result is 4. Zero and negative values stop at
     * level 0 and give 1.
     */
    public static int digitCount(int i) {

        int level = 0;
        while (i > digitLimits[level]) {
            level += 1;
        }

        return level + 1;
    }
}
