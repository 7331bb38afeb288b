/*
 * Names the stages of a link-mic session in declaration order; it holds no data or transition
 * logic.
 */
package com.quanevan.ilive.bean;

public enum eLinkMicStep {

    unknown,
    linkStart,
    subPush,
    hostPull,
    callMixApi,
    linking,
    linkOver,

}
