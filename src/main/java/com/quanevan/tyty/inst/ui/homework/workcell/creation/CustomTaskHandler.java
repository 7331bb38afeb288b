/*
 * Creates and edits custom and video tasks by opening CustomTaskActivity, whose result callback
 * supplies a caption and a URL. The listener methods build or reuse an STaskSetting and report it
 * straight to the TaskSettingListener given at construction. The two Async methods instead ask
 * socialReplyService for the content source of the returned URL, keeping a loading indicator up
 * until the reply arrives. They then copy data from that reply into the setting and hand it to a
 * caller-supplied FinishListener. The flag passed to CustomTaskActivity is true only when the task
 * type is video.
 */
package com.quanevan.tyty.inst.ui.homework.workcell.creation;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Delegate for the custom and video task types; the activity both hosts the editor screen and
 * shows the loading indicator.
 */
public class CustomTaskHandler implements TaskActionListener {
    private BaseActivity activity;
    private TaskSettingListener receiver;

    public CustomTaskHandler(BaseActivity activity, TaskSettingListener receiver) {
        this.activity = activity;
        this.receiver = receiver;
    }

    @Override
    public void onTaskTypeChanged(eTaskType taskType) {
        // The result becomes a single new setting wrapped in a one-item list, because the receiver
        // takes a list on creation; caption is passed for two of createTask's text arguments.
        CustomTaskActivity.start(activity, taskType == eTaskType.video, new CustomTaskActivity.ResultCallback() {
            @Override
            public void onResult(boolean succeed, String caption, String url) {
                STaskSetting setting = STaskSetting.createTask(taskType, caption, caption, url);
                List<STaskSetting> settingList = new ArrayList<>();
                settingList.add(setting);
                receiver.onSettingsChanged(settingList);
            }
        });
    }

    @Override
    public void onSettingEdited(STaskSetting setting) {
        // Reopens the editor on the existing content by contentId instead of starting blank.
        CustomTaskActivity.startWithId(activity, setting.taskType == eTaskType.video, setting.contentId, new CustomTaskActivity.ResultCallback() {
            @Override
            public void onResult(boolean succeed, String caption, String url) {
                // Only a successful edit is reported, and it is the same setting object that was
                // passed in; caption and url from the editor are not copied into it here.
                if (succeed)
                    receiver.onSettingChanged(setting);
            }
        });
    }

    public void createCustomTaskAsync(final eTaskType taskType, final FinishListener<List<STaskSetting>> listener) {
        CustomTaskActivity.start(activity, taskType == eTaskType.video, new CustomTaskActivity.ResultCallback() {
            @Override
            public void onResult(boolean succeed, final String title, final String url) {

                // It is dismissed first thing in onFinish, whatever the outcome of the request.
                activity.showLoadingImmediately();

                Services.socialReplyService.getContentSource(url, eContentType.CustomTask,
                        new ResponseCallback<AgcResponse>() {
                            @Override
                            public void onFinish(AgcResponse response, Exception e) {
                                activity.dismissLoading();
                                // On an error or a null response the listener is not called at
                                // all, so the caller gets no completion callback.
                                if (e != null || response == null)
                                    return;

                                STaskSetting setting = STaskSetting.createTask(taskType, title,title, url);
                                // The snapshot URL comes from the server reply, not from the
                                // editor, which is why the list is only built after
                                // getContentSource returns.
                                setting.taskSanpShotUrl = response.content.snapshotUrl;

                                List<STaskSetting> settingList = new ArrayList<>();
                                settingList.add(setting);
                                listener.onFinish(settingList);
                            }
                        });
            }
        });
    }

    /**
     * Mutates the passed setting in place and returns that same object to the listener, so any
     * holder of the reference sees the new snapshot and title.
     */
    public void editCustomTaskAsync(final STaskSetting setting, final FinishListener<STaskSetting> listener) {
        CustomTaskActivity.startWithId(activity, setting.taskType == eTaskType.video, setting.contentId, new CustomTaskActivity.ResultCallback() {
            @Override
            public void onResult(boolean succeed, String caption, String url) {

                activity.showLoadingImmediately();

                Services.socialReplyService.getContentSource(url, eContentType.CustomTask,
                        new ResponseCallback<AgcResponse>() {
                            @Override
                            public void onFinish(AgcResponse response, Exception e) {
                                activity.dismissLoading();
                                if (e != null || response == null)
                                    return;

                                setting.taskSanpShotUrl = response.content.snapshotUrl;
                                // The lesson title is replaced by the server's title rather than
                                // the caption the editor returned.
                                setting.lessonTitle = response.content.title;

                                listener.onFinish(setting);
                            }
                        });
            }
        });
    }

    @Override
    public void onSettingRemoved(STaskSetting setting) {

    }


}
