/*
 * One tracked span: begin marks its start and end its finish.
 */
package com.quanevan.common.tracking;

public interface TrackHandle
{
    public void begin();
    public void end();
}
