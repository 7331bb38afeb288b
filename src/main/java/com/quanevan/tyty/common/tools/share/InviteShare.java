/*
 * Describes an invitation share. When shared, it requests an invite-type share link for the invite
 * id and passes the request's success flag to the caller's callback.
 */
package com.quanevan.tyty.common.tools.share;

import android.app.Activity;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;

public class InviteShare extends BaseShare {

    private String inviteId;

    public InviteShare(String title, String content, boolean smsMode, String inviteId, String shareInfo) {
        this.inviteId = inviteId;
        this.title = title;
        // The content argument has two uses: in SMS mode it is the message text and there is no
        // image; otherwise it becomes the image URL and content stays null.
        if (smsMode) {
            this.content = content;
            imageUrl = null;
        } else {
            this.content = null;
            imageUrl = content;
        }
        this.description = shareInfo;
    }

    @Override
    public void share(Activity activity, String platformName, final ShareCallback callback) {
        ShareUrlArgu shareArgu = new ShareUrlArgu(inviteId, contentType, platformName, eShareUrlType.invite_share);
        requestShareUrl(activity, shareArgu, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                callback.onResult(success);
            }
        });
    }
}
