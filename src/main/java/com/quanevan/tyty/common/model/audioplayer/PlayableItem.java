/*
 * A PlayerCallback that also provides its audio path, position and duration.
 */
package com.quanevan.tyty.common.model.audioplayer;

public interface PlayableItem extends PlayerCallback {
    String getPath();
    int getPosition();
    int getDuration();
}
