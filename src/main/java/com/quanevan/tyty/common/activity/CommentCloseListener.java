package com.quanevan.tyty.common.activity;

import android.view.View;

/**
 * Close button of the comment screen: result 10 also closes the record screen that opened it.
 */
class CommentCloseListener implements View.OnClickListener {
    private final CommetActivity activity;

    CommentCloseListener(CommetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(10);
        activity.finish();
    }
}
