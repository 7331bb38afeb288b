/*
 * Routes task creation and editing to the right picker by task type. Custom and video go to
 * CustomTaskHandler and examinationPaper goes to WebTaskHandler. On creation every other type
 * opens a selector: SelectMusicCourseActivity for practice when
 * AppGlobals.subjectConfig.hasSongLibrary is set, otherwise SelectBookActivity with flags derived
 * from the type and the subject config; on editing, read and record tasks with pageAssign open
 * SelectLessonPagesActivity instead. Both delegates share this dispatcher's activity and receiver,
 * so all results reach one TaskSettingListener, as a list through onSettingsChanged on creation
 * and as one setting through onSettingChanged on editing. onSettingRemoved opens a dialog that
 * edits the setting's cycle count.
 */
package com.quanevan.tyty.inst.ui.homework.workcell.creation;

import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.ui.select.ListenCountDialog;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonPagesActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the references set in the constructor; each call opens a new screen or
 * dialog.
 */
public class TaskDispatcher implements TaskActionListener {
    private BaseActivity activity;
    private TaskSettingListener receiver;

    private CustomTaskHandler customHandler;
    private WebTaskHandler webHandler;

    public TaskDispatcher(BaseActivity activity, TaskSettingListener receiver) {
        this.activity = activity;
        this.receiver = receiver;
        // Both delegates receive this dispatcher's activity and receiver, so their results go to
        // the same listener as the selectors' results.
        customHandler = new CustomTaskHandler(activity, receiver);
        webHandler = new WebTaskHandler(activity, receiver);
    }

