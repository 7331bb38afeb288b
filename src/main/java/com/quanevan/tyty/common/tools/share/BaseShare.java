/*
 * Default ShareInfo implementation holding the title, texts, URLs, option list and permission
 * flags that a share dialog reads. All flags start true, and the base share reports success at
 * once without a network call. Subclasses set the fields and call requestShareUrl from share to
 * fetch a server URL into shareUrl; addUrlParam edits shareUrl and linkUrl in place, so it only
 * touches the fetched URL when it runs after that fetch.
 */
package com.quanevan.tyty.common.tools.share;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.ShareUrlResponse;
import com.quanevan.tyty.common.tools.UpdateShareCount;

import java.util.ArrayList;

public class BaseShare implements ShareInfo {

    protected String title;
    protected String content;


    protected String imageUrl;
    /**
     * 从服务器获取到的分享URL
     */
    protected String shareUrl;
    /**
     * 跳转链接
     */
    protected String linkUrl;

    protected String subtitle;
    protected String description;

    protected eContentType contentType;

    /**
     * Options are appended in call order by addShareOption; getShareOptions returns this list
     * itself, not a copy.
     */
    protected ArrayList<ShareProvider> shareOptions = new ArrayList<ShareProvider>();

    /**
     * Stays null unless a subclass creates one.
     */
    protected UpdateShareCount shareCountUpdater = null;

    protected boolean allowCopyLink = true;
    protected boolean allowSave = true;
    protected boolean allowReport = true;
    protected boolean allowFavorite = true;
    protected boolean allowDownload = true;
    protected boolean allowShareToChat = true;
    // Off: the dialog shows getExtra() instead of sharing (see isShareable).
    protected boolean shareEnabled = true;
    // A local file sent along by platforms that take one.
    protected String filePath;

    public void addShareOption(ShareProvider providerItem) {
        shareOptions.add(providerItem);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<ShareProvider> getShareOptions() {
        return shareOptions;
    }

    public UpdateShareCount getShareCountUpdater() {
        return shareCountUpdater;
    }

    @Override
    public boolean isAllowShareToChat() {
        return allowShareToChat;
    }

    public void setAllowShareToChat(boolean allowShareToChat) {
        this.allowShareToChat = allowShareToChat;
    }

    public boolean isAllowDownload() {
        return allowDownload;
    }

    public boolean isAllowFavorite() {
        return allowFavorite;
    }

    public boolean isAllowCopyLink() {
        return allowCopyLink;
    }

    public boolean isAllowSave() {
        return allowSave;
    }

    @Override
    public boolean isAllowReport() {
        return allowReport;
    }

    public void setAllowCopyLink(boolean allowCopyLink) {
        this.allowCopyLink = allowCopyLink;
    }

    public void setAllowDownload(boolean allowDownload) {
        this.allowDownload = allowDownload;
    }

    public void setAllowSave(boolean allowSave) {
        this.allowSave = allowSave;
    }

    public void addUrlParam(String paramKey, String paramValue) {
        if (!TextUtils.isEmpty(shareUrl)) {
            if (shareUrl.contains("?")) {
                shareUrl = String.format("%s&%s=%s", shareUrl, paramKey, paramValue);
            } else {
                shareUrl = String.format("%s?%s=%s", shareUrl, paramKey, paramValue);
            }
        }
        if (!TextUtils.isEmpty(linkUrl)) {
            if (linkUrl.contains("?")) {
                linkUrl = String.format("%s&%s=%s", linkUrl, paramKey, paramValue);
            } else {
                linkUrl = String.format("%s?%s=%s", linkUrl, paramKey, paramValue);
            }
        }
    }


    /**
     * Base behaviour: no server call, and the callback hears success immediately, so it must not
     * be null.
     */
    public void share(Activity activity, String platform, ShareCallback callback) {
        callback.onResult(true);
    }

    protected void requestShareUrl(Activity activity, ShareUrlArgu shareUrlArgu, BooleanFinishListener finishListener) {
        // Asynchronous; finishListener is called with true or false from the response callback.
        Services.mediaPlayerCore.shareUrl(shareUrlArgu, new ResponseCallback() {
            @Override
            public void onFinish(Object response, Exception ex) {
                handleResponse((ShareUrlResponse) response, ex);
            }

            public void handleResponse(ShareUrlResponse response, Exception ex) {
                // handleResultWithPrompt decides success; the URL is stored before the listener
                // runs, so the listener can read it through getShareUrl.
                if (ErrorToaster.handleResultWithPrompt(activity, response, ex)) {
                    BaseShare.this.shareUrl = response.shareUrl;
                    finishListener.onFinish(true);
                } else {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    @Override
    public boolean isShareable() {
        return shareEnabled;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getExtra() {
        return null;
    }
}
