package com.quanevan.tyty.common.model.badge;

/**
 * Unread-review marks of productions (practice works).
 */
public class ProductReviewBadge extends ReviewBadges {
    public ProductReviewBadge() {
        super(PRODUCT);
    }
}
