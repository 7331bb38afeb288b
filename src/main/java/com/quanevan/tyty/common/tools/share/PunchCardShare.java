/*
 * Describes a punch-card share in one of two forms: online, with share and link URLs built from
 * templates, or as a local image file only. The online constructor stores the id and type, then
 * initShare fills the title, both URLs, the description, the logo fallback and the share counter,
 * then adds a work-show option if it is enabled. share skips the link request for local-only
 * shares. Otherwise it requests a content-share link tied to the workcell as a serial task.
 */
package com.quanevan.tyty.common.tools.share;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.UpdateShareCount;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PunchCardShare extends BaseShare {

    public String workcellId;
    public String contentId;

    public PunchCardShare(String id, String titleDescription, String imageCover, eContentType type,
                          String workcellId, String shareDescription) {

        this.contentType = type;
        // Must be set before initShare, because buildShareUrl and the share counter read
        // contentId.
        this.contentId = id;

        initShare(titleDescription, imageCover, type, workcellId, shareDescription);

        addWorkShowItem();
    }

    /**
     * True only after the file-path constructor; share then reports success without any request.
     */
    public boolean localOnly;

    /**
     * A local file share: the URLs and description are empty, the file path is the content, and an
     * optional save-image option points at the same file.
     */
    public PunchCardShare(String filePath, eContentType type, String showId, String productId, boolean withSave) {
        this.localOnly = true;

        this.content = filePath;
        this.imageUrl = null;
        this.shareUrl = "";
        this.linkUrl = "";
        this.description = "";
        this.contentId = productId;
        this.contentType = type;

        // Unlike initShare, this passes showId in the second position and true as the last
        // argument.
        this.shareCountUpdater = new UpdateShareCount(this.contentId, showId, type, true);

        if (withSave) {
            SaveImageShareItem saveImageShare = new SaveImageShareItem(SkinFacade.getSkinString(R.string.description_save_picture_number), null);
            saveImageShare.setLocalPath(filePath);
            this.addShareOption(saveImageShare);
        }
    }

    private void initShare(String title, String coverUrl, eContentType contentType, String workcellId, String shareTitle) {
        this.title = title;
        this.imageUrl = coverUrl;
        this.workcellId = workcellId;

        // The same values fill two templates, one giving shareUrl and the other linkUrl.
        this.shareUrl = buildShareUrl(ServiceLocator.urls.SharePunchCardProduction, contentType, workcellId);
        this.linkUrl = buildShareUrl(ServiceLocator.urls.SharePunchCardProductionForiegn, contentType, workcellId);
        this.description = shareTitle;
        this.contentType = contentType;

        // With no cover, the app logo path becomes the content.
        if (TextUtils.isEmpty(coverUrl)) {
            content = AppGlobals.runtimeConfig.logoPath;
        }

        // 注册分享次数更新
        shareCountUpdater = new UpdateShareCount(contentId, workcellId, contentType, false);
    }

    @Override
    public void share(final Activity activity, String platformName, final ShareCallback callback) {
        if (localOnly) {
            callback.onResult(true);
        } else {
            ShareUrlArgu shareArgu = new ShareUrlArgu(contentId, contentType, platformName, eShareUrlType.content_share)
                    .withTask(workcellId, eWorkcellType.serial);
            requestShareUrl(activity, shareArgu, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    callback.onResult(success);
                }
            });
        }

    }

    /**
     * Fills the template with the institution code, contentId, the content type's toString, the
     * user id and workcellId, in that order, then appends a fixed workcellType=serial parameter.
     * String.format ignores surplus arguments but throws if the template asks for more than five.
     */
    private String buildShareUrl(String wikiToPunchCardOpusHtml, eContentType contentType, String workcellId) {
        return String.format(wikiToPunchCardOpusHtml, AppGlobals.appState.appInfo.institutionCode,
                contentId, contentType.toString(), AppGlobals.userSession.profile.userId, workcellId)
                + "&workcellType=serial";
    }

    public void addWorkShowItem() {
        // The option is skipped when the subject config has no work show.
        if (!AppGlobals.subjectConfig.hasWorkShow) {
            return;
        }
        RecordShareOption shareItem = new RecordShareOption(contentType, contentId, SkinFacade.getSkinString(AppGlobals.isStandaloneModeCode7()?
                R.string.description_record_show_online : R.string.description_zpx));
        this.addShareOption(shareItem);
    }
}
