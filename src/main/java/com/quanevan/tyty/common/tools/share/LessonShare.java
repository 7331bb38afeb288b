/*
 * Sets up a lesson share from either a Lesson object or its separate fields. The current user
 * session supplies a localized title, cover image and share-count updater. Both constructors build
 * one lesson-type share URL argument with no platform; share fills in the platform on each call
 * and passes the request's success to the callback. Extra share targets come from a class option
 * or a caller-supplied list of providers.
 */
package com.quanevan.tyty.common.tools.share;

import android.app.Activity;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.Base64Util;
import com.quanevan.tyty.common.tools.UpdateShareCount;

import java.net.URLEncoder;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LessonShare extends BaseShare {
    /**
     * Built once per instance and reused; only its platform changes between share calls.
     */
    private final ShareUrlArgu shareArgu;

    @Override
    public void share(Activity activity, String platformName, final ShareCallback callback) {
        // Resetting the platform instead of rebuilding the argument lets one LessonShare be shared
        // to several platforms in turn.
        shareArgu.resetPlatform(platformName);
        requestShareUrl(activity, shareArgu, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                callback.onResult(success);
            }
        });
    }

    public LessonShare(Lesson lesson, boolean withClass) {
        this.shareArgu = new ShareUrlArgu(lesson.getLessonId(), lesson.getContentType(), eShareUrlType.lesson_share);

        // Needs a logged-in session: profile is dereferenced directly, so a null profile throws
        // here.
        MyProfile profile = AppGlobals.userSession.profile;
        String key = String.format("L%sS", URLEncoder.encode(Base64Util.encodeBase64(String.format("%s,%s", profile.userId, lesson.getLessonId()))));
        String brandName = null;
        if (AppGlobals.userSession.institution != null) {
            brandName = AppGlobals.userSession.institution.title;
        }
        // The username is used only when nickname is null; an empty nickname is still used.
        String nickName = profile.nickname != null ? profile.nickname : profile.username;
        String lessonName = (lesson != null) ? lesson.getTitle() : null;

        // A missing or empty institution title selects the two-placeholder template (nickname,
        // lesson title). Otherwise the three-placeholder template puts the institution title
        // first, then the nickname, then the lesson title.
        if (brandName == null || brandName.isEmpty()) {
            this.title = String.format(SkinFacade.getSkinString(R.string.description_share_lesson_enq_2s), nickName, lessonName);
        } else {
            this.title = String.format(SkinFacade.getSkinString(R.string.description_share_lesson_enq_3s), brandName, nickName, lessonName);
        }

        this.description = lesson.getTitle();
        this.content = null;
        this.imageUrl = lesson.getCoverUrl();

        // The class option is keyed by the lesson id and typed as an education lesson, whatever
        // the lesson's own content type is.
        if (withClass) {
            this.addShareOption(new ClassShareOption(SkinFacade.getSkinString(R.string.description_b_ji_ban), eContentType.EduLesson, lesson.getLessonId(), lesson.getTitle()));
        }

        // 注册分享次数更新
        String mediaId = lesson.getMediaId();
        shareCountUpdater = new UpdateShareCount(mediaId, lesson.getLessonId());
    }

    /**
     * For callers without a Lesson object. The content type is fixed to education lesson, and
     * supplied providers are added in list order; a null list adds none.
     */
    public LessonShare(String mediaId, String lessonId, String lessonTitle, String coverUrl, List<? extends ShareProvider> shareOptions) {
        this.shareArgu = new ShareUrlArgu(lessonId, eContentType.EduLesson, eShareUrlType.lesson_share);

        MyProfile profile = AppGlobals.userSession.profile;
        String key = String.format("L%sS", URLEncoder.encode(Base64Util.encodeBase64(String.format("%s,%s", profile.userId, lessonId))));
        String brandName = null;
        if (AppGlobals.userSession.institution != null) {
            brandName = AppGlobals.userSession.institution.title;
        }
        String nickName = profile.nickname != null ? profile.nickname : profile.username;

        if (brandName == null || brandName.isEmpty()) {
            this.title = String.format(SkinFacade.getSkinString(R.string.description_share_lesson_enq_2s), nickName, lessonTitle);
        } else {
            this.title = String.format(SkinFacade.getSkinString(R.string.description_share_lesson_enq_3s), brandName, nickName, lessonTitle);
        }

        this.description = lessonTitle;
        this.content = null;
        this.imageUrl = coverUrl;

        if (shareOptions != null) {
            for (ShareProvider sp : shareOptions) {
                this.addShareOption(sp);
            }
        }

        // 注册分享次数更新
        shareCountUpdater = new UpdateShareCount(mediaId, lessonId);
    }

}
