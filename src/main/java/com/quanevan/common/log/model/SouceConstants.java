/*
 * Holds one source-name string constant for log records.
 */
package com.quanevan.common.log.model;

public class SouceConstants {
    public static final String TEDU_BOARD = "tedu_board";
}
