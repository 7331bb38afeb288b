/*
 * Keeps an ordered list of weak references to BaseActivity instances, with the most recently
 * pushed one last, so the end of the list is the top. Weak references let activities be collected,
 * and entries that are cleared or no longer alive are pruned lazily by getTopActivity and push.
 * Every access to the list locks on the list itself. The finishAll variants finish the live
 * activities and then drop every reference.
 */
package com.quanevan.common.UI;

import android.app.Activity;
import android.util.Log;

import com.quanevan.common.UI.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Tracks a stack of activities
 */
public class ActivityStack {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    String tag = getClass().getSimpleName();

    /**
     * Guarded by its own monitor; insertion order is stack order, with the last element as the
     * top.
     */
    private ArrayList<WeakReference<BaseActivity>> activityRefs = new ArrayList<>();

    /**
     * Get the current top-most activity
     *
     * @return The topmost activity or null if empty
     */
    public BaseActivity getTopActivity() {
        synchronized (this.activityRefs) {
            BaseActivity mostTop = null;
            // Dead entries are popped from the end until a live one is found; for example [A, B
            // destroyed] removes B and returns A, and an emptied list returns null.
            while (this.activityRefs.size() > 0) {
                int lastIndex = this.activityRefs.size() - 1;
                WeakReference<BaseActivity> topRef = activityRefs.get(lastIndex);
                mostTop = topRef.get();
                if (mostTop == null || !isAlive(mostTop)) {
                    this.activityRefs.remove(lastIndex);
                    continue;
                }
                return mostTop;
            }
            return null;
        }
    }

    public void push(BaseActivity activity) {
        // Removing the activity first means a second push moves it to the top instead of listing
        // it twice; this runs under its own lock, separate from the add below.
        removeRef(activity);
        synchronized (this.activityRefs) {
            Log.i(tag, String.format("count: %d ", this.activityRefs.size()));
            for( WeakReference<BaseActivity> ref : this.activityRefs) {
                Activity a = ref.get();
                if( a != null ) {
                    Log.i(tag, a.getClass().getSimpleName());
                }
            }

            this.activityRefs.add(new WeakReference<BaseActivity>(activity));
        }
    }

    private void removeRef(BaseActivity activity) {
        synchronized (this.activityRefs) {
            // The index only advances when nothing was removed, because a removal shifts the next
            // element into slot i.
            for (int i = 0; i < this.activityRefs.size(); ) {
                WeakReference<BaseActivity> ref = this.activityRefs.get(i);
                if (ref.get() == null || ref.get() == activity) {
                    this.activityRefs.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    private boolean isAlive(BaseActivity activity) {
        if (activity.isFinishing()) {
            return false;
        }

        // A Throwable from isDestroyed is printed and the activity is then treated as alive.
        try {
            if (activity.isDestroyed()) {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Terminate all activities on the stack
     */
    public void finishAll() {
        synchronized (this.activityRefs) {
            for (WeakReference<BaseActivity> r : activityRefs) {
                try {
                    BaseActivity activity = r.get();
                    if( activity == null || ! isAlive(activity)) {
                        continue;
                    }
                    r.get().finish();
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }
            // Every reference is dropped, including the ones that were skipped above.
            this.activityRefs.clear();
        }
    }

    public void finishAllExcept(Class<?> clazz) {
        synchronized (this.activityRefs) {
            for (WeakReference<BaseActivity> r : activityRefs) {
                try {
                    BaseActivity activity = r.get();
                    if( activity == null || ! isAlive(activity)) {
                        continue;
                    }

                    // isInstance also matches subclasses of clazz; those are left running but are
                    // still cleared from the list below, so they are no longer tracked until
                    // pushed again.
                    if (!clazz.isInstance(r.get()))
                        r.get().finish();
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }
            this.activityRefs.clear();
        }
    }

    public void finishTop() {
        // The top live activity is not finished or removed; it is only asked to show its loading
        // state.
        BaseActivity theTop = getTopActivity();
        if (theTop != null) {
            theTop.showLoadingImmediately();
        }
    }

    /**
     * Walks the stack from the top and stops at the first live activity whose dismissLoading returns true
     */
    public void resumeTop() {
        synchronized (this.activityRefs) {
            // Walks from the top; an activity whose dismissLoading returns false is passed over
            // for the next one down. Liveness here comes from isActivityAlive, and dead entries
            // are not pruned.
            for (int i = this.activityRefs.size() - 1; i >= 0; --i) {
                BaseActivity mostTop = activityRefs.get(i).get();
                if (mostTop != null && mostTop.isActivityAlive() && mostTop.dismissLoading()) {
                    break;
                }
            }
        }
    }

    public BaseActivity getActivityByClass(Class clazz)
    {
        synchronized (this.activityRefs) {
            for (int i = this.activityRefs.size() - 1; i >= 0; --i) {
                BaseActivity mostTop = activityRefs.get(i).get();
                // Exact class equality, so subclasses do not match (unlike finishAllExcept); the
                // newest matching activity wins.
                if (mostTop != null && mostTop.getClass() == clazz )
                {
                    return mostTop;
                }
            }
            return null;
        }
    }

    public void onActivityDetached(BaseActivity activity) {
    }



}
