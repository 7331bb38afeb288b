/*
 * Activity whose onCreate only runs the base class setup and sets no layout.
 */
package com.quanevan.tyty.inst.ui.books.solving;

import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;

public class SolvingRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
