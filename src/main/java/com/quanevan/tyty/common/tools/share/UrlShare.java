/*
 * Describes a share that either carries ready content (a URL or local path) or needs a link
 * requested from a content id, content type and share type. Whenever content is non-empty, share
 * skips the request and reports success directly.
 */
package com.quanevan.tyty.common.tools.share;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class UrlShare extends BaseShare {

    private String contentId;
    private eShareUrlType shareType;

    public UrlShare(String url) {
        this(url, true);
    }

    /**
     * The url is also the local path of the save-image option. The one-argument constructor adds
     * that option by default.
     */
    public UrlShare(String url, boolean needSaveImage) {
        this.content = url;
        if (needSaveImage) {
            SaveImageShareItem saveShareItem = new SaveImageShareItem(SkinFacade.getSkinString(R.string.description_save_picture_number), null);
            saveShareItem.setLocalPath(url);
            this.addShareOption(saveShareItem);
        }
    }

    public UrlShare(String contentId, eContentType contentType, eShareUrlType shareType, String title, String description, String urlOrImageUrl, boolean asUrl) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.shareType = shareType;
        this.title = title;

        // With asUrl, the value becomes content and share makes no request. Otherwise it becomes
        // the image and share requests a link.
        if (asUrl) {
            this.content = urlOrImageUrl;
            this.imageUrl = null;
        } else {
            this.content = null;
            this.imageUrl = urlOrImageUrl;
        }
        this.description = description;
    }

    @Override
    public void share(Activity activity, String platformName, final ShareCallback callback) {
        if (!TextUtils.isEmpty(content)) {
            callback.onResult(true);
        }else{
            ShareUrlArgu shareArgu = new ShareUrlArgu(contentId, contentType, platformName, shareType);
            requestShareUrl(activity, shareArgu, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    callback.onResult(success);
                }
            });
        }

    }
}
