package com.quanevan.tyty.inst.ui.homework.workcell.creation;

import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.workcell.WorkCellEditDialog;
import com.quanevan.tyty.inst.ui.homework.workcell.WorkcellCell;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework.eSelectLessonType;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务的创建和编辑等操作
 */
public class HomeworkTaskCreator implements TaskActionListener {

    /**
     * Host activity that launches every picker, either through SelectBookActivity.show or through
     * its own startActivityForResult, which takes a ResultCallback.
     */
    private BaseActivity activity;
    /**
     * Holds the most recently created dialog. showTaskSettingDialog replaces it, the range picker
     * and book result read and write it, and onSettingEdited checks it so a second dialog does not
     * open while one is showing.
     */
    private WorkCellEditDialog settingDialog;
    /**
     * Receives a list through onSettingsChanged for new or batch-selected tasks, and a single
     * edited setting through onSettingChanged.
     */
    private TaskSettingListener callback; // 由外部类来处理具体的界面和数据更新

    public HomeworkTaskCreator(BaseActivity activity, TaskSettingListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onTaskTypeChanged(eTaskType type) {
        // Starts a new task. A default setting for the type is opened with isTaskTypeChange true
        // and both positions -1, so no lesson range is preset. On confirmation the single setting
        // is wrapped in a one-element list and reported through onSettingsChanged.
        final STaskSetting taskSetting = STaskSetting.initTaskSetting(type);
        showTaskSettingDialog(taskSetting, new WorkCellEditDialog.TaskSettingListener() {

            @Override
            public void onSettingConfirmed(STaskSetting setting) {
                List<STaskSetting> list = new ArrayList<>();
                list.add(setting);
                callback.onSettingsChanged(list);
            }
        }, true, -1, -1);
    }


    /**
     * Maps listen, read, record and exam to a skinned subtitle string. Any other type, such as
     * dubbing, falls through and yields the initial empty string.
     */
    private String getTaskDescription(eTaskType taskType) {
        String description = "";
        if (taskType == eTaskType.listen) {
            description = SkinFacade.getSkinString(R.string.description_mtmedkws_sub);
        } else if (taskType == eTaskType.read) {
            description = SkinFacade.getSkinString(R.string.description_mtydkws_sub);
        } else if (taskType == eTaskType.record) {
            description = SkinFacade.getSkinString(R.string.description_mtlykws_sub);
        } else if (taskType == eTaskType.exam) {
            description = SkinFacade.getSkinString(R.string.description_mtlxkws_sub);
        }
        return description;
    }


    /**
     * Builds and shows the dialog, then wires its three click handlers. isTaskTypeChange true
     * means a new task with no preset range. False means editing, where startPos and endPos come
     * from onSettingEdited's lesson search and may still be -1 if a lesson id was not found. The
     * inner handlers capture isTaskTypeChange to choose between the dialog's update and bind
     * methods.
     */
    private void showTaskSettingDialog(final STaskSetting taskSetting, WorkCellEditDialog.TaskSettingListener listener, final boolean isTaskTypeChange, int startPos, int endPos) {
        settingDialog = new WorkCellEditDialog(activity, taskSetting, isTaskTypeChange, startPos, endPos);
        settingDialog.setListener(listener);
        settingDialog.setTitle2(getTaskDescription(taskSetting.taskType));
        settingDialog.show();

        // In edit mode the book and both ends count as already chosen, so the start and end
        // handlers below pass their guards without re-picking the book. The restored positions are
        // what selectLessonForRange later sends as the opposite bound.
        if (!isTaskTypeChange) {
            settingDialog.setBookSelected(true);
            settingDialog.setStartBookSelected(true);
            settingDialog.setEndBookSelected(true);
            settingDialog.setStartPos(startPos);
            settingDialog.setEndPos(endPos);
        }

        // 选择教材
        settingDialog.setOnBookClickListener(new WorkCellEditDialog.TaskSettingListener() {
            @Override
            public void onSettingConfirmed(STaskSetting taskSetting) {
                // Picks a book for whatever setting the dialog hands over, and pushes the picker's
                // returned setting back into the dialog wholesale with resetWithTaskSetting.
                selectBookForTask(taskSetting, new FinishListener<STaskSetting>() {
                    @Override
                    public void onFinish(STaskSetting data) {
                        applySetting(data);
                    }

                    private void applySetting(final STaskSetting taskSetting) {
                        // resetSelection is called first only in edit mode, because only that mode
                        // had marked book, start and end as chosen and loaded positions from the
                        // old book's lesson list.
                        if (!isTaskTypeChange) {
                            settingDialog.resetSelection();
                        }

                        settingDialog.resetWithTaskSetting(taskSetting);
                    }
                });
            }
        });

        // 设置知识点起点
        settingDialog.setOnTaskClickListener(new WorkCellEditDialog.TaskSettingListener() {
            @Override
            public void onSettingConfirmed(STaskSetting taskSetting) {
                // Choosing a start lesson needs a book first. Without one a toast is shown and no
                // picker opens.
                if (!settingDialog.isBookSelected()) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_please_choose_textbook), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The flag is set here, before launching, but read only when the picker's result
                // arrives. False makes selectLessonForRange write the start lesson fields and the
                // dialog's start position.
                endSelection = false;

                selectLessonForRange(taskSetting, eSelectLessonType.startLesson, new FinishListener<STaskSetting>() {
                    @Override
                    public void onFinish(STaskSetting taskSetting) {
                        applyStartChoice(taskSetting);
                    }

                    private void applyStartChoice(STaskSetting taskSetting) {
                        // New tasks go through updateTaskSettingFields and edited ones through
                        // bindTaskSetting. The false argument marks the start bound, and the end
                        // handler below passes true.
                        if (isTaskTypeChange) {
                            settingDialog.updateTaskSettingFields(taskSetting, false);
                        } else {
                            settingDialog.bindTaskSetting(taskSetting, false);
                        }
                    }
                });
            }
        });

        // 设置知识点终点
        settingDialog.setOnEndClickListener(new WorkCellEditDialog.TaskSettingListener() {
            @Override
            public void onSettingConfirmed(STaskSetting taskSetting) {
                if (!settingDialog.isBookSelected()) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_please_choose_textbook), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The end can be picked only once a start is chosen. The checks run in order, so a
                // missing book gets its own message before the start check is reached.
                if (!settingDialog.isStartBookSelected()) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_select_start_book), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Set true so the shared result handler fills endLessonId, endLessonTitle and the
                // dialog's end position instead of the start ones.
                endSelection = true;

                selectLessonForRange(taskSetting, eSelectLessonType.endLesson, new FinishListener<STaskSetting>() {
                    @Override
                    public void onFinish(STaskSetting taskSetting) {
                        applyEndChoice(taskSetting);
                    }

                    private void applyEndChoice(STaskSetting taskSetting) {
                        if (isTaskTypeChange) {
                            settingDialog.updateTaskSettingFields(taskSetting, true);
                        } else {
                            settingDialog.bindTaskSetting(taskSetting, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the book picker for the dialog flow, with content tabs chosen by task type, and hands
     * one setting back through listener. Example: read turns on hasHMBook, hasAgcTypeTab,
     * hasMathematical and hasChinese, while exam turns off hasHMBook, hasMathematical and
     * hasChinese.
     */
    public void selectBookForTask(final STaskSetting taskSetting, final FinishListener<STaskSetting> listener) {

        SelectBookActivity.Parameter parameter = new SelectBookActivity.Parameter();
        parameter.removeSchoolBookItem = true;
        parameter.hasSelfmade = true;
        parameter.isDubbingTask = taskSetting.taskType == eTaskType.dubbing;
        parameter.hasRecentHistory = true;
        parameter.hasRecordProduct = true;
        parameter.hasPublicMetrial = true;
        parameter.hasAgcTypeTab = hasAgcTypeTab(taskSetting.taskType);
        // Only exam reads the two show flags from subjectConfig. Dubbing, record and listen force
        // them off, and every other type leaves them at the Parameter's defaults.
        if (taskSetting.taskType == eTaskType.exam) {
            parameter.isShowChimpionWithTaskType = AppGlobals.subjectConfig.hasChampionExam();
            parameter.isShowHashulalaWithTaskType = AppGlobals.subjectConfig.hashasHulalaExam();
        } else if (taskSetting.taskType == eTaskType.dubbing || taskSetting.taskType == eTaskType.record || taskSetting.taskType == eTaskType.listen) {
            parameter.isShowChimpionWithTaskType = false;
            parameter.isShowHashulalaWithTaskType = false;
        }
        parameter.hasHMBook = taskSetting.taskType == eTaskType.read;
        // hasMathematical is true only for types outside listen, record, exam and dubbing, for
        // example read. hasChinese is false only for exam.
        parameter.hasMathematical = taskSetting.taskType != eTaskType.listen && taskSetting.taskType != eTaskType.record
                && taskSetting.taskType != eTaskType.exam && taskSetting.taskType != eTaskType.dubbing;
        parameter.hasChinese = taskSetting.taskType != eTaskType.exam;
        iActivityListenerCreator pagesCreator = SelectBookCreateHomework.createCreatorWithPages(eWorkcellType.serial, taskSetting, taskSetting.taskType,
                true, false);

        SelectBookActivity.show(activity, true, pagesCreator, parameter, new ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // Nothing happens when the picker returns no data. The voice assessment type is
                // stored on this object even when it is null, so it replaces any earlier value and
                // is what every later lesson picker receives.
                if (data != null) {
                    eVoiceAssessType voiceAssessType;
                    SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                    voiceAssessType = parameter.voiceAssessType;
                    HomeworkTaskCreator.this.voiceAssessType = voiceAssessType;
                    // Only when the result carries a non-null taskSettings list does it mark the
                    // dialog's book as chosen and pass on the single taskSetting field, with
                    // photoUrl copied onto it. The dialog check covers callers that use this
                    // public method without a dialog.
                    if (parameter.taskSettings != null) {
                        if (settingDialog != null) {
                            settingDialog.setBookSelected(true);
                        }

                        STaskSetting taskSetting = parameter.taskSetting;
                        taskSetting.photoUrl = parameter.photoUrl;

                        listener.onFinish(taskSetting);
                    }
                }
            }
        });
    }

    /**
     * 知识点选择
     */
    private boolean endSelection; // 结束点返回标志
    /**
     * Holds the last known voice assessment type, taken from a book pick or from the media loaded
     * in onSettingEdited. When non-null, each lesson picker receives it as the kVoiceAssessType
     * string extra.
     */
    private eVoiceAssessType voiceAssessType;

    /**
     * Opens the lesson picker for one bound of the dialog's range and returns a copy of setting
     * with only that bound's lesson id and title replaced. It must run while settingDialog exists,
     * because both the launch and the result read or write it.
     */
    private void selectLessonForRange(final STaskSetting setting, eSelectLessonType selectType,
                                      final FinishListener<STaskSetting> listener) {

        Intent intent = new Intent(activity, SelectLessonsActivity.class);

        // The last argument is the opposite bound's saved position: choosing the start passes the
        // dialog's end position, and choosing the end passes its start. Example: with start 3 and
        // end 7, choosing the end passes 3.
        iActivityListenerCreator activityListener = SelectBookCreateHomework.createCreatorWithLessonRange(eWorkcellType.serial, setting, false,
                selectType, selectType == eSelectLessonType.startLesson ? settingDialog.getEndPos() : settingDialog.getStartPos());

        Bundle bundle = new Bundle();
        // The picker receives the creator as a Serializable under kActivityLisstenerCreator and
        // the media id under mediaId. These extra keys have to match what SelectLessonsActivity
        // reads.
        bundle.putSerializable("kActivityLisstenerCreator", activityListener);
        bundle.putString("mediaId", setting.contentId);
        if (voiceAssessType != null) {
            bundle.putString("kVoiceAssessType", voiceAssessType.toString());
        }
        // Exam tasks put kShowSelectTypes, holding the eExam name, directly on the intent.
        // putExtras below then merges the bundle in alongside it.
        if (setting.taskType == eTaskType.exam) {
            intent.putExtra("kShowSelectTypes", String.valueOf(eShowSelectType.eExam));
        }

        intent.putExtras(bundle);
        activity.startActivityForResult(intent, new ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // A result without data leaves the dialog and the setting unchanged.
                if (data != null) {
                    SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);

                    // Only the first returned setting is used: the loop breaks after it, and an
                    // empty list does nothing. The result starts from STaskSetting.copy(setting),
                    // so only the chosen bound's fields are overwritten here.
                    for (STaskSetting taskSetting : parameter.taskSettings) {
                        STaskSetting newSetting = STaskSetting.copy(setting);

                        // endSelection is read now, at result time, so it reflects whichever
                        // handler set it last before this result arrived.
                        if (!endSelection) { // 起点与终点选择
                            // The picker's selectLessonIndex becomes the dialog position, which
                            // the other bound's handler later passes to the picker as its opposite
                            // bound.
                            settingDialog.setStartPos(parameter.selectLessonIndex);
                            newSetting.lessonId = taskSetting.lessonId;
                            newSetting.taskTitle = taskSetting.taskTitle;
                            settingDialog.setStartBookSelected(true);
                        } else {
                            settingDialog.setEndPos(parameter.selectLessonIndex);
                            newSetting.endLessonId = taskSetting.lessonId;
                            newSetting.endLessonTitle = taskSetting.taskTitle;
                            settingDialog.setEndBookSelected(true);
                        }

                        listener.onFinish(newSetting);

                        break;
                    }
                }
            }
        });
    }

    /**
     * Dialog-free variant for callers that track positions themselves. index goes to the picker in
     * the slot that selectLessonForRange fills with the opposite bound, the branch follows
     * selectType instead of endSelection, and the chosen index is stored on the copy rather than
     * on the dialog. Example: endLesson with a pick at index 5 returns a copy with endLessonId set
     * and mEndLessonIndex 5.
     */
    public void selectLessonAtIndex(final STaskSetting setting, eSelectLessonType selectType, int index,
                                    final FinishListener<STaskSetting> listener) {

        Intent intent = new Intent(activity, SelectLessonsActivity.class);

        iActivityListenerCreator activityListener = SelectBookCreateHomework.createCreatorWithLessonRange(eWorkcellType.serial, setting, false,
                selectType, index);

        Bundle bundle = new Bundle();
        bundle.putSerializable("kActivityLisstenerCreator", activityListener);
        bundle.putString("mediaId", setting.contentId);
        if (voiceAssessType != null) {
            bundle.putString("kVoiceAssessType", voiceAssessType.toString());
        }
        if (setting.taskType == eTaskType.exam) {
            intent.putExtra("kShowSelectTypes", String.valueOf(eShowSelectType.eExam));
        }

        intent.putExtras(bundle);
        activity.startActivityForResult(intent, new ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (data != null) {
                    SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);

                    // As in selectLessonForRange, only the first returned setting is used, and it
                    // is applied to a copy of setting.
                    for (STaskSetting taskSetting : parameter.taskSettings) {
                        STaskSetting newSetting = STaskSetting.copy(setting);

                        if (selectType == eSelectLessonType.startLesson) { // 起点
                            newSetting.lessonId = taskSetting.lessonId;
                            newSetting.taskTitle = taskSetting.taskTitle;
                            newSetting.mStartLessonIndex = parameter.selectLessonIndex;
                        } else { // 终点
                            newSetting.endLessonId = taskSetting.lessonId;
                            newSetting.endLessonTitle = taskSetting.taskTitle;
                            newSetting.mEndLessonIndex = parameter.selectLessonIndex;
                        }

                        listener.onFinish(newSetting);

                        break;
                    }
                }
            }
        });
    }

    /**
     * 编辑任务展开
     */
    @Override
    public void onSettingEdited(final STaskSetting setting) {
        // Ignored while a dialog is already showing, so a second edit dialog cannot stack on top.
        // The media is loaded before the lessons so voiceAssessType is known when the dialog's
        // pickers launch; a null media keeps the previous value.
        if (settingDialog == null || !settingDialog.isShowing()) {
            // 获取媒体信息，然后获取课程列表
            ServiceLocator.mediaCache.load(setting.contentId, null, null, new FinishListener<SMedia>() {
                @Override
                public void onFinish(SMedia sMedia) {
                    if (sMedia != null) {
                        voiceAssessType = sMedia.voiceAssess;
                    }

                    loadLessonList(setting.contentId, new WorkcellCell.LessonLoadListener() {
                        @Override
                        public void onLessonsLoaded(LessonResponse lessonResponse, int count, String endLessonTitle, Exception ex) {
                            // The dialog opens only when ErrorToaster.handleResult returns true
                            // for this response and exception.
                            if (ErrorToaster.handleResult(activity, lessonResponse, ex, SkinFacade.getSkinString(R.string.description_hdkbxsykw), false, false)) {

                                // Each position stays -1 when its lesson id is not in the list,
                                // and if an id appears twice the later index wins. Example:
                                // lessons a, b, c with lessonId b and endLessonId c give start 1
                                // and end 2.
                                int startPos = -1, endPos = -1;
                                for (int i = 0; i < lessonResponse.lessons.size(); i++) {
                                    if (lessonResponse.lessons.get(i).lessonId.equals(setting.lessonId)) {
                                        startPos = i;
                                    }

                                    if (lessonResponse.lessons.get(i).lessonId.equals(setting.endLessonId)) {
                                        endPos = i;
                                    }
                                }

                                // The dialog edits a clone, so the caller's setting stays
                                // untouched until the confirmed clone is reported through
                                // onSettingChanged.
                                STaskSetting clone = setting.clone();
                                showTaskSettingDialog(clone, new WorkCellEditDialog.TaskSettingListener() {
                                    @Override
                                    public void onSettingConfirmed(STaskSetting _taskSetting) {
                                        callback.onSettingChanged(_taskSetting);
                                    }
                                }, false, startPos, endPos);
                            }
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onSettingRemoved(STaskSetting setting) {
    }


    /**
     * Loads every lesson of the media and reduces the response to a count and the last lesson's
     * title before calling listener. Example: four lessons give count 4 and the title at index 3.
     * A null response or null list gives 0 and null, and the exception is passed through
     * unchanged.
     */
    private void loadLessonList(String mediaId, final WorkcellCell.LessonLoadListener listener) {
        // 获取课程列表
        Services.mediaPlaylistService.loadAllLessons(mediaId, null, new ResponseCallback<LessonResponse>() {
            @Override
            public void onFinish(LessonResponse lessonResponse, Exception e) {
                int count = lessonResponse != null && lessonResponse.lessons != null ? lessonResponse.lessons.size() : 0;
                String endLessonTitle = count > 0 ? lessonResponse.lessons.get(count - 1).title : null;
                listener.onLessonsLoaded(lessonResponse, count, endLessonTitle, e);
            }
        });
    }

    /**
     * ------------------------------------外部分流方法----------------------------------------
     */
    //选择教材，返回第一个任务
    public void selectBookForSingleTask(final STaskSetting taskSetting, final FinishListener<STaskSetting> listener) {

        // Single-task book picker for dialog-free callers. Unlike selectBookForTask it enables
        // hasClassLesson, takes hasPublicMetrial from subjectConfig and builds its creator with
        // createCreator and false; the other content flags follow the same task-type rules. The
        // whole returned list goes to callback while listener receives only the first entry, and
        // an empty list notifies neither.
        SelectBookActivity.Parameter parameter = new SelectBookActivity.Parameter();
        parameter.hasClassLesson = true;
        parameter.removeSchoolBookItem = true;
        parameter.hasSelfmade = true;
        parameter.isDubbingTask = taskSetting.taskType == eTaskType.dubbing;
        parameter.hasPublicMetrial = AppGlobals.subjectConfig.hasPublicContent();
        parameter.hasRecordProduct = true;
        parameter.hasAgcTypeTab = hasAgcTypeTab(taskSetting.taskType);
        parameter.hasRecentHistory = true;
        if (taskSetting.taskType == eTaskType.exam) {
            parameter.isShowChimpionWithTaskType = AppGlobals.subjectConfig.hasChampionExam();
            parameter.isShowHashulalaWithTaskType = AppGlobals.subjectConfig.hashasHulalaExam();
        } else if (taskSetting.taskType == eTaskType.dubbing || taskSetting.taskType == eTaskType.record || taskSetting.taskType == eTaskType.listen) {
            parameter.isShowChimpionWithTaskType = false;
            parameter.isShowHashulalaWithTaskType = false;
        }
        parameter.hasHMBook = taskSetting.taskType == eTaskType.read;
        parameter.hasMathematical = taskSetting.taskType != eTaskType.listen && taskSetting.taskType != eTaskType.record
                && taskSetting.taskType != eTaskType.exam && taskSetting.taskType != eTaskType.dubbing;
        parameter.hasChinese = taskSetting.taskType == eTaskType.exam ? false : true;
        iActivityListenerCreator pagesCreator = SelectBookCreateHomework.createCreator(eWorkcellType.serial, taskSetting, taskSetting.taskType, false);


        SelectBookActivity.show(activity, pagesCreator, parameter, new ResultCallback() {

            @Override
            public void onActivityForResult(int resultCode, Intent data) {

                if (data != null) {
                    SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);

                    if (parameter.taskSettings.size() > 0) {
                        callback.onSettingsChanged(parameter.taskSettings);
                        listener.onFinish(parameter.taskSettings.get(0));
                    }
                }
            }
        });
    }

    /**
     * 朗读、录音、听力任务显示阿哥课分类
     *
     */
    private boolean  hasAgcTypeTab (eTaskType taskType){
       // True for read, record and listen only. taskType must be non-null because equals is called
       // on it.
       return   taskType.equals(eTaskType.read) ||   taskType.equals(eTaskType.record ) ||
                   taskType.equals( eTaskType.listen );

    }

    //选择单个知识点，返回码为回退时重新选择教材
    public void selectLessonWithBack(STaskSetting setting, final FinishListener<STaskSetting> listener) {
        // Opens the lesson picker in start mode with -1 as the opposite bound and kBackToSelect
        // set. Result code 110 reopens selectBookForSingleTask with the same setting and listener.
        // Separately from the code check, any returned data delivers its first setting to listener
        // without calling callback.
        Intent intent = new Intent(activity, SelectLessonsActivity.class);
        iActivityListenerCreator activityListener = SelectBookCreateHomework.createCreatorWithLessonRange(
                eWorkcellType.serial, setting, false, eSelectLessonType.startLesson, -1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("kActivityLisstenerCreator", activityListener);
        bundle.putString("mediaId", setting.contentId);
        if (voiceAssessType != null) {
            bundle.putString("kVoiceAssessType", voiceAssessType.toString());
        }
        if (setting.taskType == eTaskType.exam) {
            intent.putExtra("kShowSelectTypes", String.valueOf(eShowSelectType.eExam));
        }
        intent.putExtras(bundle);
        intent.putExtra("kBackToSelect", true);
        activity.startActivityForResult(intent, new ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == 110){//回退代码
                    selectBookForSingleTask(setting, listener);
                }
                if (data != null) {
                    SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                    for (STaskSetting taskSetting : parameter.taskSettings) {
                        listener.onFinish(taskSetting);
                        break;
                    }
                }
            }
        });
    }

    //选择教材，返回全部任务
    public void selectBookTaskList(final STaskSetting taskSetting, final FinishListener<List<STaskSetting>> listener) {

        // Uses the same picker configuration as selectBookForSingleTask, but builds the creator
        // with true, and both callback and listener receive the full returned list. For example,
        // three chosen lessons give one three-element list to each. An empty list notifies
        // neither.
        SelectBookActivity.Parameter parameter = new SelectBookActivity.Parameter();
        parameter.hasClassLesson = true;
        parameter.removeSchoolBookItem = true;
        parameter.hasSelfmade = true;
        parameter.isDubbingTask = taskSetting.taskType == eTaskType.dubbing;
        parameter.hasPublicMetrial = AppGlobals.subjectConfig.hasPublicContent();
        parameter.hasRecordProduct = true;
        parameter.hasAgcTypeTab = hasAgcTypeTab(taskSetting.taskType);
        parameter.hasRecentHistory = true;
        if (taskSetting.taskType == eTaskType.exam) {
            parameter.isShowChimpionWithTaskType = AppGlobals.subjectConfig.hasChampionExam();
            parameter.isShowHashulalaWithTaskType = AppGlobals.subjectConfig.hashasHulalaExam();
        } else if (taskSetting.taskType == eTaskType.dubbing || taskSetting.taskType == eTaskType.record || taskSetting.taskType == eTaskType.listen) {
            parameter.isShowChimpionWithTaskType = false;
            parameter.isShowHashulalaWithTaskType = false;
        }
        parameter.hasHMBook = taskSetting.taskType == eTaskType.read;
        parameter.hasMathematical = taskSetting.taskType != eTaskType.listen && taskSetting.taskType != eTaskType.record
                && taskSetting.taskType != eTaskType.exam && taskSetting.taskType != eTaskType.dubbing;
        parameter.hasChinese = taskSetting.taskType == eTaskType.exam ? false : true;
        iActivityListenerCreator activityCreator = SelectBookCreateHomework.createCreator(eWorkcellType.serial, taskSetting, taskSetting.taskType, true);
        SelectBookActivity.show(activity, activityCreator, parameter, new ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (data != null) {
                    SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                    if (parameter.taskSettings.size() > 0) {
                        callback.onSettingsChanged(parameter.taskSettings);
                        listener.onFinish(parameter.taskSettings);
                    }
                }
            }
        });
    }

    //有歌曲库时选择阿哥课，否则选择教材
    public void selectMusicOrBookTasks(STaskSetting taskSetting, boolean hasRecordAndListen,
                                       final FinishListener<List<STaskSetting>> listener) {
        // With a song library the music course picker replaces the book picker and receives
        // hasRecordAndListen. Otherwise the call falls through to selectBookTaskList with the same
        // listener.
        if (AppGlobals.subjectConfig.hasSongLibrary) {
            iActivityListenerCreator selectAgc = SelectAgcMusicCourse.createForTask(null,
                    hasRecordAndListen, taskSetting);
            SelectMusicCourseActivity.start(activity.getResultDispatcher(),
                    selectAgc, new SelectMusicCourseActivity.Parameter(true, "eFromPractiseSelect",true, false), new ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            // Unlike the book pickers, this path also requires RESULT_OK. Entries
                            // built from papers are added before entries built from coursewares,
                            // so paper tasks come first in the list.
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                SelectAgcMusicCourse.Parameter parameter = AppHelper.getExtraObject(data, SelectAgcMusicCourse.Parameter.class);
                                if (parameter != null) {
                                    List<STaskSetting> taskSettings = new ArrayList<>();
                                    if (parameter.paperList != null && parameter.paperList.size() > 0) {
                                        for (Paper paper : parameter.paperList) {
                                            parameter.addAgcLesson(taskSettings, paper);
                                        }
                                    }
                                    if (parameter.coursewaresList != null && parameter.coursewaresList.size() > 0) {
                                        for (SCoursewares paper : parameter.coursewaresList) {
                                            parameter.addScourse(taskSettings, paper);
                                        }
                                    }
                                    // An empty result notifies neither callback nor listener.
                                    if (taskSettings.size() > 0) {
                                        callback.onSettingsChanged(taskSettings);
                                        listener.onFinish(taskSettings);
                                    }
                                }
                            }
                        }
                    });
        } else {
            selectBookTaskList(taskSetting, listener);
        }
    }


    //有歌曲库时选择阿哥课，否则选择教材，返回第一个任务
    public void selectMusicOrBookTask(STaskSetting taskSetting, final FinishListener<STaskSetting> listener) {
        // Single-task twin of selectMusicOrBookTasks. hasRecordAndListen is fixed to false,
        // callback still gets every built setting, listener gets only the first, and without a
        // song library it falls back to selectBookForSingleTask.
        if (AppGlobals.subjectConfig.hasSongLibrary) {
            iActivityListenerCreator selectAgc = SelectAgcMusicCourse.createForTask(null,
                    false, taskSetting);
            SelectMusicCourseActivity.start(activity.getResultDispatcher(),
                    selectAgc, new SelectMusicCourseActivity.Parameter(true,
                            "eFromPractiseSelect",true, false), new ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                SelectAgcMusicCourse.Parameter parameter = AppHelper.getExtraObject(data, SelectAgcMusicCourse.Parameter.class);
                                if (parameter != null) {
                                    List<STaskSetting> taskSettings = new ArrayList<>();
                                    if (parameter.paperList != null && parameter.paperList.size() > 0) {
                                        for (Paper paper : parameter.paperList) {
                                            parameter.addAgcLesson(taskSettings, paper);
                                        }
                                    }
                                    if (parameter.coursewaresList != null && parameter.coursewaresList.size() > 0) {
                                        for (SCoursewares paper : parameter.coursewaresList) {
                                            parameter.addScourse(taskSettings, paper);
                                        }
                                    }
                                    if (taskSettings.size() > 0) {
                                        callback.onSettingsChanged(taskSettings);
                                        listener.onFinish(taskSettings.get(0));
                                    }
                                }
                            }
                        }
                    });
        } else {
            selectBookForSingleTask(taskSetting, listener);
        }
    }

    //选择知识点，返回码为回退时重新选择教材
    public void selectLessonsWithBack(STaskSetting setting, final FinishListener<List<STaskSetting>> listener) {
        // Multi-lesson version of selectLessonWithBack. The creator is built with true, code 110
        // falls back to selectBookTaskList, and any returned data hands the whole taskSettings
        // list to listener without calling callback here.
        Intent intent = new Intent(activity, SelectLessonsActivity.class);
        iActivityListenerCreator activityListener = SelectBookCreateHomework.createCreatorWithLessonRange(
                eWorkcellType.serial, setting, true, eSelectLessonType.startLesson, -1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("kActivityLisstenerCreator", activityListener);
        bundle.putString("mediaId", setting.contentId);
        if (voiceAssessType != null) {
            bundle.putString("kVoiceAssessType", voiceAssessType.toString());
        }
        if (setting.taskType == eTaskType.exam) {
            intent.putExtra("kShowSelectTypes", String.valueOf(eShowSelectType.eExam));
        }
        intent.putExtras(bundle);
        intent.putExtra("kBackToSelect", true);
        activity.startActivityForResult(intent, new ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                //回退代码
                if (resultCode == 110){
                    selectBookTaskList(setting, listener);
                }
                if (data != null) {
                    SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                    listener.onFinish(parameter.taskSettings);
                }
            }
        });
    }
}
