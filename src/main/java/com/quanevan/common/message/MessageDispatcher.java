/*
 * Delivers messages by integer code to weakly held listeners, on the looper of the thread that
 * created the dispatcher. send and sendDelayed post a Message, and handleMessage calls each
 * registration whose code matches, passing the registration id and the message object.
 * Registrations made during a dispatch wait in a pending list and join after the loop. Entries
 * whose listener was collected or cancelled are dropped in the same pass.
 */
package com.quanevan.common.message;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// 消息传递
public class MessageDispatcher extends Handler {

    private ArrayList<Registration> registrations = new ArrayList<>();
    private ArrayList<Registration> pending = new ArrayList<>();
    /**
     * True only inside handleMessage, and tells register to defer new entries.
     */
    private boolean dispatching = false;
    /**
     * Incremented before use, so the first id is 1.
     */
    private int id = 0;

    /**
     * register listener for <b>WHAT</b>
     *
     * @param what     register what
     * @param listener listener
     * @return a handle to unregister
     */
    public MessageHandle register(int what, MessageListener listener) {
        Registration registration = new Registration( ++id, what, listener);
        if (dispatching) {
            pending.add(registration);
        } else {
            registrations.add(registration);
        }

        // The handle keeps a strong reference to the listener, so the registration stays live
        // while the handle is held.
        return new MessageHandle(registration);
    }

    public void send(int what, Object msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        sendMessage(message);
    }

    public void sendDelayed(int what, Object msg, int delayMilliseconds) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        sendMessageDelayed(message, delayMilliseconds);
    }

    @Override
    public void handleMessage(Message msg) {
        // Dead entries are removed after the loop, because removing them during iteration would
        // throw ConcurrentModificationException.
        ArrayList<Registration> toRemove = new ArrayList<>();
        dispatching = true;
        for (Registration registration : registrations) {
            MessageListener listener = registration.listenerRef.get();
            // clean this registration
            if (listener == null) {
                toRemove.add(registration);
            } else if (registration.what == msg.what) {
                // A listener registered during this call sees only later messages, not this one.
                listener.onNotifyMessage(registration.id, msg.obj);
            }
        }
        for (Registration registration : pending) {
            registrations.add(registration);
        }
        // clean up pending listener
        pending.clear();

        // clean up gc listener
        for (Registration registration : toRemove) {
            registrations.remove(registration);
        }
        dispatching = false;
    }

    /**
     * One listener's entry: the code it waits for, its id, and a weak reference, so registering
     * alone does not keep the listener alive.
     */
    public class Registration {
        int what;
        int id;
        WeakReference<MessageListener> listenerRef;

        Registration(int id, int what, MessageListener listener) {
            this.id = id;
            this.what = what;
            this.listenerRef = new WeakReference<MessageListener>(listener);
        }
    }
}
