/*
 * A source of per-span handles that also reports its own name.
 */
package com.quanevan.common.tracking;

public interface TrackProvider
{
    public String getName();
    public TrackHandle createHandle(String name);
}
