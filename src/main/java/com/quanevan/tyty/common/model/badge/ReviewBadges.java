/*
 * Tracks whether review comments on works have been viewed, per kind of work, as flags in the
 * local map config. isUnread treats a review as unread while its id is valid and its key does not
 * hold 1; markViewed stores 1. Instance methods use the kind given at construction, each static
 * method a fixed kind, and they draw through show, which hides a view at zero.
 */
package com.quanevan.tyty.common.model.badge;

import android.view.View;
import android.widget.TextView;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppGlobals;

/**
 * Unread-review marks of one kind of work (homework element, dubbing, paper, recording,
 * production). A review, by its id and type, is unread until it is viewed; viewed reviews are
 * kept in the local map config.
 */
public class ReviewBadges implements ReviewReminderView {
    /**
     * Kind names are part of the stored keys, so renaming one makes every review of that kind
     * count as unread again.
     */
    static final String EXAM = "exam";
    static final String DUBBING = "dubbing";
    static final String PAPER = "paper";
    static final String RECORD = "record";
    static final String PRODUCT = "product";

    private final String kind;

    public ReviewBadges(String kind) {
        this.kind = kind;
    }

    @Override
    public void bindReview(TextView view, String objectId, eReviewType reviewType) {
        // A single review shows as a plain dot, count 1 or 0, and no text is set.
        show(view, isUnread(kind, objectId, reviewType) ? 1 : 0, false);
    }

    @Override
    public void clearView(TextView view) {
        show(view, 0, false);
    }

    public void markViewed(String objectId, eReviewType reviewType) {
        markViewed(kind, objectId, reviewType);
    }

    public static void applyElementBadges(View view, SElement element) {
        // Audio and text reviews count separately, so an element can reach 0, 1 or 2; only
        // visibility changes here.
        show(view, unreadCount(EXAM, element.audioReviewId, element.textReviewId), false);
    }

    public static void clearElementBadges(SElement element) {
        markViewed(EXAM, element.audioReviewId, eReviewType.audio);
        markViewed(EXAM, element.textReviewId, eReviewType.text);
    }

    public static void applyPracticeOpusBadges(View view, SOpus opus, boolean showCount) {
        show(view, unreadCount(PRODUCT, opus.audioReviewId, opus.textReviewId), showCount);
    }

    /**
     * Only hides the view; unlike clearElementBadges it stores nothing, so the mark comes back on
     * the next apply.
     */
    public static void clearPracticeBadges(View view) {
        show(view, 0, false);
    }

    public static void applyRecordOpusBadges(View view, SOpus opus, boolean showCount) {
        show(view, unreadCount(RECORD, opus.audioReviewId, opus.textReviewId), showCount);
    }

    public static void clearRecordBadges(View view) {
        show(view, 0, false);
    }

    public static void applyDubbingOpusBadges(View view, SOpus opus, boolean showCount) {
        show(view, unreadCount(DUBBING, opus.audioReviewId, opus.textReviewId), showCount);
    }

    public static void clearDubbingBadges(View view) {
        show(view, 0, false);
    }

    public static void applyPaperBadges(View view, Paper paper, boolean showCount) {
        show(view, unreadCount(PAPER, paper.audioReviewId, paper.textReviewId), showCount);
    }

    private static String key(String kind, String objectId, eReviewType reviewType) {
        // E.g. kind exam, type audio, id 42 gives ReviewViewed_exam_audio_42; the type enters the
        // key through its toString.
        return "ReviewViewed_" + kind + "_" + reviewType + "_" + objectId;
    }

    private static boolean isUnread(String kind, String objectId, eReviewType reviewType) {
        // An id that fails isValidId never counts as unread and is never stored.
        return ErrorToaster.isValidId(objectId) && AppGlobals.localMapConfig.geIntValueByKey(key(kind, objectId, reviewType)) == 0;
    }

    private static void markViewed(String kind, String objectId, eReviewType reviewType) {
        if (ErrorToaster.isValidId(objectId)) {
            AppGlobals.localMapConfig.saveByKey(key(kind, objectId, reviewType), 1);
        }
    }

    private static int unreadCount(String kind, String audioReviewId, String textReviewId) {
        return (isUnread(kind, audioReviewId, eReviewType.audio) ? 1 : 0) + (isUnread(kind, textReviewId, eReviewType.text) ? 1 : 0);
    }

    private static void show(View view, int count, boolean showCount) {
        if (view == null) {
            return;
        }
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Text is set only when asked and the view is a TextView; a hidden view keeps its old
        // text.
        if (showCount && view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(count));
        }
    }
}
