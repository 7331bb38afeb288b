/*
 * Fans each socket lifecycle event out to every non-null listener, grouped by the Android Context
 * each listener was added under. Contexts are visited in the order they were first added, and
 * listeners within one context in the order they were added. Failure, connect, disconnect and
 * reconnect events first set the status of the shared NettyClient instance; start and restart only
 * log and forward.
 */
package com.quanevan.socket;

import android.content.Context;

import com.quanevan.service.utils.LSLogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 监听分发器
 */
public class ListenerDispatcher implements SocketListener {

    /**
     * Insertion-ordered, so a context keeps its dispatch position even after more listeners are
     * added to it.
     */
    private Map<Context, List<SocketListener>> listenersByContext = new LinkedHashMap<>();

    /**
     * Creates the context's list on first use; there is no duplicate check, so a listener added
     * twice receives every event twice.
     */
    public void addListener(Context context, SocketListener listener) {
        if (listenersByContext.get(context) == null) {
            listenersByContext.put(context, new ArrayList<SocketListener>());
        }
        listenersByContext.get(context).add(listener);
    }

    /**
     * Empties all contexts; later events reach no listener until addListener is called again.
     */
    protected void clearListeners() {

        listenersByContext.clear();
    }

    /**
     * Removes the whole list for that context, so all of its listeners stop receiving events
     * together.
     */
    protected void removeListeners(Context context) {
        listenersByContext.remove(context);
    }

    @Override
    public void onStart(NettyClient client) {
        LSLogUtils.d("socket callback: onStart");
        for (List<SocketListener> socketListeners : listenersByContext.values()) {
            for (SocketListener listener : socketListeners) {
                if (listener != null) {
                    listener.onStart(client);
                }
            }
        }
    }

    @Override
    public void onFailed(NettyClient client, SocketClientException ex) {
        LSLogUtils.d("socket callback: onFailed");
        // Status is set on the instance from getInstance(), not on the client argument, and before
        // the loop, so listeners already observe InActive.
        NettyClient.getInstance().setStatus(NettyClient.eStatus.InActive);
        for (List<SocketListener> socketListeners : listenersByContext.values()) {
            for (SocketListener listener : socketListeners) {
                if (listener != null) {
                    listener.onFailed(client, ex);
                }
            }
        }
    }

    @Override
    public void onConnected(NettyClient client) {
        NettyClient.getInstance().setStatus(NettyClient.eStatus.Active);
        LSLogUtils.d("socket callback: onConnected");
        for (List<SocketListener> socketListeners : listenersByContext.values()) {
            for (SocketListener listener : socketListeners) {
                if (listener != null) {
                    listener.onConnected(client);
                }
            }
        }
    }

    @Override
    public void onDisconnected(NettyClient client, boolean isError) {
        // Disconnect is recorded whether isError is true or false.
        NettyClient.getInstance().setStatus(NettyClient.eStatus.Disconnect);
        LSLogUtils.d("socket callback: onDisconected");
        for (List<SocketListener> socketListeners : listenersByContext.values()) {
            for (SocketListener listener : socketListeners) {
                if (listener != null) {
                    listener.onDisconnected(client, isError);
                }
            }
        }
    }

    @Override
    public void onRestart(NettyClient client) {
        LSLogUtils.d("socket callback: onRestart");
        for (List<SocketListener> socketListeners : listenersByContext.values()) {
            for (SocketListener listener : socketListeners) {
                if (listener != null) {
                    listener.onRestart(client);
                }
            }
        }
    }

    @Override
    public void onReconnected(NettyClient client) {
        LSLogUtils.d("socket callback: onReconnected");
        NettyClient.getInstance().setStatus(NettyClient.eStatus.Active);
        for (List<SocketListener> socketListeners : listenersByContext.values()) {
            for (SocketListener listener : socketListeners) {
                if (listener != null) {
                    listener.onReconnected(client);
                }
            }
        }
    }
}
