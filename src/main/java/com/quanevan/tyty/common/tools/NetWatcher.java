/*
 * Turns system connectivity broadcasts into listener callbacks. The constructor keeps the
 * application context and builds a filter for the connectivity-change action. register() attaches
 * the inner receiver to that context and unregister() detaches it, so the two calls should be
 * paired. On each broadcast the receiver checks wifi and mobile state and reports to whichever
 * listener is set: either one three-way status, or one of the mobile-only, wifi-only or
 * disconnected callbacks. The static isConnected and isMobileConnected helpers can be called
 * directly and are also used by the receiver.
 */
package com.quanevan.tyty.common.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWatcher {
    /**
     * Register and unregister both go through this one application context, so the receiver is
     * attached to and detached from the same object.
     */
    private Context appContext;
    private IntentFilter intentFilter = new IntentFilter();
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (statusListener != null) {
                NetworkInfo wifiNow = ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Mobile counts only when wifi is not CONNECTED; a missing wifi NetworkInfo is
                // treated as not connected.
                boolean isMobile = isMobileConnected(context) && (wifiNow == null || NetworkInfo.State.CONNECTED != wifiNow.getState());
                // disconnect is chosen when neither type is connected; otherwise a mobile-only
                // connection gives mobileNet and any case with wifi connected gives wifiNet. For
                // example, wifi CONNECTED plus mobile CONNECTED yields wifiNet.
                eNetStatus status = !isConnected(context) ? eNetStatus.disconnect : isMobile ? eNetStatus.mobileNet : eNetStatus.wifiNet;
                statusListener.onStatusChanged(status);
            }

            if (networkListener != null) {
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // Starting from UNKNOWN means a type with no NetworkInfo compares as not connected
                // below.
                NetworkInfo.State aState = NetworkInfo.State.UNKNOWN;
                NetworkInfo.State bState = NetworkInfo.State.UNKNOWN;
                if (null != wifiInfo) {
                    aState = wifiInfo.getState();
                }
                if (null != mobileInfo) {
                    bState = mobileInfo.getState();
                }

                // Three of the four wifi/mobile combinations each fire one callback; when both are
                // CONNECTED none of these branches match and no callback is made.
                if (NetworkInfo.State.CONNECTED != aState && NetworkInfo.State.CONNECTED == bState) {
                    // —— —— The Internet connection is provided from MOBILE connection
                    if (networkListener != null) {
                        networkListener.onMobileOnly();
                    }
                }
                else if (NetworkInfo.State.CONNECTED == aState && NetworkInfo.State.CONNECTED != bState) {
                    // —— —— The Internet connection is provided from WIFI connection
                    if (networkListener != null) {
                        networkListener.onWifiOnly();
                    }
                }
                else if (NetworkInfo.State.CONNECTED != aState && NetworkInfo.State.CONNECTED != bState) {
                    // —— —— There is no internet connection
                    if (networkListener != null) {
                        networkListener.onDisconnected();
                    }
                }
            }
        }
    };
    private NetStatusListener statusListener;
    private NetworkChangeListener networkListener;

    public NetWatcher(Context context){
        this.appContext = context.getApplicationContext();
        // Only the connectivity-change action is registered; the receiver ignores the intent's
        // contents and queries the state itself.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public void setStatusListener(NetStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void register() {
        try {
            // Any exception from registration is swallowed, so a failed register gives the caller
            // no error.
            appContext.registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            // ignored exception
        }
    }


    public void unregister() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // catching it lets unregister run before register, or twice, without crashing.
            appContext.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            // ignored exception
        }
    }

    /** 判断网络是否连接 */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        NetworkInfo.State aState = NetworkInfo.State.UNKNOWN;
        NetworkInfo.State bState = NetworkInfo.State.UNKNOWN;
        if (null != wifiInfo) {
            aState = wifiInfo.getState();
        }
        if (null != mobileInfo) {
            bState = mobileInfo.getState();
        }
        // True when either wifi or mobile is CONNECTED; other network types are not checked.
        return NetworkInfo.State.CONNECTED == aState || NetworkInfo.State.CONNECTED == bState;
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State bState = NetworkInfo.State.UNKNOWN;
        if (null != mobileInfo) {
            bState = mobileInfo.getState();
        }
        return NetworkInfo.State.CONNECTED == bState;
    }

    public interface NetStatusListener {
        void onStatusChanged(eNetStatus status);
    }

    public enum eNetStatus {
        disconnect,
        mobileNet,
        wifiNet,
    }

    public interface NetworkChangeListener {
        void onMobileOnly();
        void onWifiOnly();
        void onDisconnected();
    }
}
