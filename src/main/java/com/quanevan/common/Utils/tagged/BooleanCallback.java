package com.quanevan.common.Utils.tagged;

/**
 * Callback of a tagged action.
 *
 * Receives whether the dispatched state matches the registered tag.
 */
public interface BooleanCallback
{
    /**
     * Called once per dispatch: true when the state matches the tag, false otherwise.
     */
    void onResult(boolean value);
}
