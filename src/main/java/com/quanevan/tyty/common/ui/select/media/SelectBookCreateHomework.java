/*
 * Handles book and lesson picks made while creating homework, asking the user to confirm each one
 * in a dialog. A nested serializable Parameter carries the work-cell type and task setting through
 * an intent, and builds the handler once the target activity supplies its provider. On
 * confirmation, HomeworkMediaConfirmListener or HomeworkLessonConfirmListener receives the pick
 * together with the caller's callback; the negative button has no listener.
 */
package com.quanevan.tyty.common.ui.select.media;

import com.quanevan.common.activity.ActivityProvider;
import com.quanevan.common.cominterface.iCallback;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

public class SelectBookCreateHomework implements MediaSelectListener, LessonSelectListener, MediaSelectCallback {

    /**
     * Implements iActivityListenerCreator as a raw type, so createInstance returns Object and
     * callers cast the result.
     */
    static class Parameter implements iActivityListenerCreator {
        eWorkcellType workcellType;
        STaskSetting taskSetting;

        public Parameter(eWorkcellType workcellType, STaskSetting taskSetting) {
            this.workcellType = workcellType;
            this.taskSetting = taskSetting;
        }

        @Override
        public Object createInstance(ActivityProvider activityProvider) {
            return createHandler(activityProvider);
        }

        public MediaSelectListener createHandler(ActivityProvider activityProvider) {
            return new SelectBookCreateHomework(activityProvider, this);
        }
    }

    public static iActivityListenerCreator<MediaSelectListener> createListenerCreator(eWorkcellType workcellType, STaskSetting taskSetting) {
        return new Parameter(workcellType, taskSetting);
    }


    ActivityProvider activityProvider;
    Parameter parameter;

    private MessageDialog dialog;

    /**
     * Package-private; Parameter.createHandler is the route used to build instances here.
     */
    SelectBookCreateHomework(ActivityProvider activityProvider, Parameter parameter) {
        this.parameter = parameter;
        this.activityProvider = activityProvider;
    }

    @Override
    public void showLessonConfirm(SLesson lesson, final iCallback callback) {
        // Each call replaces the dialog field with a new dialog.
        dialog = MessageDialog.create(activityProvider.getActivity());
        dialog.setTitleText("选择故事");
        String bookType = "故事";
        // The lesson label depends on the type: plan and any other type keep the default label,
        // while serial uses a separate starting-story label.
        if (eWorkcellType.plan == parameter.workcellType)
        {
            bookType = "故事";
        } else if (eWorkcellType.serial == parameter.workcellType) {
            bookType = "起始故事";
        }
        dialog.setMessageText(lesson.title + "将作为该项作业的" + bookType);
        dialog.setPositiveButton("是", R.drawable.background_blue, new HomeworkLessonConfirmListener(this, lesson, callback));

        dialog.setNegativeButton("否", R.drawable.background_red, null);
        dialog.show();
    }

    @Override
    public boolean onMediaSelected(SMedia media, final iCallback callback) {
        return confirmMediaSelection(media.mediaId, media.title, callback);
    }

    @Override
    public boolean confirmMediaSelection(final String mediaId, final String mediaName, final iCallback callback) {
        dialog = new MessageDialog(activityProvider.getActivity());
        dialog.setTitleText("选择绘本").setMessageText("\"" + mediaName + "\"将作为该项作业的绘本");
        dialog.setPositiveButton("确定", R.drawable.background_cyan, new HomeworkMediaConfirmListener(this, mediaId, mediaName, callback))
                .setNegativeButton("取消", R.drawable.background_red, null);
        dialog.show();
        // Returns false at once; the outcome reaches the caller only through the callback, after
        // the user confirms.
        return false;
    }

}
