/*
 * Four player states, including a separate state for a user-finished play.
 */
package com.quanevan.tyty.common.model.bookview;

public enum ePlayerStatus {
    Playing,
    Pause,
    Stop,
    UserPlayFinished
}
