/*
 * Share built from a list of ShareParamter items. A list of exactly one AGC item changes the
 * title, description, image and share: share then fetches a content_share URL for that item, while
 * any other list keeps BaseShare behaviour. The constructors and the chainable add methods fill
 * the option list with ClassShareOption and FriendShareOption entries, adding friend options only
 * when AppGlobals.subjectConfig.hasShareToOther is on.
 */
package com.quanevan.tyty.common.tools.share;

import android.app.Activity;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ShareParamListShare extends BaseShare {
    private String coverUrl; // 封面图，只有agc单独分享的时候才会使用到。

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * May be null; the same list reference is handed to the options built by the four-argument
     * constructor, addContentOption, addShareToOtherOption and addDefaultOtherOption.
     */
    private List<ShareParamter> shareParams;
    // The flag the 4-argument constructor takes: the whole list is shared (chat and platform shares on).
    private boolean singleShare;

    public void setSingleShare(boolean singleShare) {
        this.singleShare = singleShare;
    }

    public boolean isShareAll() {
        return singleShare;
    }

    public ShareParamListShare(List<ShareParamter> shareParams) {
        this.shareParams = shareParams;
    }

    /**
     * Gate for every single-AGC override: true only for a non-null list of size one whose item has
     * content type Agc.
     */
    boolean isSingleAgcShare() {
        return shareParams != null && shareParams.size() == 1 && shareParams.get(0).mContentType == eContentType.Agc;
    }

    /**
     * Fills the skin format string with the institution title, the user's nickname, a second skin
     * string and the first item's title; a null or empty list falls back to the base title.
     */
    private String buildTitle() {
        if (shareParams == null || shareParams.size() == 0) {
            return super.getTitle();
        }
        return String.format(SkinFacade.getSkinString(R.string.description_share_product_enq_4s_tea), AppGlobals.userSession.institution.title, AppGlobals.userSession.profile.nickname, SkinFacade.getSkinString(R.string.description_k_jian), shareParams.get(0).mContentTitle);
    }

    @Override
    public String getTitle() {
        return isSingleAgcShare() ? buildTitle() : super.getTitle();
    }

    @Override
    public String getDescription() {
        return isSingleAgcShare() ? getFirstShareParam().mContentTitle : super.getDescription();
    }

    @Override
    public String getImageUrl() {
        // Image priority for a single AGC item: coverUrl, then the item's snapshotUrl, then the
        // base imageUrl.
        if (isSingleAgcShare()) {
            if (coverUrl != null) {
                return coverUrl;
            } else if (shareParams.get(0).snapshotUrl != null) {
                return shareParams.get(0).snapshotUrl;
            }
        }
        return super.getImageUrl();
    }

    public void share(Activity activity, String platform, ShareCallback callback) {
        // Any list other than a single AGC item is shared as the base share does.
        if(isSingleAgcShare()) {
            ShareParamter shareParam = getFirstShareParam();
            if (shareParam == null) {
                if (callback != null) {
                    callback.onResult(true);
                }
                return;
            }
            // The URL is fetched for the item's own id and type, not for fields of this share.
            ShareUrlArgu shareUrlArgu = new ShareUrlArgu(shareParam.mContentId, shareParam.mContentType, platform, eShareUrlType.content_share);
            requestShareUrl(activity, shareUrlArgu, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean ok) {
                    // A null callback is tolerated here.
                    if(callback!=null) callback.onResult(ok);
                }
            });
        } else {
            super.share(activity, platform, callback);
        }
    }

    public ShareParamListShare(eContentType contentType, eBookType bookTyp, List<ShareParamter> shareParams, boolean sigleLesson) {
        this.shareParams = shareParams;
        this.singleShare = sigleLesson;
        // A ClassShareOption is always added first, so it comes before the friend option in the
        // list.
        this.addShareOption(new ClassShareOption(SkinFacade.getSkinString(R.string.description_b_ji_ban), contentType, bookTyp, this.shareParams));

        if (AppGlobals.subjectConfig.hasShareToOther) {
            FriendShareOption shareOther = new FriendShareOption(SkinFacade.getSkinString(R.string.description_hyls), bookTyp, this.shareParams, true, true, sigleLesson);
            this.addShareOption(shareOther);
        }
    }

    /**
     * Returns null for a null or empty list.
     */
    public ShareParamter getFirstShareParam(){
        if (shareParams!=null && shareParams.size()>0){
            return shareParams.get(0);
        }
        return null;
    }

    public boolean isSingleLessonShare() {
        if (shareParams != null && shareParams.size() == 1) {
            // True only for one item that is a single lesson of slide, audio, video or
            // dubbing_video type: one audio item with mSingleLesson set gives true, and two items
            // give false.
            return shareParams.get(0).mSingleLesson && (shareParams.get(0).mBookType== eBookType.slide || shareParams.get(0).mBookType==eBookType.audio || shareParams.get(0).mBookType==eBookType.video || shareParams.get(0).mBookType==eBookType.dubbing_video);
        }

        return false;
    }

    /**
     * Each add method returns this so calls can be chained.
     */
    public ShareParamListShare addContentOption(eContentType contentType, eBookType bookType) {
        addShareOption(new ClassShareOption(SkinFacade.getSkinString(R.string.description_b_ji_ban), contentType, bookType, shareParams));
        return this;
    }

    /**
     * Unlike the other friend builders, this one uses the list passed in, a different label and
     * false for the second flag.
     */
    public ShareParamListShare addFriendOption(eBookType bookType, List<ShareParamter> shareParams, boolean sigleLesson) {
        if (AppGlobals.subjectConfig.hasShareToOther) {
            FriendShareOption shareOther = new FriendShareOption(SkinFacade.getSkinString(R.string.description_h_you), bookType, shareParams, true, false, sigleLesson);
            this.addShareOption(shareOther);
        }
        return this;
    }

    public ShareParamListShare addShareToOtherOption(eBookType bookType, boolean isOnlyLesson) {
        if (AppGlobals.subjectConfig.hasShareToOther) {
            FriendShareOption shareOther = new FriendShareOption(SkinFacade.getSkinString(R.string.description_hyls), bookType, shareParams, true, true, isOnlyLesson);
            this.addShareOption(shareOther);
        }
        return this;
    }

    public ShareParamListShare addOption(ShareProvider option) {
        addShareOption(option);
        return this;
    }

    public ShareParamListShare addDefaultOtherOption(eBookType bookType) {
        if (AppGlobals.subjectConfig.hasShareToOther) {
            // Same as addShareToOtherOption with its last flag fixed to false.
            FriendShareOption shareOther = new FriendShareOption(SkinFacade.getSkinString(R.string.description_hyls), bookType, shareParams, true, true, false);
            this.addShareOption(shareOther);
        }
        return this;
    }

}
