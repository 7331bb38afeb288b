package com.quanevan.common.Utils.tagged;

import java.util.ArrayList;

/**
 * Manages a list of tagged actions on state. When a state occurs, the
 * corresponding tagged action will be triggered.
 *
 */
public class TagStateDispatcher<TAG_TYPE>
{
    // the list of tagged actions
    ArrayList<TagEntry> entries = new ArrayList<>();

    /**
     * Register a tagged action.
     *
     * @param tag      state tag
     * @param callback action
     */
    public void register(TAG_TYPE tag, BooleanCallback callback)
    {
        // replace if found
        for (TagEntry entry : entries)
        {
            // Tags are compared with equals, so registering an equal tag replaces the earlier
            // callback and keeps its position in the list.
            if (entry.tag.equals(tag))
            {
                entry.callback = callback;
                return;
            }
        }

        // add action if not yet exist
        TagEntry entry = new TagEntry();
        entry.tag = tag;
        entry.callback = callback;
        entries.add(entry);
    }

    /**
     * Dispatches state event.
     *
     * @param tag state occurred
     */
    public void dispatch(TAG_TYPE tag)
    {
        // A null state is ignored and no callback is told anything.
        if (tag != null)
        {
            for (TagEntry entry : entries)
            {
                // Every callback runs on each dispatch, in registration order, with true only for
                // the entry whose tag equals the state.
                entry.callback.onResult(tag.equals(entry.tag));
            }
        }
    }
}
