/*
 * Plain boolean Cancellable that starts true and is switched to false, never back, by cancel().
 */
package com.quanevan.tyty.common.model.cache.bitmap;

public class CancelFlag implements Cancellable {

    private boolean cancelled = true ;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = false ;
    }
}
