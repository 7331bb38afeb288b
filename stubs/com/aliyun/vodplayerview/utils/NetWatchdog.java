// Stand-in for the Aliyun player view's network watcher: tells its listener when the kind of connection changes (wifi, mobile, none).
package com.aliyun.vodplayerview.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWatchdog {
    private final Context context;
    private NetWorkChangeListener listener;
    private int lastType;
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = currentType();
            if (type != lastType && listener != null) {
                listener.changed();
            }
            lastType = type;
        }
    };

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNetWorkChangeListener(NetWorkChangeListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (!watching) {
            watching = true;
            lastType = currentType();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void stopWatch() {
        if (watching) {
            watching = false;
            context.unregisterReceiver(receiver);
        }
    }

    private int currentType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /**
     * One changed() call covers any switch, unlike the Aliyun player view's watcher, whose
     * listener gets separate wifi-to-mobile, mobile-to-wifi and disconnected calls.
     */
    public interface NetWorkChangeListener {
        void changed();
    }
}
