/*
 * Describes a share of one or more content items. initFields, which every constructor runs, builds
 * a localized title, a cover fallback, a share-count updater and a content-share URL argument.
 * Constructors take either a single id or a list of ShareParamter; a list of exactly one item also
 * sets contentId and contentType from that element. The add*Item methods attach optional share
 * targets (class, role, read area, school, music) that reuse the stored id, title, type and list.
 * share requests a link only when there is at most one listed item; with more than one it reports
 * success at once.
 */
package com.quanevan.tyty.common.tools.share;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.UpdateShareCount;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ProductShare extends BaseShare {

    /**
     * Public resource ids for callers; nothing in this class reads them.
     */
    public static final int TITLE_YIN = R.string.description_l_yin;
    public static final int TITLE_C_ZUO = R.string.description_c_zuo_chuang_share;
    public static final int TITLE_CUSTOM = R.string.description_zdy;
    public static final int TITLE_S_PIN = R.string.description_s_pin_share;

    /**
     * Set from a one-item list or a single-id constructor; stays null when a list constructor gets
     * zero or several items.
     */
    public String contentId;
    /**
     * A copy of the title description. It is the display title passed to the class, friend and
     * read-area options.
     */
    public String shareTitle;

    private ShareUrlArgu shareArgu;

    /**
     * Null for the single-id constructors until addMusicShareItem or addShareGroupItem builds a
     * one-item list. That same list object is then handed to those options.
     */
    private List<ShareParamter> shareParamters;
    public eAgcType agcType;

    /**
     * The contentType parameter chooses the title template and goes to the share counter.
     * this.contentType comes only from a one-item list. initFields gets empty strings, so the
     * title has an empty sharer and description, and content falls back to the logo path.
     */
    public ProductShare(eContentType contentType, List<ShareParamter> shareParamters, eAgcType agcType) {

        this.shareParamters = shareParamters;
        if (shareParamters != null && shareParamters.size() == 1) {
            ShareParamter shareParamter = this.shareParamters.get(0);
            this.contentId = shareParamter.mContentId;
            this.contentType = shareParamter.mContentType;
        }
        // Must come before initFields, which reads agcType to pick the type word in the
        // four-placeholder title.
        this.agcType = agcType;
        initFields("", "", "", contentType, "", false, "");
    }

    @Override
    public void share(Activity activity, String platformName, final ShareCallback callback) {
        // With more than one listed item no link is requested and the callback receives true
        // directly. A null or one-item list goes through the request.
        if (shareParamters != null && shareParamters.size() > 1) {
            callback.onResult(true);
        } else {
            shareArgu.resetPlatform(platformName);
            requestShareUrl(activity, shareArgu, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    callback.onResult(success);
                }
            });
        }
    }

    /**
     * agcType is never set here, so the title always uses typeTitle rather than the music or
     * tutorial word.
     */
    public ProductShare(List<ShareParamter> shareParamters, String titleDescription, String imageCover, String sharerName,
                        eContentType contentType, String typeTitle, boolean isTeacher, String owner) {

        this.shareParamters = shareParamters;
        if (shareParamters != null && shareParamters.size() == 1) {
            ShareParamter shareParamter = this.shareParamters.get(0);
            this.contentId = shareParamter.mContentId;
            this.contentType = shareParamter.mContentType;
        }
        initFields(titleDescription, imageCover, sharerName, contentType, typeTitle, isTeacher, owner);
    }

    public ProductShare(String contentId, String titleDescription, String imageCover, String sharerName,
                        eContentType contentType, String typeTitle, String owner) {
        this(contentId, titleDescription, imageCover, sharerName, contentType, typeTitle, false, owner);
    }

    /**
     * contentId and contentType must be assigned before initFields, because the share counter and
     * the URL argument read them there.
     */
    public ProductShare(String contentId, String titleDescription, String imageCover, String sharerName,
                        eContentType contentType, String typeTitle, boolean isTeacher, String owner) {

        this.contentType = contentType;
        this.contentId = contentId;

        initFields(titleDescription, imageCover, sharerName, contentType, typeTitle, isTeacher, owner);
    }

    public ProductShare(String contentId, String titleDescription, String imageCover, String sharerName,
                        eContentType contentType, String typeTitle, boolean isTeacher, String owner, eAgcType agcType) {

        this.contentType = contentType;
        this.contentId = contentId;
        // Set before initFields so that music_score or tutorial can replace typeTitle in the
        // title.
        this.agcType = agcType;

        initFields(titleDescription, imageCover, sharerName, contentType, typeTitle, isTeacher, owner);
    }

    /**
     * Show types (EduShow, AgcShow) use the course-show templates; all other types use the product
     * templates, with the teacher variant when isTeacher is set. Worked example: an institution
     * title is present and agcType is music_score, so the four-placeholder product template
     * receives the brand, the sharer, the music string and the description.
     */
    private void initFields(String titleDescription, String imageCover, String sharerName, eContentType contentType, String typeTitle, boolean isTeacher, String owner) {
        this.description = titleDescription;
        this.imageUrl = imageCover;
        this.shareTitle = titleDescription;

        MyProfile profile = AppGlobals.userSession.profile;
        // A null sharer name falls back to the profile nickname, then the username; an empty
        // string is kept as given.
        if (sharerName == null) {
            sharerName = profile.nickname != null ? profile.nickname : profile.username;
        }

        String brandName = null;
        if (AppGlobals.userSession.institution != null) {
            brandName = AppGlobals.userSession.institution.title;
        }
        if (contentType == eContentType.EduShow || contentType == eContentType.AgcShow) {
            if (brandName == null || brandName.isEmpty()) {
                this.title = String.format(SkinFacade.getSkinString(R.string.description_share_courseshow_enq_2s), sharerName, titleDescription);
            } else {
                this.title = String.format(SkinFacade.getSkinString(R.string.description_share_courseshow_enq_3s), brandName, sharerName, titleDescription);
            }

        } else {
            if (brandName == null || brandName.isEmpty()) {
                this.title = String.format(SkinFacade.getSkinString(isTeacher ? R.string.description_share_product_enq_2s_tea : R.string.description_share_product_enq_2s), sharerName, titleDescription);
            } else {
                String strTypeTitle;
                if (agcType == eAgcType.music_score) {
                    strTypeTitle = SkinFacade.getSkinString(R.string.description_music);
                } else if (agcType == eAgcType.tutorial){
                    strTypeTitle = SkinFacade.getSkinString(R.string.description_course);
                }else {
                    strTypeTitle = typeTitle;
                }
                this.title = String.format(SkinFacade.getSkinString(isTeacher ? R.string.description_share_product_enq_4s_tea : R.string.description_share_product_enq_4s), brandName, sharerName, strTypeTitle, titleDescription);
            }

        }

        // With no cover image, the app logo path becomes the content; with a cover, content is
        // left as it was.
        if (TextUtils.isEmpty(imageCover)) {
            content = AppGlobals.runtimeConfig.logoPath;
        }

        // 注册分享次数更新
        shareCountUpdater = new UpdateShareCount(contentType, contentId, owner);

        // Uses this.contentType, not the parameter. For a one-item list the element's type is used
        // here, even when the argument differs.
        shareArgu = new ShareUrlArgu(contentId, this.contentType, eShareUrlType.content_share);
    }

    public void addWorkShowItem() {
        this.addShareOption(new RecordShareOption(contentType, contentId,
                SkinFacade.getSkinString(AppGlobals.isStandaloneModeCode7() ? R.string.description_record_show_online : R.string.description_zpx)));
    }

    public void addCoursewareItem() {
        // Added only when the subject config enables school courseware.
        if (AppGlobals.subjectConfig.hasSchoolCourseWare) {
            addShareOption(new SchoolStoreShareOption(contentId, contentType, true));
        }
    }

    public void addCoursewareListItem() {
        if (AppGlobals.subjectConfig.hasSchoolCourseWare) {
            // Passes the whole list, which is null for the single-id constructors.
            addShareOption(new SchoolStoreShareOption(shareParamters, true));
        }
    }

    /**
     * 班级
     */
    public void addClassItem() {
        // Without a list no class option is added, so single-id shares get nothing from this
        // method.
        if (this.shareParamters == null) return;
        this.addShareOption(new ClassShareOption(SkinFacade.getSkinString(R.string.description_b_ji_ban), null, null, this.shareParamters, agcType));
    }

    /**
     * 班级-教学展示
     */
    public void addShowItem() {
        // This and the following class options each share contentId and shareTitle under a fixed
        // content type. After a list constructor with several items, contentId is null.
        this.addShareOption(new ClassShareOption(SkinFacade.getSkinString(R.string.description_b_ji_ban), eContentType.EduShow, this.contentId, this.shareTitle));
    }

    /**
     * 班级-AGC
     */
    public void addAgcItem() {
        this.addShareOption(new ClassShareOption(SkinFacade.getSkinString(R.string.description_b_ji_ban), eContentType.Agc, this.contentId, this.shareTitle, agcType));
    }

    /**
     * 班级-配音
     */
    public void addDubbingItem() {
        this.addShareOption(new ClassShareOption(SkinFacade.getSkinString(R.string.description_b_ji_ban), eContentType.Dubbing, this.contentId, this.shareTitle));
    }

    /**
     * 班级-商品-课件展示
     */
    public void addAgcShowItem() {
        this.addShareOption(new ClassShareOption(SkinFacade.getSkinString(R.string.description_b_ji_ban), eContentType.AgcShow, this.contentId, this.shareTitle));
    }

    /**
     * 班级-通用
     */
    public void addItem(eContentType type) {
        // The caller picks the content type; the stored agcType is passed along.
        this.addShareOption(new ClassShareOption(SkinFacade.getSkinString(R.string.description_b_ji_ban), type, this.contentId, this.shareTitle,this.agcType));
    }

    /**
     * 班级-通用-普通分享
     */
    public void addGroupItem(eContentType contentType,eShareGroupType groupType) {
        this.addShareOption(new ClassShareOption(SkinFacade.getSkinString(R.string.description_b_ji_ban), contentType, this.contentId, this.shareTitle,this.agcType,groupType));
    }

    /**
     * 特别定义1 => 班级(LessonShareOption)
     */
    public void addSpecialItem(String showId, eContentType showType) {
        // Does nothing when either show argument is null. The show pair comes first and the stored
        // content follows as an EduShow item.
        if (showId == null || showType == null) return;
        this.addShareOption(new LessonShareOption(SkinFacade.getSkinString(R.string.description_tbdyw), showId, showType, this.shareTitle,
                eContentType.EduShow, this.contentId, null));
    }

    /**
     * 特别定义2 => 班级(LessonShareOption)
     */
    public void addSpecialShowItem(String titleId, eContentType titleType, String showId) {
        // Does nothing when either title argument is null. The stored contentId is passed last,
        // after the show id.
        if (titleId == null || titleType == null) return;
        this.addShareOption(new LessonShareOption(SkinFacade.getSkinString(R.string.description_tbdyw), titleId, titleType, this.shareTitle,
                eContentType.AgcShow, showId, this.contentId));
    }

    /**
     * 特别定义3 => 班级(LessonShareOption)
     */
    public void addAgcTitleItem(String titleId, eContentType titleType, String showId) {
        this.addShareOption(new LessonShareOption(SkinFacade.getSkinString(R.string.description_tbdyw), titleId, titleType, this.shareTitle,
                eContentType.Agc, showId));
    }

    /**
     * 单个朗读区分享
     */
    public void addSingleParamterItem() {
        // Wraps the stored single id, title and type in a new ShareParamter, even when a list was
        // given.
        ShareParamter paramter = new ShareParamter(this.contentId, this.shareTitle, this.contentType);
        this.addShareOption(new ReadAreaShareOption(paramter));
    }

    public void addHyLsItem() {
        ShareParamter p = new ShareParamter(this.contentId, this.shareTitle, this.contentType);
        this.addShareOption(new FriendShareOption(SkinFacade.getSkinString(R.string.description_hyls), p, true, true, true));
    }

    public void addMusicShareItem() {
        // Builds a one-item list from contentId only when no list exists; with neither a list nor
        // an id, no option is added. The list is stored, so later calls and setCategoryType act on
        // the same items the MusicShare will send.
        if (null == this.shareParamters) {
            if (null == this.contentId) {
                return;
            }
            ShareParamter p = new ShareParamter(this.contentId, this.shareTitle, this.contentType, this.agcType);
            this.shareParamters = new ArrayList<>();
            this.shareParamters.add(p);
        }

        this.addShareOption(new MusicShare(this.shareParamters));
    }

    public void addShareGroupItem() {
        // Builds the same one-item list as addMusicShareItem, so when both are called both options
        // share one list.
        if (null == this.shareParamters) {
            if (null == this.contentId) {
                return;
            }
            ShareParamter p = new ShareParamter(this.contentId, this.shareTitle, this.contentType, this.agcType);
            this.shareParamters = new ArrayList<>();
            this.shareParamters.add(p);
        }

        this.addShareOption(new SchoolCourseShare(this.shareParamters));
    }

    /**
     * 老师、学生、老师+学生
     */
    public void addRoleItem(boolean withTeacher, boolean withStudent) {
        if (this.shareParamters == null) return;

        String title;
        // Teacher and student together get one label and teacher only gets another. Every other
        // case, student only or neither, gets the third.
        if (withTeacher && withStudent) {
            title = SkinFacade.getSkinString(R.string.description_hyls);
        } else if (withTeacher) {
            title = SkinFacade.getSkinString(R.string.description_h_you);
        } else {
            title = SkinFacade.getSkinString(R.string.description_l_shi);
        }

        this.addShareOption(new FriendShareOption(title, null, this.shareParamters, withTeacher, withStudent, true));
    }

    public void addParamterListItem() {
        if (this.shareParamters == null) return;
        this.addShareOption(new ReadAreaShareOption(this.shareParamters));
    }

    /**
     * Sets the category on every listed item in place. Options already holding the list see the
     * change, because MusicShare and SchoolCourseShare read categoryType as each request is sent.
     * A null list is left untouched.
     */
    public void setCategoryType(eCategoryType stype) {
        if (this.shareParamters != null) {
            for (ShareParamter param : this.shareParamters) {
                param.categoryType = stype;
            }
        }
    }
}
