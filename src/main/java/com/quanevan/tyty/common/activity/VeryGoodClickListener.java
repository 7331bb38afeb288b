/*
 * Sets result code 192 on the comment screen and closes it, so the screen that opened it receives
 * the rating.
 */
package com.quanevan.tyty.common.activity;

import android.view.View;

/**
 * "Very good" rating: result 192, the opener sends 15 flowers.
 */
class VeryGoodClickListener implements View.OnClickListener {
    private final CommetActivity activity;

    VeryGoodClickListener(CommetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(192);
        activity.finish();
    }
}
