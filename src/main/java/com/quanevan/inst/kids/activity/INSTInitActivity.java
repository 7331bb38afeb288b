package com.quanevan.inst.kids.activity;

import com.quanevan.inst.kids.R;
import com.quanevan.tyty.common.activity.InitActivity;

/**
 * Supplies this app's splash layout and its two image views to InitActivity.
 */
public class INSTInitActivity extends InitActivity {

    public INSTInitActivity() {
        super(R.layout.splash, R.id.splash_iv, R.id.splash_iv_bg);
    }
}
