/*
 * Shares AI dialogue content: the constructor stores the content id and display fields and creates
 * a share-count updater of type aiDialogue, and share asks the server for an ai_production_share
 * URL before reporting the outcome to the callback.
 */
package com.quanevan.tyty.common.tools.share;

import android.app.Activity;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.tools.UpdateShareCount;

public class AiDialogueShare extends BaseShare {

    private String contentId;

    public AiDialogueShare(String contentId, String title, String imageUrl, eContentType contentType, String description) {
        // contentId must be set before setupShare, because the updater is built from it.
        this.contentId = contentId;
        setupShare(title, imageUrl, contentType, description);
    }

    private void setupShare(String title, String imageUrl, eContentType contentType, String description) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.contentType = contentType;
        this.description = description;

        shareCountUpdater = new UpdateShareCount(contentId, this.contentType, UpdateShareCount.ShareType.aiDialogue);
    }

    @Override
    public void share(Activity activity, String platform, ShareCallback callback) {
        ShareUrlArgu shareUrlArgu = new ShareUrlArgu(contentId, contentType, platform, eShareUrlType.ai_production_share);
        requestShareUrl(activity, shareUrlArgu, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ok) {
                // On success the base class has already stored the fetched URL in shareUrl.
                callback.onResult(ok);
            }
        });
    }
}
