/*
 * Records a client's name and numeric ID together with its callback.
 */
package com.quanevan.socket;

import java.lang.ref.WeakReference;

/**
 * 客户端
 */
public class ClientEntry {

    /**
     * 客户端名称
     */
    public String name;

    /**
     * 客户端ID
     */
    public int clientId;

    /**
     * 监听器
     */
    public WeakReference<NettyClient.ClientCallback> listenerRef;

    public ClientEntry(String name, int clientId, NettyClient.ClientCallback listenerRef) {
        this.name = name;
        this.clientId = clientId;
        // The callback is held weakly, so this entry alone never keeps it reachable, and get() may
        // return null once it is collected.
        this.listenerRef = new WeakReference<>(listenerRef);
    }
}
