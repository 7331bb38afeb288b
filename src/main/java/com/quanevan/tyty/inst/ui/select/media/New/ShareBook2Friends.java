/*
 * Sets up a media picker for sharing one book to a given user. `createListener` gives the picker a
 * `Param` bound to its activity. The picker reads the option flags from `Param`, which shows books
 * only, allows a single pick and no folders. Picking an item opens a confirmation dialog, and
 * confirming it shares the item through `shareMedia` using the `bookId` held by the outer object.
 * The outcome is then reported in a toast.
 */
package com.quanevan.tyty.inst.ui.select.media.New;

import android.view.View;

import com.quanevan.common.UI.base.ActivityHolder;
import com.quanevan.common.UI.base.UiActivity;
import com.quanevan.common.Utils.ToastUtil;
import com.quanevan.common.cominterface.BoolCallback;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppConfig;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.ui.UserNameUtil;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ShareBook2Friends implements iCreateSelecterListener {

    /**
     * An inner, non-static class, so its methods read the outer `user` and `bookId` directly.
     */
    public class Param implements iSelectViewListener, iSelectViewListener.iSelectBookListener {
        public UiActivity activity;

        public Param(UiActivity a) {
            activity = a;
        }

        @Override
        public boolean showsBooks() {
            return true;
        }

        @Override
        public boolean allowsMultiple() {
            return false;
        }

        @Override
        public boolean allowsFolderSelect() {
            return false;
        }

        /**
         * Builds the prompt from the content name, the recipient's display name and a button
         * label. Nothing happens until the positive button is pressed, and `listener` is never
         * called.
         */
        @Override
        public void onMediaSelected(final String contentName, final String mediaId, eMyMediaQueryType mediaType, BoolCallback listener) {
            ConfirmDialog cd = ConfirmDialog.create(activity);
            cd.setTitle(SkinResourcesUtils.getString(R.string.title_fxkb));
            cd.setMessage(String.format(SkinResourcesUtils.getString(R.string.message_dig_share_selected_content_to_user_enq_s),
                    contentName,
                    UserNameUtil.getDisplayName(user), SkinResourcesUtils.getString(R.string.button_scnr_shou)));

            cd.setNegativeButton(SkinResourcesUtils.getString(R.string.button_q_xiao));
            cd.setPositiveButton(SkinResourcesUtils.getString(R.string.button_q_ding), new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(View button) {

                    // Passes the picked media id together with the outer `bookId`.
                    Services.mediaPlayerCore.shareMedia(mediaId, bookId, new ResponseCallback<CreateMediaResponse>() {
                        @Override
                        public void onFinish(CreateMediaResponse data, Exception e) {

                            String result;
                            // Counts as success only when a response arrives and there is no
                            // exception.
                            if (data != null && e == null) {
                                result = SkinResourcesUtils.getString(R.string.message_tst_share_success);
                            } else {
                                result = SkinResourcesUtils.getString(R.string.message_tst_share_fail);

                            }

                            ToastUtil.makeText(activity, result, 1).show();
                        }
                    });
                }
            });

            cd.show();
        }

        /**
         * Has no body, matching `allowsFolderSelect` returning false.
         */
        @Override
        public void onFolderSelected(String folder, String folderName, BoolCallback listener) {

        }

        @Override
        public boolean hasSharePermission() {
            return AppConfig.permissions.hasSharePermission();
        }

        /**
         * Needs share permission and also a quota above zero, so a quota of 0 returns false even
         * with permission.
         */
        @Override
        public boolean hasShareQuota() {
            return AppConfig.permissions.hasSharePermission() && AppConfig.global.shareQuota > 0;
        }
    }

    public SUser user;
    public String bookId;

    public ShareBook2Friends(SUser user, String bookId) {
        this.user = user;
        this.bookId = bookId;
    }

    /**
     * A new `Param` is created for each request and bound to the holder's activity.
     */
    @Override
    public Object createListener(ActivityHolder holder) {
        return new Param((UiActivity) holder.getActivity());
    }
}
