/*
 * Weak listener list whose entries can be any object.
 */
package com.quanevan.tyty.inst.ui.live_v2.whiteboard.callback;

public class ObjectCallbackHub extends WeakListenerList<Object> {
}
