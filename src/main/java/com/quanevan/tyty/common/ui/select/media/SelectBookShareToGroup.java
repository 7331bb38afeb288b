/*
 * Asks the user to confirm sharing a chosen book to the group named in the serializable Parameter,
 * which travels in an intent and builds this handler from the receiving activity's provider.
 * Direct media picks and forwarded selections both go through one dialog. Its positive button
 * hands the media id and callback to ShareBookConfirmListener.
 */
package com.quanevan.tyty.common.ui.select.media;

import com.quanevan.common.activity.ActivityProvider;
import com.quanevan.common.cominterface.iCallback;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

public class SelectBookShareToGroup implements MediaSelectListener, MediaSelectCallback {

    MessageDialog dialog;
    Parameter parameter;
    ActivityProvider activityProvider;

    static class Parameter implements iActivityListenerCreator {
        public String groupId;
        public String groupName;

        public Parameter(String groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }

        @Override
        public Object createInstance(ActivityProvider activityProvider) {
            return createHandler(activityProvider);
        }


        public MediaSelectListener createHandler(ActivityProvider activityProvider) {
            return new SelectBookShareToGroup(activityProvider, this);
        }
    }

    public static iActivityListenerCreator<MediaSelectListener> createListenerCreator(String groupId, String groupName) {
        return new Parameter(groupId, groupName);
    }

    SelectBookShareToGroup(ActivityProvider activityProvider, Parameter parameter) {
        this.activityProvider = activityProvider;
        this.parameter = parameter;
    }

    @Override
    public boolean onMediaSelected(SMedia media, final iCallback callback) {
        return confirmMediaSelection(media.mediaId, media.title, callback);
    }

    @Override
    public boolean confirmMediaSelection(final String mediaId, final String mediaName, final iCallback callback) {

        dialog = MessageDialog.create(activityProvider.getActivity());
        dialog.setTitleText("分享绘本");

        // groupName goes into the message as it is, so a null name shows as the text null.
        dialog.setMessageText("是否分享绘本《" + mediaName + "》到" + parameter.groupName);
        dialog.setPositiveButton("是", R.drawable.background_blue, new ShareBookConfirmListener(this, mediaId, callback));

        dialog.setNegativeButton("否", R.drawable.background_red, null);
        dialog.show();
        // Always returns false; a yes answer reaches the caller through ShareBookConfirmListener,
        // and the no button has no listener.
        return false;
    }
}
