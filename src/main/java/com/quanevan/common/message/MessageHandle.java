/*
 * Keeps a registered listener strongly reachable and lets the caller end the registration. cancel
 * drops that reference and clears the weak one, so the dispatcher removes the entry on its next
 * message.
 */
package com.quanevan.common.message;

public class MessageHandle {
    private MessageListener listener;
    MessageDispatcher.Registration registration;

    public MessageHandle(MessageDispatcher.Registration registration) {
        this.registration = registration;
        // make sure that the listener does not get GC'd
        if (registration != null) {
            this.listener = registration.listenerRef.get();
        }
    }

    /**
     * unregister
     */
    public void cancel() {
        this.listener = null;
        if (registration != null) {
            registration.listenerRef.clear();
        }
    }

}
