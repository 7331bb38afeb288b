/*
 * Contract for any item that can report a string key.
 */
package com.quanevan.tyty.common.manager;

public interface KeyedItem {

    String getKey();
}
