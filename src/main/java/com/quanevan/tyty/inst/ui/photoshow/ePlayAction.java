/*
 * Names the three playback actions: pause, resume and page replay.
 */
package com.quanevan.tyty.inst.ui.photoshow;

public enum ePlayAction {
    pause,resume,replayPage
}
