/*
 * The recognizer's result formats; the chosen name is sent as its result_type value.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.speechrecongnizer;

public enum eResultType {
    json;
}
