/*
 * A row model for the user share list. bindShare copies display fields from an SShare and derives
 * hasReview and the description text from the share's review fields, falling back to the story's.
 * UserShareCell reads these public fields when it binds a row.
 */
package com.quanevan.tyty.inst.ui.user.cell;

import android.text.TextUtils;

import com.quanevan.service.media.model.SStory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserShareObj {

    /**
     * Only share is assigned in the code here; story is declared for the story type.
     */
    public enum UserShareType {
        share,
        story
    }

    public UserShareType shareType;

    public String snapshotUrl;

    public String shareId;

    public SStory story;
    public SShare share;

    public String title;
    public String description;

    public String date;

    public boolean hasReview;

    public void bindShare(SShare obj) {
        snapshotUrl = obj.snapshotUrl;

        shareId = obj.shareId;
        title = obj.title;
        date = obj.date;
        // A review counts when there is a review object, or a non-empty text review id or audio
        // review id. For example, review null, textReviewId "" and audioReviewId "a1" give true.
        hasReview = obj.review != null || !TextUtils.isEmpty(obj.textReviewId) || !TextUtils.isEmpty(obj.audioReviewId);

        // With no review on the share, the story's review ids are checked instead. story must
        // therefore be assigned before bindShare is called, or the description becomes "-".
        if (!hasReview) {
            if (story != null && (story.textReviewId != null || story.audioReviewId != null)) {
                description = SkinFacade.getSkinString(R.string.description_ydp);
            } else {
                description = "-";
            }

        } else {
            description = SkinFacade.getSkinString(R.string.description_ydp);
        }

        shareType = UserShareType.share;

        this.share = obj;

    }

}
