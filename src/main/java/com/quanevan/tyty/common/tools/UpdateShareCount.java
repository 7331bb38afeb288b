/*
 * Reports a share action to backend services for a list of recipients. For some share kinds it
 * also reacts to the server's answer with a reward popup and delayed notifications. A constructor
 * picks a ShareType and fills the fields that type uses; callers then add recipients with
 * addTarget, can set a title and an activity, and call run(). run() dispatches on the type to one
 * of four request methods, once per recipient, then empties the recipient list. Results come back
 * through ResponseCallback instances, and only the punch-card and content paths act on them.
 */
package com.quanevan.tyty.common.tools;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShareCountArgu;
import com.quanevan.service.social.model.ShareCountResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.common.RewardPopup;

import java.util.ArrayList;

public class UpdateShareCount implements Runnable {
    public enum ShareType {
        share,
        lesson,
        media,
        punchCard,
        aiDialogue,
    }

    private String shareTargetId;
    private String lessonId;
    /**
     * Recipients collected by addTarget; duplicates are kept, and each copy produces its own
     * request in run().
     */
    private ArrayList<String> targetIds = new ArrayList<>();
    private String targetId;
    private ShareType shareType;
    private eContentType contentType;
    private String contentName;
    private String shareTitle;
    private boolean isPunchCardCorrect;
    private Activity activity;
    private RewardPopup achievementDialog;

    /**
     * run() sets this to true only in the media case, and only when targetId is non-null and at
     * least one recipient is present.
     */
    public boolean mediaSent = false;

    public UpdateShareCount(String shareTargetId) {
        this.shareType = ShareType.share;
        this.shareTargetId = shareTargetId;
    }

    public UpdateShareCount(String targetId, String lessonId) {
        this.shareType = ShareType.lesson;
        this.targetId = targetId;
        this.lessonId = lessonId;
        this.contentType = eContentType.EduLesson;
    }

    public UpdateShareCount(String targetId, eContentType contentType) {
        this.shareType = ShareType.media;
        this.targetId = targetId;
        this.contentType = contentType;
    }

    public UpdateShareCount(eContentType contentType, String targetId, String contentName) {
        this.shareType = ShareType.media;
        this.targetId = targetId;
        this.lessonId = null;
        this.contentType = contentType;
        this.contentName = contentName;
    }

    /**
     * Punch-card constructor; isPunchCardCorrect is passed unchanged to the request built in
     * sharePunchCard.
     */
    public UpdateShareCount(String targetId, String contentName, eContentType contentType, boolean isPunchCardCorrect) {
        this.shareType = ShareType.punchCard;
        this.targetId = targetId;
        this.contentType = contentType;
        this.contentName = contentName;
        this.isPunchCardCorrect = isPunchCardCorrect;
    }

    /**
     * Lets the caller choose the type, for example aiDialogue, which has no dedicated constructor.
     * shareTargetId and lessonId stay null here, so share and lesson types built this way send
     * nothing, because run() requires those fields.
     */
    public UpdateShareCount(String targetId, eContentType contentType, ShareType shareType) {
        this.targetId = targetId;
        this.contentType = contentType;
        this.shareType = shareType;
    }

