/*
 * Map of soft references whose values the garbage collector may reclaim, with every access
 * synchronized on the backing HashMap.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SoftReferenceCache<K,V> 
{
    private HashMap<K,SoftReference<V>> store = new HashMap<>();

    public void put( K key,V value )
    {
        synchronized (store)
        {
            store.put(key, new SoftReference<V>(value));
        }
    }

    public V get( K key )
    {
        synchronized (store)
        {
            SoftReference<V> p = store.get(key);

            if ( p != null )
            {
                // Cleared entries are pruned only when looked up, so null is returned for them and
                // the slot is freed.
                if ( p.get() == null )
                    store.remove(key);

                return p.get() ;
            }
            return null ;
        }
    }
}
