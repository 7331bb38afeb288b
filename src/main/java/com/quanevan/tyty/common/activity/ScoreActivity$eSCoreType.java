/*
 * Score kinds read by name from the 'scoretype' extra.
 */
package com.quanevan.tyty.common.activity;

public enum ScoreActivity$eSCoreType {
    Record,
    Play
}
