/*
 * Forwards one begin and its later ends to a listener held only weakly, so the handle never keeps
 * the listener alive; once it is collected, calls do nothing.
 */
package com.quanevan.common.tracking;

import java.lang.ref.WeakReference;

public class WeakTrackHandle implements TrackHandle
{
    private WeakReference<TrackListener> tracker;
    private String name;
    private boolean started;

    public WeakTrackHandle(String name, TrackListener tracker)
    {
        this.name = name;
        this.tracker = new WeakReference<>(tracker);
        this.started = false;
    }

    @Override
    public synchronized void begin()
    {
        if (!started) {
            TrackListener ref = tracker.get();
            if (ref != null) {
                ref.onStart(name);
            }
            // This is set even when the listener is gone, so begin fires at most once.
            started = true;
        }
    }

    @Override
    public synchronized void end()
    {
        // 有可能没有begin马上就end了。。。所以这里要再判断一次
        if(started)
        {
            // Each end after begin reaches onEnd again; TimeTracker counts only the first.
            TrackListener ref = tracker.get();
            if (ref != null) {
                ref.onEnd(name);
            }
        }
    }
}
