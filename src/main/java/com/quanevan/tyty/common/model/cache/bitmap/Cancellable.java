package com.quanevan.tyty.common.model.cache.bitmap;

/**
 * isCancelled() reports true until cancel() is called; a request is only
 * served while it still reports true.
 */
public interface Cancellable
{
    boolean isCancelled();

    /**
     * Afterwards isCancelled() reports false, and queued requests receive null with canceld.
     */
    void cancel();
}
