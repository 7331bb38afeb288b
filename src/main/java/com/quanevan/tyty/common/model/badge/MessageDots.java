package com.quanevan.tyty.common.model.badge;

import android.widget.TextView;

import com.quanevan.service.message.model.eDotType;

/**
 * A red dot over the message service's dots of some kinds (BadgeHub.messages): a bound view shows
 * while any of its kinds has unread dots. A dot of no kind counts nothing of its own.
 */
public class MessageDots implements ReminderSource {

    private final BadgeManager manager;
    private final ServiceMessageReminder messages;
    private final eDotType[] types;

    public MessageDots(BadgeManager manager, ServiceMessageReminder messages, eDotType... types) {
        this.manager = manager;
        this.messages = messages;
        this.types = types;
    }

    public void bindView(TextView view) {
        if (types.length == 0) {
            // drawn with the view's other bindings
            manager.bindView(view, String.valueOf(hashCode()), false, true, this);
        }
        for (eDotType type : types) {
            messages.bindDotView(type, view);
        }
    }

    public void bind(TextView view) {
        bindView(view);
    }

    public void attach(TextView view) {
        bindView(view);
    }

    /**
     * Fetches the dots of its kinds again.
     */
    public void refresh() {
        for (eDotType type : types) {
            messages.refreshType(type);
        }
    }

    public void update() {
        refresh();
    }

    /**
     * Tells the server its dots were read and hides them.
     */
    public void reset() {
        for (eDotType type : types) {
            messages.resetType(type);
        }
    }

    public void clear() {
        reset();
    }

    @Override
    public int getCount(String key) {
        return 0;
    }

    @Override
    public void clear(String key) {
    }
}
