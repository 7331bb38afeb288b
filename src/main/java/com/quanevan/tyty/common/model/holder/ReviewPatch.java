/*
 * Carries review ids for one content id and writes them onto a matching opus or element. A patch
 * sets only the ids that are non-null, so an audio patch leaves an existing text review id
 * untouched, and the reverse. Both applyTo methods return true only when the target matched and at
 * least one field was written.
 */
package com.quanevan.tyty.common.model.holder;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.user.model.SOpus;

public class ReviewPatch {
    public String contentId;
    public String textReviewId;
    public String audioReviewId;

    /**
     * Audio patch: textReviewId stays null, so applying it changes only the audio review id.
     */
    public static ReviewPatch of(String id, String audioReviewId) {
        ReviewPatch patch = new ReviewPatch();
        patch.contentId = id;
        patch.audioReviewId = audioReviewId;
        patch.textReviewId =null;
        return patch;
    }

    /**
     * Text patch with the fixed literal text review id; audioReviewId is null, so the opus's audio
     * id is left as is.
     */
    public static ReviewPatch ofText(String id ) {
        ReviewPatch patch = new ReviewPatch();
        patch.contentId = id;
        patch.audioReviewId =null;
        patch.textReviewId = "123456";
        return patch;
    }

    /**
     * Matches on opus.id. contentId must be non-null here, because equals is called on it.
     */
    public boolean applyTo(SOpus opus) {
        if (opus != null && contentId.equals(opus.id)) {
            boolean ret = false;
            if (audioReviewId != null) {
                opus.audioReviewId = audioReviewId;
                ret = true;
            }

            if (textReviewId != null) {
                opus.textReviewId = textReviewId;
                ret = true;
            }

            return ret;


        }
        return false;
    }

    /**
     * Matches on element.answer.contentId, checked for null first, so a null answer or answer id
     * returns false without touching the element.
     */
    public boolean applyTo(SElement element) {
        if (element != null && element.answer != null) {
            if (element.answer.contentId != null && element.answer.contentId.equals(contentId)) {
                boolean ret = false;
                if (audioReviewId != null) {
                    element.audioReviewId = audioReviewId;
                    ret = true;
                }

                if (textReviewId != null) {
                    element.textReviewId = textReviewId;
                    ret = true;
                }

                return ret;
            }
        }
        return false;
    }
}
