/*
 * Turns a content pick from the selection screens into one chosen lesson or share, stored on the
 * serializable Parameter that travels between activities. The Parameter is sent as the
 * "kActivityLisstenerCreator" extra. The receiving activity calls create to build this listener
 * around its own result dispatcher, and handleIntent writes the Parameter back into the result
 * intent. Share picks are filtered by content type: Agc shares become a lesson at once, media with
 * at most one lesson load the first lesson of the first chapter, and larger media open
 * SelectLessonsActivity with the same Parameter. That Parameter is replaced by the returned copy
 * on success, and each path that completes reports through the caller's BooleanFinishListener.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.MediaSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectItemInfo;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareBatchSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import java.util.List;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectBookToOnlineLive implements 
        ShareSelectListener, 
        LessonSelectListener, 
        MediaSelectListener,
        ShareBatchSelectListener {

    /**
     * Holds the chosen share or lesson. It is replaced wholesale by the copy returned from
     * SelectLessonsActivity, so only what that copy carries survives the lesson picker.
     */
    private Parameter parameter;
    private ActivityResultDispatcher activityHost;
    private BaseActivity activity;

    /**
     * The caller puts the returned creator into an intent extra. bSubmit becomes
     * Parameter.batchSubmit, which is what canSelect reports.
     */
    public static iActivityListenerCreator<LessonSelectListener> createCreator(boolean bSubmit) {
        return new Parameter(bSubmit);
    }

    /**
     * Private, so instances only come from Parameter.create. The cast requires the dispatcher's
     * activity to be a BaseActivity.
     */
    private SelectBookToOnlineLive(ActivityResultDispatcher caller, Parameter p) {
        this.parameter = p;
        this.activityHost = caller;
        this.activity = (BaseActivity) caller.getActivity();
    }

    /**
     * Fetches the media first and opens the lesson picker only when ErrorToaster.handleResult
     * accepts the response. On a failed fetch finishListener is not called. The method returns
     * false straight away because the outcome arrives later through the callbacks.
     */
    public boolean startSelectLessons(SelectItemInfo itemInfo, BooleanFinishListener finishListener) {
        Services.mediaPlayerCore.getMediaWithTracking(itemInfo.mediaId, null, new ResponseCallback() {
            @Override
            public void onFinish(Object response, Exception ex) {
                handleResponse((BaseResponse) response, ex);
            }

            public void handleResponse(BaseResponse response, Exception ex) {
                if (ErrorToaster.handleResult(activity, response, ex, "")) {
                    String mediaId = itemInfo.mediaId;
                    Intent intent = new Intent(activity, SelectLessonsActivity.class);

                    intent.putExtra("mediaId", mediaId);
                    if (itemInfo.voiceAssess != null)
                        intent.putExtra("kVoiceAssessType", String.valueOf(itemInfo.voiceAssess));

                    // Passing this Parameter lets the lesson picker build another listener of this
                    // class that starts from the current selection.
                    intent.putExtra("kActivityLisstenerCreator", parameter);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                    activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            // On RESULT_OK the Parameter that the other screen wrote through
                            // handleIntent replaces the local one.
                            if (resultCode == Activity.RESULT_OK) {
                                Parameter returnParam = AppHelper.getExtraObject(data, Parameter.class);
                                parameter = returnParam;
                            }

                            // Runs for every result code, so a cancelled picker reports false.
                            finishListener.onFinish(resultCode == Activity.RESULT_OK);
                        }
                    });
                }
            }
        });

        return false;
    }

    @Override
    public boolean onSelectMedia(SMedia media, BooleanFinishListener finishListener) {
        // The return value of startSelectLessons is not used; this method always returns false.
        startSelectLessons(SelectItemInfo.fromMedia(media), finishListener);
        return false;
    }

    @Override
    public boolean selectShare(SShare share, BooleanFinishListener finishListener) {
        // When the check fails, isShareSupported has already shown the toast, and parameter.share
        // keeps its previous value.
        boolean isSupported = isShareSupported(share);
        if (isSupported) {
            parameter.share = share;
        }

        finishListener.onFinish(isSupported);

        return false;
    }

    /**
     * A null share counts as supported. AgcShow shares, and any share with dubbing, are rejected
     * with a toast.
     */
    private boolean isShareSupported(SShare share) {

        if(share != null && ( share.contentType == eContentType.AgcShow || share.hasDubbing)) {
            ToastUtils.showShortToastRes(activityHost.getActivity() ,R.string.message_tst_not_support_this_type);
            return false;
        }

        return true;
    }

    @Override
    public boolean deselectShare(SShare share, BooleanFinishListener finishListener) {
        // The checks run in order: Agc shares first, then rejected types, then lesson count.
        // Rejected types return false without calling finishListener.
        if (share.contentType == eContentType.Agc) {
            if(isShareSupported(share)) {
                SSimpleLesson lesson = share.toAgcSimpleLesson();

                // selectLessonByType ignores the count and column, so the 0 and 1 only fill the
                // signature. An Agc share with dubbing fails the check, and finishListener is then
                // never called.
                selectLessonByType(lesson, SelectType.Def, 0, 1, finishListener);
            }

            return false;
        }

        if(share.contentType == eContentType.EduShow || share.contentType == eContentType.AgcShow || share.contentType == eContentType.EduStory) {
            ToastUtils.showShortToastRes(activityHost.getActivity(), R.string.message_tst_not_support_this_type);
            return false;
        }

        if(share.contentType == eContentType.Dubbing) {
            ToastUtils.showShortToastRes(activityHost.getActivity(), R.string.message_tst_not_support_this_type);
            return false;
        }

        // Example: a lessonCount of 1, or 0, loads the first lesson directly, while a lessonCount
        // of 3 opens the lesson picker.
        if (share.lessonCount <= 1) {
            loadFirstLesson(share.mediaId, finishListener);
            return false;
        }

        return startSelectLessons(SelectItemInfo.fromShare(share), finishListener);
    }

    /**
     * Chains two requests: chapters of the media (offset 0, up to 100), then lessons of the first
     * chapter. finishListener is called only when both succeed and at least one lesson comes back.
     * An empty chapter list or a failed response ends without a callback.
     */
    private void loadFirstLesson(String mediaId, BooleanFinishListener finishListener) {
        Services.mediaPlaylistService.loadChapters(mediaId, 0, 100, new ResponseCallback() {
            @Override
            public void onFinish(Object chaptersResponse, Exception ex) {
                handleChapters((ChaptersResponse) chaptersResponse, ex);
            }

            public void handleChapters(ChaptersResponse chaptersResponse, Exception ex) {
                if (ErrorToaster.handleResult(activity, chaptersResponse, ex,
                        SkinFacade.getSkinString(R.string.message_tst_hqnrzjlb))) {
                    if (chaptersResponse.chapters == null || chaptersResponse.chapters.size() == 0) {
                        return;
                    }

                    String chapterId = chaptersResponse.chapters.get(0).chapterId;
                    String lessonId = null;

                    Services.mediaPlaylistService.searchSimpleLessons(chapterId, lessonId, 0, 100, new ResponseCallback() {

                        @Override
                        public void onFinish(Object response, Exception ex) {
                            handleSimpleLessons((SimpleLessonResponse) response, ex);
                        }

                        public void handleSimpleLessons(SimpleLessonResponse response, Exception ex) {
                            // Once handleResult succeeds, simpleLessons is read without a null
                            // check.
                            if (ErrorToaster.handleResult(activity, response, ex, SkinFacade.getSkinString(R.string.message_tst_get_content))
                                    && response.simpleLessons.size() > 0) {

                                // Only the first lesson is kept, so a share with one lesson is
                                // selected without showing a picker.
                                parameter.lesson = response.simpleLessons.get(0);

                                finishListener.onFinish(true);
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    public void selectLessonByType(SSimpleLesson lesson, SelectType selectType, int selectCount, int selectCol, BooleanFinishListener finishListener) {
        Log.i(getClass().getName(), "onSelectLesson");
        // Stores the lesson whatever the type, count or column, and always reports success.
        parameter.lesson = lesson;
        finishListener.onFinish(true);
    }

    /**
     * The selection-state setters here ignore their input and the queries below return fixed
     * values. The listener's only state is the single lesson or share in parameter.
     */
    @Override
    public void setLessonSelection(Map<String, Integer[]> lessonSelection) {

    }

    @Override
    public void setMultiSelect(boolean multiSelect) {

    }

    @Override
    public boolean isLessonMode() {
        return false;
    }

    @Override
    public void selectShares(List<SShare> shares, BooleanFinishListener finishListener) {
        Log.i(getClass().getName(), "onSelectShares");
    }

    @Override
    public boolean canSelect() {
        return parameter.batchSubmit;
    }

    @Override
    public void selectLessonAsync(SSimpleLesson lesson, int position, BooleanFinishListener finishListener) {
        // isLessonSupported always returns true, so this reports success without storing the
        // lesson.
        finishListener.onFinish(isLessonSupported(lesson));
    }

    @Override
    public void selectLesson(SSimpleLesson lesson, int position) {
        Log.i(getClass().getName(), "selectLesson");
    }

    @Override
    public void deselectLesson(SSimpleLesson lesson, int position) {
        Log.i(getClass().getName(), "selectLessons");
    }

    @Override
    public boolean isSelectAll() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public void handleIntent(Intent result) {
        // Counterpart of AppHelper.getExtraObject in startSelectLessons; the host calls it while
        // building its result intent.
        AppHelper.putExtraObject(result, parameter);
    }

    private boolean isLessonSupported(SSimpleLesson lesson) {
        return true;
    }

    /**
     * Travels as an intent extra and is read back with getSerializableExtra, so its fields must
     * stay serializable.
     */
    public static class Parameter implements iActivityListenerCreator<LessonSelectListener> {
        public SShare share;
        public SSimpleLesson lesson;
        /**
         * Package-private; only canSelect reads it.
         */
        boolean batchSubmit;

        public Parameter(boolean bSubmit) {
            this.batchSubmit = bSubmit;
        }

        @Override
        public LessonSelectListener create(ActivityResultDispatcher caller) {
            return new SelectBookToOnlineLive(caller, this);
        }
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public eShowSelectType getShowSelectType() {
        return null;
    }
}
