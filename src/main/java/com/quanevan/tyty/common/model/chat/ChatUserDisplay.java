/*
 * Fills chat avatar and name views for an hx username by asking UserCache.fetchByHxId, which
 * answers from memory or after a network lookup. Avatars go through a target registered with
 * AppGlobals.contentObserver before the fetch. The target is then either handed the photo URL or
 * unregistered with the default head drawable set. Names fall back to a skin string.
 */
package com.quanevan.tyty.common.model.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.chat.ImageLoader2;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.cache.store.UserCache;
import com.quanevan.tyty.common.model.imageloader.ImageViewTarget;
import com.quanevan.tyty.common.ui.UserNameHelper;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ChatUserDisplay implements ImageLoader2
{
    private UserCache userCache;

    public ChatUserDisplay(UserCache userCache)
    {
        this.userCache = userCache;
    }

    @Override
    public void loadImage(String toChatUsername)
    {
        // nothing to do
    }

    @Override
    public void loadImageInto(String hxUsername, final ImageView imageView)
    {
        if (imageView != null)
        {
            final ImageViewTarget target = new ImageViewTarget(imageView);
            // The target is registered before the fetch, which may call back immediately on a
            // cache hit or later after a request.
            AppGlobals.contentObserver.registerTarget(target);
            userCache.fetchByHxId(hxUsername, new FinishListener<SUser>()
            {
                @Override
                public void onFinish(final SUser user)
                {
                    if (target.isCancelled())
                    {
                        // A null user or a missing or empty photo URL leads to unregistering the
                        // target and showing the default head image.
                        if (user != null && user.photourl != null && !user.photourl.isEmpty())
                            AppGlobals.contentObserver.loadToTarget(user.photourl, target);
                        else
                        {
                            AppGlobals.contentObserver.unregisterTarget(target);
                            SkinFacade.setImageViewSrc(imageView, R.drawable.user_head);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadTextInto(String hxUsername, final TextView textView)
    {
        if (textView != null)
        {
            userCache.fetchByHxId(hxUsername, new FinishListener<SUser>()
            {
                @Override
                public void onFinish(final SUser user)
                {
                    // A null user or null display name shows the fallback skin string instead.
                    if (user != null && UserNameHelper.getDisplayName(user) != null)
                    {
                        textView.setText(UserNameHelper.getDisplayName(user));
                    }
                    else
                        textView.setText(SkinFacade.getSkinString(R.string.description_nmkh));
                }
            });
        }
    }
}
