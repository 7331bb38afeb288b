/*
 * Pairs one tag with the callback that TagStateDispatcher notifies on every dispatch.
 */
package com.quanevan.common.Utils.tagged;

public class TagEntry<TAG_TYPE>
{
    // internal tagged action
    public TAG_TYPE tag;
    public BooleanCallback callback;
}
