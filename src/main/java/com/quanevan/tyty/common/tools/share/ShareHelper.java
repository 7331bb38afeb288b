/*
 * Builds and shows the share dialog for lessons, user works, content lists, links, invites and
 * plain text. Each public entry point turns its inputs into a ShareInfo subtype such as
 * LessonShare, ProductShare, UrlShare or ShareParamListShare. It then adds optional extra items
 * depending on its flags and on whether the session is in production play, and passes the result
 * to share(). Some entry points first wait on an asynchronous step (a download-status lookup, a
 * video request, a lesson list load or a recording upload) and build the share inside its
 * callback. share() configures a OnekeyShare dialog with custom provider buttons, hidden
 * platforms, per-platform URL tagging, share-count reporting and analytics, then shows it.
 * Session, configuration and services are read from AppGlobals and Services; the class keeps no
 * fields of its own.
 */
package com.quanevan.tyty.common.tools.share;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.onekeyshare.iPlatformClickListener;
import cn.sharesdk.onekeyshare.iShareEnable;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.FileInfo;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.MediaUpdater;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.holder.ContentInfo;
import com.quanevan.tyty.common.provider.table.LocalRecordRow;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.tools.UpdateShareCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Static-only helper. Each entry point ends in a share(...) call once its asynchronous step, if
 * any, succeeds; on failure some paths show a toast and others do nothing.
 */
public class ShareHelper {
    /**
     * Prefers the institution logo and falls back to the configured app logo; the last UrlShare
     * argument is true only in that fallback case. Chat sharing is allowed here, so in normal mode
     * share() filters platforms one by one instead of hiding them all.
     */
    public static void shareMoment(BaseActivity activity, String id, String title, String description) {
        boolean hasLogo = !TextUtils.isEmpty(AppGlobals.userSession.institution.logoUrl);
        String imageUrl = hasLogo ? AppGlobals.userSession.institution.logoUrl : AppGlobals.runtimeConfig.logoPath;
        UrlShare urlShare = new UrlShare(id, null, eShareUrlType.moment_share, title, description, imageUrl, !hasLogo);
        urlShare.allowShareToChat = true;
        share(activity, urlShare);
    }

    /**
     * A lesson counts as video-only when it has a video with a non-empty URL and neither pictures
     * nor audio. Only that case waits for the asynchronous download-status callback before
     * sharing; every other lesson is shared at once with share=true and no failure text.
     */
    public static void shareLesson(final BaseActivity activity, final LessonCover lessonCover, final List<ShareProvider> shareOptions, final boolean isClassAscription) {
        if (lessonCover.hasVideo() && !TextUtils.isEmpty(lessonCover.getVideoUrl()) && !lessonCover.hasPictures() && !lessonCover.hasAudio()) {
            // Video-only lessons are checked against the size limit before sharing
            AppGlobals.loaderManager.getDownloadStatus(lessonCover.getVideoUrl(), new DownloadCallback2<FileInfo>() {
                @Override
                public void onFinish(boolean downloaded, FileInfo result) {
                    // The limit is in bytes: 1024*1024*150 = 157,286,400. A file of exactly that
                    // size gives false, and one byte less gives true. The same 150 fills the
                    // placeholder of the too-large message, which is always formatted and passed
                    // on whatever the result.
                    boolean share = result.size < 1024 * 1024 * 150;
                    shareLesson(activity, lessonCover.getMediaId(), lessonCover.getLessonId(), lessonCover.getTitle(), lessonCover.getCoverUrl(), shareOptions, isClassAscription, share,
                            String.format(SkinFacade.getSkinString(R.string.message_tst_video_too_large_to_share_enq), 150));

                }
            });
        } else {
            shareLesson(activity, lessonCover.getMediaId(), lessonCover.getLessonId(), lessonCover.getTitle(), lessonCover.getCoverUrl(), shareOptions, isClassAscription, true, null);
        }

    }

    /**
     * Applies the same video-only test as the LessonCover overload, reading the SSimpleLesson
     * fields instead. Here hasPhoto plays the part of hasPictures and snapshotUrl is used as the
     * cover.
     */
    public static void shareLesson(final BaseActivity activity, final SSimpleLesson simpleLesson, final List<ShareProvider> shareOptions, final boolean isClassAscription) {
        if (simpleLesson.hasVideo && !TextUtils.isEmpty(simpleLesson.videoUrl) && !simpleLesson.hasPhoto && !simpleLesson.hasAudio) {
            AppGlobals.loaderManager.getDownloadStatus(simpleLesson.videoUrl, new DownloadCallback2<FileInfo>() {
                @Override
                public void onFinish(boolean downloaded, FileInfo result) {
                    boolean share = result.size < 1024 * 1024 * 150;
                    shareLesson(activity, simpleLesson.mediaId, simpleLesson.lessonId, simpleLesson.title, simpleLesson.snapshotUrl,
                            shareOptions, isClassAscription, share, String.format(SkinFacade.getSkinString(R.string.message_tst_video_too_large_to_share_enq), 150));

                }
            });
        } else {
            shareLesson(activity, simpleLesson.mediaId, simpleLesson.lessonId, simpleLesson.title, simpleLesson.snapshotUrl, shareOptions, isClassAscription, true, null);
        }

    }

    /**
     * Convenience form that always passes share=true and a null failure message.
     */
    public static void shareLesson(final BaseActivity activity, String mediaID, String lessonID, String title, String coverUrl, final List<? extends ShareProvider> shareOptions, final boolean isClassAscription) {
        shareLesson(activity, mediaID, lessonID, title, coverUrl, shareOptions, isClassAscription, true, null);
    }

    /**
     * Both allowShareToChat and shareEnabled follow isClassAscription, so a lesson outside a class
     * gets neither. The share flag and the failure text go to the four-argument share().
     */
    public static void shareLesson(final BaseActivity activity, String mediaID, String lessonID, String title, String coverUrl, final List<? extends ShareProvider> shareOptions, final boolean isClassAscription, final boolean share, String shareFailDesc) {
        LessonShare lessonShare = new LessonShare(mediaID, lessonID, title, coverUrl, shareOptions);
        lessonShare.allowShareToChat = isClassAscription;
        lessonShare.shareEnabled = isClassAscription;
        share(activity, lessonShare, share, shareFailDesc);
    }

