/*
 * Receives a decoded course message; ImMessageReceiver implements it to forward to another
 * listener.
 */
package com.quanevan.ilive.bean;

public interface iReceiveCustomMessageListener {

    void onReceive(CourseIMRecData recData);
}
