/*
 * Drives homework assignment from a book, media or share picker. It checks each picked item
 * against the task type and work-cell type, shows a toast and stops on a mismatch, and records
 * accepted lessons as STaskSetting entries in a shared Parameter. Parameter is the state that
 * travels between activities as an intent extra, and it creates this listener through
 * create(dispatcher). Media and share picks fetch the media in loadMediaAndProceed. They then
 * finish at once, auto-pick the first lesson of a one-chapter audio or video book, or open
 * SelectLessonsActivity and adopt the Parameter it returns on an OK result. Lesson checks go
 * through selectLessonAsync, and deselectLesson toggles a lesson in or out; in serial auto mode it
 * also moves the user from a start lesson to an end lesson.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.media.model.GetMediaResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.SChapter;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.MediaSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectItemInfo;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.subview.PaperListRequester;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Implements the share, lesson and media selection callbacks over one Parameter. Almost every
 * method reads parameter, and most toasts and dialogs need activity, so both must be set through
 * the private constructor that create() uses. The public no-arg constructor leaves both null.
 */
public class SelectBookCreateHomework implements ShareSelectListener, LessonSelectListener, MediaSelectListener {
    private BaseActivity activity;
    /**
     * Replaced wholesale by the object read back from SelectLessonsActivity on an OK result, so
     * code that captured the old reference before that call sees stale state afterwards.
     */
    private Parameter parameter;
    /**
     * Holds the latest confirmation dialog; each showConfirmDialog call overwrites it.
     */
    private CommonDialog2 dialog;
    /**
     * String resource ids for the three book-type block toasts, shared by selectShare,
     * deselectShare and onSelectMedia.
     */
    private static final int dubbingVideoMsgId = R.string.message_tst_pykjzntjws;
    private static final int videoBookMsgId = R.string.message_tst_spkjzntjwy;
    private static final int audioBookMsgId = R.string.message_tst_ypkjzntjwm;

    /**
     * Selection state passed between activities. taskSetting acts as a template, taskSettings
     * collects one copied entry per chosen lesson or share, and mSelectedMap tracks chosen non-AGC
     * lessons by lessonId.
     */
    public static class Parameter implements iActivityListenerCreator {
        /**
         * Template whose id, taskType, contentId, mediaTitle, period and taskCount are copied into
         * each new entry. deselectLesson adjusts its taskCount, and several paths overwrite its
         * contentId and mediaTitle before copying.
         */
        public STaskSetting taskSetting;
        /**
         * Entries are added by the add* methods and removed by deselectLesson and toggleShare.
         * setLessonSelection swaps in a filtered list, so don't hold this reference across that
         * call.
         */
        public ArrayList<STaskSetting> taskSettings = new ArrayList<>();
        public eWorkcellType workCellType;
        /**
         * The picker-level task type that selectLessonAsync, selectShare and onSelectMedia test.
         * isLessonValid and the isXxxBlocked helpers test taskSetting.taskType instead, so the two
         * can disagree. Two constructors leave this field null.
         */
        public eTaskType taskType;
        /**
         * Last lesson position reported by selectLesson or handleLessonSelection.
         */
        public int selectLessonIndex;
        /**
         * Returned by canSelect. When true, selectLessonByType does nothing and never calls its
         * callback.
         */
        public boolean multipleChoce;
        /**
         * Null means no lesson range is in force. startLesson or endLesson says which end of a
         * range the next pick sets, and selectLessonAsync compares the pick against
         * targetLessonIndex.
         */
        public eSelectLessonType lessonType;
        /**
         * -1 means no bound. In serial auto mode, deselectLesson stores the chosen start position
         * here before switching to endLesson.
         */
        public int targetLessonIndex = -1;//多选时的起始课文
        /**
         * When true, loadMediaAndProceed finishes after fetching the media without opening lesson
         * selection. Picking show content sets it too.
         */
        public boolean isOnlySelectBook; //只选中书本
        /**
         * Copied from taskSetting.isAuto only by the five-argument and range constructors.
         * Combined with workCellType serial, it enables auto mode, where isLessonValid accepts
         * every lesson.
         */
        public boolean IsAuto = false;

        public boolean isUpdate = false;
        /**
         * Insertion-ordered, so iteration follows pick order. A second put for the same lessonId
         * replaces the value and keeps the original position. AGC additions never go in here.
         */
        private LinkedHashMap<String, SSimpleLesson> mSelectedMap = new LinkedHashMap<>();
        /**
         * Returns the live map itself, so callers' changes affect this state.
         */
        public LinkedHashMap<String, SSimpleLesson> getSelectLessons(){
            return mSelectedMap;
        }

        /**
         * Filled from the picked media in loadMediaAndProceed.
         */
        public eVoiceAssessType voiceAssessType;
        public String photoUrl;

        /**
         * Leaves taskSetting null, and every add* method dereferences it.
         */
        public Parameter() {
        }

        /**
         * Delegates to the four-argument form, then reads taskSetting.isAuto, so taskSetting must
         * be non-null here.
         */
        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, boolean multipleChoce, boolean isOnlySelectBook) {
            this(workCellType, taskSetting, taskType, multipleChoce);
            this.isOnlySelectBook = isOnlySelectBook;
            IsAuto=taskSetting.isAuto;
        }