    /**
     * Built straight from a Lesson with no video-size check; needUnzipMedia goes to the
     * LessonShare constructor unchanged.
     */
    public static void shareLesson(final BaseActivity activity, Lesson lesson, boolean needUnzipMedia, boolean isClassAscription) {
        LessonShare lessonShare = new LessonShare(lesson, needUnzipMedia);
        lessonShare.allowShareToChat = isClassAscription;
        lessonShare.shareEnabled = isClassAscription;
        share(activity, lessonShare);
    }

    /**
     * Routes through shareParamList(activity, ShareParamListShare), which may turn a list holding
     * a single lesson into a lesson share. classId is handed to setCoverUrl as is.
     */
    public static void shareParamList(final BaseActivity activity, eContentType contentType, eBookType bookType, boolean shareAll, List<ShareParamter> stories, String classId) {
        ShareParamListShare shareParamListShare = new ShareParamListShare(contentType, bookType, stories, shareAll);
        shareParamListShare.setCoverUrl(classId);
        shareParamList(activity, shareParamListShare);
    }

    /**
     * Worked example of the forwarded flags: contentType Agc, isClassAscription true,
     * isClassPlanShare true and allowShareToChat false, with everything else false or null. The
     * resulting share therefore carries the class item and the courseware-list item and no role,
     * chart or contest items.
     */
    public static void shareProductList(final BaseActivity activity, List<ShareParamter> folderIds) {
        shareProductList(activity, folderIds, null, null, null, eContentType.Agc, null, false, true, false, false, false, true, null, false, false);
    }

