/*
 * Collects the lessons, coursewares and shares picked in a media or lesson selection screen into
 * one shared Parameter object, and either returns that object to the calling screen or shares the
 * picks to a group. A Parameter acts as the creator: the screen calls create() to get a
 * SelectAgcMusicCourse bound to it, and every selection callback then edits the Parameter's lists
 * or its single lesson and share fields. Which fields the creating factory filled in (a group, a
 * task template, the listen-music flag or a "from" string) decides how each callback behaves.
 * finishWithResult puts the whole Parameter into the result Intent. When a group is set,
 * submitGroupShare sends the picks to the group one request at a time.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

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
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.ShareOptionCallback;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectItemInfo;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Implements three selection interfaces over one Parameter. All selection state lives in that
 * Parameter. The activity is used only to show toasts and dialogs, to start the nested lesson
 * screen and to set the result.
 */
public class SelectAgcMusicCourse implements ShareSelectListener, LessonSelectListener,
        ShareSelectCallback {


    /**
     * Holds the selection state for this screen. openLessonSelector replaces it with the copy
     * returned by the nested lesson screen, so later calls work on that copy.
     */
    private Parameter parameter;
    private BaseActivity activity;


    public SelectAgcMusicCourse(BaseActivity activity, Parameter parameter) {
        this.parameter = parameter;
        this.activity = activity;
    }

    /**
     * Each factory returns a Parameter to be handed to the selection screen. The screen later
     * calls create() on it to get the listener that writes into it.
     */
    public static iActivityListenerCreator createForGroup(eAgcType agcType, boolean isMuti,
                                                         SGroupInfo group) {
        return new Parameter(agcType, isMuti, group);
    }

    public static iActivityListenerCreator createForTask(eAgcType agcType, boolean isMuti,
                                                         STaskSetting taskSetting) {
        return new Parameter(agcType, isMuti, taskSetting);
    }

    /**
     * Only the listen flag and multi-choice are set here, so groupInfo, taskSetting, from and
     * mAgcType stay null.
     */
    public static iActivityListenerCreator createForListen(boolean isListen, boolean isMuti) {
        return new Parameter(isListen, isMuti);
    }

    /**
     * The from string is compared against "eFromZhibo", "eFromLetureBooks" and "eFromArea" to pick
     * the branch in several callbacks.
     */
    public static iActivityListenerCreator createForSource(boolean isListen, boolean isMuti, String from) {
        return new Parameter(isListen, isMuti, from);
    }

    /**
     * Serves both as the listener factory and as the result payload. It travels through Intents in
     * finishWithResult and openLessonSelector, and is read back with AppHelper.getExtraObject.
     */
    public static class Parameter implements iActivityListenerCreator {


        /**
         * Returned as-is by canSelect. It is separate from isMultiSelect, which is worked out from
         * the other fields.
         */
        public boolean multipleChoce;

        /**
         * When non-null, selections are confirmed or shared to this group instead of only being
         * returned.
         */
        private SGroupInfo groupInfo;
        private eAgcType mAgcType;
        public STaskSetting taskSetting;
        /**
         * When true, picks are stored as SShare entries in sharesList, and lessons without audio
         * are turned away.
         */
        public boolean mFromListenMusic;
        private String from;

        /**
         * lesson is filled by loadFirstLesson. share holds the single share accepted by
         * selectShare or by the default branch of deselectShare.
         */
        public SSimpleLesson lesson;
        public SShare share;

        // 结果放在这里:
        public List<Paper> paperList = new ArrayList<>();
        /**
         * Filled in listen-music mode and for the "eFromZhibo" source. The other modes use
         * paperList, or coursewaresList when count is -1.
         */
        public List<SShare> sharesList = new ArrayList<>();


        //微课视频
        public List<SCoursewares> coursewaresList = new ArrayList<>();


        /**
         * Leaves every mode flag false or null, so the callbacks take their default branches.
         */
        public Parameter() {
        }

        public Parameter(eAgcType agcType, boolean isMuti, SGroupInfo groupInfo) {
            this.mAgcType = agcType;
            this.multipleChoce = isMuti;
            this.groupInfo = groupInfo;
        }

        public Parameter(eAgcType agcType, boolean isMuti, STaskSetting taskSetting) {
            this.mAgcType = agcType;
            this.multipleChoce = isMuti;
            this.taskSetting = taskSetting;
        }

        public Parameter(boolean isListen, boolean isMuti) {
            this.mFromListenMusic = isListen;
            this.multipleChoce = isMuti;

        }

        public Parameter(boolean isListen, boolean isMuti, String from) {
            this.mFromListenMusic = isListen;
            this.multipleChoce = isMuti;
            this.from = from;

        }

        /**
         * Casts the dispatcher's activity, so the selection screen must be a BaseActivity or a
         * ClassCastException is thrown.
         */
        @Override
        public LessonSelectListener create(ActivityResultDispatcher activity) {
            return new SelectAgcMusicCourse((BaseActivity) activity.getActivity(), this);
        }

        //给STaskSetting填充agc
        public void addAgcLesson(List<STaskSetting> list, Paper paper) {
            STaskSetting task = new STaskSetting();
            task.id = this.taskSetting.id;
            task.contentType = paper.contentType;
            task.taskType = this.taskSetting.taskType;

            task.contentId = paper.contentId;
            task.mediaTitle = paper.title;
            task.period = this.taskSetting.period;
            task.taskCount = this.taskSetting.taskCount;

            task.lessonId = paper.lessonId;
            task.lessonTitle = paper.title;
            task.taskTitle = paper.title;
            task.endLessonId = paper.lessonId;
            task.endLessonTitle = this.taskSetting.endLessonTitle;
            task.taskSanpShotUrl = paper.snapshotUrl;
            task.enabled = true;
            list.add(task);
        }

        /**
         * Same construction as addAgcLesson, but it takes the content fields from a courseware,
         * and taskSetting must likewise be non-null.
         */
        public void addScourse(List<STaskSetting> list, SCoursewares coursewares) {
            STaskSetting task = new STaskSetting();
            task.id = this.taskSetting.id;
            task.contentType = coursewares.contentType;
            task.taskType = this.taskSetting.taskType;

            task.contentId = coursewares.contentId;
            task.mediaTitle = coursewares.title;
            task.period = this.taskSetting.period;
            task.taskCount = this.taskSetting.taskCount;

            task.lessonId = coursewares.lessonId;
            task.lessonTitle = coursewares.title;
            task.taskTitle = coursewares.title;
            task.endLessonId = coursewares.lessonId;
            task.endLessonTitle = taskSetting.endLessonTitle;
            task.taskSanpShotUrl = coursewares.snapshotUrl;
            task.enabled = true;
            list.add(task);
        }

    }

    /**
     * A count of -1 always adds a courseware, whatever the mode. Any other count adds a share in
     * listen mode, a checked share for "eFromZhibo", or a paper otherwise. There is no duplicate
     * check, unlike toggleLesson.
     */
    @Override
    public void selectLesson(SSimpleLesson lesson, int count) {
        // A one-element array lets the anonymous listener below write the flag. It starts true, so
        // every path except a rejected "eFromZhibo" lesson goes on to finish.
        final boolean[] finished = {true};

        if (count == -1) {
            parameter.coursewaresList.add(lesson.toScoursewares());
        } else {

            if (parameter.mFromListenMusic) {
                SShare s = new SShare();
                s.contentType = lesson.getContentType();
                s.mediaId = lesson.mediaId;
                s.title = lesson.title;
                s.hasAudio = lesson.hasAudio;
                s.hasPhoto = lesson.hasPhoto;
                s.hasVideo = lesson.hasVideo;
                parameter.sharesList.add(s);
            } else {
                // The lesson is checked through selectLessonAsync with count 0. In every branch
                // that method calls back before returning, so finished[0] is already set when the
                // check further down runs.
                if (!TextUtils.isEmpty(parameter.from) && parameter.from.equals("eFromZhibo")) {
                    selectLessonAsync(lesson, 0, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                SShare s = new SShare();
                                s.contentType = lesson.getContentType();
                                s.mediaId = lesson.mediaId;
                                s.title = lesson.title;
                                s.hasAudio = lesson.hasAudio;
                                s.hasPhoto = lesson.hasPhoto;
                                s.hasVideo = lesson.hasVideo;
                                parameter.sharesList.add(s);
                            }
                            finished[0] = success;
                        }
                    });
                } else {
                    parameter.paperList.add(lesson.toSimplePaper());
                }
            }

        }

        // With a group, the confirm dialog is shown even if validation failed. Without one, the
        // screen closes only if nothing rejected the lesson. Example: an Agc lesson with
        // hasDubbing under "eFromZhibo" makes onFinish(false) run, finished[0] becomes false, and
        // the screen stays open after the toast.
        if (parameter.groupInfo != null) {
            String lessonTitle = lesson.title;
            showShareConfirm(lesson.getContentType(), lessonTitle, parameter.groupInfo);
        } else if (finished[0]) {
            finishWithResult();
        }
    }

    /**
     * Asks the user to confirm sharing the title to the group. The cancel button closes with no
     * action. The confirm button only returns the Parameter through finishWithResult, and no share
     * request is sent from here.
     */
    private void showShareConfirm(eContentType contentType, String title, SGroupInfo groupInfo) {
        CommonDialog2 shareConfirmDialog = CommonDialog2.createDialog(activity);
        String resName = SkinFacade.getSkinString(R.string.title_n_rong);
        shareConfirmDialog.setTitleText(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_share_content));
        // The format string takes the resource name, the lesson title and the group title. A null
        // group title is replaced by an empty string so the message still formats.
        String msg = String.format(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_dig_fxd_enq_s), resName, title, groupInfo.title == null ? "" : groupInfo.title);
        shareConfirmDialog.setMessageText(msg);
        shareConfirmDialog.addButtonNoAction(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.button_q_xiao));
        shareConfirmDialog.addButton(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        shareConfirmDialog.show();
    }

    /**
     * The Parameter must be written into the Intent before setResult, because the caller reads the
     * selections from that Intent once the activity finishes.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        handleIntent(intent);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Deselection reuses the toggle: a matching entry is removed, and a missing one is added.
     */
    @Override
    public void deselectLesson(SSimpleLesson lesson, int count) {
        toggleLesson(lesson, count);
    }

    /**
     * Looks for an entry matching the lesson's mediaId and content type, then removes it or adds a
     * new one. In listen mode both count branches do the same thing on sharesList. The SShare
     * built here carries only type, mediaId and title, not the has-audio/photo/video flags.
     */
    private void toggleLesson(SSimpleLesson lesson, int count) {

        if (count == -1) {
            if (parameter.mFromListenMusic) {
                SShare coursewares1 = findShare(lesson.mediaId, lesson.getContentType());
                if (coursewares1 == null) {
                    SShare s = new SShare();
                    s.contentType = lesson.getContentType();
                    s.mediaId = lesson.mediaId;
                    s.title = lesson.title;
                    parameter.sharesList.add(s);
                } else {
                    parameter.sharesList.remove(coursewares1);
                }

            } else {
                SCoursewares coursewares1 = findCoursewares(lesson.mediaId, lesson.getContentType());
                if (coursewares1 == null) {
                    parameter.coursewaresList.add(lesson.toScoursewares());
                } else {
                    parameter.coursewaresList.remove(coursewares1);
                }
            }
        } else {

            if (parameter.mFromListenMusic) {
                SShare coursewares1 = findShare(lesson.mediaId, lesson.getContentType());
                if (coursewares1 == null) {
                    SShare s = new SShare();
                    s.contentType = lesson.getContentType();
                    s.mediaId = lesson.mediaId;
                    s.title = lesson.title;
                    parameter.sharesList.add(s);
                } else {
                    parameter.sharesList.remove(coursewares1);
                }

            } else {
                Paper coursewares1 = findPaper(lesson.mediaId, lesson.getContentType());
                if (coursewares1 == null) {
                    parameter.paperList.add(lesson.toSimplePaper());
                } else {
                    parameter.paperList.remove(coursewares1);
                }
            }

        }
    }

    /**
     * Returns the first courseware whose contentId equals the given id and whose type matches, or
     * null. Each stored contentId must be non-null, since equals is called on it.
     */
    private SCoursewares findCoursewares(String id, eContentType contentType) {
        for (SCoursewares coursewares : parameter.coursewaresList) {
            if (coursewares.contentId.equals(id) && coursewares.contentType == contentType) {
                return coursewares;
            }
        }
        return null;
    }

    private Paper findPaper(String id, eContentType contentType) {
        for (Paper paper : parameter.paperList) {
            if (paper.contentId.equals(id) && paper.contentType == contentType) {
                return paper;
            }
        }
        return null;
    }

    /**
     * Matches on mediaId rather than contentId. Entries added without a mediaId would throw here.
     */
    private SShare findShare(String id, eContentType contentType) {
        for (SShare share : parameter.sharesList) {
            if (share.mediaId.equals(id) && share.contentType == contentType) {
                return share;
            }
        }
        return null;
    }



    /**
     * Always adds a new entry, with no duplicate check. Only the "eFromZhibo" share also records
     * the lessonId. With a group the whole accumulated selection is submitted and the listener is
     * answered when the requests end. Without one, success is reported at once.
     */
    @Override
    public void selectLessonByType(SSimpleLesson lesson, SelectType selectType,
                                   int selectCount, int totalCount, BooleanFinishListener finishListener) {

        if (parameter.mFromListenMusic) {
            SShare s = new SShare();
            s.contentType = lesson.getContentType();
            s.mediaId = lesson.mediaId;
            s.title = lesson.title;
            parameter.sharesList.add(s);
        } else {
            if (!TextUtils.isEmpty(parameter.from) && parameter.from.equals("eFromZhibo")) {
                SShare s = new SShare();
                s.contentType = lesson.getContentType();
                s.mediaId = lesson.mediaId;
                s.lessonId = lesson.lessonId;
                s.title = lesson.title;
                parameter.sharesList.add(s);
            } else {
                parameter.paperList.add(lesson.toSimplePaper());
            }
        }

        if (parameter.groupInfo != null) {
            submitGroupShare(parameter, parameter.mAgcType, finishListener);
        } else {
            finishListener.onFinish(true);
        }

    }

    @Override
    public boolean canSelect() {
        // Reflects the multi-choice flag given to the factory.
        return parameter.multipleChoce;
    }

    /**
     * Only checks the lesson and never changes any list. Each branch calls the listener exactly
     * once before returning. Agc in listen mode needs audio. Agc from "eFromZhibo" is refused if
     * it has dubbing or has none of photo, audio or video. AgcShow in listen mode needs audio.
     * Everything else is accepted.
     */
    @Override
    public void selectLessonAsync(SSimpleLesson lesson, int count, BooleanFinishListener finishListener) {
        if (lesson.getContentType() == eContentType.Agc) {
            if (parameter.mFromListenMusic) {
                if (lesson.hasAudio) {
                    finishListener.onFinish(true);
                } else {
                    // With createForListen, mAgcType stays null, so the second, course-worded
                    // message is shown.
                    if (parameter.mAgcType == eAgcType.music_score) {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_checkmusic_canselected_lessonnoaudiocannotadd), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_checkcourse_canselected_lessonnoaudiocannotadd), Toast.LENGTH_SHORT).show();
                    }
                    finishListener.onFinish(false);
                }
            } else {
                if (!TextUtils.isEmpty(parameter.from)&&parameter.from.equals("eFromZhibo")){
                    if (lesson.hasDubbing) {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
                        finishListener.onFinish(false);
                    }else{
                        if (!lesson.hasPhoto&&!lesson.hasAudio&&!lesson.hasVideo){
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
                            finishListener.onFinish(false);
                        }else{
                            finishListener.onFinish(true);

                        }

                    }
                }else{
                    finishListener.onFinish(true);

                }


            }

        } else if (lesson.getContentType() == eContentType.AgcShow) {
            if (parameter.mFromListenMusic) {
                if (lesson.hasAudio) {
                    finishListener.onFinish(true);
                } else {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_checkcourse_canselected_lessonnoaudiocannotadd), Toast.LENGTH_SHORT).show();
                    finishListener.onFinish(false);
                }

            } else {
                finishListener.onFinish(true);
            }
        } else {
            finishListener.onFinish(true);
        }

    }

    @Override
    public void setMultiSelect(boolean isMuti) {

    }

    @Override
    public void handleIntent(Intent intent) {
        AppHelper.putExtraObject(intent, parameter);
    }


    @Override
    public boolean isLessonMode() {
        return false;
    }

    /**
     * Only one list is sent, chosen in the order papers, then coursewares, then shares. If all
     * three are empty, the option list stays null, so nothing is sent, the listener is not called
     * and no broadcast happens. The lists are not cleared here, so each call sends every item
     * gathered so far.
     */
    private void submitGroupShare(Parameter parameter1, eAgcType agcType, BooleanFinishListener finishListener) {
        List<ShareOption> options = null;
        if (parameter1.paperList.size() > 0) {
            options = buildPaperOptions(parameter1.paperList, ShareOption.eShareType.group, parameter1.groupInfo);
        } else if (parameter1.coursewaresList.size() > 0) {
            options = buildCoursewareOptions(parameter1.coursewaresList, ShareOption.eShareType.group, parameter1.groupInfo);
        } else if (parameter1.sharesList.size() > 0) {
            options = buildShareOptions(parameter1.sharesList, ShareOption.eShareType.group, parameter1.groupInfo);
        }
        // An array so the callback can count failures. Each failed option adds one, and the final
        // callback compares the count with the number of options sent.
        final int[] failCount = {0};
        if (options != null) {
            final int optionCount = options.size();
            sendShareOptions(options.iterator(), new ShareOptionCallback() {
                @Override
                public void onOptionResult(boolean success, ShareOption option) {
                    if (!success) {
                        failCount[0]++;
                    }
                }

                @Override
                public void onOptionResult(boolean success) {
                    // No failures gives success and a success toast. Failures equal to the option
                    // count give total failure. Anything in between is partial failure. Example: 3
                    // options with 1 failure gives 1 ≠ 3, so the listener gets false and a
                    // partial-fail toast. That toast appears only for tutorial or music_score;
                    // other types get no toast.
                    if (failCount[0] == 0) {
                        finishListener.onFinish(true);
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                    } else {
                        if (failCount[0] == optionCount) {
                            finishListener.onFinish(false);
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_add_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            finishListener.onFinish(false);
                            switch (agcType) {
                                case tutorial:
                                    ToastUtils.makeToast(activity, String.format(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_add_part_fail), SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.description_course)), Toast.LENGTH_SHORT).show();
                                    break;
                                case music_score:
                                    ToastUtils.makeToast(activity, String.format(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_add_part_fail), SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.description_music)), Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        }

                    }
                    // Runs after each of the three outcomes, once per submitted batch.
                    AppGlobals.runtimeConfig.httpClient.send(67, null);

                }
            });
        }


    }

    // Sends the options one after another, then reports completion.
    private void sendShareOptions(final Iterator<ShareOption> iterator, final ShareOptionCallback callback) {

        // The next option is sent only from the previous response's callback, so at most one
        // request is in flight and the order follows the list. A null response, an exception or a
        // non-success response counts as a failure but does not stop the chain. The final call
        // always passes true, because it runs only once hasNext is false.
        final boolean hasNext = iterator.hasNext();
        if (hasNext) {
            ShareOption option = iterator.next();
            // Shown before each request and hidden in its callback, so the indicator stays paired
            // across the whole chain.
            AppGlobals.appState.loadingIndicator.onShow();
            Services.shareService.shareMedia(option, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception ex) {
                    AppGlobals.appState.loadingIndicator.onHide();
                    callback.onOptionResult(response != null && response.isSucess(), option);
                    sendShareOptions(iterator, callback);
                }
            });
        } else {
            callback.onOptionResult(!hasNext);
        }

    }

    /**
     * Builds one group ShareOption per paper, using the paper's contentId as the media id.
     * groupInfo must be non-null.
     */
    private List<ShareOption> buildPaperOptions(List<Paper> mParameterCoursewareList, ShareOption.eShareType shareType
            , SGroupInfo groupInfo) {
        List<ShareOption> result = new ArrayList<>();
        for (Paper paper : mParameterCoursewareList) {
            ShareOption shareOption = new ShareOption();
            shareOption.contentType = paper.contentType;
            shareOption.destId = groupInfo.id;
            shareOption.mediaId = paper.contentId;
            shareOption.shareType = shareType;
            result.add(shareOption);
        }
        return result;
    }

    /**
     * Same as buildPaperOptions, but it takes the media id from SShare.mediaId.
     */
    private List<ShareOption> buildShareOptions(List<SShare> sShares, ShareOption.eShareType shareType
            , SGroupInfo groupInfo) {
        List<ShareOption> result = new ArrayList<>();
        for (SShare sShare : sShares) {
            ShareOption shareOption = new ShareOption();
            shareOption.contentType = sShare.contentType;
            shareOption.destId = groupInfo.id;
            shareOption.mediaId = sShare.mediaId;
            shareOption.shareType = shareType;
            result.add(shareOption);
        }
        return result;
    }

    /**
     * Same as buildPaperOptions, for coursewares, using contentId as the media id.
     */
    private List<ShareOption> buildCoursewareOptions(List<SCoursewares> mParameterCoursewareList, ShareOption.eShareType shareType
            , SGroupInfo groupInfo) {
        List<ShareOption> result = new ArrayList<>();
        for (SCoursewares paper : mParameterCoursewareList) {
            ShareOption shareOption = new ShareOption();
            shareOption.contentType = paper.contentType;
            shareOption.destId = groupInfo.id;
            shareOption.mediaId = paper.contentId;
            shareOption.shareType = shareType;
            result.add(shareOption);
        }
        return result;
    }


    @Override
    public boolean selectShare(SShare share, BooleanFinishListener finishListener) {

        boolean supported = isShareSupported(share);
        if (supported) {
            parameter.share = share;
        }
        finishListener.onFinish(supported);
        return false;
    }

    @Override
    public boolean isSelectAll() {
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        // True for group, listen, task, lecture-book and area modes. It is false for "eFromZhibo"
        // and for the default Parameter.
        return parameter.groupInfo != null || parameter.mFromListenMusic || parameter.taskSetting != null ||
                "eFromLetureBooks".equals(parameter.from) || "eFromArea".equals(parameter.from);
    }

    @Override
    public eShowSelectType getShowSelectType() {
        return null;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public void setLessonSelection(Map<String, Integer[]> selectMap) {
    }

    /**
     * Handles a tapped share according to the mode. In listen mode some paths return without
     * calling the listener: AgcShow, Agc or EduShow without audio, and any other content type.
     * Callers should not wait on it in those cases.
     */
    @Override
    public boolean deselectShare(SShare share, BooleanFinishListener finishListener) {
        if (parameter.mFromListenMusic) {
            if (share.contentType == eContentType.AgcShow) {
                ToastUtils.showShortToastRes(activity, com.quanevan.tyty.inst.R.string.message_tst_not_support_this_type);
                return false;
            }
            if (share.contentType == eContentType.Agc || share.contentType == eContentType.EduShow) {
                if (share.hasAudio) {
                    // The toggle relies on contains and remove, so it depends on how SShare
                    // defines equality.
                    if (parameter.sharesList.contains(share)) {
                        parameter.sharesList.remove(share);
                    } else {
                        parameter.sharesList.add(share);
                    }
                    finishListener.onFinish(true);
                } else {
                    if (share.agcType == eAgcType.music_score) {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_checkmusic_canselected_lessonnoaudiocannotadd), Toast.LENGTH_SHORT).show();
                    } else if (share.agcType == eAgcType.tutorial) {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_checkcourse_canselected_lessonnoaudiocannotadd), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_gkwbbhypbntjdb), Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }

            }
        } else {
            // The share is added without a duplicate check. Then everything gathered so far is
            // submitted again, including items sent by earlier taps.
            if (parameter.groupInfo != null) {
                parameter.sharesList.add(share);

                submitGroupShare(this.parameter, this.parameter.mAgcType, finishListener);
            } else {

                // The task, lecture-book and area branches do the same thing: toggle the share's
                // simple paper in paperList, matched by mediaId and content type, then report
                // success.
                if (parameter.taskSetting != null) {
                    Paper coursewares1 = findPaper(share.toAgcSimpleLesson().mediaId, share.toAgcSimpleLesson().getContentType());
                    if (coursewares1 == null) {
                        parameter.paperList.add(share.toAgcSimpleLesson().toSimplePaper());
                    } else {
                        parameter.paperList.remove(coursewares1);
                    }
                    finishListener.onFinish(true);

                } else if ("eFromLetureBooks".equals(parameter.from)) {

                    Paper coursewares1 = findPaper(share.toAgcSimpleLesson().mediaId, share.toAgcSimpleLesson().getContentType());
                    if (coursewares1 == null) {
                        parameter.paperList.add(share.toAgcSimpleLesson().toSimplePaper());
                    } else {
                        parameter.paperList.remove(coursewares1);
                    }
                    finishListener.onFinish(true);

                } else if ("eFromArea".equals(parameter.from)) {

                    Paper coursewares1 = findPaper(share.toAgcSimpleLesson().mediaId, share.toAgcSimpleLesson().getContentType());
                    if (coursewares1 == null) {
                        parameter.paperList.add(share.toAgcSimpleLesson().toSimplePaper());
                    } else {
                        parameter.paperList.remove(coursewares1);
                    }
                    finishListener.onFinish(true);

                } else if ("eFromZhibo".equals(parameter.from)) {
                    // A media with more than one lesson opens the lesson picker. A count of 1 or
                    // less loads the first lesson of the first chapter instead.
                    if (share.lessonCount > 1) {
                        SelectItemInfo info = SelectItemInfo.fromShare(share);
                        return openLessonSelector(info, finishListener);

                    } else {
                        loadFirstLesson(share.mediaId, finishListener);
                        return false;
                    }


                } else {
                    boolean supported = isShareSupported(share);
                    if (supported) {
                        parameter.share = share;
                    }
                    finishListener.onFinish(supported);
                }
            }
        }
        return false;

    }

    /**
     * Chains two requests: chapters of the media (start 0, up to 100), then lessons of the first
     * chapter (start 0, up to 100). The first lesson is stored in parameter.lesson and success is
     * reported. If either step fails or comes back empty, the listener is never called.
     */
    private void loadFirstLesson(String mediaId, final BooleanFinishListener finishListener) {
        Services.mediaPlaylistService.loadChapters(mediaId, 0, 100, new ResponseCallback<ChaptersResponse>() {
            @Override
            public void onFinish(ChaptersResponse response, Exception ex) {
                // The guard checks the result before reading chapters, and the first chapter's id
                // drives the second request.
                if (ErrorToaster.handleResult(activity, response, ex, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_hqnrzjlb)) && response.chapters != null && response.chapters.size() != 0) {
                    String chapterId = response.chapters.get(0).chapterId;
                    Services.mediaPlaylistService.searchSimpleLessons(chapterId, null, 0, 100, new ResponseCallback<SimpleLessonResponse>() {
                        @Override
                        public void onFinish(SimpleLessonResponse response, Exception ex) {
                            if (ErrorToaster.handleResult(activity, response, ex, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_get_content)) && response.simpleLessons.size() > 0) {
                                parameter.lesson = response.simpleLessons.get(0);
                                finishListener.onFinish(true);
                            }


                        }
                    });


                }


            }
        });
    }

    /**
     * A null share counts as supported. Dubbing, AgcShow, any share with dubbing, and
     * dubbing_video books are refused with a toast.
     */
    private boolean isShareSupported(SShare share) {
        if (share != null) {
            if (share.contentType == eContentType.Dubbing || share.contentType == eContentType.AgcShow
                    || share.hasDubbing || share.bookType ==eBookType.dubbing_video) {
                ToastUtils.showShortToastRes(activity, com.quanevan.tyty.inst.R.string.message_tst_not_support_this_type);
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the media first and opens SelectLessonsActivity only if that succeeds. The current
     * Parameter is passed along so the nested screen edits the same selection. On RESULT_OK the
     * returned copy replaces this.parameter. If the media load fails, the listener is never
     * called. The return value is always false, and the real outcome arrives through the listener.
     */
    public boolean openLessonSelector(SelectItemInfo mSelectItem, BooleanFinishListener finishListener) {

        Services.mediaPlayerCore.getMediaWithTracking(mSelectItem.mediaId, null, new ResponseCallback<GetMediaResponse>() {
            @Override
            public void onFinish(GetMediaResponse response, Exception ex) {
                if (ErrorToaster.handleResult(activity, response, ex, "")) {
                    Intent i = new Intent(activity, SelectLessonsActivity.class);
                    i.putExtra("mediaId", mSelectItem.mediaId);
                    if (mSelectItem.voiceAssess != null) {
                        // The voice assess value is passed as a string and added only when
                        // present.
                        i.putExtra("kVoiceAssessType", String.valueOf(mSelectItem.voiceAssess));
                    }

                    i.putExtra("kActivityLisstenerCreator", parameter);
                    i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    activity.startActivityForResult(i, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                parameter = AppHelper.getExtraObject(data, Parameter.class);
                            }
                            finishListener.onFinish(resultCode == Activity.RESULT_OK);

                        }
                    });
                }
            }
        });

        return false;
    }

}
