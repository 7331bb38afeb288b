/*
 * Collects boolean results from several waiter listeners and calls one final listener once every
 * waiter has reported, passing true only if every stored result is true. newWaiter adds a Slot
 * holding a new WaitingCallback, and that waiter's onFinish forwards to onResult, which marks the
 * slot and recomputes the totals. setCallback stores the final listener and checks at once whether
 * all slots are already done, so the listener may be set before or after the waiters finish. Slot
 * and callback access is guarded by the slots list's monitor, and notifyFinished takes and clears
 * the callback under that lock, so each set listener fires at most once.
 */
package com.quanevan.common.Utils;

import android.util.Log;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.common.tracking.TrackHandle;
import com.quanevan.common.tracking.TrackProvider;

import java.util.ArrayList;
import com.alvanex.core.Logger2;

public class CompositeCallback implements PairResultListener<Object, Boolean> {

    /**
     * Simple class name, used as the log tag.
     */
    final String tag = this.getClass().getSimpleName();
    private BooleanFinishListener callback;
    /**
     * One Slot per waiter handed out. The list also serves as the lock for itself and for
     * callback.
     */
    private ArrayList<Slot> slots = new ArrayList<>();
    /**
     * Appears only in log lines; "NK" when no name is given.
     */
    private String key = "NK";
    /**
     * Hands out timing handles to waiters that are created with a non-null tag.
     */
    TrackProvider tracker;

    /**
     * With a provider, its name becomes the key and the provider itself is the tracker. With null,
     * a TimeTracker is built on this object under the key "NK".
     */
    public CompositeCallback(TrackProvider trackProvider) {

        if(trackProvider!=null) {

            key = trackProvider.getName();
            tracker = trackProvider;
        }
        else {
            key = "NK";

            tracker = new TimeTracker(this, "NK", 120 * 1000);
        }
    }

    /**
     * A null key is replaced by "NK". This constructor always builds its own TimeTracker.
     */
    public CompositeCallback(String key) {

        this.key = key;
        if(key==null) {
            this.key = "NK";
        }

        tracker = new TimeTracker(this, this.key, 120*1000);
    }

    /**
     * A handle is created and begun only when both the tracker and tag are non-null, and the
     * waiter ends it when it reports. The returned listener must be kept and called once for its
     * slot to count as done.
     */
    public BooleanFinishListener newWaiter(String tag) {

        TrackHandle trackHandle = null;
        if(tracker!=null && tag!=null) {
            trackHandle = tracker.createHandle(tag);
            trackHandle.begin();
        }

        WaitingCallback waitingObj = new WaitingCallback(this, trackHandle);

        Logger2.debug(this.tag, String.format("threadId: %d key: %s all:0x%x newWaitingObj: 0x%x",
                Thread.currentThread().getId(), this.key, this.hashCode(), waitingObj.hashCode()));

        synchronized (slots) {
            slots.add(new Slot(waitingObj));
            return waitingObj;
        }
    }

    public void setCallback(BooleanFinishListener finalCallback) {

        if (finalCallback != null) {

            synchronized (slots) {
                this.callback = finalCallback;
            }
            checkAllFinished();
        } else {
            synchronized (slots) {
                this.callback = null;
            }
        }
    }

    @Override
    public void onResult(Object obj, Boolean result) {

        boolean currentResult;
        boolean all = true;
        boolean allFinish = true;
        synchronized (slots) {

            for (Slot slot : slots) {

                if (slot.target == obj) {
                    currentResult = result;
                    slot.done = true;
                    slot.result = currentResult;
                } else {
                    if (slot.done) {
                        currentResult = slot.result;
                    } else {
                        allFinish = false;
                        continue;
                    }
                }

                all &= currentResult;
            }
            // Only a callback set when these slots were counted is due: a waiter that finishes on another thread while
            // its owner still adds waiters counted only the slots made so far.
            allFinish &= callback != null;
        }

        Logger2.debug(this.tag, String.format("threadId: %d key: %s all:0x%x onFinish: 0x%x",
                Thread.currentThread().getId(), this.key, this.hashCode(), obj.hashCode()));

        if (allFinish) {

            notifyFinished(all);
            Logger2.debug(this.tag, String.format("threadId: %d key: %s all:0x%x all finish",
                    Thread.currentThread().getId(), this.key, this.hashCode(), obj.hashCode()));
        }
    }

    /**
     * The argument is the AND of all results, not a finish flag.
     */
    private void notifyFinished(final boolean allFinish) {

        Log.i(tag, String.format("threadId: %d key: %s all:0x%x allFinish",
                Thread.currentThread().getId(), this.key, this.hashCode()));

        BooleanFinishListener finalCallback;
        // Reading and clearing the callback in one locked step means that when onResult and
        // checkAllFinished race, only one of them delivers it.
        synchronized (slots) {
            finalCallback = callback;
            callback = null;
        }

        if (finalCallback != null) {

            // Exceptions from the final listener are logged and swallowed, so the waiter that
            // reported last never sees them.
            try {
                finalCallback.onFinish(allFinish);
            } catch (Exception e) {

                Logger2.debug("app_exception, %s", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Same scan as onResult without marking any slot. With no slots at all, allFinish and all stay
     * true, so a listener set before any newWaiter call gets true immediately.
     */
    private void checkAllFinished() {

        boolean currentResult;
        boolean all = true;
        boolean allFinish = true;
        synchronized (slots) {

            for (Slot slot : slots) {

                if (slot.done) {
                    currentResult = slot.result;
                    all &= currentResult;
                } else {
                    allFinish = false;
                }
            }
        }

        if (allFinish) {
            notifyFinished(all);
        }
    }

    /**
     * Drops every slot under the lock; the final listener stays as set.
     */
    public void clear() {

        synchronized (slots) {

            slots.clear();
        }
    }

    /**
     * Per-waiter record; done and result stay false until that waiter reports.
     */
    private static class Slot {

        Object target;

        boolean done = false;
        boolean result = false;

        Slot(Object target) {
            this.target = target;
        }
    }

    /**
     * Reports itself as obj, which is how onResult finds the matching slot by identity. The
     * tracking handle, if any, is ended before the report.
     */
    private static class WaitingCallback implements BooleanFinishListener {

        private PairResultListener<Object, Boolean> owner;
        TrackHandle tracker;

        public WaitingCallback(PairResultListener<Object, Boolean> owner, TrackHandle tracker) {

            this.owner = owner;
            this.tracker = tracker;
        }

        @Override
        public void onFinish(boolean b) {

            if(tracker!=null) {

                tracker.end();
            }
            owner.onResult(this, b);
        }
    }
}
