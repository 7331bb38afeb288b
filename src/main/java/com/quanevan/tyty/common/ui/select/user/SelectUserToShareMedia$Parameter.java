/*
 * Serializable factory that carries a media id and share message through an intent. On the
 * receiving screen, create turns it into a SelectUserToShareMedia bound to that screen's
 * ActivityHolder.
 */
package com.quanevan.tyty.common.ui.select.user;

import com.quanevan.common.activity.ActivityHolder;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

class SelectUserToShareMedia$Parameter implements iActivityListenerCreator{
    public String mediaId;
    public String shareMessage;

    public SelectUserToShareMedia$Parameter(String mediaId, String shareMessage){
        this.mediaId=mediaId;
        this.shareMessage=shareMessage;
    }

    @Override
    public Object create(ActivityHolder activity) {
        // Delegates to the typed createListener, so the raw interface method still returns a
        // UserSelector.
        return createListener(activity);
    }

    public UserSelector createListener(ActivityHolder activity) {
        return new SelectUserToShareMedia(activity,this);
    }
}
