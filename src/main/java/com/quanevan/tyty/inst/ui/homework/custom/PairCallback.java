/*
 * Callback that receives two int values when they change.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

public  interface PairCallback {
    void onValuesChanged(int first, int second);
}
