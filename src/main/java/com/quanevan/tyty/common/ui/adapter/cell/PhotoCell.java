/*
 * View holder for a photo cell. It switches the action button's icon and visibility by action
 * type, and loads the avatar only when the URL changes. actionButton and avatarView must be set by
 * the caller before either method runs.
 */
package com.quanevan.tyty.common.ui.adapter.cell;

import android.view.View;
import android.widget.ImageView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

public class PhotoCell {

    public ColorFiltImageView actionButton = null;

    public ImageView avatarView = null;

    /**
     * Last URL sent to showAvatar, used to skip reloading the same image.
     */
    String currentUrl = null;

    public void setActionType(eActionType type) {

        // none hides the button with GONE, so it takes no layout space.
        switch (type) {
            case share:
                actionButton.setImageResource(R.drawable.ls_share_btn);
                actionButton.setVisibility(View.VISIBLE);
                break;
            case delete:
                actionButton.setImageResource(R.drawable.ls_cancel_btn);
                actionButton.setVisibility(View.VISIBLE);
                break;
            default:
                actionButton.setVisibility(View.GONE);
                break;
        }
    }

    public void setPhotoUrl(String photoUrl) {
        if (photoUrl != null && !photoUrl.isEmpty()) {
            // A repeated URL is skipped. Binding "a.jpg" twice loads it once.
            if (currentUrl == null || !currentUrl.equals(photoUrl)) {
                currentUrl = photoUrl;
                AppGlobals.contentObserver.showAvatar(photoUrl, avatarView);
            }
        } else {
            // A null or empty URL shows the placeholder as the background and clears currentUrl,
            // so the next non-empty URL always loads.
            this.avatarView.setBackgroundResource(R.drawable.user_head);
            currentUrl = null;
        }
    }

    public enum eActionType {
        none,
        share,
        delete
    }
}
