/*
 * Opens web exam-paper pages through ExamPapersSelectH5Activity to create or amend tasks. Each
 * entry point first reads the page URL from EntranceConfigUtils by key. If that value is empty it
 * fetches the entrance URLs with socialNoticeService.getH5Url, saves the four returned URLs and
 * launches with the one it needed; it goes no further when the fetch fails or that URL is still
 * empty. Creation uses the classroom practice entrance and reports to the receiver, or the punch
 * practice entrance and reports to a FinishListener. Editing uses the setting's own openUrl for
 * topic exams and the amend entrance otherwise, and the page's result comes back as a
 * SelectBookCreateHomework.Parameter extra.
 */
package com.quanevan.tyty.inst.ui.homework.workcell.creation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.EntranceConfigUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.UrlEnterH5Reponse;
import com.quanevan.service.social.model.eExamType;
import com.quanevan.service.social.model.eWorkcellEnterType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.ui.books.ExamPapersSelectH5Activity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;

import java.util.List;

/**
 * Delegate for the examinationPaper task type.
 */
public class WebTaskHandler implements TaskActionListener {
    BaseActivity activity;
    TaskSettingListener receiver;

    public WebTaskHandler(BaseActivity activity, TaskSettingListener receiver) {
        this.activity = activity;
        this.receiver = receiver;
    }

