/*
 * Four side values; their ordinals follow the declared order top, bottom, right, left.
 */
package com.quanevan.service.media.model;

public enum EShowViewType {
    top,
    bottom,
    right,
    left,

}
