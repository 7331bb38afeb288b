/*
 * Keeps BadgeView entries in a map keyed by each view's viewKey, along with a name and a BadgeItem
 * loader whose refresh() runs once, inside the constructor.
 */
package com.quanevan.tyty.common.model.badge;

import java.util.HashMap;
import java.util.Map;

public class KeyedCache {

    public BadgeItem loader;
    public String name;
    public Map<String,BadgeView> items;

    public KeyedCache( String name , BadgeItem loader){
        this.loader = loader;
        this.name = name;
        loader.refresh();

        items = new HashMap<>();
    }

    public void put( BadgeView item ){
        items.put(item.viewKey ,item);
    }

    /**
     * A null key is ignored. Removal holds this cache's lock while it changes the map.
     */
    public void remove(String key){
        if( key != null ){
            synchronized (this){
                items.remove( key );
            }
        }
    }

}
