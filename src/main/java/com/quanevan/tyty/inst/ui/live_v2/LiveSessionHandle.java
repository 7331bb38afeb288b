/*
 * Subtype of LiveSession that declares no members of its own.
 */
package com.quanevan.tyty.inst.ui.live_v2;

public interface LiveSessionHandle extends LiveSession {
}
