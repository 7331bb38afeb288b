/*
 * Keeps up to a fixed number of spare objects for reuse, handing them back last in, first out,
 * with the list guarded by the pool's monitor.
 */
package com.quanevan.tyty.common.model.capture.codec;

import java.util.ArrayList;

public class ObjectPool<TYPE> {

    public static class PoolNode<TYPE> {
        public TYPE value;
    }

    private ArrayList<PoolNode<TYPE>> items = new ArrayList<>();
    private int capacity = 0;

    public ObjectPool(int max) {
        capacity = max;
    }

    /**
     * Returns null when the pool is empty, so callers must then create the object themselves; each
     * returned object is removed from the pool.
     */
    public TYPE obtain () {
        synchronized (this) {
            if (!items.isEmpty()) {
                PoolNode<TYPE> dummy = items.get(items.size()-1);
                items.remove(items.size()-1);
                return dummy.value;
            }
        }
        return null;
    }

    /**
     * Null is ignored, and an object offered while the pool already holds capacity items is
     * dropped; with a capacity of 0 nothing is kept.
     */
    public void recycle(TYPE node) {
        if (node == null) return ;

        synchronized (this) {
            if (capacity <= items.size()) {
                return ;
            }
        }

        PoolNode<TYPE> dummy = new PoolNode<>();
        dummy.value = node;
        synchronized (this) {
            items.add(dummy);
        }
    }
}
