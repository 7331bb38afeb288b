/*
 * Serves as the selection listener for the lesson and share pickers, and records what the user
 * chose in a Parameter object. The Parameter holds the share, lesson and select type, and it also
 * creates this listener. It is written into intents by handleIntent and replaced by the copy
 * returned from SelectLessonsActivity. The share entry points route by content type: some shares
 * are rejected with a toast, some are converted straight into a lesson, some resolve their first
 * lesson through two chained service calls, and the rest open SelectLessonsActivity after fetching
 * the media. Outcomes are reported through BooleanFinishListener callbacks, and the methods that
 * return a boolean as a result here all return false. The multi-select members are fixed answers
 * or no-ops.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.media.model.GetMediaResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;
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

/**
 * 选择绘本页需要的数据处理
 */
public class SelectBookToOPW implements ShareSelectListener, LessonSelectListener, MediaSelectListener, ShareBatchSelectListener {


    /**
     * The same instance stores the selection and creates the listener, so the listener created
     * from it writes into that instance. It is sent as an intent extra, so it must stay storable
     * in an Intent.
     */
    public static class Parameter implements iActivityListenerCreator<LessonSelectListener>{
        public SShare share;
        public SSimpleLesson lesson;
        public SelectType selectType;


        @Override
        public LessonSelectListener create(ActivityResultDispatcher activityHost) {
            return new SelectBookToOPW(activityHost,this);
        }
    }

    /**
     * Returns a Parameter whose share, lesson and selectType are all null.
     */
    public static iActivityListenerCreator<LessonSelectListener> createListenerCreator() {
        return new Parameter();
    }

    private ActivityResultDispatcher      activityHost;
    private Parameter        parameter;
    private BaseActivity activity;

