/*
 * Plain holder of an enabled flag and a count, without behaviour.
 */
package com.quanevan.tyty.common.provider.table;

public class SyncState {
    public boolean enabled;
    public int count;
}