    public void setShareTitle(String shareTitle){
        this.shareTitle = shareTitle;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addTarget(String userId) {
        targetIds.add(userId);
    }

    public void removeTarget(String userId) {
        // Removes only the first matching entry, so a recipient added twice must be removed twice.
        targetIds.remove(userId);
    }

    @Override
    public void run() {
        try {
            // A null shareType makes this switch throw NullPointerException; the catch below
            // prints and absorbs it, and targetIds is not cleared.
            switch (shareType) {
                case share: {
                    if (!TextUtils.isEmpty(shareTargetId) && null != targetIds && targetIds.size() > 0) {
                        // Only the first recipient is reported, even if several were added.
                        reportShare(shareTargetId, targetIds.get(0));
                    }
                }
                break;

                case lesson: {
                    if (lessonId != null && targetId != null) {
                        for (String targetId_ : targetIds) {
                            shareLesson(targetId_, targetId, lessonId,shareTitle);
                        }
                    }
                }
                break;

                case media: {
                    if (targetId != null) {
                        for (String targetId_ : targetIds) {
                            mediaSent = true;
                            shareContent(activity,targetId_, contentType, targetId, shareTitle,contentName);
                        }
                    }
                }
                break;

                case punchCard: {
                    for (String targetId_ : targetIds) {
                        sharePunchCard(activity,isPunchCardCorrect,targetId_, contentType, contentName, targetId, shareTitle);
                    }
                }
                break;

                // targetId is not checked here; shareContent itself skips the request when
                // contentType or targetId is null.
                case aiDialogue:{
                    for (String target : targetIds) {
                        shareContent(activity,target, contentType, targetId, shareTitle,contentName);
                    }
                }break;
            }
            // Clearing after dispatch lets the same instance be filled and run again; an exception
            // above skips this step, so the targets remain.
            targetIds.clear();
        } catch (Exception ignored) {ignored.printStackTrace();}
    }

    public void sharePunchCard(final Activity activity ,boolean isPunchCardCorrect, String targetId_, eContentType contentType, String contentName, String targetId, String shareTitle) {
        SShareCountArgu countArgu = SShareCountArgu.createSharePunchCard(isPunchCardCorrect, targetId_, contentType, contentName, targetId, shareTitle);
        if (countArgu != null) {
            Services.shareService.getShareCount(countArgu, new ResponseCallback<ShareCountResponse>() {
                @Override
                public void onFinish(ShareCountResponse result, Exception e) {
                    onShareCountResponse(result, e);
                }

                public void onShareCountResponse(ShareCountResponse response, Exception e) {
                    // Codes 0, -6000 and -6002 all count as handled. 0 sets the popup's first flag
                    // and the SHARE_RESULT payload to true, and -6002 sets the popup's last flag.
                    // Any other code, or a null response, does nothing.
                    if (response!=null && (response.code == 0 || response.code == -6000 || response.code == -6002)){
                        //获得奖励
                        if (AppGlobals.subjectConfig.isHasAchievement() && activity !=null && !activity.isFinishing()) {
                            // Each response replaces achievementDialog, so the field holds only
                            // the most recent popup.
                            achievementDialog = new RewardPopup(activity, response.code == 0,true, false, response.code == -6002);
                            achievementDialog.show();
                        }
                        // Both notifications are queued with a delay argument of 2000;
                        // SHARE_RESULT carries whether the code was exactly 0.
                        AppGlobals.runtimeConfig.httpClient.sendDelayed(ActionTypes.SHARE_RESULT, response.code == 0, 2000);
                        AppGlobals.runtimeConfig.httpClient.sendDelayed(ActionTypes.ACHIEVEMENT_CHANGED, null, 2000);
                    }
                }
            });
        }
    }

    public void reportShare(String postId, String targetUserId) {
        // The callback ignores both the result and any exception.
        Services.socialPostService.reportShare(postId, targetUserId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {
                onReportResponse(result, e);
            }

            public void onReportResponse(BaseResponse response, Exception e) {

            }
        });
    }

    public void shareLesson(String targetId_, String targetId, String lessonId, String shareTitle) {
        // These null checks repeat run()'s, so a direct call with missing ids sends nothing
        // instead of building a request.
        SShareCountArgu countArgu = null;
        if (lessonId != null && targetId != null) {
            countArgu = SShareCountArgu.createShareLesson(targetId_, targetId, lessonId,shareTitle);
        }
        if (countArgu != null) {
            // The response is ignored, so lesson shares produce no popup and no notification.
            Services.shareService.getShareCount(countArgu, new ResponseCallback<ShareCountResponse>() {
                @Override
                public void onFinish(ShareCountResponse result, Exception e) {
                    onShareCountResponse(result, e);
                }

                public void onShareCountResponse(ShareCountResponse response, Exception e) {

                }
            });
        }
    }

    public void shareContent(Activity activity,String targetId_, eContentType contentType, String targetId, String shareTitle, String contentName) {
        SShareCountArgu countArgu = null;
        // This check also covers the aiDialogue path, which reaches this method without checking
        // targetId first.
        if (contentType != null && targetId != null) {
            countArgu = SShareCountArgu.createShareContent(targetId_, contentType, targetId,shareTitle,contentName);
        }
        if (countArgu != null) {
            Services.shareService.getShareCount(countArgu, new ResponseCallback<ShareCountResponse>() {
                @Override
                public void onFinish(ShareCountResponse result, Exception e) {
                    onShareCountResponse(result, e);
                }

                public void onShareCountResponse(ShareCountResponse response, Exception e) {
                    if (response!=null && (response.code == 0 || response.code == -6000 || response.code == -6002)){
                        //获得奖励
                        if (activity != null && !activity.isFinishing() && AppGlobals.subjectConfig.isHasAchievement()) {
                            // Unlike the punch-card popup, this one also receives the contentType.
                            achievementDialog = new RewardPopup(activity,contentType, response.code == 0,true, false, response.code == -6002);
                            achievementDialog.show();
                        }
                        AppGlobals.runtimeConfig.httpClient.sendDelayed(ActionTypes.SHARE_RESULT, response.code == 0, 2000);
                        AppGlobals.runtimeConfig.httpClient.sendDelayed(ActionTypes.ACHIEVEMENT_CHANGED, null, 2000);
                    }
                }
            });
        }
    }
}
