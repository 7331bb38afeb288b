/*
 * Times named steps for one owner and posts a log while any step is still unfinished. Handles from
 * createHandle call onStart and onEnd with a unique name, and each name maps to exactly one
 * TrackItem. finishedCount counts the items that have an end time. report runs when called
 * directly or from the optional timer, and compares that count with the item total under the
 * instance lock.
 */
package com.quanevan.common.tracking;

import androidx.collection.ArrayMap;

import com.quanevan.common.app.AppContext;
import com.quanevan.common.Utils.scheduler.Cancellable;

import java.util.ArrayList;
import java.util.Map;

// thread safe tracker
public class TimeTracker implements TrackProvider, TrackListener
{
    private long startMillis = 0;
    private String name;
    private String ownerName;

    // the has to be thread safe
    private ArrayList<TrackItem> items = new ArrayList<>();
    private Map<String, TrackItem> itemsByName = new ArrayMap<>();
    private int finishedCount = 0;

    private Cancellable flushTimer;

    /**
     * Suffix counter for uniqueName, guarded by the instance lock.
     */
    private int sequence = 0;

    public TimeTracker(Object owner, String name, int autoFlushDelay)
    {
        this.ownerName = owner.getClass().getSimpleName();
        this.name = name;

        this.startMillis = System.currentTimeMillis();

        // A delay of 0 or 1 schedules no automatic report.
        if (autoFlushDelay > 1)
        {
            this.flushTimer = AppContext.instance.taskRunner.schedule(new Runnable()
            {
                @Override
                public void run()
                {
                    report();
                    flushTimer.cancel();
                }
            }, autoFlushDelay);
        }
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    private synchronized String uniqueName(String name)
    {
        // For example, two handles named "load" become "load_0" and "load_1", so repeated names
        // never share an item.
        return String.format("%s_%d", name, sequence++);
    }

    @Override
    public TrackHandle createHandle(String name) {
        String uniqueName = uniqueName(name);
        return new WeakTrackHandle(uniqueName, this);
    }

    @Override
    public void onStart(String name)
    {
        synchronized (this)
        {
            if (name != null)
            {
                TrackItem item = itemsByName.get(name);
                if (item != null)
                {
                    // An item that had ended and is started again counts as unfinished before its
                    // end time is cleared.
                    if (item.endMillis != 0)
                    {
                        finishedCount--;
                    }
                    item.endMillis = 0;
                    item.startMillis = System.currentTimeMillis();
                }
                else
                {
                    item = new TrackItem();
                    item.label = name;
                    item.startMillis = System.currentTimeMillis();
                    itemsByName.put(name, item);
                    items.add(item);
                }
            }
        }
    }

    @Override
    public void onEnd(String name)
    {
        synchronized (this)
        {
            if (name != null)
            {
                TrackItem item = itemsByName.get(name);
                // Only the first end after a start is counted; repeated ends and unknown names
                // change nothing.
                if(item != null && item.endMillis == 0)
                {
                    item.endMillis = System.currentTimeMillis();
                    finishedCount++;
                }
            }
        }
    }

    public synchronized boolean allFinished()
    {
        // With no items this is true (0 == 0), so report posts nothing.
        return finishedCount == items.size();
    }

    public void report()
    {
        synchronized (this)
        {
            // For example, three items with two ended gives 2 != 3, so a log is posted; once all
            // three have ended, nothing is sent.
            if (!allFinished())
            {
                long total = System.currentTimeMillis() - startMillis;

                // The log formats the live item list in its constructor, inside this lock, so
                // onStart and onEnd cannot change it mid-format.
                TimeTrackLog log = new TimeTrackLog(ownerName, name, total, items);
                AppContext.instance.aliLogger.postAsync(log);
            }
        }
    }
}
