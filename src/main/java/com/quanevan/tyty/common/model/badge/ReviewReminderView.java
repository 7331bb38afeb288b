package com.quanevan.tyty.common.model.badge;

import android.widget.TextView;

import com.quanevan.service.social.model.eReviewType;

public interface ReviewReminderView {
    void bindReview(TextView view, String objectId, eReviewType reviewType);
    void clearView(TextView view);
}
