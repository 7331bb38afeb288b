/*
 * Singly linked chain of weakly held event listeners that itself acts as one listener. Because
 * references are weak, a listener must stay reachable elsewhere or it silently drops out.
 */
package com.quanevan.chat;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.lang.ref.WeakReference;

public class ListenerChain implements EMEventListener {
    WeakReference<EMEventListener> listenerRef;
    ListenerChain next;

    public ListenerChain(EMEventListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void add(EMEventListener listener) {
        EMEventListener existing = listenerRef.get();
        // A node whose listener was collected is reused, so the first empty slot along the chain
        // takes the new listener before any node is appended.
        if (existing == null) {
            listenerRef = new WeakReference<>(listener);
        } else {
            ListenerChain next = this.next;
            if (next == null) {
                this.next = new ListenerChain(listener);
            } else {
                next.add(listener);
            }
        }
    }

    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {
        // Later nodes are notified first, so the head's listener receives each event last;
        // collected listeners are skipped.
        ListenerChain next = this.next;
        if (next != null) {
            next.onEvent(emNotifierEvent);
        }
        EMEventListener listener = listenerRef.get();
        if (listener != null) {
            listener.onEvent(emNotifierEvent);
        }
    }
}