    @Override
    public void onTaskTypeChanged(eTaskType taskType) {

        // Cached entrance URL; an empty value sends the call to the network lookup below.
        String url = EntranceConfigUtils.getEntrance(activity, "webClassroomPracticeEnter");

        if (!TextUtils.isEmpty(url)) {
            launchPracticeH5(url, taskType);
        } else {
            Services.socialNoticeService.getH5Url(new ResponseCallback<UrlEnterH5Reponse>() {
                @Override
                public void onFinish(UrlEnterH5Reponse response, Exception e) {
                    // The return value decides whether to go on; when it is false no page is
                    // launched and nothing is saved.
                    boolean succeed = ErrorToaster.handleResult(activity, response, e, "entrance", false);
                    if (succeed) {
                        final String url = response.urlMap.webClassroomPracticeEnter;

                        // An empty URL from the server is handled like a failure: nothing is saved
                        // and nothing is launched.
                        if (!TextUtils.isEmpty(url)) {
                            // All four entrance URLs from the response are stored together, not
                            // just the one needed here.
                            EntranceConfigUtils.saveEntranceEnters(activity, response.urlMap.webClassroomPracticeEnter
                                    , response.urlMap.webPunchPracticeEnter, response.urlMap.webAllExercisesEnter, response.urlMap.webAmendPracticeEnter);
                            launchPracticeH5(url, taskType);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same lookup flow as onTaskTypeChanged, but keyed on the punch practice entrance, with the
     * chosen settings delivered to listener instead of the receiver.
     */
    public void createWebTaskAsync(eTaskType taskType, final FinishListener<List<STaskSetting>> listener) {

        String url = EntranceConfigUtils.getEntrance(activity, "webPunchPracticeEnter");

        if (!TextUtils.isEmpty(url)) {
            launchPracticeH5Async(url, taskType, listener);
        } else {
            Services.socialNoticeService.getH5Url(new ResponseCallback<UrlEnterH5Reponse>() {
                @Override
                public void onFinish(UrlEnterH5Reponse response, Exception e) {
                    if (ErrorToaster.handleResult(activity, response, e, "entrance", false)) {
                        final String url = response.urlMap.webPunchPracticeEnter;

                        if (!TextUtils.isEmpty(url)) {
                            EntranceConfigUtils.saveEntranceEnters(activity, response.urlMap.webClassroomPracticeEnter
                                    , response.urlMap.webPunchPracticeEnter, response.urlMap.webAllExercisesEnter, response.urlMap.webAmendPracticeEnter);
                            launchPracticeH5Async(url, taskType, listener);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onSettingEdited(final STaskSetting setting) {
        // Topic exams are amended at the URL stored on the setting itself, with no cache or server
        // lookup; an empty openUrl means nothing opens.
        if (setting.examType == eExamType.topic) {
            String url = setting.openUrl;

            if (!TextUtils.isEmpty(url)) {
                launchAmendH5(url, setting);
            }
        }else {
            // Other exam types use the shared amend entrance, looked up and cached the same way as
            // the practice entrances.
            String url = EntranceConfigUtils.getEntrance(activity, "webAmendPracticeEnter");


            if (!TextUtils.isEmpty(url)) {
                launchAmendH5(url, setting);
            } else {
                Services.socialNoticeService.getH5Url(new ResponseCallback<UrlEnterH5Reponse>() {
                    @Override
                    public void onFinish(UrlEnterH5Reponse response, Exception e) {
                        if (ErrorToaster.handleResult(activity, response, e, "entrance", false)) {
                            final String url = response.urlMap.webAmendPracticeEnter;

                            if (!TextUtils.isEmpty(url)) {
                                EntranceConfigUtils.saveEntranceEnters(activity, response.urlMap.webClassroomPracticeEnter
                                        , response.urlMap.webPunchPracticeEnter, response.urlMap.webAllExercisesEnter, response.urlMap.webAmendPracticeEnter);
                                launchAmendH5(url, setting);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Mirrors onSettingEdited step for step but hands the amended setting to listener.
     */
    public void editWebTaskAsync(final STaskSetting setting, FinishListener<STaskSetting> listener) {
        if (setting.examType == eExamType.topic) {
            String url = setting.openUrl;

            if (!TextUtils.isEmpty(url)) {
                launchAmendH5Async(url, setting, listener);
            }
        }else {
            String url = EntranceConfigUtils.getEntrance(activity, "webAmendPracticeEnter");


            if (!TextUtils.isEmpty(url)) {
                launchAmendH5Async(url, setting, listener);
            } else {
                Services.socialNoticeService.getH5Url(new ResponseCallback<UrlEnterH5Reponse>() {
                    @Override
                    public void onFinish(UrlEnterH5Reponse response, Exception e) {
                        if (ErrorToaster.handleResult(activity, response, e, "entrance", false)) {
                            final String url = response.urlMap.webAmendPracticeEnter;

                            if (!TextUtils.isEmpty(url)) {
                                EntranceConfigUtils.saveEntranceEnters(activity, response.urlMap.webClassroomPracticeEnter
                                        , response.urlMap.webPunchPracticeEnter, response.urlMap.webAllExercisesEnter, response.urlMap.webAmendPracticeEnter);
                                launchAmendH5Async(url, setting, listener);
                            }
                        }
                    }
                });
            }
        }
    }



    private void launchPracticeH5(final String url, final eTaskType taskType) {
        // A blank class task of the given type is the template that the creator fills in from the
        // page's selection.
        STaskSetting setting = STaskSetting.createEmptyClassTask(taskType);

        ExamPapersSelectH5Activity.launch(url, eWorkcellEnterType.webClassroomPracticeEnter, activity,
                SelectBookCreateHomework.createCreator(eWorkcellType.plan, setting, taskType, true),
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        // Only RESULT_OK with data and a non-empty settings list produces a
                        // callback; any other result reports nothing.
                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null) {
                                SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                                if (parameter.taskSettings.size() > 0) {
                                    receiver.onSettingsChanged(parameter.taskSettings);
                                }
                            }
                        }
                    }
                }, true);
    }

    /**
     * Differs from launchPracticeH5 only in the enter type passed to the page and in delivering
     * the list to listener.
     */
    private void launchPracticeH5Async(final String url, final eTaskType taskType, final FinishListener<List<STaskSetting>> listener) {
        STaskSetting setting = STaskSetting.createEmptyClassTask(taskType);

        ExamPapersSelectH5Activity.launch(url, eWorkcellEnterType.webPunchPracticeEnter, activity,
                SelectBookCreateHomework.createCreator(eWorkcellType.plan, setting, taskType, true),
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null) {
                                SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                                if (parameter.taskSettings.size() > 0) {
                                    listener.onFinish(parameter.taskSettings);
                                }
                            }
                        }
                    }
                }, true);
    }

    /**
     * Amending hands the existing setting to the creator with false as its last argument, and
     * passes false again to launch, where creation passes true both times.
     */
    private void launchAmendH5(String url, final STaskSetting setting) {

        ExamPapersSelectH5Activity.launch(url, eWorkcellEnterType.webAmendPracticeEnter, activity,
                SelectBookCreateHomework.createCreator(eWorkcellType.plan, setting, setting.taskType, false),
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null) {
                                SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                                // A null list is guarded here, and only the first returned setting
                                // is forwarded, since an amend replaces one task.
                                if (parameter.taskSettings != null && parameter.taskSettings.size() > 0) {
                                    receiver.onSettingChanged(parameter.taskSettings.get(0));
                                }
                            }
                        }
                    }
                }, false);
    }

    /**
     * Like launchAmendH5, except that the creator is built with eWorkcellType.serial rather than
     * plan and the result goes to listener.
     */
    private void launchAmendH5Async(String url, final STaskSetting setting, final FinishListener<STaskSetting> listener) {

        ExamPapersSelectH5Activity.launch(url, eWorkcellEnterType.webAmendPracticeEnter, activity,
                SelectBookCreateHomework.createCreator(eWorkcellType.serial, setting, setting.taskType, false),
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null) {
                                SelectBookCreateHomework.Parameter parameter = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                                if (parameter.taskSettings != null && parameter.taskSettings.size() > 0) {
                                    listener.onFinish(parameter.taskSettings.get(0));
                                }
                            }
                        }
                    }
                }, false);
    }

    /**
     * Removing an exam-paper task needs no web interaction.
     */
    @Override
    public void onSettingRemoved(STaskSetting setting) {

    }
}
