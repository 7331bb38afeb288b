/*
 * Sets result code 194 on the comment screen and closes it, so the screen that opened it receives
 * the rating.
 */
package com.quanevan.tyty.common.activity;

import android.view.View;

/**
 * "Not bad" rating: result 194, the opener sends 5 flowers.
 */
class NotBadClickListener implements View.OnClickListener {
    private final CommetActivity activity;

    NotBadClickListener(CommetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(194);
        activity.finish();
    }
}
