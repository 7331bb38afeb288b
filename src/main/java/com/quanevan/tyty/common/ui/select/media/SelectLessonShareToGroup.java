/*
 * Shares a single lesson of a book to a group in two steps. A book pick opens SelectLessonActivity
 * for that media and passes along this class's serializable Parameter, from which the new screen
 * builds its own SelectLessonShareToGroup using its own provider. A lesson tap there shows a
 * confirm dialog naming the lesson and the group. The activity result comes back through
 * LessonSelectResultListener, together with the original callback.
 */
package com.quanevan.tyty.common.ui.select.media;

import android.content.Intent;

import com.quanevan.common.activity.ActivityProvider;
import com.quanevan.common.cominterface.iCallback;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

public class SelectLessonShareToGroup implements MediaSelectListener, LessonSelectListener, MediaSelectCallback {

    MessageDialog dialog;
    Parameter parameter;
    ActivityProvider activityProvider;

    SelectLessonShareToGroup(ActivityProvider activityProvider, Parameter parameter) {
        this.parameter = parameter;
        this.activityProvider = activityProvider;
    }


    public static iActivityListenerCreator<LessonSelectListener> createListenerCreator(String mediaId, String groupName) {
        return new Parameter(mediaId, groupName);
    }

    @Override
    public boolean onMediaSelected(SMedia media, final iCallback callback) {
        return confirmMediaSelection(media.mediaId, media.title, callback);
    }

    @Override
    public boolean confirmMediaSelection(final String mediaId, final String mediaName, final iCallback callback) {
        Intent intent = new Intent(activityProvider.getActivity(), SelectLessonActivity.class);
        intent.putExtra("mediaId", mediaId);
        // The Parameter crosses the intent, not this handler, so the lesson screen's handler does
        // not share this instance's dialog field.
        intent.putExtra("kActivityLisstenerCreator", parameter);
        activityProvider.startActivityForResult(intent, new LessonSelectResultListener(this, callback));

        // Returns false at once; the result arrives later, from the started activity.
        return false;
    }


    @Override
    public void showLessonConfirm(SLesson lesson, final iCallback callback) {
        dialog = MessageDialog.create(activityProvider.getActivity());
        dialog.setTitleText("分享故事");

        dialog.setMessageText("是否分享故事《" + lesson.title + "》到" + parameter.groupName);
        // Only the yes button has a listener, which receives the lesson and the caller's callback.
        dialog.setPositiveButton("是", R.drawable.background_blue, new ShareLessonConfirmListener(this, lesson, callback));
        dialog.setNegativeButton("否", R.drawable.background_red, null);
        dialog.show();
    }

    /**
     * A raw iActivityListenerCreator, so createInstance yields Object, which SelectLessonActivity
     * casts to LessonSelectListener.
     */
    static class Parameter implements iActivityListenerCreator {
        public String mediaId;
        public String groupName;

        public Parameter(String mediaId, String groupName) {
            this.mediaId = mediaId;
            this.groupName = groupName;
        }

        @Override
        public Object createInstance(ActivityProvider activityProvider) {
            return createHandler(activityProvider);
        }

        public LessonSelectListener createHandler(ActivityProvider activityProvider) {
            return new SelectLessonShareToGroup(activityProvider, this);
        }
    }
}
