/*
 * Publishes a course's show as lesson courseware after it knows a lesson id and, where needed,
 * after the user agrees to cover an existing show. doShare goes straight to confirmCoverAndShare
 * when the show type is Agc. Otherwise it first resolves lessonId through syncLessonId, which
 * reads courseId's cached show when lessonId is null. confirmCoverAndShare asks
 * mediaPlayerCore.getMyShow about lessonId and reaches syncCourse either directly or through a
 * confirm dialog. syncCourse syncs courseId, reports the result and logs an analytics event.
 */
package com.quanevan.tyty.common.tools.share;

import android.app.Activity;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.UiStrings;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LessonShareOption extends Object implements ShareProvider{
    public String lessonId;
    /**
     * The lesson content type, sent with lessonId to getMyShow.
     */
    public eContentType contentType;
    private String courseId;
    private String extraInfo;
    private String title;
    private String showId;
    /**
     * Set from the showType argument. It only decides whether doShare skips resolving the lesson
     * id.
     */
    private eContentType lessonContentType;

    public LessonShareOption(String title, String lessonId, eContentType lessonType, String showId, eContentType showType, String courseId) {
        this.title = title;
        this.lessonId = lessonId;
        this.contentType = lessonType;
        this.showId = showId;
        this.lessonContentType = showType;
        this.courseId = courseId;
    }

    public LessonShareOption(String title, String lessonId, eContentType lessonType, String showId, eContentType showType, String courseId, String info) {
        this.title = title;
        this.lessonId = lessonId;
        this.contentType = lessonType;
        this.courseId = courseId;
        this.extraInfo = info;

        this.showId = showId;
        this.lessonContentType = showType;
    }

    @Override
    public int getShareType() {
        return R.drawable.ls_share_to_lesson;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public void doShare(final BaseActivity activity) {
        // For Agc shows, lessonId is used as it stands, even when it is null.
        if (lessonContentType == eContentType.Agc) {
            confirmCoverAndShare(activity);
        } else {
            syncLessonId(activity, new FinishListener<String>() {
                @Override
                public void onFinish(String result) {
                    onLessonId(result);
                }

                public void onLessonId(String agcLessonId) {
                    // A null id means the cached show has no lesson. The flow then stops with no
                    // dialog and no sync.
                    if (agcLessonId != null) {
                        // The resolved id is written back, so getMyShow uses it and later doShare
                        // calls skip the cache lookup.
                        lessonId = agcLessonId;
                        confirmCoverAndShare(activity);
                    }
                }
            });
        }
    }

    private void confirmCoverAndShare(final BaseActivity activity) {
        // The response decides whether the user must confirm before the course is synced.
        Services.mediaPlayerCore.getMyShow(lessonId, contentType, new ResponseCallback<GetShowDetailResponse>() {
            @Override
            public void onFinish(GetShowDetailResponse response, Exception exception) {
                handleShowDetails(response, exception);
            }

            public void handleShowDetails(final GetShowDetailResponse response, Exception exception) {
                // A null or unsuccessful response syncs at once without asking. The exception is
                // not inspected.
                if (response == null || !response.isSucess()) {
                    syncCourse(activity);
                } else if (response.showDetails != null && response.showDetails.user != null) {
                    // The message is formatted with the nickname of the existing show's owner as
                    // its only argument.
                    String msg = String.format(SkinFacade.getSkinString(R.string.message_dig_has_courseshow_confirm_cover), response.showDetails.user.nickname);
                    CommonDialog2 dialog = new CommonDialog2(activity);
                    dialog.setTitleText(SkinFacade.getSkinString(R.string.title_fgjj));
                    dialog.setMessageText(msg);
                    // The cancel button has no action, so declining leaves the course unsynced.
                    dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
                    dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            syncCourse(activity);
                        }
                    });
                    dialog.show();
                } else {
                    // A successful response with no show details or no owner also syncs without
                    // asking.
                    syncCourse(activity);
                }
            }
        });
    }

    private void syncLessonId(Activity activity, final FinishListener<String> listener) {
        // A known id is delivered synchronously, so the listener runs before syncLessonId returns.
        if (lessonId != null) {
            listener.onFinish(lessonId);
        } else {
            // Loads courseId's show details through showCache, passing the sync progress message.
            ServiceLocator.showCache.load(courseId, SkinFacade.getSkinString(R.string.message_tst_synchronization_course), null, new FinishListener<SShowDetails>() {
                @Override
                public void onFinish(SShowDetails result) {
                    handleSyncDetails(result);
                }

                public void handleSyncDetails(SShowDetails showDetails) {
                    // A show without a lesson yields null, which the caller treats as a stop.
                    if (showDetails.lesson != null) {
                        listener.onFinish(showDetails.lesson.lessonId);
                    } else {
                        listener.onFinish(null);
                    }
                }
            });
        }
    }

    private void syncCourse(final Activity activity) {
        Services.mediaPlayerCore.syncShow(courseId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception exception) {
                handleSyncResult(response, exception);
            }

            public void handleSyncResult(BaseResponse response, Exception exception) {
                // ErrorToaster reports the sync outcome using the sync message text.
                ErrorToaster.handleResult(activity, response, exception, SkinFacade.getSkinString(R.string.message_tst_synchronization_course), true);
                // The analytics event is logged after every sync response, whether it succeeded or
                // failed.
                UmengEventLogger.create(activity, UiStrings.shareAnalytics).logEvent(UiStrings.publicCourseware);
            }
        });
    }
}
