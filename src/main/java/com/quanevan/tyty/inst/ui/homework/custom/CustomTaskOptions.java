/*
 * Implements TaskStateProvider for a homework task view. isEditable depends on whether the subject
 * config has a material library. getAnswerText returns the editor's solution step hint. reset
 * opens a dialog of ways to capture media. Every choice is handed on to the DoTaskEditor, apart
 * from the recording choice, which starts the recording activity with the given VideoShow.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.Manifest;
import android.view.View;

import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoTaskEditor;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.HomeworkContentView;

/**
 * 选择媒体方式
 *
 */
public class CustomTaskOptions implements TaskStateProvider {

    /**
     * Supplies the activity used for the dialog and the permission request.
     */
    public HomeworkContentView taskDetail;
    /**
     * Receives the chosen capture action and supplies the answer text.
     */
    public DoTaskEditor taskCallback;
    private VideoShow videoShow;
    /**
     * Passed on to the camera and media picker actions.
     */
    private boolean isReadOnly;


    public CustomTaskOptions(HomeworkContentView taskDetail, DoTaskEditor taskCallback, VideoShow videoShow, boolean isReadOnly) {
        this.taskDetail = taskDetail;
        this.taskCallback = taskCallback;
        this.videoShow = videoShow;
        this.isReadOnly = isReadOnly;
    }

    @Override
    public boolean isEditable() {
        // Editable whenever a material library is configured, whatever isReadOnly says.
        if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
            return true;
        }
        return false;
    }

    @Override
    public String getAnswerText() {
        return taskCallback.getSolutionStepHint();
    }

    @Override
    public void reset() {
        // The first group always offers camera and media picking.
        SelectAgcTypeDialog dialog = new SelectAgcTypeDialog(taskDetail.getActivity());

        dialog.addGroupByResId(R.string.description_spms)
                .addOption(R.string.description_p_she, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera opens only after CAMERA permission is granted; a refusal does
                        // nothing.
                        PermissionHelper.instance.requestPermissions(taskDetail.getActivity(),
                                new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if (success)
                                            taskCallback.openCameraDefault(isReadOnly);
                                    }
                                });
                    }
                })
                .addOption(R.string.description_s_pin, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 is passed as the first argument of pickMedia.
                        taskCallback.pickMedia(-1, isReadOnly);
                    }
                });


        // The recording group is added only when the subject config enables it.
        if (AppGlobals.subjectConfig.hasVideoExplain) {
            dialog.addGroupByResId(R.string.description_bbms_sub)
                    .addOption(R.string.button_bbjj, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A request with code 63 and a null payload is sent before the
                            // recording activity starts.
                            AppGlobals.runtimeConfig.httpClient.send(63, (Object) null);
                            RecordingVideoActivity.startForVideoShow(taskDetail.getActivity(), videoShow);
                        }
                    });
        }

        dialog.show();
    }
}
