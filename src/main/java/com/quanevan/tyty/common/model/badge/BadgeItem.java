package com.quanevan.tyty.common.model.badge;

/**
 * What a KeyedCache loads its counts from.
 */
public interface BadgeItem {
    void refresh();
}