    @Override
    public void onTaskTypeChanged(final eTaskType taskType) {
        // Custom and video share one handler, which tells them apart by whether the type is video.
        if (taskType == eTaskType.custom || taskType == eTaskType.video) {

            customHandler.onTaskTypeChanged(taskType);

        } else if (taskType == eTaskType.examinationPaper) {

            // Exam papers are picked on a web page rather than in a native selector.
            webHandler.onTaskTypeChanged(taskType);

        } else {

            // A blank class task of the requested type serves as the template that the selector's
            // creator fills in.
            STaskSetting setting = STaskSetting.createEmptyClassTask(taskType);

            SelectBookActivity.Parameter parameter = new SelectBookActivity.Parameter();
            parameter.hasClassLesson = true;
            parameter.removeSchoolBookItem = true;
            parameter.hasSelfmade = true;
            parameter.hasPublicMetrial = AppGlobals.subjectConfig.hasPublicContent();
            parameter.hasRecordProduct = true;
            // True only for read, record and listen; dubbing or exam, for example, get no Agc type
            // tab.
            parameter.hasAgcTypeTab = hasAgcTypeTab(taskType);
            parameter.isDubbingTask = taskType == eTaskType.dubbing;
            parameter.hasRecentHistory = true;
            // Only read tasks get the HMBook option.
            parameter.hasHMBook = taskType == eTaskType.read;

            // These two locals feed SelectMusicCourseActivity.Parameter in the practice branch,
            // while the isShow fields on parameter feed SelectBookActivity; the branches below set
            // the two pairs separately.
            boolean hasChimpionExamItem = false;
            boolean hasHulalaExamItem = false;

            // Worked cases: exam takes all four flags from the subject config; dubbing, record and
            // listen force all four to false; any other type, such as practice or read, sets both
            // locals to true and leaves the two isShow fields at whatever default Parameter has.
            if (setting.taskType == eTaskType.exam) {
                parameter.isShowChimpionWithTaskType = AppGlobals.subjectConfig.hasChampionExam();
                parameter.isShowHashulalaWithTaskType = AppGlobals.subjectConfig.hashasHulalaExam();

                hasChimpionExamItem = AppGlobals.subjectConfig.hasChampionExam();
                hasHulalaExamItem = AppGlobals.subjectConfig.hashasHulalaExam();

            } else if (setting.taskType == eTaskType.dubbing
                    || setting.taskType == eTaskType.record
                    || setting.taskType == eTaskType.listen) {
                parameter.isShowChimpionWithTaskType = false;
                parameter.isShowHashulalaWithTaskType = false;
                hasChimpionExamItem = hasHulalaExamItem = false;
            } else {
                hasChimpionExamItem = hasHulalaExamItem = true;
            }

            // Mathematical content is hidden for listen, record, exam and dubbing, and Chinese
            // content only for exam; read gives true and true, listen gives false and true, exam
            // gives false and false.
            parameter.hasMathematical = setting.taskType != eTaskType.listen && setting.taskType != eTaskType.record &&
                    setting.taskType != eTaskType.exam && setting.taskType != eTaskType.dubbing;
            parameter.hasChinese = setting.taskType != eTaskType.exam;


            //练习类
            if (taskType == eTaskType.practice) {
                // With a song library the practice picker is the music course selector, launched
                // through the activity's result dispatcher so the callback below receives its
                // result.
                if (AppGlobals.subjectConfig.hasSongLibrary) {
                    SelectMusicCourseActivity.start(activity.getResultDispatcher(), SelectAgcMusicCourse.createForTask(null, true, setting)
                            , new SelectMusicCourseActivity.Parameter(true, "eFromPractiseSelect", hasChimpionExamItem, hasHulalaExamItem), new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {
                                    // Nothing is reported unless the result is RESULT_OK, data is
                                    // present and the Parameter extra can be read back.
                                    if (resultCode == Activity.RESULT_OK) {
                                        if (data != null) {
                                            SelectAgcMusicCourse.Parameter parameter = AppHelper.getExtraObject(data, SelectAgcMusicCourse.Parameter.class);
                                            if (parameter != null) {
                                                List<STaskSetting> settings = new ArrayList<>();

                                                // Papers are converted first and coursewares after,
                                                // so the single list keeps that order; either source
                                                // list may be null or empty.
                                                if (parameter.paperList != null && parameter.paperList.size() > 0) {
                                                    for (Paper paper : parameter.paperList) {
                                                        parameter.addAgcLesson(settings, paper);
                                                    }
                                                }

                                                if (parameter.coursewaresList != null && parameter.coursewaresList.size() > 0) {
                                                    for (SCoursewares scourses : parameter.coursewaresList) {
                                                        parameter.addScourse(settings, scourses);
                                                    }
                                                }

                                                // An empty selection sends no callback, so the
                                                // receiver never sees an empty list from here.
                                                if (settings.size() > 0) {
                                                    receiver.onSettingsChanged(settings);
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                } else {
                    // Without a song library, practice falls back to the same book selector that
                    // every non-practice type uses below.
                    SelectBookActivity.show(activity, SelectBookCreateHomework.createCreator(eWorkcellType.plan, setting, taskType, true),
                            parameter, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {

                                    // This callback looks only at whether data is present, not at
                                    // the result code.
                                    if (data != null) {
                                        SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                                        // Only a non-empty selection is forwarded, and it is
                                        // forwarded as the whole list.
                                        if (parameter.taskSettings.size() > 0) {
                                            receiver.onSettingsChanged(parameter.taskSettings);
                                        }
                                    }
                                }
                            });
                }
            } else {

                // Non-practice types use the book selector configured above; the chosen settings
                // come back as a SelectBookCreateHomework.Parameter extra.
                SelectBookActivity.show(activity, SelectBookCreateHomework.createCreator(eWorkcellType.plan, setting, taskType, true),
                        parameter, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {

                                if (data != null) {
                                    SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                                    if (parameter.taskSettings.size() > 0) {
                                        receiver.onSettingsChanged(parameter.taskSettings);
                                    }
                                }
                            }
                        });
            }

        }
    }

    /**
     * Uses equals on taskType, so taskType must not be null.
     */
    private boolean hasAgcTypeTab(eTaskType taskType) {
        return taskType.equals(eTaskType.read) || taskType.equals(eTaskType.record) || taskType.equals(eTaskType.listen);
    }

    @Override
    public void onSettingEdited(final STaskSetting setting) {
        // Checks run in this order, so examinationPaper, custom and video never reach the page or
        // book selectors below.
        if (setting.taskType == eTaskType.examinationPaper) {
            webHandler.onSettingEdited(setting);
        } else if (setting.taskType == eTaskType.custom || setting.taskType == eTaskType.video) {

            customHandler.onSettingEdited(setting);

        } else if ((setting.taskType == eTaskType.read || setting.taskType == eTaskType.record) && setting.pageAssign) {
            // Reopens the page selector on the existing setting; no result callback is passed
            // here, so the receiver is not notified from this branch.
            SelectLessonPagesActivity.startForTask(activity, setting, true);

        } else {

            // Same selector flags as on creation, except that hasRecordProduct is left unset here.
            SelectBookActivity.Parameter parameter = new SelectBookActivity.Parameter();
            parameter.hasClassLesson = true;
            parameter.removeSchoolBookItem = true;
            parameter.hasSelfmade = true;
            parameter.isDubbingTask = setting.taskType == eTaskType.dubbing;
            parameter.hasPublicMetrial = AppGlobals.subjectConfig.hasPublicContent();
            parameter.hasRecentHistory = true;
            parameter.hasAgcTypeTab = hasAgcTypeTab(setting.taskType);
            parameter.hasHMBook = setting.taskType == eTaskType.read;
            boolean hasChimpionExamItem = false;
            boolean hasHulalaExamItem = false;

            if (setting.taskType == eTaskType.exam) {
                parameter.isShowChimpionWithTaskType = AppGlobals.subjectConfig.hasChampionExam();
                parameter.isShowHashulalaWithTaskType = AppGlobals.subjectConfig.hashasHulalaExam();

                hasChimpionExamItem = AppGlobals.subjectConfig.hasChampionExam();
                hasHulalaExamItem = AppGlobals.subjectConfig.hashasHulalaExam();

            } else if (setting.taskType == eTaskType.dubbing
                    || setting.taskType == eTaskType.record
                    || setting.taskType == eTaskType.listen) {
                parameter.isShowChimpionWithTaskType = false;
                parameter.isShowHashulalaWithTaskType = false;
                hasChimpionExamItem = hasHulalaExamItem = false;
            } else {
                hasChimpionExamItem = hasHulalaExamItem = true;
            }

            parameter.hasMathematical = setting.taskType != eTaskType.listen && setting.taskType != eTaskType.record &&
                    setting.taskType != eTaskType.exam && setting.taskType != eTaskType.dubbing;
            parameter.hasChinese = setting.taskType != eTaskType.exam;

            if (setting.taskType == eTaskType.practice) {
                if (AppGlobals.subjectConfig.hasSongLibrary) {
                    // Unlike creation, createForTask gets false and the selector Parameter gets
                    // null as its second argument.
                    SelectMusicCourseActivity.start(activity.getResultDispatcher(), SelectAgcMusicCourse.createForTask(null, false, setting), new SelectMusicCourseActivity.Parameter(true, null, hasChimpionExamItem, hasHulalaExamItem), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                if (data != null) {
                                    SelectAgcMusicCourse.Parameter parameter = AppHelper.getExtraObject(data, SelectAgcMusicCourse.Parameter.class);
                                    if (parameter != null) {
                                        List<STaskSetting> taskSettings = new ArrayList<>();

                                        if (parameter.paperList != null && parameter.paperList.size() > 0) {
                                            for (Paper paper : parameter.paperList) {
                                                parameter.addAgcLesson(taskSettings, paper);
                                            }
                                        }

                                        if (parameter.coursewaresList != null && parameter.coursewaresList.size() > 0) {
                                            for (SCoursewares scourses : parameter.coursewaresList) {
                                                parameter.addScourse(taskSettings, scourses);
                                            }
                                        }

                                        // Editing replaces one task, so only the first setting
                                        // built from the selection is reported, even if several
                                        // were picked.
                                        if (taskSettings.size() > 0) {
                                            receiver.onSettingChanged(taskSettings.get(0));
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // The last creator argument is false here, where creation passes true.
                    SelectBookActivity.show(activity, SelectBookCreateHomework.createCreator(eWorkcellType.plan, setting, setting.taskType, false),
                            parameter, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {

                                    if (data != null) {
                                        SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                                        if (parameter.taskSettings.size() > 0) {
                                            receiver.onSettingChanged(parameter.taskSettings.get(0));
                                        }
                                    }
                                }
                            });
                }
            } else {
                // Non-practice edits use createCreatorWithUpdate with the existing setting, and
                // again only the first returned setting is reported.
                SelectBookActivity.show(activity, SelectBookCreateHomework.createCreatorWithUpdate(eWorkcellType.plan, setting, true, setting.taskType, false),
                        parameter, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {

                                if (data != null) {
                                    SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                                    if (parameter.taskSettings.size() > 0) {
                                        receiver.onSettingChanged(parameter.taskSettings.get(0));
                                    }
                                }
                            }
                        });
            }

        }
    }

    @Override
    public void onSettingRemoved(final STaskSetting setting) {
        // The dialog is seeded with the current cycle and task type; only the confirm listener
        // below writes anything back.
        ListenCountDialog dialog = new ListenCountDialog(activity);
        dialog.setCount(setting.cycle);
        dialog.setTaskType(setting.taskType);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is updated in place before the receiver is told, so the receiver
                // sees the new count on the same object.
                setting.cycle = dialog.getCount();
                receiver.onSettingChanged(setting);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
