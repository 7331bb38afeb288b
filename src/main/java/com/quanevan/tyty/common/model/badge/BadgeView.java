package com.quanevan.tyty.common.model.badge;

/**
 * A view entry of a KeyedCache, found by its key.
 */
public class BadgeView {
    public String viewKey;
}
