/*
 * Compound view that inflates the gate avatar layout into itself and shows the session profile's
 * photo in its image view.
 */
package com.quanevan.tyty.inst.ui.word.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

public class UserAvatar extends FrameLayout {

    private ImageView avatarImage;


    public UserAvatar(Context context) {
        this(context, null);
    }

    public UserAvatar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * All three constructors lead here, so each instance inflates its layout and loads the photo
     * once, during construction.
     */
    public UserAvatar(final Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.gate_user_avatar, this);
        avatarImage = (ImageView) findViewById(R.id.gate_imgv);

        // Needs userSession.profile to be set before this view is inflated.
        AppGlobals.contentObserver.showOriginalPlain(AppGlobals.userSession.profile.photourl, avatarImage);
    }
}
