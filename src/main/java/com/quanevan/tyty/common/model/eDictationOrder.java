/*
 * The two orders in which dictation items can be given: in sequence or random.
 */
package com.quanevan.tyty.common.model;

public enum eDictationOrder {
    sequence,
    random
}
