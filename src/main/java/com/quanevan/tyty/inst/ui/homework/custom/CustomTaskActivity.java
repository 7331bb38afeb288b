/*
 * Hosts a custom task editor or viewer under a title header and reports the saved result to the
 * caller. A LocalAgcInfo in the intent decides the flow. With no localPath a blank subview is
 * inflated at once; otherwise stored content is loaded asynchronously behind a loading indicator
 * and shown as editable or read-only. Which of two fields holds the subview depends on the
 * hasNewCustomTask config, and the save button and onDestroy follow that same split.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CustomTaskActivity extends ViewBaseActivity {

    /**
     * Only one of the two is assigned, chosen by subjectConfig.hasNewCustomTask. Both are built by
     * CustomTaskNewSubview, and each stays null until its content is inflated.
     */
    private CustomTaskNewSubview taskView, newTaskView;
    /**
     * Copied from LocalAgcInfo.important. It selects the header title and is passed to
     * setRecording on save.
     */
    boolean isCreating;

    /**
     * Starts a new task with no task id. The callback runs only for RESULT_OK with result data,
     * and then always with succ true.
     */
    public static void start(final BaseActivity activity, boolean important, final ResultCallback callback) {
        Intent intent = new Intent(activity, CustomTaskActivity.class);
        LocalAgcInfo agcInfo = new LocalAgcInfo(null, important, true, eLocalAgcType.CustomTask);
        AppHelper.putExtraObject(intent, agcInfo);

        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    CustomTaskSubview.StringPair strings = AppHelper.getExtraObject(data, CustomTaskSubview.StringPair.class);
                    callback.onResult(true, strings.first, strings.second);
                }
            }
        });
    }

    /**
     * Opens an existing task by id. Unlike start, the callback runs whenever result data is
     * present, whatever the result code.
     */
    public static void startWithId(BaseActivity activity, boolean important, String taskId, final ResultCallback callback) {
        Intent intent = new Intent(activity, CustomTaskActivity.class);
        LocalAgcInfo agcInfo = new LocalAgcInfo(taskId, important, true, eLocalAgcType.CustomTask);
        AppHelper.putExtraObject(intent, agcInfo);

        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (data != null) {
                    CustomTaskSubview.StringPair strings = AppHelper.getExtraObject(data, CustomTaskSubview.StringPair.class);
                    callback.onResult(true, strings.first, strings.second);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentEnabled(false);
        super.onCreate(savedInstanceState);
        LocalAgcInfo agcInfo = AppHelper.getExtraObject(getIntent(), LocalAgcInfo.class);
        isCreating = agcInfo.important;

        String headerTitle = SkinFacade.getSkinString((isCreating)
                ? R.string.title_create_video_homework
                : R.string.title_qywzyytphspdyclx);

        TitleHeader header = new TitleHeader(headerTitle);
        setHeader(header);
        header.setBackButtonTintLegacy(R.drawable.ls_new_style_back_btn);

        // content view
        ViewGroup frameContainer = showFrameContainer();
        // The two branches differ only in which field receives the subview, so the save handler
        // and onDestroy must look at the matching field.
        if (AppGlobals.subjectConfig.hasNewCustomTask) {
            // A null or empty localPath means there is no stored content, so a blank editable
            // subview is inflated straight away.
            if (TextUtils.isEmpty(agcInfo.localPath)) {
                newTaskView = CustomTaskNewSubview.newInstance(self, agcInfo.important, eContentType.CustomTask);
                newTaskView.inflateInto(frameContainer);
            }
            else { // AGC-based
                // The loading indicator stays until handleResponse runs. It is dismissed before
                // the error check, so it also closes on failure.
                showLoadingImmediately();
                // agcType is stored as a name and turned back into the enum here. valueOf throws
                // IllegalArgumentException for a name that is not in eLocalAgcType.
                CustomTaskNewSubview.loadAgc(eLocalAgcType.valueOf(agcInfo.agcType), agcInfo.localPath, eContentType.CustomTask, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        handleResponse((AgcResponse)o, e);
                    }

                    private void handleResponse(AgcResponse agc, Exception e) {
                        dismissLoading();

                        // A false result means an error was already reported. The field then stays
                        // null, so the save button does nothing.
                        if (!ErrorToaster.handleResult(getSelf(), agc, e, SkinFacade.getSkinString(R.string.description_hqzdyzy))) {
                            // error during loading content
                            return;
                        }

                        // Selected items get an editable instance seeded with the loaded content.
                        // Other items get a read-only viewing instance.
                        newTaskView = (agcInfo.selected) ?
                                CustomTaskNewSubview.newInstanceWithContent(self, agcInfo.important, agc.content) :
                                CustomTaskNewSubview.newViewingInstance(self, agc.content);
                        newTaskView.inflateInto(frameContainer);
                    }
                });
            }
        }
        else {
            if (TextUtils.isEmpty(agcInfo.localPath)) {
                taskView = CustomTaskNewSubview.newInstance(self, agcInfo.important, eContentType.CustomTask);
                taskView.inflateInto(frameContainer);
            }
            else { // AGC-based
                showLoadingImmediately();
                CustomTaskNewSubview.loadAgc(eLocalAgcType.valueOf(agcInfo.agcType), agcInfo.localPath, eContentType.CustomTask, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        handleResponse((AgcResponse)o, e);
                    }

                    private void handleResponse(AgcResponse agc, Exception e) {
                        dismissLoading();

                        if (!ErrorToaster.handleResult(getSelf(), agc, e, SkinFacade.getSkinString(R.string.description_hqzdyzy))) {
                            // error during loading content
                            return;
                        }

                        taskView = (agcInfo.selected) ?
                                CustomTaskNewSubview.newInstanceWithContent(self, agcInfo.important, agc.content) :
                                CustomTaskNewSubview.newViewingInstance(self, agc.content);
                        taskView.inflateInto(frameContainer);
                    }
                });
            }
        }

        // The save button exists only for selected items, and runs only when
        // !AppHelper.isRapidClick() returns true.
        if (agcInfo.selected) {
            header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_b_cun), R.dimen.spinner_2_length_w)
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppHelper.isRapidClick()) {
                        // The config flag is read again at click time to reach the field chosen
                        // above. A null field, such as before an async load finishes, makes the
                        // click a no-op.
                        if (AppGlobals.subjectConfig.hasNewCustomTask) {
                            if (newTaskView != null) {
                                newTaskView.setRecording(isCreating);
                            }
                        }
                        else if (taskView != null) {
                            taskView.setRecording(isCreating);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Whichever view was created is released here.
        if (taskView != null) {
            taskView.release();
        }
        if (newTaskView != null) {
            newTaskView.release();
        }
        super.onDestroy();
    }

    /**
     * Receives the outcome of start or startWithId. succ is always true when called, and url and
     * fileType are the first and second values of the returned StringPair.
     */
    public interface ResultCallback {
        void onResult(boolean succ, String url, String fileType);
    }
}
