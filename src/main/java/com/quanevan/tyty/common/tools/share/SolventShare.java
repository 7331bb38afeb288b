/*
 * Describes a share whose share and link URLs are made by adding a directory suffix to two base
 * URLs. It also registers a share counter and always adds a work-show option. share requests a
 * link of the solvent share type and forwards the result to the callback.
 */
package com.quanevan.tyty.common.tools.share;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.UpdateShareCount;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SolventShare extends BaseShare {

    private String contentId;

    public SolventShare(String id, String shareTitle, eContentType contentType, String dir, String titleDescription, String coverUrl) {
        this.contentId = id;
        this.title = shareTitle;
        this.contentType = contentType;
        this.description = titleDescription;
        this.imageUrl = coverUrl;

        // With no cover, the app logo path becomes the content.
        if (TextUtils.isEmpty(coverUrl)) {
            content = AppGlobals.runtimeConfig.logoPath;
        }

        // dir is appended to each base URL exactly as given, with no separator inserted, so a base
        // B and a dir d give B immediately followed by d.
        this.shareUrl = ServiceLocator.urls.MediaWebServerUrlShare + dir;
        this.linkUrl =ServiceLocator.urls.MediaShareServerUrl + dir;

        // 注册分享次数更新
        shareCountUpdater = new UpdateShareCount(this.contentId, contentType);

        // Added every time; this class does not check the subject config for work show.
        addWorkShowItem();
    }

    public void addWorkShowItem() {
        RecordShareOption shareItem = new RecordShareOption(contentType, contentId, SkinFacade.getSkinString(AppGlobals.isStandaloneModeCode7() ? R.string.description_record_show_online : R.string.description_zpx));
        this.addShareOption(shareItem);
    }


    @Override
    public void share(Activity activity, String platformName, final ShareCallback callback) {

        ShareUrlArgu shareArgu = new ShareUrlArgu(contentId, contentType, platformName, eShareUrlType.solvent_share);
        requestShareUrl(activity, shareArgu, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                callback.onResult(success);
            }
        });
    }
}
