/*
 * Declares the two result levels, complete and plain.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator;

public enum eSpeechResultLevel {
    complete, plain
}