        /**
         * taskType stays null, so getShowSelectType returns null, and addLesson always tags
         * entries EduBook because null is not custom.
         */
        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting) {
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.multipleChoce = false;
        }

        /**
         * Copied into each entry by addLesson only and set by setMultiSelect. When true,
         * handleLessonSelection skips the confirmation dialog and reports false.
         */
        public boolean pageAssign;
        /**
         * Copied into each entry by addLesson. setLessonSelection later overwrites it per entry.
         */
        public Integer[] contentIndexs;

        /**
         * @param multipleChoce 即是否可一次选课并布置作业
         * */
        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, boolean multipleChoce) {
            // Unlike the five-argument form, IsAuto stays false here.
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.taskType = taskType;
            this.multipleChoce = multipleChoce;
        }
        /**
         * @param multipleChoce 即是否可一次选课并布置作业
         * */
        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, boolean multipleChoce, boolean pageAssign,Integer[] contentIndexs) {
            // Also leaves IsAuto false. pageAssign and contentIndexs set here flow into every
            // entry built by addLesson.
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.taskType = taskType;
            this.multipleChoce = multipleChoce;
            this.pageAssign = pageAssign;
            this.contentIndexs = contentIndexs;
        }

        /**
         * isUpdate is only stored by this constructor.
         */
        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, boolean isUpdate, eTaskType taskType, boolean multipleChoce) {
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.taskType = taskType;
            this.multipleChoce = multipleChoce;
            this.isUpdate = isUpdate;
        }

        /**
         * 构造函数
         *
         * @param workCellType     工作单元类型
         * @param taskSetting      任务设置
         * @param multipleChoce    是否可多选课文
         * @param targetLessonType 指定的课文范围
         */
        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, boolean multipleChoce, eSelectLessonType targetLessonType, int targetLessonIndex) {
            // taskType stays null, so exam and dubbing checks keyed on taskType never fire for a
            // Parameter built this way.
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.multipleChoce = multipleChoce;
            this.lessonType = targetLessonType;
            this.targetLessonIndex = targetLessonIndex;
            IsAuto=taskSetting.isAuto;
        }

        /**
         * Builds a one-lesson entry: start and end lesson are both this lesson. It does not touch
         * mSelectedMap or taskCount, which callers handle themselves.
         */
        public void addLesson(SSimpleLesson lesson) {
            STaskSetting task = new STaskSetting();
            task.id = taskSetting.id;
            // Example: with taskType custom, the lesson's own content type is used; for any other
            // taskType, including null, the entry is EduBook.
            task.contentType = taskType == eTaskType.custom ? lesson.getContentType() : eContentType.EduBook;
            task.taskType = this.taskSetting.taskType;
            task.contentId = this.taskSetting.contentId;
            task.mediaTitle = this.taskSetting.mediaTitle;
            task.period = this.taskSetting.period;
            task.taskCount = this.taskSetting.taskCount;
            task.lessonId = lesson.lessonId;
            task.lessonTitle = lesson.title;
            task.taskTitle = lesson.title;
            task.endLessonId = lesson.lessonId;
            task.endLessonTitle = lesson.title;
            task.taskSanpShotUrl = lesson.snapshotUrl;
            task.enabled = true;
            task.pageAssign=pageAssign;
            task.contentIndexs=contentIndexs;
            this.taskSettings.add(task);
        }

        /**
         * Like addLesson, but also carries the template's source content id and type, takes
         * endLessonTitle from the template, and leaves pageAssign and contentIndexs unset.
         */
        public void addShowLesson(SSimpleLesson lesson) {
            STaskSetting task = new STaskSetting();
            task.id = taskSetting.id;
            task.contentType = taskType == eTaskType.custom ? lesson.getContentType() : eContentType.EduBook;
            task.sourceContentId = taskSetting.sourceContentId;
            task.sourceContentType= taskSetting.sourceContentType;
            task.taskType = this.taskSetting.taskType;
            task.contentId = this.taskSetting.contentId;
            task.mediaTitle = this.taskSetting.mediaTitle;
            task.period = this.taskSetting.period;
            task.taskCount = this.taskSetting.taskCount;
            task.lessonId = lesson.lessonId;
            task.lessonTitle = lesson.title;
            task.taskTitle = lesson.title;
            task.endLessonId = lesson.lessonId;
            task.endLessonTitle = taskSetting.endLessonTitle;
            task.taskSanpShotUrl = lesson.snapshotUrl;
            task.enabled = true;
            this.taskSettings.add(task);
        }

        /**
         * Entries from here are always tagged ExaminationPaper and carry the share's examUrl. The
         * template must already hold the share's contentId, which toggleShare writes first.
         */
        public void addShare(SShare share) {
            STaskSetting task = new STaskSetting();
            task.id = taskSetting.id;
            task.contentType =eContentType.ExaminationPaper;
            task.taskType = taskSetting.taskType;
            task.contentId = taskSetting.contentId;
            task.mediaTitle = taskSetting.mediaTitle;
            task.period = taskSetting.period;
            task.taskCount = taskSetting.taskCount;
            task.lessonId = share.lessonId;
            task.lessonTitle = share.title;
            task.taskTitle = share.title;
            task.endLessonId = share.lessonId;
            task.endLessonTitle = taskSetting.endLessonTitle;
            task.taskSanpShotUrl = share.snapshotUrl;
            task.examUrl=share.examUrl;
            task.enabled = true;
            this.taskSettings.add(task);
        }

        /**
         * Same as addShare, except that the content type comes from the share itself.
         */
        public void addAgcShare(SShare share) {
            STaskSetting task = new STaskSetting();
            task.id = taskSetting.id;
            task.contentType = share.contentType;
            task.taskType = taskSetting.taskType;
            task.contentId = taskSetting.contentId;
            task.mediaTitle = taskSetting.mediaTitle;
            task.period = taskSetting.period;
            task.taskCount = taskSetting.taskCount;
            task.lessonId = share.lessonId;
            task.lessonTitle = share.title;
            task.taskTitle = share.title;
            task.endLessonId = share.lessonId;
            task.endLessonTitle = taskSetting.endLessonTitle;
            task.taskSanpShotUrl = share.snapshotUrl;
            task.examUrl=share.examUrl;
            task.enabled = true;
            this.taskSettings.add(task);
        }

        /**
         * Takes contentId and mediaTitle from the lesson rather than the template, so AGC entries
         * can point at different media. deselectLesson matches them by contentId against
         * lesson.mediaId.
         */
        public void addAgcLesson(SSimpleLesson lesson) {
            STaskSetting task = new STaskSetting();
            task.id = taskSetting.id;
            task.contentType = lesson.getContentType();
            task.taskType = taskSetting.taskType;
            task.contentId = lesson.mediaId;
            task.mediaTitle = lesson.title;
            task.period = taskSetting.period;
            task.taskCount = taskSetting.taskCount;
            task.lessonId = lesson.lessonId;
            task.lessonTitle = lesson.title;
            task.taskTitle = lesson.title;
            task.endLessonId = lesson.lessonId;
            task.endLessonTitle = taskSetting.endLessonTitle;
            task.taskSanpShotUrl = lesson.snapshotUrl;
            task.enabled = true;
            this.taskSettings.add(task);
        }

        @Override
        public ShareSelectListener create(ActivityResultDispatcher dispatcher) {
            return new SelectBookCreateHomework((BaseActivity) dispatcher.getActivity(), this);
        }

    }

    @Override
    public boolean isSelectAll() {
        if (parameter.workCellType == eWorkcellType.serial && parameter.IsAuto) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canSelect() {
        return parameter.multipleChoce;
    }

    @Override
    public void setLessonSelection(Map<String, Integer[]> contentsMap) {
        ArrayList<STaskSetting> settings = new ArrayList<>();
        for (STaskSetting setting : parameter.taskSettings) {
            Integer[] bb = contentsMap.get(setting.lessonId);
            if (bb != null&&bb.length>0) {
                setting.contentIndexs = bb;
                settings.add(setting);
            }
        }
        parameter.taskSettings = settings;
    }

    @Override
    public void setMultiSelect(boolean pageAssign) {
        parameter.pageAssign=pageAssign;
    }

    @Override
    public void clearSelection() {
        parameter.mSelectedMap.clear();
        parameter.taskSettings.clear();
    }

    @Override
    public void handleIntent(Intent intent) {
        AppHelper.putExtraObject(intent,parameter);
    }

    /**
     * Which end of a lesson range the next pick defines.
     */
    public enum eSelectLessonType {

        startLesson,
        endLesson
    }

    /**
     * Factory used when the caller only needs the task type and the multi-choice flag.
     */
    public static iActivityListenerCreator createCreator(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, boolean multipleChoce) {
        return new Parameter(workCellType, taskSetting, taskType, multipleChoce);//true 即可多选课文并布置作业
    }

    public static iActivityListenerCreator createCreatorWithUpdate(eWorkcellType workCellType, STaskSetting taskSetting, boolean isUpdate, eTaskType taskType, boolean multipleChoce) {
        return new Parameter(workCellType, taskSetting, isUpdate, taskType, multipleChoce);
    }


    public static iActivityListenerCreator createCreatorWithPages(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, boolean multipleChoce, boolean isOnlySelectBook) {
        return new Parameter(workCellType, taskSetting, taskType, multipleChoce, isOnlySelectBook);
    }

    public static iActivityListenerCreator createCreatorWithLessonRange(eWorkcellType workCellType, STaskSetting taskSetting, boolean multipleChoce, eSelectLessonType targetLessonType, int targetLessonIndex) {
        return new Parameter(workCellType, taskSetting, multipleChoce, targetLessonType, targetLessonIndex);
    }

    /**
     * Only create() uses this, which ties the listener to the activity that hosts the dispatcher.
     */
    private SelectBookCreateHomework(BaseActivity activity, Parameter parameter) {
        this.parameter = parameter;
        this.activity = activity;
    }

    public SelectBookCreateHomework() {
    }

    /**
     * This listener reports fixed answers for lesson mode, selection and multi-select.
     */
    @Override
    public boolean isLessonMode() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public void selectLessonAsync(SSimpleLesson lesson, int lessonIndex, BooleanFinishListener c1) {
        // AGC lessons are refused in serial auto mode.
        if (lesson.getContentType() != null && lesson.getContentType() == eContentType.Agc) {
            if (parameter.workCellType == eWorkcellType.serial && parameter.IsAuto) {
                ToastUtils.showShortToastRes(activity, R.string.message_tst_creation_not_support_add);
                return;
            }
        }
        if (parameter.taskType == eTaskType.exam && !checkHasExam(lesson)) {
            ToastUtils.showLongToastRes(getContext(), R.string.message_tst_lesson_has_not_exam);
            return;
        }

        if (parameter.taskType == eTaskType.dubbing && !checkHasDubbing(lesson)) {
            ToastUtils.showLongToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_book_has_not_dubbing));
            return;
        }
        if (parameter.lessonType != null) {
            // A start pick must not come after a known end. Example: with the end at 5, tapping
            // lesson 7 is refused, and tapping 3 passes on to the range check.
            if (parameter.lessonType == eSelectLessonType.startLesson && parameter.targetLessonIndex >= 0 && parameter.targetLessonIndex < lessonIndex) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_starting_text_must_be_before_the_end_text), Toast.LENGTH_SHORT).show();
                return;
            }
            // An end pick must not come before the start. Example: with the start at 3, tapping 1
            // is refused. While the target is -1 this test never fails.
            if (parameter.lessonType == eSelectLessonType.endLesson && parameter.targetLessonIndex > lessonIndex) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_end_text_must_be_after_the_starting_text), Toast.LENGTH_SHORT).show();
                return;
            }
            // Any known bound, including one set by an earlier pick, routes through the
            // server-side range check instead of answering directly.
            if (parameter.targetLessonIndex != -1) {
                checkLessonRangeContent(lessonIndex, lesson, c1);
                return;
            }
            c1.onFinish(isLessonValid(lesson));
        } else {
            c1.onFinish(isLessonValid(lesson));
        }
    }

    /**
     * 判断课文范围内的每个课文是否满足布置条件
     */
    private void checkLessonRangeContent(int lessonIndex, SSimpleLesson lesson, BooleanFinishListener c1) {
        Services.mediaPlaylistService.loadAllSimpleLessons(parameter.taskSetting.contentId, null, (SimpleLessonResponse r, Exception ex) -> {
            if (!ErrorToaster.handleResult(activity, r, ex, SkinFacade.getSkinString(R.string.message_tst_hqkbxsykw))) {
                return;
            }

            ArrayList<SSimpleLesson> simpleLessons = new ArrayList<>();
            // The prompt is built from two resource strings plus up to three lesson titles.
            StringBuilder promptMsg = new StringBuilder(SkinFacade.getSkinString(R.string.message_sxkwzyxkw));
            // Only listen and record collect lessons, so for other task types the list stays empty
            // and the pick proceeds.
            switch (parameter.taskSetting.taskType) {
                case listen:
                    promptMsg.append(SkinFacade.getSkinString(R.string.message_bbhypbntjd));
                    if (parameter.lessonType == eSelectLessonType.startLesson) {
                        for (int i = lessonIndex; i <= parameter.targetLessonIndex; i++) {
                            boolean hasAudio = r.simpleLessons.get(i) != null && r.simpleLessons.get(i).hasAudio;
                            if (!hasAudio) {
                                simpleLessons.add(r.simpleLessons.get(i));
                            }
                        }
                    } else if (parameter.lessonType == eSelectLessonType.endLesson) {
                        for (int i = parameter.targetLessonIndex; i <= lessonIndex; i++) {
                            boolean hasAudio = r.simpleLessons.get(i) != null && r.simpleLessons.get(i).hasAudio;
                            if (!hasAudio) {
                                simpleLessons.add(r.simpleLessons.get(i));
                            }
                        }
                    }
                    break;
                case record:
                    promptMsg.append(SkinFacade.getSkinString(R.string.message_bbhtpbnrj));
                    if (parameter.lessonType == eSelectLessonType.startLesson) {
                        for (int i = lessonIndex; i <= parameter.targetLessonIndex; i++) {
                            boolean hasPho = r.simpleLessons.get(i) != null && r.simpleLessons.get(i).hasPhoto;
                            if (!hasPho) {
                                simpleLessons.add(r.simpleLessons.get(i));
                            }
                        }
                    } else if (parameter.lessonType == eSelectLessonType.endLesson) {
                        for (int i = parameter.targetLessonIndex; i <= lessonIndex; i++) {
                            boolean hasPho = r.simpleLessons.get(i) != null && r.simpleLessons.get(i).hasPhoto;
                            if (!hasPho) {
                                simpleLessons.add(r.simpleLessons.get(i));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // Blocks only when every lesson in the range lacks the content. Example: start 2 and
            // end 4 give a range of |4 - 2| + 1 = 3; three missing lessons block, two do not.
            if (simpleLessons.size() > 0 && simpleLessons.size() == Math.abs(parameter.targetLessonIndex - lessonIndex) + 1) {
                for (int i = 0; i < simpleLessons.size(); i++) {
                    // Lists at most three titles, one per line, and appends "..." when a fourth
                    // exists.
                    if (i < 3) {
                        promptMsg.append(simpleLessons.get(i).title + "\n");
                    }
                    if (i == 3) {
                        promptMsg.append("...");
                        break;
                    }
                }

                // The dialog's only button has no action, and the method returns without calling
                // c1, so the pick is dropped.
                CommonDialog2 dialog = new CommonDialog2(activity).setTitleText(SkinFacade.getSkinString(R.string.title_t_shi)).setMessageText(getTaskTypeMessage(parameter.taskSetting.taskType, promptMsg.toString())).addButton(SkinFacade.getSkinString(R.string.button_q_ding), null);
                dialog.show();
                return;
            }
            c1.onFinish(isLessonValid(lesson));
        });
    }

    /**
     * For exam, listen and record, returns a fixed resource message in place of str. Any other
     * task type gets str back unchanged.
     */
    private String getTaskTypeMessage(eTaskType taskType, String str) {
        String tips = str;
        switch (taskType) {
            case exam:
                tips = SkinFacade.getSkinString(R.string.message_dig_task_no_exam);
                break;
            case listen:
                tips = SkinFacade.getSkinString(R.string.message_dig_task_no_audio);
                break;
            case record:
                tips = SkinFacade.getSkinString(R.string.message_dig_task_no_phto);
                break;
            default:
                break;
        }
        return tips;
    }

    @Override
    public void selectLesson(SSimpleLesson lesson, int position) {
        parameter.selectLessonIndex = position;
    }

    @Override
    public void deselectLesson(SSimpleLesson lesson, int position) {
        boolean isUnSelectedLesson = false;
        for (STaskSetting setting : parameter.taskSettings) {
            if (lesson.getContentType() != null && lesson.getContentType().equals(eContentType.Agc)) {
                // AGC is allowed only for plan, or for serial without auto. Example: serial with
                // IsAuto true fails this test and shows the toast, as does any other work-cell
                // type.
                if (parameter == null || (parameter.workCellType != eWorkcellType.plan && !(parameter.workCellType == eWorkcellType.serial && !parameter.IsAuto))) {
                    ToastUtils.showShortToastRes(activity, R.string.message_tst_creation_not_support_add);
                    return;
                }

                if (setting.contentId.equals(lesson.mediaId)) {
                    // The break right after remove keeps the for-each loop from continuing over a
                    // modified list, which would throw ConcurrentModificationException.
                    parameter.taskSettings.remove(setting);
                    parameter.mSelectedMap.remove(lesson.lessonId);
                    parameter.taskSetting.taskCount--;
                    isUnSelectedLesson = true;
                    break;
                }
            } else {
                if (setting.lessonId.equals(lesson.lessonId)) {
                    parameter.taskSettings.remove(setting);
                    parameter.mSelectedMap.remove(lesson.lessonId);
                    // The list holds one entry per selected lesson, so removing it lowers
                    // taskCount; the matching increment is on the add branch below.
                    parameter.taskSetting.taskCount--;
                    isUnSelectedLesson = true;
                    break;
                }
            }
        }

        // Adding path. AGC lessons are recorded as recently used and added through addAgcLesson
        // without entering mSelectedMap, while other lessons go through addLesson and into the
        // map.
        if (!isUnSelectedLesson) {
            parameter.taskSetting.taskCount++;
            if (lesson.getContentType() != null && lesson.getContentType().equals(eContentType.Agc)) {
                PaperListRequester.addRecentUse(lesson.mediaId, lesson.getContentType());
                parameter.addAgcLesson(lesson);
            } else {
                parameter.addLesson(lesson);

                parameter.mSelectedMap.put(lesson.lessonId, lesson);
            }
        }


        // In serial auto mode, isLessonValid always returns true, so every toggle also advances
        // the range. The first pick fixes the start and flips lessonType to endLesson; the next
        // pick fixes the end. Example: a first tap on 3 sets targetLessonIndex to 3, after which
        // selectLessonAsync refuses 1 and sends 6 through the range check.
        if (parameter.workCellType == eWorkcellType.serial && parameter.IsAuto) {
            //选中自动续布的话设置起始课本名称，课文ID，课文名称
            if (isLessonValid(lesson)) {
                if (parameter.lessonType == eSelectLessonType.startLesson) {
                    parameter.taskSetting.lessonId = lesson.lessonId;
                    parameter.taskSetting.taskTitle = lesson.title;
                    parameter.taskSetting.mStartLessonIndex = position;
                    parameter.targetLessonIndex=position;
                    parameter.lessonType = eSelectLessonType.endLesson;
                    ToastUtils.showShortToastRes(activity, R.string.message_tst_select_end_book);
                } else {
                    parameter.taskSetting.endLessonId = lesson.lessonId;
                    parameter.taskSetting.endLessonTitle = lesson.title;
                    parameter.taskSetting.mEndLessonIndex = position;
                    // Sends the fixed code 71 with no payload through the runtime HTTP client once
                    // the end lesson is set.
                    AppGlobals.runtimeConfig.httpClient.send(71, null);
                }
            }
        }
    }

    @Override
    public void selectLessonByType(SSimpleLesson lesson, SelectType selectType, int itemPosition, int viewPosition, BooleanFinishListener c1) {
        if (!isLessonValid(lesson)) {
            return;
        }
        if (!parameter.multipleChoce) {
            handleLessonSelection(lesson, itemPosition, viewPosition, c1);
        }
    }

    /**
     * The AGC path uses the same permission rule as deselectLesson. The plan path adds at once
     * when pageAssign is set and otherwise asks for confirmation first. Other work-cell types add
     * a valid lesson directly. c1 receives false only on the pageAssign paths, after the lesson is
     * also stored in mSelectedMap.
     */
    private void handleLessonSelection(SSimpleLesson lesson, int itemPosition, int viewPosition, BooleanFinishListener c1) {
        // 处理AGC课程
        if (lesson.getContentType() != null && lesson.getContentType() == eContentType.Agc) {
            if (parameter == null || (parameter.workCellType != eWorkcellType.plan && !(parameter.workCellType == eWorkcellType.serial && !parameter.IsAuto))) {
                ToastUtils.showShortToastRes(activity, R.string.message_tst_creation_not_support_add);
                return;
            }
            parameter.selectLessonIndex = itemPosition;
            parameter.addAgcLesson(lesson);
            c1.onFinish(true);
        } else {
            // 处理 serial 和 plan workCellType
            if (parameter.workCellType == eWorkcellType.plan) {
                if (parameter.pageAssign) {
                    parameter.addLesson(lesson);
                    parameter.selectLessonIndex = itemPosition;
                    parameter.mSelectedMap.put(lesson.lessonId, lesson);
                    c1.onFinish(false);
                } else {
                    // The callback runs only on confirm, since cancel has no action, so c1 is
                    // never called on cancel. Validity is checked again, but c1 still receives
                    // true even if the lesson is then skipped.
                    showConfirmDialog(lesson.title, (boolean bb) -> {
                        if (isLessonValid(lesson)) {
                            parameter.addLesson(lesson);
                            parameter.selectLessonIndex = itemPosition;
                        }
                        c1.onFinish(true);
                    });
                }
            } else {
                // 处理其他情况
                if (isLessonValid(lesson)) {
                    parameter.addLesson(lesson);
                    parameter.selectLessonIndex = itemPosition;
                    if (parameter.pageAssign){
                        parameter.mSelectedMap.put(lesson.lessonId, lesson);
                        c1.onFinish(false);
                        return;
                    }
                }
                c1.onFinish(true);
            }
        }
    }


    @Override
    public eShowSelectType getShowSelectType() {
        return parameter.taskType == eTaskType.exam ? eShowSelectType.eExam : null;
    }

    @Override
    public boolean selectShare(SShare showLesson, BooleanFinishListener c1) {
        if (showLesson.contentType == eContentType.EduShow || showLesson.contentType == eContentType.AgcShow) {
            if (parameter.taskType != eTaskType.custom) {
                ToastUtils.showShortToastRes(activity, R.string.message_tst_explain_not_support_add);
                if (c1 != null) {
                    c1.onFinish(false);
                }
                return false;
            }
            //布置新建任务
            parameter.taskSetting.contentId = showLesson.mediaId;
            parameter.taskSetting.mediaTitle = showLesson.title;
            parameter.taskSetting.sourceContentId = showLesson.sourceContentId;
            parameter.taskSetting.sourceContentType = showLesson.sourceContentType;
            parameter.addShowLesson(showLesson.toAgcSimpleLesson());
            if (c1 != null) {
                c1.onFinish(true);
            }
            return false;
        }
        if (showLesson.contentType == eContentType.Agc) {
            if (parameter == null || (parameter.workCellType != eWorkcellType.plan && !(parameter.workCellType == eWorkcellType.serial && !parameter.IsAuto))) {
                ToastUtils.showShortToastRes(activity, R.string.message_tst_creation_not_support_add);
                return false;
            }

            if (isLessonValid(showLesson.toAgcSimpleLesson())) {
                deselectLesson(showLesson.toAgcSimpleLesson(), 0);
                if (c1 != null) {
                    c1.onFinish(true);
                }
            }
            return false;
        }
        // c1 receives false whether the paper was toggled in, toggled out or skipped.
        if (parameter.taskType == eTaskType.examinationPaper) {
            if (isExaminationPaper(showLesson)) {
                toggleShare(showLesson);
            }
            c1.onFinish(false);
            return false;
        }


        if (parameter.taskType == eTaskType.exam) {
            // taskType is exam in this branch, so this reduces to the share's hasExam flag.
            if (!hasExamForShare(showLesson)) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_book_has_not_exam), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (parameter.taskType == eTaskType.dubbing) {
            if (!isDubbingShare(showLesson)) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_book_has_not_dubbing), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (parameter.taskType != eTaskType.practice) {
            if (isDubbingVideoBlocked(showLesson.bookType)) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(dubbingVideoMsgId), Toast.LENGTH_SHORT).show();
                return false;
            } else if (isAudioBookBlocked(showLesson.bookType)) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(audioBookMsgId), Toast.LENGTH_SHORT).show();
                return false;
            } else if (isVideoBookBlocked(showLesson.bookType)) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(videoBookMsgId), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // The loader's callback supplies the media and a lesson, which proceedWithLesson validates
        // and confirms before adding.
        new MediaLoader(activity, showLesson).loadMedia((SMedia media, SSimpleLesson lesson) -> proceedWithLesson(media, lesson, c1));
        return false;
    }

    @Override
    public boolean deselectShare(SShare shareItem, BooleanFinishListener c1) {
        if (shareItem.contentType == eContentType.Agc) {
            if (parameter == null || (parameter.taskType == eTaskType.practice && !AppGlobals.subjectConfig.isMeHasAgcSpeech())
                    || (parameter.workCellType != eWorkcellType.plan && !(parameter.workCellType == eWorkcellType.serial && !parameter.IsAuto))) {
                ToastUtils.showShortToastRes(activity, R.string.message_tst_creation_not_support_add);
                return false;
            }

            if (isLessonValid(shareItem.toAgcSimpleLesson())) {
                deselectLesson(shareItem.toAgcSimpleLesson(), 0);
                if (c1 != null) {
                    c1.onFinish(true);
                }
            }
            return false;
        }
        if ((shareItem.contentType == eContentType.EduShow || shareItem.contentType == eContentType.AgcShow) && parameter.taskType != eTaskType.custom) {
            ToastUtils.showShortToastRes(activity, R.string.message_tst_explain_not_support_add);
            return false;
        }

        if (parameter.taskType == eTaskType.exam) {
            if (!shareItem.hasExam) {
                ToastUtils.showLongToastRes(getContext(), R.string.message_tst_book_has_not_exam);
                return false;
            }
        } else if (parameter.taskType == eTaskType.dubbing) {
            if (!isDubbingShare(shareItem)) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_book_has_not_dubbing), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (parameter.taskType != eTaskType.practice) {
            if (isDubbingVideoBlocked(shareItem.bookType)) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(dubbingVideoMsgId), Toast.LENGTH_SHORT).show();
                return false;
            } else if (isAudioBookBlocked(shareItem.bookType)) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(audioBookMsgId), Toast.LENGTH_SHORT).show();
                return false;
            } else if (isVideoBookBlocked(shareItem.bookType)) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(videoBookMsgId), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // The return value is the synchronous false from loadMediaAndProceed; the real outcome
        // arrives through c1.
        return loadMediaAndProceed(SelectItemInfo.fromShare(shareItem), c1);
    }

    /**
     * May return a different object after a lesson-selection activity returns OK.
     */
    public Parameter getParameter() {
        return parameter;
    }

    //选中布置课文，加载课文
    public boolean loadMediaAndProceed(SelectItemInfo info, BooleanFinishListener c1) {
        PaperListRequester.addRecentUseWithSource(info.mediaId,info.contentType,info.sourceContentId,info.sourceContentType);
        Services.mediaPlayerCore.getMediaWithTracking(info.mediaId, null, (GetMediaResponse r, Exception ex) -> {
            if (!ErrorToaster.handleResult(activity, r, ex, "")) {
                return;
            }
            parameter.taskSetting.contentId = info.mediaId;
            parameter.taskSetting.mediaTitle = info.title;
            parameter.voiceAssessType = info.voiceAssess;
            parameter.photoUrl = info.snapshotUrl;

            // Show content skips lesson choice and returns without calling c1.
            if (info.contentType == eContentType.AgcShow || info.contentType == eContentType.EduShow) {
                //Agc分享到课堂，直接选中该任务布置，不需选课
                parameter.taskSetting.contentType = info.contentType;
                parameter.taskSetting.sourceContentId = info.sourceContentId;
                parameter.taskSetting.sourceContentType = info.sourceContentType;
                parameter.taskSetting.taskSanpShotUrl = info.snapshotUrl;
                // Adds the template object itself rather than a copy, so later edits to
                // taskSetting also change this entry.
                this.parameter.taskSettings.add(parameter.taskSetting);
                this.parameter.isOnlySelectBook = true;
                return;
            }


            if (parameter.isOnlySelectBook) {
                c1.onFinish(true);
            } else if (info.lessonCount == 1 && (info.bookType == eBookType.video || info.bookType == eBookType.audio)) {
                if (parameter.workCellType != eWorkcellType.serial || !parameter.IsAuto) {
                    loadChaptersAndProceed(info, c1);
                } else {
                    openLessonSelectActivity(info, c1);
                }
            } else {
                openLessonSelectActivity(info, c1);
            }
        });
        return false;
    }

    /**
     * Shows loading, fetches chapters, and dismisses loading on every exit path. The shortcut
     * applies only when exactly one chapter comes back; a null or differently sized list falls
     * back to the lesson-selection activity.
     */
    private void loadChaptersAndProceed(SelectItemInfo info, BooleanFinishListener c1) {
        activity.showLoadingImmediately();
        Services.mediaPlaylistService.loadChapters(info.mediaId, 0, 19, (ChaptersResponse r, Exception ex) -> {
            if (!ErrorToaster.handleResult(activity, r, ex, SkinFacade.getSkinString(R.string.message_tst_hqnrzjlb))) {
                activity.dismissLoading();
                return;
            }
            if (r.chapters != null && r.chapters.size() == 1) {
                SChapter chapter = r.chapters.get(0);
                // Searches the chapter with an empty keyword and uses the first lesson returned.
                Services.mediaPlaylistService.searchSimpleLessons(chapter.chapterId, "", 0, 19, (SimpleLessonResponse r1, Exception ex1) -> {
                    if (!ErrorToaster.handleResult(activity, r1, ex1, SkinFacade.getSkinString(R.string.message_tst_get_content))) {
                        activity.dismissLoading();
                        return;
                    }

                    // Simulates a user tap: the lesson is checked and then toggled in through
                    // deselectLesson. Loading is dismissed first, and c1 is called only when the
                    // check passes.
                    activity.dismissLoading();
                    selectLessonAsync(r1.simpleLessons.get(0), 0, (boolean bb) -> {
                        if (bb) {
                            deselectLesson(r1.simpleLessons.get(0), 0); //模拟点击
                            c1.onFinish(true);
                        }
                    });
                });
            } else {
                activity.dismissLoading();
                openLessonSelectActivity(info, c1);
            }
        });
    }

    /**
     * Launches SelectLessonsActivity with the media id, the optional voice-assess and show-type
     * extras, and the whole Parameter. A result code of -1 is Activity.RESULT_OK. On OK, parameter
     * is replaced by the returned copy, and c1 is told whether the result was OK.
     */
    private void openLessonSelectActivity(SelectItemInfo info, BooleanFinishListener c1) {
        Intent localIntent = new Intent(activity, SelectLessonsActivity.class);
        localIntent.putExtra("mediaId", info.mediaId);
        if (info.voiceAssess != null) {
            localIntent.putExtra("kVoiceAssessType", info.voiceAssess.toString());
        }
        if (getShowSelectType() != null) {
            localIntent.putExtra("kShowSelectTypes", String.valueOf(getShowSelectType()));
        }
       // Resets serial auto mode to picking a start lesson with no bound, so the launched picker
       // begins a fresh range.
       if (parameter.workCellType==eWorkcellType.serial&&parameter.IsAuto){
           //模拟选中自动续布
           parameter.lessonType=eSelectLessonType.startLesson;
           parameter.targetLessonIndex=-1;
       }
        localIntent.putExtra("kActivityLisstenerCreator", parameter);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.startActivityForResult(localIntent, (int resultCode, Intent data) -> {
            if (resultCode == -1) {
                parameter = AppHelper.getExtraObject(data, Parameter.class);
            }
            c1.onFinish(resultCode == -1);
        });
    }


    @Override
    public boolean onSelectMedia(SMedia media, BooleanFinishListener c1) {
        if (parameter.taskType == eTaskType.exam) {
            if (!media.hasExam) {
                ToastUtils.showLongToastRes(getContext(), R.string.message_tst_book_has_not_exam);
                return false;
            }
        } else if (parameter.taskType == eTaskType.dubbing) {
            if (!media.hasDubbing) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_book_has_not_dubbing), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (parameter.taskType != eTaskType.practice) {
            if (isDubbingVideoBlocked(media.bookType)) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(dubbingVideoMsgId), Toast.LENGTH_SHORT).show();
                return false;
            } else if (isAudioBookBlocked(media.bookType)) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(audioBookMsgId), Toast.LENGTH_SHORT).show();
                return false;
            } else if (isVideoBookBlocked(media.bookType)) {
                ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(videoBookMsgId), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (parameter.taskType == eTaskType.dubbing) {
            if (!media.hasDubbing) {
                ToastUtils.showLongToastRes(getContext(), R.string.message_tst_book_has_not_dubbing);
                return false;
            }
        }

        return loadMediaAndProceed(SelectItemInfo.fromMedia(media), c1);
    }

    /**
     * An invalid lesson stops here silently apart from the toast from isLessonValid, and c1 is not
     * called.
     */
    private void proceedWithLesson(SMedia media, SSimpleLesson lesson, BooleanFinishListener c1) {
        if (isLessonValid(lesson)) {
            addMediaLesson(media, lesson, c1);
        }
    }

    private void addMediaLesson(SMedia media, SSimpleLesson lesson, BooleanFinishListener c1) {
        // contentId and mediaTitle must be written before addLesson, because addLesson copies them
        // from the template at call time.
        showConfirmDialog(lesson.title, (boolean bb) -> {
            parameter.taskSetting.mediaTitle = media.title;
            parameter.taskSetting.contentId = media.mediaId;
            parameter.addLesson(lesson);
            c1.onFinish(true);
        });
    }

    /**
     * Builds the message as resource prefix + title + resource suffix. Cancel is a button without
     * action, so c1 runs only on confirm and then always receives true.
     */
    private void showConfirmDialog(String title, BooleanFinishListener c1) {
        dialog = CommonDialog2.createDialog(activity);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_xzkw));
        StringBuilder messageBuilder = new StringBuilder(SkinFacade.getSkinString(R.string.message_dig_x_ze));
        messageBuilder.append(title).append(SkinFacade.getSkinString(R.string.message_zwgxzydkw));
        dialog.setMessageText(messageBuilder.toString());
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), (View v) -> {
            c1.onFinish(true);
        });
        dialog.show();
    }

    /**
     * Serial auto mode accepts everything. Otherwise the rule depends on taskSetting.taskType, and
     * each failing check shows its own toast. Any other task type, such as all or
     * examinationPaper, returns false with no toast.
     */
    private boolean isLessonValid(SSimpleLesson lesson) {
        if (parameter.workCellType == eWorkcellType.serial && parameter.IsAuto) {
            return true;
        }
        switch (parameter.taskSetting.taskType) {
            case practice:
                return true;
            case listen:
                return checkHasAudio(lesson);
            case read:
                return checkHasPhotoVideoLink(lesson);
            case spell:
                return checkHasPhoto(lesson);
            case record:
                return checkHasRecordPhoto(lesson);
            case dubbing:
                return checkHasDubbing(lesson);
            case exam:
                return checkHasExam(lesson);
            case custom:
                return true;
        }
        return false;
    }

    private boolean checkHasAudio(SSimpleLesson lesson) {
        boolean valid = lesson != null && lesson.hasAudio;
        if (!valid){
            ToastUtils.makeToast(getContext(),new StringBuilder(SkinFacade.getSkinString(R.string.message_tst_gkwbbhypbntjdm)), Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    /**
     * Accepts a lesson with any one of a photo, a video or a link.
     */
    private boolean checkHasPhotoVideoLink(SSimpleLesson lesson) {
        boolean valid = lesson != null && (lesson.hasPhoto || lesson.hasVideo || lesson.hasLink);
        if (!valid){
            ToastUtils.makeToast(getContext(),new StringBuilder(SkinFacade.getSkinString(R.string.message_tst_gkwbbhydnrbntjdy)), Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    /**
     * The same photo test as checkHasRecordPhoto; only the toast text differs.
     */
    private boolean checkHasPhoto(SSimpleLesson lesson) {
        boolean valid = lesson != null && lesson.hasPhoto;
        if (!valid){
            ToastUtils.makeToast(getContext(),new StringBuilder(SkinFacade.getSkinString(R.string.message_tst_gkebbhydnrbntjdz)), Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    private boolean checkHasRecordPhoto(SSimpleLesson lesson) {
        boolean valid = lesson != null && lesson.hasPhoto;
        if (!valid){
            ToastUtils.makeToast(getContext(),new StringBuilder(SkinFacade.getSkinString(R.string.message_tst_gkwbbhtpbntjdl)), Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    /**
     * Has its own serial auto bypass because selectLessonAsync calls it directly, before
     * isLessonValid runs.
     */
    private boolean checkHasExam(SSimpleLesson lesson) {
        if (parameter.workCellType == eWorkcellType.serial && parameter.IsAuto) {
            return true;
        }
        boolean valid = lesson.hasExam;
        if (!valid){
            ToastUtils.makeToast(getContext(),new StringBuilder(SkinFacade.getSkinString(R.string.message_tst_lesson_has_not_exam)), Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    private boolean checkHasDubbing(SSimpleLesson lesson) {
        if (!lesson.hasDubbing){
            ToastUtils.makeToast(getContext(),SkinFacade.getSkinString(R.string.message_tst_book_has_not_dubbing), Toast.LENGTH_SHORT).show();
        }
        return lesson.hasDubbing;
    }

    /**
     * Custom tasks never block. Otherwise a video book is blocked unless the task type is read or
     * all. Example: listen with a video book is blocked.
     */
    private boolean isVideoBookBlocked(eBookType bookType) {
        if (parameter.taskSetting.taskType == eTaskType.custom) return false;
        return bookType == eBookType.video && parameter.taskSetting.taskType != eTaskType.read && parameter.taskSetting.taskType != eTaskType.all;
    }

    /**
     * Has no custom exemption: a dubbing video is blocked for every task type except dubbing.
     */
    private boolean isDubbingVideoBlocked(eBookType bookType) {
        return bookType == eBookType.dubbing_video && parameter.taskSetting.taskType != eTaskType.dubbing;
    }

    /**
     * Custom tasks never block. Otherwise an audio book is blocked unless the task type is listen
     * or all.
     */
    private boolean isAudioBookBlocked(eBookType bookType) {
        if (parameter.taskSetting.taskType == eTaskType.custom) return false;
        return bookType == eBookType.audio && parameter.taskSetting.taskType != eTaskType.listen && parameter.taskSetting.taskType != eTaskType.all;

    }

    /**
     * Removes the first entry whose contentId equals the share's mediaId. Otherwise it points the
     * template at the share and then adds it. taskCount is not changed on either path.
     */
    private void toggleShare(SShare showLesson) {
        boolean removed = false;
        for (STaskSetting setting : parameter.taskSettings) {
            if (setting.contentId.equals(showLesson.mediaId)) {
                removed = true;
                parameter.taskSettings.remove(setting);
                break;
            }
        }
        if (!removed) {
            parameter.taskSetting.contentId = showLesson.mediaId;
            parameter.taskSetting.mediaTitle = showLesson.title;
            parameter.addShare(showLesson);
        }
    }

    private boolean isExaminationPaper(SShare shareItem) {
        return shareItem.contentType == eContentType.ExaminationPaper;
    }

    private boolean hasExamForShare(SShare showLesson) {
        return showLesson.hasExam && parameter.taskType == eTaskType.exam;
    }

    /**
     * Requires both the dubbing task type and a dubbing-video book.
     */
    private boolean isDubbingShare(SShare showLesson) {
        return parameter.taskType == eTaskType.dubbing && showLesson.bookType == eBookType.dubbing_video;
    }

    /**
     * The activity doubles as the Context for toasts.
     */
    private Context getContext() {
        return activity;
    }
}