    private SelectBookToOPW(ActivityResultDispatcher activityHost,Parameter p) {
        this.parameter=p;
        this.activityHost = activityHost;
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) activityHost.getActivity();
    }


    /**
     * Returns false at once; the real outcome arrives later through selectFinish. The media is
     * fetched first, and only a successful fetch opens SelectLessonsActivity; if the fetch fails,
     * ErrorToaster reports it and selectFinish is not called.
     */
    public boolean startSelectLessons(final SelectItemInfo selectItemInfo, final BooleanFinishListener selectFinish) {


        Services.mediaPlayerCore.getMediaWithTracking(selectItemInfo.mediaId, null, new ResponseCallback<GetMediaResponse>() {
            @Override
            public void onFinish(GetMediaResponse response, Exception ex) {
                if (ErrorToaster.handleResult(activity, response, ex, "")) {

                    Intent i = new Intent(activity, SelectLessonsActivity.class);
                    i.putExtra("mediaId", selectItemInfo.mediaId);

                    // 语音测评需要使用
                    if (selectItemInfo.voiceAssess != null) {
                        i.putExtra("kVoiceAssessType", String.valueOf(selectItemInfo.voiceAssess));
                    }

                    i.putExtra("bookType", String.valueOf(selectItemInfo.bookType));

                    // Sending the Parameter lets the child activity rebuild an equivalent listener
                    // through create.
                    i.putExtra("kActivityLisstenerCreator", parameter);
                    i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                    activity.startActivityForResult(i, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            // On RESULT_OK, the Parameter read back from the result replaces the
                            // current one, which brings in the choices made in the child activity.
                            if (resultCode == Activity.RESULT_OK) {
                                //这种方式还原了selectListener

                                Parameter parameter = AppHelper.getExtraObject(data, Parameter.class);

                                SelectBookToOPW.this.parameter = parameter;
                            }
                            // Called for every result code, but passes true only for RESULT_OK.
                            selectFinish.onFinish(resultCode == Activity.RESULT_OK);
                        }
                    });

                }
            }
        });
        return false;


    }

    @Override
    public boolean onSelectMedia(SMedia media, BooleanFinishListener finish) {

        SelectItemInfo bookSelectInfo = SelectItemInfo.fromMedia(media);

        startSelectLessons( bookSelectInfo, finish);
        return false;
    }



    @Override
    public boolean selectShare(SShare share, BooleanFinishListener finish) {
        // An unsupported share leaves parameter.share unchanged and reports false; a supported one
        // is stored and reports true.
        boolean supported = isShareSupported(share);
        if (supported) {
            parameter.share = share;
        }
        finish.onFinish(supported);
        return false;
    }

    private boolean isShareSupported(SShare share) {
        // A null share counts as supported. Shares of type AgcShow, or any share with dubbing, are
        // refused with a toast.
        if (share != null && (share.contentType == eContentType.AgcShow || share.hasDubbing)) {
            ToastUtils.showShortToastRes(activityHost.getActivity(), R.string.message_tst_not_support_this_type);
            return false;
        }
        return true;
    }

    @Override
    public boolean deselectShare(SShare share, BooleanFinishListener finish) {

        // An Agc share becomes a lesson with SelectType.Def, page 0 and step 1. If it carries
        // dubbing, isShareSupported shows a toast and finish is not called.
        if (share.contentType == eContentType.Agc) {
            if (isShareSupported(share)) {
                selectLessonByType(share.toAgcSimpleLesson(), SelectType.Def, 0, 1, finish);
            }
            return false;
        } else if (share.contentType == eContentType.EduShow || share.contentType == eContentType.AgcShow || share.contentType == eContentType.EduStory) {
            ToastUtils.showShortToastRes(activityHost.getActivity(), R.string.message_tst_not_support_this_type);
            return false;
        } else if (share.contentType == eContentType.Dubbing) {
            ToastUtils.showShortToastRes(activityHost.getActivity(), R.string.message_tst_not_support_this_type);
            return false;
        } else {
            // 单张分享或者绘本
            if (share.lessonCount <= 1 && share.bookType != null && share.bookType != eBookType.book) {
                loadFirstLessonForShare(share, finish);
                return false;
            } else if (share.lessonCount > 1) {
                return startSelectLessons(SelectItemInfo.fromShare(share), finish);
            } else {
                return startSelectLessons(SelectItemInfo.fromShare(share), finish);
            }
        }
    }

    private void loadFirstLessonForShare(SShare share, BooleanFinishListener selectFinish) {


        // Requests up to 100 chapters from index 0, uses the first one, then requests up to 100
        // lessons in it and uses the first lesson. If either list comes back empty, finish is not
        // called.
        Services.mediaPlaylistService.loadChapters(share.mediaId, 0, 100, new ResponseCallback<ChaptersResponse>() {

            @Override
            public void onFinish(ChaptersResponse response, Exception e) {
                if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_hqnrzjlb))) {
                    if (response.chapters != null && response.chapters.size() != 0) {
                        String mediaChapterId = response.chapters.get(0).chapterId;

                        Services.mediaPlaylistService.searchSimpleLessons(mediaChapterId, null , 0, 100, new ResponseCallback<SimpleLessonResponse>() {
                            @Override
                            public void onFinish(SimpleLessonResponse response, Exception e) {
                                if (!ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_get_content))) {

                                    // A failed lesson lookup is only logged, and selectFinish is
                                    // not called.
                                    LSLogUtils.smartClassroom("选择内容，API返回失败, " + ((e != null) ? e.getMessage() : ""));

                                } else {
                                    if (response.simpleLessons.size() > 0) {

                                        parameter.lesson = response.simpleLessons.get(0);

                                        // The lesson takes its bookType from the share that led to
                                        // it.
                                        parameter.lesson.bookType = share.bookType;

                                        selectFinish.onFinish(true);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

    }


    @Override
    public void selectLessonByType(SSimpleLesson lesson, SelectType selectType, int pageIndex, int stepIndex, BooleanFinishListener finish) {

        // pageIndex and stepIndex are ignored; only the lesson and the select type are kept.
        parameter.lesson = lesson;
        parameter.selectType = selectType;

        finish.onFinish(true);
    }

    @Override
    public void selectLessonAsync(SSimpleLesson simpleLesson, int stepNum, BooleanFinishListener finishListener) {
        // isLessonValid always returns true, so this always reports true.
        finishListener.onFinish(isLessonValid(simpleLesson));
    }





    @Override
    public void handleIntent(Intent intent) {


        // The counterpart of AppHelper.getExtraObject in startSelectLessons: it stores the current
        // Parameter in the outgoing intent.
        AppHelper.putExtraObject(intent,parameter);
    }

    private boolean isLessonValid(SSimpleLesson lesson) {
        return true;
    }


    @Override
    public void selectLesson(SSimpleLesson lesson, int stepNum) {
        // do nothing
    }

    @Override
    public void deselectLesson(SSimpleLesson lesson, int stepNum) {
        // do nothing
    }

    @Override
    public boolean isLessonMode() {
        return true;
    }

    @Override
    public boolean canSelect() {
        return false;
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
        // do nothing
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public eShowSelectType getShowSelectType() {
        // Returns null; no display type is set.
        return null;
    }

    @Override
    public void selectShares(List<SShare> shareList, BooleanFinishListener finish) {
        // do nothing
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {
        // do nothing
    }

    @Override
    public void setLessonSelection(Map<String, Integer[]> currentExpandLessonId) {
        // do nothing
    }
}