    /**
     * Shares an opus. Items without video are shared at once. Items with video first request the
     * video from the share service and continue only when ErrorToaster.handleResult accepts the
     * response; otherwise nothing is shared.
     */
    public static void shareOpus(final BaseActivity activity, final SOpus show) {
        if (!show.hasVideo) {
            shareOpusDirectly(activity, show);
        } else {
            Services.shareService.getAgcVideo(show.contentType, show.id, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception e) {
                    if (ErrorToaster.handleResult(activity, response, e, "", false, true)) {
                        shareOpusDirectly(activity, show);
                    }
                }
            });
        }
    }

    /**
     * Outside production play a video opus takes the TITLE_S_PIN title; all other cases take
     * TITLE_C_ZUO.
     */
    public static void shareOpusDirectly(final BaseActivity activity, final SOpus show) {
        boolean isProductionPlay = AppGlobals.userSession.isProductionPlay();
        String title = SkinFacade.getSkinString((!isProductionPlay && show.hasVideo) ? ProductShare.TITLE_S_PIN : ProductShare.TITLE_C_ZUO);

        // Argument mapping into the 14-argument shareStory: showChart comes from the achievement
        // setting, and mayCert, isEvaluating and needHw all equal isProductionPlay. asTopic is
        // true for teachers and admins, the extra URL parameters are empty and isContest is false.
        shareStory(activity, show.id, show.title, show.snapshotUrl, show.contentType,
                AppGlobals.userSession.profile.nickname, title, AppGlobals.subjectConfig.isHasAchievement(), isProductionPlay, isProductionPlay, isProductionPlay,
                AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isAdmin(), "", false);
    }

    /**
     * Only reorders its arguments: isEvaluating moves ahead of isClassAscription before the call
     * to the 16-argument overload; all values pass through unchanged.
     */
    public static void shareContent(final BaseActivity activity, String nickName, eContentType contentType, String contentID, String title, String coverUrl,
                                    boolean isContest, boolean alwaysShare, boolean isClassAscription, boolean hasVideo, boolean needHw, boolean asTopic,
                                    eAgcType agcType, boolean isEvaluating, boolean isForceReadMode, eShareGroupType shareFolderType) {

        shareContent(activity, nickName, contentType, contentID, title, coverUrl, isContest, alwaysShare, isEvaluating,
                isClassAscription, hasVideo, needHw, asTopic, agcType, isForceReadMode, shareFolderType);
    }

    /**
     * Shorter form that fixes asTopic=false, isForceReadMode=true and a null shareFolderType
     * before the video check.
     */
    public static void shareContent(final BaseActivity activity, String nickName, eContentType contentType, String contentID, String title, String coverUrl,
                                    boolean isContest, boolean alwaysShare, boolean isEvaluating, boolean isClassAscription, boolean hasVideo, boolean needHw,
                                    eAgcType agcType) {

        checkAndShareContent(activity, nickName, contentType, contentID, title, coverUrl, isContest, false, alwaysShare,
                isEvaluating, isClassAscription, hasVideo, needHw, agcType, true, null);
    }

    public static void shareContent(final BaseActivity activity, String nickName, eContentType contentType, String contentID, String title, String coverUrl,
                                    boolean isContest, boolean alwaysShare, boolean isEvaluating, boolean isClassAscription, boolean hasVideo, boolean needHw, boolean asTopic,
                                    eAgcType agcType, boolean isForceReadMode, eShareGroupType shareFolderType) {
        checkAndShareContent(activity, nickName, contentType, contentID, title, coverUrl, isContest, asTopic, alwaysShare,
                isEvaluating, isClassAscription, hasVideo, needHw, agcType, isForceReadMode, shareFolderType);
    }

    /**
     * Entry point for single-content sharing. The hasVideo flag decides whether a server round
     * trip happens before the share is built.
     */
    public static void checkAndShareContent(final BaseActivity activity, final String nickName, final eContentType contentType, final String contentID, final String title,
                                            final String coverUrl, final boolean isContest, final boolean asTopic, final boolean alwaysShare, final boolean isEvaluating,
                                            final boolean isClassAscription, final boolean hasVideo, final boolean needHw,
                                            final eAgcType agcType, final boolean isForceReadMode, final eShareGroupType shareFolderType) {

        // With no video there is nothing to prepare, so the share runs synchronously and the
        // method returns.
        if (!hasVideo) {
            shareContentDirectly(activity, nickName, contentType, contentID, title, coverUrl, isContest, asTopic, alwaysShare, isEvaluating,
                    isClassAscription, hasVideo, needHw, agcType, isForceReadMode, shareFolderType);
            return;
        }

        // With video, the getAgcVideo request must succeed first. If ErrorToaster.handleResult
        // returns false, the callback ends and no dialog is shown.
        Services.shareService.getAgcVideo(contentType, contentID, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResult(activity, response, e, "", false, true)) {
                    shareContentDirectly(activity, nickName, contentType, contentID, title, coverUrl, isContest, asTopic, alwaysShare, isEvaluating,
                            isClassAscription, hasVideo, needHw, agcType, isForceReadMode, shareFolderType);
                }
            }
        });
    }

    public static void shareContentDirectly(final BaseActivity activity, String nickName, eContentType contentType, String contentID, String title,
                                            String coverUrl, final boolean isContest, final boolean asTopic, final boolean alwaysShare, final boolean isEvaluating,
                                            final boolean isClassAscription, final boolean hasVideo, final boolean needHw,
                                            final eAgcType agcType, final boolean isForceReadMode, final eShareGroupType shareFolderType) {

        // The share's title text depends on production play and video in the same way as in
        // shareOpusDirectly; a null nickName falls back to the session profile nickname.
        boolean isProductionPlay = AppGlobals.userSession.isProductionPlay();
        String contentPlay = SkinFacade.getSkinString((!isProductionPlay && hasVideo) ? ProductShare.TITLE_S_PIN : ProductShare.TITLE_C_ZUO);
        ProductShare productShare = new ProductShare(contentID, title, coverUrl, nickName == null ? AppGlobals.userSession.profile.nickname : nickName, contentType, contentPlay, needHw, "", agcType);
        // The group item is added only for production-play sessions that ask for alwaysShare, and
        // it is tagged with the content type and the given folder type, which may be null.
        if (isProductionPlay && alwaysShare) {
            productShare.addGroupItem(contentType, shareFolderType);
        }
        // Read-mode extras need production play, forced read mode and a non-null agcType. For
        // example music_score sets category music_inst_all and adds the music item, and tutorial
        // sets courseware_inst_all and adds the share-group item; any other agcType adds nothing.
        if (isProductionPlay && isForceReadMode && agcType != null) {
            switch (agcType) {
                case music_score:
                    productShare.setCategoryType(eCategoryType.music_inst_all);
                    productShare.addMusicShareItem();
                    break;
                case tutorial:
                    productShare.setCategoryType(eCategoryType.courseware_inst_all);
                    productShare.addShareGroupItem();
                    break;
            }
        }
        if (isProductionPlay && isContest) {
            productShare.addSingleParamterItem();
        }
        if (isProductionPlay && asTopic) {
            productShare.addHyLsItem();
        }
        // Unlike the other extras, the work-show item does not depend on production play: it is
        // added whenever the content belongs to a class, except for CoursewareGroup content.
        if (isClassAscription && contentType != eContentType.CoursewareGroup) {
            productShare.addWorkShowItem();
        }
        if (isProductionPlay && isEvaluating) {
            productShare.addAgcItem();
        }

        share(activity, productShare);
    }

    /**
     * Each Paper becomes a ShareParamter with its content id, an empty second field and its
     * content type. agcType is passed as null, so the read-mode switch in shareParams adds nothing
     * for this overload.
     */
    public static void sharePapers(final BaseActivity activity, eContentType contentType, List<Paper> folderIds, boolean isClassAscription, boolean isContest, boolean fromVideo,
                                   boolean forceFromVideo, boolean asTopic, boolean isForceReadMode) {
        List<ShareParamter> paramters = new ArrayList<>();
        for (Paper item : folderIds) {
            paramters.add(new ShareParamter(item.contentId, "", item.contentType));
        }

        shareParams(activity, contentType, paramters, isClassAscription, isContest, null, fromVideo, forceFromVideo, asTopic, isForceReadMode);
    }

    /**
     * Same conversion as the Paper overload, for SCoursewares items, again with a null agcType.
     */
    public static void shareCoursewares(final BaseActivity activity, eContentType contentType, List<SCoursewares> folderIds, boolean isClassAscription, boolean isContest, boolean fromVideo,
                                        boolean forceFromVideo, boolean asTopic, boolean isForceReadMode) {
        List<ShareParamter> paramters = new ArrayList<>();
        for (SCoursewares item : folderIds) {
            paramters.add(new ShareParamter(item.contentId, "", item.contentType));
        }

        shareParams(activity, contentType, paramters, isClassAscription, isContest, null, fromVideo, forceFromVideo, asTopic, isForceReadMode);
    }

    public static void sharePapers(final BaseActivity activity, eContentType contentType, List<Paper> folderIds, boolean isClassAscription, boolean isContest, boolean asTopic,
                                   eAgcType agcType, boolean useSystemShare) {

        List<ShareParamter> paramters = new ArrayList<>();
        for (Paper item : folderIds) {
            ShareParamter paramter;
            // Each parameter also carries agcType and a folder type: myFolder when useSystemShare
            // is set, schoolFolder otherwise.
            paramter = (new ShareParamter(item.contentId, "", item.contentType, agcType, useSystemShare ? eShareGroupType.myFolder : eShareGroupType.schoolFolder));
            paramters.add(paramter);
        }
        // This call fixes fromVideo to true and passes useSystemShare as isForceReadMode, so in
        // production play a role item is always added and the read-mode extras follow
        // useSystemShare.
        shareParams(activity, contentType, paramters, isClassAscription, isContest, asTopic, agcType, true, useSystemShare);
    }

    public static void shareCoursewares(final BaseActivity activity, eContentType contentType, List<SCoursewares> folderIds, boolean isClassAscription, boolean isContest, boolean asTopic,
                                        eAgcType agcType, boolean useSystemShare) {

        List<ShareParamter> paramters = new ArrayList<>();
        // isAllHw starts true and turns false as soon as any item is AgcShow content. For example
        // [EduShow, AgcShow] gives false and [EduShow] gives true.
        boolean isAllHw = true;
        for (SCoursewares item : folderIds) {
            if (item.contentType == eContentType.AgcShow) {
                isAllHw = false;
            }
            paramters.add(new ShareParamter(item.contentId, "", item.contentType, agcType));
        }
        // isAllHw is passed as fromVideo, and shareParams copies it into both fromVideo and
        // forceFromVideo, so a list holding any AgcShow item gets no role item.
        shareParams(activity, contentType, paramters, isClassAscription, isContest, asTopic, agcType, isAllHw, useSystemShare);
    }

    public static void shareParams(final BaseActivity activity, eContentType contentType, List<ShareParamter> folderIds, boolean isClassAscription, boolean isContest, boolean asTopic,
                                   eAgcType agcType, boolean fromVideo, boolean isForceReadMode) {

        // Copies fromVideo into both fromVideo and forceFromVideo before calling the full
        // overload.
        shareParams(activity, contentType, folderIds, isClassAscription, isContest, agcType, fromVideo, fromVideo, asTopic, isForceReadMode);
    }

    public static void shareParams(final BaseActivity activity, eContentType contentType, List<ShareParamter> folderIds, boolean isClassAscription, boolean isContest, eAgcType agcType,
                                   boolean fromVideo, boolean forceFromVideo, boolean asTopic, boolean isForceReadMode) {

        // Multi-item share. Chat is switched off, so share() hides QQ, QZone and all three Wechat
        // targets for every share built here.
        ProductShare productShare = new ProductShare(contentType, folderIds, agcType);
        productShare.allowShareToChat = false;
        boolean isProductionPlay = AppGlobals.userSession.isProductionPlay();

        // Here the class item needs production play, unlike shareProductList, where
        // isClassAscription alone adds it.
        if (isProductionPlay && isClassAscription) {
            productShare.addClassItem();
        }
        // Read-mode extras follow the same music_score and tutorial mapping as in
        // shareContentDirectly; a null agcType skips the switch.
        if (isProductionPlay && isForceReadMode) {
            if (agcType != null) {
                switch (agcType) {
                    case music_score:
                        productShare.setCategoryType(eCategoryType.music_inst_all);
                        productShare.addMusicShareItem();
                        break;
                    case tutorial:
                        productShare.setCategoryType(eCategoryType.courseware_inst_all);
                        productShare.addShareGroupItem();
                        break;
                }
            }
        }
        if (isProductionPlay && isContest) {
            productShare.addParamterListItem();
        }
        // The role item receives both flags so it can tell a normal video source from a forced
        // one; it is skipped when both are false.
        if (isProductionPlay && (fromVideo || forceFromVideo)) {
            productShare.addRoleItem(fromVideo, forceFromVideo);
        }
        // The courseware-list item depends on the subject having school content, not on production
        // play.
        if (AppGlobals.subjectConfig.hasSchoolContent) {
            if (asTopic) {
                productShare.addCoursewareListItem();
            }
        }

        share(activity, productShare);
    }

    /**
     * A list that reports a single lesson is first tried as a lesson share. The locally downloaded
     * book is used when it has a cover; otherwise the lesson list is loaded from the server. Lists
     * of any other kind go straight to shareParamListDirectly.
     */
    public static void shareParamList(final BaseActivity activity, final ShareParamListShare shareParamListShare) {
        if (shareParamListShare.isSingleLessonShare() && shareParamListShare.getFirstShareParam() != null) {
            // A single lesson is shared as a lesson when it can be resolved
            BookItem bookItem = AppGlobals.downloadManager.getBook(shareParamListShare.getFirstShareParam().mContentId);
            if (bookItem != null && bookItem.getFirstCover() != null) {
                LessonCover lessonCover = bookItem.getFirstCover();
                // isClassAscription is passed as true, so the resulting LessonShare allows chat
                // sharing and has shareEnabled set.
                shareLesson(activity, lessonCover, shareParamListShare.getShareOptions(), true);
            } else {
                // The loading indicator is shown before the request and dismissed first thing in
                // the callback, on every outcome.
                activity.showLoading();
                Services.mediaPlaylistService.loadSimpleLessons(0, 19, shareParamListShare.getFirstShareParam().mContentId, null, new ResponseCallback<SimpleLessonResponse>() {
                    @Override
                    public void onFinish(SimpleLessonResponse response, Exception e) {
                        activity.dismissLoading();
                        // Only exactly one returned lesson is shared as a lesson. An empty list,
                        // more than one lesson, a null list or a failed request all fall back to
                        // the generic list share, so the user always gets a dialog.
                        if (ErrorToaster.handleResultSilently(activity, response, e)) {
                            if (response.simpleLessons != null) {
                                if (response.simpleLessons.size() > 1 || response.simpleLessons.isEmpty()) {
                                    shareParamListDirectly(activity, shareParamListShare);
                                } else {
                                    SSimpleLesson simpleLesson = response.simpleLessons.get(0);
                                    shareLesson(activity, simpleLesson, shareParamListShare.getShareOptions(), true);
                                }
                            } else {
                                shareParamListDirectly(activity, shareParamListShare);
                            }
                        } else {
                            shareParamListDirectly(activity, shareParamListShare);
                        }


                    }
                });
            }
        } else {
            shareParamListDirectly(activity, shareParamListShare);
        }
    }

    /**
     * For a generic list share, chat sharing and shareEnabled both follow isShareAll().
     */
    private static void shareParamListDirectly(BaseActivity activity, ShareParamListShare shareParamListShare) {
        shareParamListShare.allowShareToChat = shareParamListShare.isShareAll();
        shareParamListShare.shareEnabled = shareParamListShare.isShareAll();
        share(activity, (ShareInfo) shareParamListShare);
    }

    /**
     * Simple story share. The work-show item depends only on showChart, and both courseware items
     * are added together whenever the subject has a material library.
     */
    public static void shareStory(BaseActivity activity, String storyId, String title, String coverUrl, String nickName, eContentType contentType, String productPlayTitle, boolean showChart, String classId) {
        ProductShare productShare = new ProductShare(storyId, title, coverUrl, nickName, contentType, productPlayTitle, classId);
        if (showChart) {
            productShare.addWorkShowItem();
        }
        if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
            productShare.addCoursewareItem();
            productShare.addShareGroupItem();
        }

        share(activity, productShare);

    }

    /**
     * Show content gets a lesson-linked special item first: AgcShow also passes storyId, and
     * EduShow passes only the lesson. The type item and the optional work-show item come after it
     * in that order.
     */
    public static void shareStory(BaseActivity activity, String lessonId, eContentType lessonType, String storyId, String title, String coverUrl, String nickName, eContentType contentType, String productPlayTitle, boolean showChart, String classId) {
        ProductShare productShare = new ProductShare(storyId, title, coverUrl, nickName, contentType, productPlayTitle, classId);
        if (contentType == eContentType.AgcShow) {
            productShare.addSpecialShowItem(lessonId, lessonType, storyId);
        } else if (contentType == eContentType.EduShow) {
            productShare.addSpecialItem(lessonId, lessonType);
        }

        productShare.addItem(contentType);
        if (showChart) {
            productShare.addWorkShowItem();
        }
        share(activity, productShare);
    }

    /**
     * Forwards with allowShareToChat fixed to true; the only other change is the position of
     * isContest in the argument list.
     */
    public static void shareProductList(BaseActivity activity, List<ShareParamter> paramters, String mediaID, String lessonID, String title, eContentType contentType, String classId, boolean product, boolean isClassAscription, final boolean fromVideo, final boolean forceFromVideo, boolean showChart, boolean isClassPlanShare, boolean isContest, String additionalUrlParams) {

        shareProductList(activity, paramters, mediaID, lessonID, title, contentType, classId, product, isClassAscription, fromVideo, forceFromVideo, showChart, isClassPlanShare, additionalUrlParams, true, isContest);
    }

    public static void shareProductList(BaseActivity activity, List<ShareParamter> paramters, String mediaID, String lessonID, String title, eContentType contentType,
                                        String classId, boolean product, boolean isClassAscription, final boolean fromVideo, final boolean forceFromVideo,
                                        boolean showChart, boolean isClassPlanShare, String additionalUrlParams, boolean allowShareToChat, boolean isContest) {

        // Every extra in this overload is flag-driven only; none of them check production play.
        ProductShare productShare = new ProductShare(paramters, mediaID, lessonID, title, contentType, classId, product, additionalUrlParams);
        productShare.allowShareToChat = allowShareToChat;

        if (isClassAscription) {
            productShare.addClassItem();
        }
        if (isContest) {
            productShare.addSingleParamterItem();
        }
        if (fromVideo || forceFromVideo) {
            productShare.addRoleItem(fromVideo, forceFromVideo);
        }
        if (showChart) {
            productShare.addWorkShowItem();
        }

        if (isClassPlanShare) {
            productShare.addCoursewareListItem();
        }

        share(activity, productShare);
    }

    /**
     * Each flag adds one item independently, in a fixed order: certificate, evaluation, work show,
     * topic, contest.
     */
    public static void shareStory(BaseActivity activity, String storyId, String title, String coverUrl, eContentType contentType, String nickName, String productPlayTitle, boolean showChart, final boolean mayCert, boolean isEvaluating, boolean needHw, boolean asTopic, String additionalUrlParams, boolean isContest) {
        ProductShare productShare = new ProductShare(storyId, title, coverUrl, nickName, contentType, productPlayTitle, needHw, additionalUrlParams);

        if (mayCert) {
            productShare.addAgcShowItem();
        }
        if (isEvaluating) {
            productShare.addAgcItem();
        }
        if (showChart) {
            productShare.addWorkShowItem();
        }
        if (asTopic) {
            productShare.addHyLsItem();
        }
        if (isContest) {
            productShare.addSingleParamterItem();
        }
        share(activity, productShare);
    }

    /**
     * Chat sharing is always off here. musicScore and tutorial add their items without setting a
     * category type, unlike the read-mode paths elsewhere.
     */
    public static void shareProductList(BaseActivity activity, boolean musicScore, boolean tutorial, boolean isContest, boolean isClassPlanShare, List<ShareParamter> paramters, String mediaID, String lessonID, String title, eContentType contentType, String classId, boolean product, String additionalUrlParams) {
        ProductShare productShare = new ProductShare(paramters, mediaID, lessonID, title, contentType, classId, product, additionalUrlParams);
        productShare.allowShareToChat = false;

        if (isContest) {
            productShare.addSingleParamterItem();
        }

        if (isClassPlanShare) {
            productShare.addCoursewareListItem();
        }
        if (musicScore) {
            productShare.addMusicShareItem();
        }
        if (tutorial) {
            productShare.addShareGroupItem();
        }

        share(activity, productShare);
    }

    /**
     * All extras depend on needUnzipMedia; without it the share has only its base content. The
     * special item additionally needs production play and EduShow content, while the show item
     * needs EduShow only.
     */
    public static void shareStory(BaseActivity activity, String storyId, String lessonId, eContentType lessonType, String title, String coverUrl, String nickName, eContentType contentType, String productPlayTitle, final boolean needUnzipMedia) {
        ProductShare productShare = new ProductShare(storyId, title, coverUrl, nickName, contentType, productPlayTitle, "");
        if (needUnzipMedia) {
            if (AppGlobals.userSession.isProductionPlay() && contentType == eContentType.EduShow) {
                productShare.addSpecialItem(lessonId, lessonType);
            }
            productShare.addWorkShowItem();
            if (contentType == eContentType.EduShow) {
                productShare.addShowItem();
            }
        }
        share(activity, productShare);
    }

    public static void shareDubbing(BaseActivity activity, Lesson lesson, String storyId, String parentId, String nickName) {
        // The share is keyed by the lesson's id, title and cover; storyId and parentId are used
        // only by the AgcShow title item.
        ProductShare productShare = new ProductShare(lesson.getLessonId(), lesson.getTitle(), lesson.getCoverUrl(), nickName, lesson.getContentType(), null, "");
        // Outside production play the dubbing share carries no extra items at all.
        if (AppGlobals.userSession.isProductionPlay()) {
            if (lesson.getContentType() == eContentType.AgcShow) {
                productShare.addAgcTitleItem(storyId, lesson.getContentType(), parentId);
            }
            if (AppGlobals.subjectConfig.isHasAchievement()) {
                productShare.addWorkShowItem();
            }
            productShare.addItem(lesson.getContentType());
        }

        share(activity, productShare);
    }

    public static void shareShow(final BaseActivity activity, final SShow show) {
        // The content id is used when present, otherwise the show's own id. A missing user yields
        // a null nickname.
        ProductShare productShare = new ProductShare(show.contentId == null ? show.id : show.contentId, show.title, show.snapshotUrl, show.user != null ? show.user.nickname : null, show.contentType, null, "");
        if (AppGlobals.userSession.isProductionPlay()) {
            if (show.contentType == eContentType.AgcShow) {
                productShare.addSpecialShowItem(show.lessonId, show.targetContentType, show.id);
            } else if (show.contentType == eContentType.EduShow) {
                productShare.addSpecialItem(show.lessonId, show.targetContentType);
            }
            productShare.addItem(show.contentType);
            if (AppGlobals.subjectConfig.isHasAchievement()) {
                productShare.addWorkShowItem();
            }
        }

        share(activity, productShare);
    }

    /**
     * Differs from the two-argument shareShow in two ways: the work-show item is skipped when
     * autoSplit is set, and it is added before the type item rather than after it.
     */
    public static void shareShow(final BaseActivity activity, final SShow show, final boolean autoSplit) {
        ProductShare productShare = new ProductShare(show.contentId == null ? show.id : show.contentId, show.title, show.snapshotUrl, show.user != null ? show.user.nickname : null, show.contentType, null, "");
        if (AppGlobals.userSession.isProductionPlay()) {
            if (show.contentType == eContentType.AgcShow) {
                productShare.addSpecialShowItem(show.lessonId, show.targetContentType, show.id);
            } else if (show.contentType == eContentType.EduShow) {
                productShare.addSpecialItem(show.lessonId, show.targetContentType);
            }
            if (!autoSplit && AppGlobals.subjectConfig.isHasAchievement()) {
                productShare.addWorkShowItem();
            }
            productShare.addItem(show.contentType);
        }

        share(activity, productShare);


    }

    public static void shareRecord(final BaseActivity activity, boolean needCustomTitle, final LocalRecordRow recordRow, final Lesson lesson, final eContentType contentType) {
        // The nickname falls back to the profile username when it is null.
        String nickName = AppGlobals.userSession.profile.nickname;
        if (nickName == null) {
            nickName = AppGlobals.userSession.profile.username;
        }

        // A recording that was already uploaded as the requested content type is shared at once.
        // Otherwise it is uploaded first, including an earlier upload made under a different
        // content type.
        if (recordRow.uploaded && contentType == recordRow.contentType) {
            // EduShow shares pass a null play title; every other type uses TITLE_YIN.
            shareStory(activity, recordRow.storyId, lesson.getTitle(), lesson.getCoverUrl(), nickName, contentType, contentType == eContentType.EduShow ? null : SkinFacade.getSkinString(ProductShare.TITLE_YIN), AppGlobals.subjectConfig.isHasAchievement(), "");
        } else {
            // Upload the local recording first, then share the uploaded story
            final ProgressLoadingController loadingController = new ProgressLoadingController(activity);
            // The progress dialog is shown delayed, and the uploader's downloader is given to the
            // upload listener.
            loadingController.setMessageRes(R.string.description_scz_so, 0);
            loadingController.showDelayed();
            final String finalNickName = nickName;
            MediaUpdater.dispatchUpdate("", needCustomTitle, contentType, recordRow.storyId, recordRow.lessonId, lesson.getTitle(), recordRow.record, recordRow.times, new MediaUpdater.DelegatingUploadListener(loadingController.getDownloader()) {
                @Override
                public void onUploaded(String storyId, String soundUrl, String errorMessage) {
                    // The loading dialog is hidden before the result is checked, so it also closes
                    // on failure.
                    loadingController.hide();
                    // Success needs both a story id and a sound URL. The row is updated and saved
                    // before sharing, so a later shareRecord for the same row and type takes the
                    // direct branch.
                    if (storyId != null && soundUrl != null) {
                        recordRow.uploaded = true;
                        // The cached copy of the uploaded sound replaces the local record path
                        // stored in the row.
                        recordRow.record = AppGlobals.loaderManager.cacheFile(soundUrl, recordRow.record, false);
                        recordRow.storyId = storyId;
                        recordRow.contentType = contentType;
                        recordRow.saveToDB();
                        shareStory(activity, recordRow.storyId, lesson.getTitle(), lesson.getCoverUrl(), finalNickName, contentType, contentType == eContentType.EduShow ? null : SkinFacade.getSkinString(ProductShare.TITLE_YIN), AppGlobals.subjectConfig.isHasAchievement(), "");
                        AppGlobals.runtimeConfig.httpClient.send(31, new ContentInfo(contentType, storyId, soundUrl, recordRow.record, recordRow.times));
                    } else {
                        // On failure nothing is shared; a toast appears only when the uploader
                        // supplied an error message.
                        if (errorMessage != null) {
                            ToastUtils.makeToast(activity, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Achievement share: the dubbing item depends on needUnzipMedia and the work-show item on
     * showChart.
     */
    public static void shareAchievement(BaseActivity activity, String storyId, String title, String coverUrl, eContentType contentType, String nickName, String productPlayTitle, boolean showChart, final boolean needUnzipMedia, String classId) {
        ProductShare productShare = new ProductShare(storyId, title, coverUrl, nickName, contentType, productPlayTitle, classId);
        if (needUnzipMedia) {
            productShare.addDubbingItem();
        }
        if (showChart) {
            productShare.addWorkShowItem();
        }
        share(activity, productShare);
    }

    public static void shareExamResult(BaseActivity activity, String id, eContentType contentType, String title, String description, String imageUrl, String countId, String countExtra) {
        // The updater attached here records the target platforms and is run from the callbacks in
        // share() after a platform is chosen.
        UrlShare urlShare = new UrlShare(id, contentType, eShareUrlType.exam_result_share, title, description, imageUrl, false);
        urlShare.shareCountUpdater = new UpdateShareCount(contentType, countId, countExtra);
        share(activity, urlShare);
    }

    /**
     * Builds the same share type and updater as shareExamResult from the same arguments.
     */
    public static void shareExamReport(BaseActivity activity, String id, eContentType contentType, String title, String description, String imageUrl, String countId, String countExtra) {
        UrlShare urlShare = new UrlShare(id, contentType, eShareUrlType.exam_result_share, title, description, imageUrl, false);
        urlShare.shareCountUpdater = new UpdateShareCount(contentType, countId, countExtra);
        share(activity, urlShare);
    }

    public static void shareRecordLink(BaseActivity activity, String id, String title, String description, String imageUrl, String countId) {
        UrlShare urlShare = new UrlShare(id, null, eShareUrlType.record_share, title, description, imageUrl, false);
        // Uses the single-id UpdateShareCount constructor because no content type is involved.
        urlShare.shareCountUpdater = new UpdateShareCount(countId);
        share(activity, urlShare);
    }

    public static void shareRanking(BaseActivity activity, String id, String title, String description, String imageUrl, String countId) {
        UrlShare urlShare = new UrlShare(id, null, eShareUrlType.ranking_share, title, description, imageUrl, false);
        // Ranking share; it differs from shareRecordLink only in the URL type.
        urlShare.shareCountUpdater = new UpdateShareCount(countId);
        share(activity, urlShare);
    }

    public static void shareApp(BaseActivity activity) {
        // Shares the app download link using the institution's own title and description.
        shareApp(AppGlobals.userSession.institution.title, AppGlobals.userSession.institution.desc, activity);
    }

    public static void shareApp(String title, String description, BaseActivity activity) {
        boolean hasLogo = !TextUtils.isEmpty(AppGlobals.userSession.institution.logoUrl);
        UrlShare urlShare;
        // An empty or null title is replaced by a single space, so the dialog never receives an
        // empty title. The logo falls back as in shareMoment.
        urlShare = new UrlShare(AppGlobals.userSession.institution.id, null, eShareUrlType.app_download_share,
                TextUtils.isEmpty(title) ? " " : title, description,
                hasLogo ? AppGlobals.userSession.institution.logoUrl : AppGlobals.runtimeConfig.logoPath, !hasLogo);
        share(activity, urlShare);
    }

    public static void shareGroupInvite(BaseActivity activity, SGroupInfo info, String inviteUrl) {
        // The invite text is formatted with the institution title first and the group title
        // second.
        String description = String.format(SkinFacade.getSkinString(R.string.description_invite_join_enq_s),
                AppGlobals.userSession.institution.title, info.title);
        share(activity,
                new InviteShare(SkinFacade.getSkinString(R.string.description_come_on_studentes), info.photoUrl, false, inviteUrl, description));
    }

    /**
     * Wechat is configured only in mode code 4, and only when the session, its institution and a
     * non-empty Wechat app id are all present; otherwise it is left as it was.
     */
    private static void initWechat() {
        if (AppGlobals.isModeCode4() && AppGlobals.userSession != null && AppGlobals.userSession.institution != null) {
            if (!TextUtils.isEmpty(AppGlobals.userSession.institution.wxAppId)) {
                WechatPlatformConfig.initWechat(AppGlobals.userSession.institution.wxAppId);
            }
        }
    }

    /**
     * Shortest form, with dismissWhenSuccess=true and no Wechat app id.
     */
    public static void share(BaseActivity activity, ShareInfo shareInfo) {
        share(activity, shareInfo, true, null);
    }

    /**
     * Called after an asynchronous ShareInfo.share() finishes, so the dialog receives the final
     * title, URLs and media. Local content takes priority over the image URL.
     */
    private static void applyShareParams(BaseActivity activity, OnekeyShare oks, ShareInfo shareInfo) {
        if (shareInfo.getContent() != null) {
            oks.setImagePath(shareInfo.getContent());
        } else if (shareInfo.getImageUrl() != null) {
            String imageUrl = shareInfo.getImageUrl();
            // Object-storage URLs get a resize query appended; for example "x.jpg" becomes
            // "x.jpg?x-oss-process=image/resize,w_300,h_300".
            if (AppGlobals.appState.ossClient.isOssUrl(imageUrl)) {
                imageUrl = String.format("%s?x-oss-process=image/resize,w_%d,h_%d", imageUrl, 300, 300);
            }
            oks.setImageUrl(imageUrl);
        }
        oks.setTitle(shareInfo.getTitle());
        oks.setTitleUrl(shareInfo.getShareUrl());
        oks.setText(shareInfo.getDescription());
        oks.setComment(shareInfo.getDescription());
        // The URL and site URL are set only when the share URL is non-empty; the title URL is set
        // regardless.
        if (!TextUtils.isEmpty(shareInfo.getShareUrl())) {
            oks.setUrl(shareInfo.getShareUrl());
        }
        oks.setSite(AppGlobals.runtimeConfig.appName);

        if (!TextUtils.isEmpty(shareInfo.getShareUrl())) {
            oks.setSiteUrl(shareInfo.getShareUrl());
        }
        if (shareInfo.getFilePath() != null) {
            oks.setFilePath(shareInfo.getFilePath());

        }

        // The parameter map is reset last, after every field above has been set.
        oks.resetShareParamMap();
    }

    /**
     * Configures and shows the dialog. Wechat setup runs first, so the platform is ready before
     * any Wechat target is offered.
     */
    public static void share(final BaseActivity activity, final ShareInfo shareInfo, boolean dismissWhenSuccess, String wechatAppId) {
        initWechat();
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        ArrayList<ShareProvider> shareProviders = shareInfo.getShareOptions();
        if (shareProviders != null) {
            // Each provider adds one custom button whose icon is decoded from the provider's
            // share-type resource; a click runs that provider's own doShare.
            for (final ShareProvider shareProvider : shareProviders) {
                oks.setCustomerLogo(BitmapFactory.decodeResource(activity.getResources(), shareProvider.getShareType()), shareProvider.getLabel(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareProvider.doShare(activity);
                    }
                });
            }
        }

        // Facebook is always hidden, and in mode code 17 QQ and QZone are hidden as well.
        oks.addHiddenPlatform("Facebook");
        if (AppGlobals.isModeCode17()) {
            oks.addHiddenPlatform("QQ");
            oks.addHiddenPlatform("QZone");
        }

        // All five domestic targets are hidden when the share forbids chat or the app is not in
        // normal mode.
        boolean doShareHere = !shareInfo.isAllowShareToChat() || !AppGlobals.isNormalMode();

        if (doShareHere) {
            oks.addHiddenPlatform("QQ");
            oks.addHiddenPlatform("QZone");
            oks.addHiddenPlatform("Wechat");
            oks.addHiddenPlatform("WechatFavorite");
            oks.addHiddenPlatform("WechatMoments");
        } else {
            // Otherwise each target is hidden on its own ShareInfo flag. QQ and QZone additionally
            // require the institution to allow QQ sharing.
            if (!shareInfo.isAllowCopyLink() || !AppGlobals.userSession.institution.hasShareQq) {
                oks.addHiddenPlatform("QQ");
            }
            if (!shareInfo.isAllowSave() || !AppGlobals.userSession.institution.hasShareQq) {
                oks.addHiddenPlatform("QZone");
            }
            if (!shareInfo.isAllowReport()) {
                oks.addHiddenPlatform("Wechat");
            }
            if (!shareInfo.isAllowDownload()) {
                oks.addHiddenPlatform("WechatFavorite");
            }
            if (!shareInfo.isAllowFavorite()) {
                oks.addHiddenPlatform("WechatMoments");
            }
        }

        // The same updater instance is shared by the three callbacks below, which post it, run it
        // early or remove targets from it.
        final UpdateShareCount updateShareCount = shareInfo.getShareCountUpdater();
        if (updateShareCount != null) {
            updateShareCount.setActivity(activity);
        }
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                // The platform tag is appended as the "st" URL parameter before the URL is set, so
                // each platform gets a link that names it. Names without a recognised casing pass
                // through unchanged.
                String platformTag = getPlatformTag(platform);
                if (platformTag != null) {
                    shareInfo.addUrlParam("st", platformTag);
                    if ("Facebook".toLowerCase().equals(platform.getName().toLowerCase())) {
                        shareParams.setUrl(shareInfo.getLinkUrl());
                    } else {
                        shareParams.setUrl(shareInfo.getShareUrl());
                    }
                }
                // With an updater, the platform is recorded as a target, one analytics event is
                // logged for the five known platforms, and the update is scheduled 3000 ms later
                // on the main handler.
                if (updateShareCount != null) {
                    String name = platform.getName();
                    updateShareCount.setShareTitle(shareParams.getUrl());
                    updateShareCount.addTarget(name);
                    if (name.equals("Wechat")) {
                        UmengEventLogger.create(activity, UiStrings.shareAnalytics).log(UiStrings.wechatFriend);
                    } else if (name.equals("WechatMoments")) {
                        UmengEventLogger.create(activity, UiStrings.shareAnalytics).log(UiStrings.momentsShare);
                    } else if (name.equals("WechatFavorite")) {
                        UmengEventLogger.create(activity, UiStrings.shareAnalytics).log(UiStrings.wechatFavorite);
                    } else if (name.equals("QQ")) {
                        UmengEventLogger.create(activity, UiStrings.shareAnalytics).log(UiStrings.qqShare);
                    } else if (name.equals("QZone")) {
                        UmengEventLogger.create(activity, UiStrings.shareAnalytics).log(UiStrings.qqZone);
                    }

                    AppGlobals.runtimeConfig.mainHandler.postDelayed(updateShareCount, 3000L);
                }
            }
        });

        oks.setPlatformCallback(new iPlatformClickListener() {
            @Override
            public void onClickPlatform(String platform, final iShareEnable shareEnable) {
                // A shareable item is prepared asynchronously and its result decides whether the
                // platform proceeds. A non-shareable item shows its extra text when that is
                // non-empty and always reports false.
                if (shareInfo.isShareable()) {
                    shareInfo.share(activity, platform, new ShareCallback() {
                        @Override
                        public void onResult(boolean result) {
                            applyShareParams(activity, oks, shareInfo);
                            shareEnable.onFinish(result);
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(shareInfo.getExtra())) {
                        ToastUtils.showLongToast(activity, shareInfo.getExtra());
                    }
                    shareEnable.onFinish(false);
                }
            }
        });

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // On completion a pending count update that has not been sent yet is removed from
                // the handler and run immediately, so it does not also fire after the 3000 ms
                // delay.
                if (updateShareCount != null && !updateShareCount.mediaSent) {
                    AppGlobals.runtimeConfig.mainHandler.removeCallbacks(updateShareCount);
                    updateShareCount.run();
                }
            }

            @Override
            public void onError(Platform platform, int errorCode, Throwable throwable) {
                // Building or sending the error log must never break the callback, so any
                // exception from it is dropped.
                try {
                    String message = String.format(SkinFacade.getSkinString(R.string.message_tst_share_fail_platform_detail),
                            platform.getName(), errorCode, throwable.toString());
                    Services.aliLogService.logMessage(eLogTopic.error, "share", "sharecallbak_onError", message);
                } catch (Exception ignored) {
                }

                // Errors and cancellations remove the platform from the updater's targets.
                if (updateShareCount != null) {
                    updateShareCount.removeTarget(platform.getName());
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (updateShareCount != null) {
                    updateShareCount.removeTarget(platform.getName());
                }
            }
        });
        oks.show(activity);
    }

    public static void shareArticle(final BaseActivity activity, String id, String title, String description) {
        // description must not be null, because the StringBuilder constructor throws
        // NullPointerException on a null string.
        StringBuilder stringBuilder = new StringBuilder(description);
        share(activity, new LimitedShareOption(id, title, AppGlobals.runtimeConfig.logoPath, stringBuilder.toString(), ""));
    }

    public static void shareText(final BaseActivity activity, String txt) {
        // The dialog-opening call on the option comes before share() builds and shows the
        // OnekeyShare dialog.
        SimpleShareOption simpleShareOption = new SimpleShareOption(txt);
        simpleShareOption.openShareDialog();
        share(activity, simpleShareOption);
    }

    /**
     * Matches the platform name case-insensitively and returns the canonical casing; for example
     * "wechatmoments" gives "WechatMoments". Facebook maps to "fbContact", an unknown name is
     * returned as it is, and a null name gives null.
     */
    public static String getPlatformTag(Platform platform) {
        if (platform.getName() == null) return null;
        String name = platform.getName().toLowerCase();
        if ("WechatMoments".toLowerCase().equals(name)) {
            return "WechatMoments";
        } else if ("Wechat".toLowerCase().equals(name)) {
            return "Wechat";
        } else if ("WechatFavorite".toLowerCase().equals(name)) {
            return "WechatFavorite";
        } else if ("QQ".toLowerCase().equals(name)) {
            return "QQ";
        } else if ("QZone".toLowerCase().equals(name)) {
            return "QZone";
        } else if ("Facebook".toLowerCase().equals(name)) {
            return "fbContact";
        } else {
            return platform.getName();
        }
    }

    public static void sharePunchCard(final BaseActivity activity, String folderId, String mediaID, String lessonID, eContentType contentType, String appName, String productPlayTitle) {
        // Punch-card share, using the default four-argument share() call.
        PunchCardShare punchCardShare = new PunchCardShare(folderId, mediaID, lessonID, contentType, appName, productPlayTitle);
        share(activity, punchCardShare, true, null);
    }

    public static void shareSolvent(final BaseActivity activity, String resultId, String meidaId, String lessonId, eContentType contentType, String title, String clazzName, String comment) {
        // Solvent share: the constructor takes lessonId after contentType, and clazzName is not
        // used.
        SolventShare solventShare = new SolventShare(resultId, meidaId, contentType, lessonId, title, comment);
        share(activity, solventShare, true, null);
    }
}
