/*
 * Sets result code 193 on the comment screen and closes it, so the screen that opened it receives
 * the rating.
 */
package com.quanevan.tyty.common.activity;

import android.view.View;

/**
 * "Good" rating: result 193, the opener sends 10 flowers.
 */
class GoodClickListener implements View.OnClickListener {
    private final CommetActivity activity;

    GoodClickListener(CommetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(193);
        activity.finish();
    }
}
