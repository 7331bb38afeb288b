/*
 * Loads the media and its first lesson needed to open a shared item, behind a spinner dialog, and
 * hands both to a MediaCallback. EduLesson shares start from lessonId and fetch the media second;
 * EduBook and EduBookURL shares start from mediaId and fetch the lesson second. Each chain nests
 * its callbacks, so the second request only starts after the first is accepted. Every exit reports
 * a pair with missing parts set to null. The caller hears back only when both parts arrived;
 * otherwise the dialog just closes.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Context;

import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.GetMediaResponse;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 绘本，作品load流程
 */
public class MediaLoader {

    /**
     * Used for the spinner and for every ErrorToaster check.
     */
    private Context context;
    /**
     * Supplies contentType, which picks the chain, and the mediaId or lessonId it starts from.
     */
    private SShare share;

    public MediaLoader(Context context, SShare share) {
        this.context = context;
        this.share = share;
    }

    public void loadMedia(MediaCallback callback) {
        final SpinnerLoadingDialog dialog = new SpinnerLoadingDialog(context);
        // 绘本or作品
        switch (share.contentType) {
            case EduLesson:
                dialog.show();
                loadLessonMedia(new PairResultListener<SMedia, SSimpleLesson>() {
                    @Override
                    public void onResult(SMedia media, SSimpleLesson lesson) {
                        // The dialog is closed on every reported outcome, including partial ones,
                        // before the pair is checked.
                        dialog.dismiss();
                        if (media != null && lesson != null) {
                            callback.onMediaReady(media, lesson);
                        }
                    }
                });
                break;
            case EduBook:
            case EduBookURL:
                dialog.show();
                loadMediaLesson(new PairResultListener<SMedia, SSimpleLesson>() {
                    @Override
                    public void onResult(SMedia media, SSimpleLesson lesson) {
                        dialog.dismiss();
                        if (media != null && lesson != null) {
                            callback.onMediaReady(media, lesson);
                        }
                    }
                });
                break;

        }
    }

    /**
     * Media-first chain. For example, if the media is found but its lesson list is empty, this
     * reports (media, null), and loadMedia closes the dialog without calling back.
     */
    private void loadMediaLesson(final PairResultListener<SMedia, SSimpleLesson> listener) {
        Services.mediaPlayerCore.getMediaWithTracking(share.mediaId, (TrackProvider) null, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                GetMediaResponse response = (GetMediaResponse) o;
                if (ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.message_tst_hqzpszkb))) {
                    final SMedia media = response.media;
                    // Lessons are looked up by the returned media's mediaId, and only the first
                    // one in the list is used.
                    Services.mediaPlaylistService.loadSimpleLessons(0, 0,
                            media.mediaId, null, new ResponseCallback() {
                                @Override
                                public void onFinish(Object o, Exception e) {
                                    SimpleLessonResponse response = (SimpleLessonResponse) o;
                                    if (ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.message_tst_hqkwxx))) {
                                        if (response.simpleLessons.size() > 0) {
                                            SSimpleLesson lesson = response.simpleLessons.get(0);

                                            listener.onResult(media, lesson);
                                        } else {
                                            listener.onResult(media, null);
                                        }
                                    } else {
                                        listener.onResult(media, null);
                                    }
                                }
                            });

                } else {
                    // A rejected media response ends the chain here with (null, null), and no
                    // lesson request is made.
                    listener.onResult(null, null);
                }
            }
        });
    }

    /**
     * Lesson-first chain: takes the first lesson for share.lessonId and loads media by that
     * lesson's mediaId. A failed media load still reports the lesson, paired with null.
     */
    private void loadLessonMedia(final PairResultListener<SMedia, SSimpleLesson> listener) {
        Services.mediaPlaylistService.loadLesson(share.lessonId, null, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                LessonResponse response = (LessonResponse) o;
                if (ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.message_tst_hqkwxx))) {
                    if (response.lessons.size() > 0) {
                        final SSimpleLesson lesson = response.lessons.get(0);
                        Services.mediaPlayerCore.getMediaWithTracking(lesson.mediaId, (TrackProvider) null, new ResponseCallback() {
                            @Override
                            public void onFinish(Object o, Exception e) {
                                GetMediaResponse response1 = (GetMediaResponse) o;
                                if (ErrorToaster.handleResult(context, response1, e, SkinFacade.getSkinString(R.string.message_tst_hqzpszkb))) {
                                    SMedia media = response1.media;

                                    listener.onResult(media, lesson);
                                } else {
                                    listener.onResult(null, lesson);
                                }
                            }
                        });
                    } else {
                        listener.onResult(null, null);
                    }
                } else {
                    listener.onResult(null, null);
                }
            }
        });
    }

    /**
     * Called only with both values non-null.
     */
    interface MediaCallback {
        void onMediaReady(SMedia media, SSimpleLesson lesson);
    }
}
