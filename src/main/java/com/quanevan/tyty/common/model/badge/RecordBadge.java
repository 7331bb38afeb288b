package com.quanevan.tyty.common.model.badge;

/**
 * Unread-review marks of recordings.
 */
public class RecordBadge extends ReviewBadges {
    public RecordBadge() {
        super(RECORD);
    }
}
