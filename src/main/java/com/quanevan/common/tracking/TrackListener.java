/*
 * Receives start and end notifications for a span identified by name.
 */
package com.quanevan.common.tracking;

public interface TrackListener {
    public void onStart(String name);
    public void onEnd(String name);
}
