/*
 * Hands results to callbacks registered under the same key, and each key's callbacks are consumed
 * by the first result delivered to it. Lookup and delivery of one result run under the lock, which
 * registration also holds.
 */
package com.quanevan.socket;

import com.quanevan.service.utils.LSLogUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 待返回结果的回调分发
 */
public class PendingResponses {

    private final Object lock = new Object();
    private Object monitor = new Object();
    private Hashtable<Object, List<ResponseCallback>> pendingCallbacks = new Hashtable<>();
    private LinkedHashMap<Object, Object> pendingResults = new LinkedHashMap<>();


    protected void deliverPending(Object key, Object result) {

        // Earlier held results are retried first, in the order they were held; each gets one
        // attempt and is then dropped from the store.
        if (pendingResults.size() > 0) {
            for (Object key2 : new ArrayList<>(pendingResults.keySet())) {
                deliverTo(key2, pendingResults.get(key2));
                pendingResults.remove(key2);
            }
        }
        deliverTo(key, result);

    }

    @SuppressWarnings("unchecked")
    private void deliverTo(Object key, Object result) {

        synchronized (lock) {
            if (pendingCallbacks.get(key) != null) {
                boolean find = false;

                for (ResponseCallback listener : pendingCallbacks.get(key)) {
                    if (listener != null) {
                        try {
                            listener.onResponse(result);
                        } catch (Exception ex) {
                            listener.onError(ex);
                        }

                        // The key is removed after a non-null callback runs, so a later result for
                        // it is only logged unless the key is registered again.
                        pendingCallbacks.remove(key);
                    }
                    find = true;
                }
                // Reached only for an empty list; a list holding only nulls sets find yet leaves
                // the key registered.
                if (!find) {
                    pendingResults.put(key, result);
                }
            } else {
                LSLogUtils.d("%s listener is null", key);
            }
        }

    }

    public void registerCallback(Object key, ResponseCallback<?> callback) {
        synchronized (lock) {
            if (pendingCallbacks.get(key) == null) {
                pendingCallbacks.put(key, new ArrayList<ResponseCallback>());
            } else {
                // Clearing first means only the latest callback per key is kept.
                pendingCallbacks.get(key).clear();
            }
            pendingCallbacks.get(key).add(callback);
        }
    }
}
