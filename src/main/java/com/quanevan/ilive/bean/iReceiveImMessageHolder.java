/*
 * Lets a receiver drop its listener reference once messages should no longer be delivered.
 */
package com.quanevan.ilive.bean;

public interface iReceiveImMessageHolder {

    void release();
}
