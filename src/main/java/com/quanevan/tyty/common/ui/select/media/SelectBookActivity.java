/*
 * Lets the user choose a book from three tabs (public, favourite and self-made media), and each
 * fragment reports picks back through this activity's callbacks. What happens on a pick comes from
 * a serializable creator passed in the intent, which builds a MediaSelectListener for this
 * activity's provider. Both media picks and share picks go to that listener, with a
 * BookSelectedCallback wrapped around the caller's callback.
 */
package com.quanevan.tyty.common.ui.select.media;

import android.os.Bundle;
import android.view.View;

import com.quanevan.common.cominterface.iCallback;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.media.MediaSources;
import com.quanevan.tyty.common.model.media.PublicMediaSource;
import com.quanevan.tyty.common.ui.base.BaseMainActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

public class SelectBookActivity extends BaseMainActivity implements MediaSelectCallback, ShareSelectCallback {

    MediaSelectListener mediaListener;

    /**
     * Returns false and does nothing when no listener was created; otherwise returns the
     * listener's own answer.
     */
    private boolean dispatchMediaSelection(String mediaId, String mediaTitle, iCallback callback) {
        if (mediaListener != null) {
            return mediaListener.confirmMediaSelection(mediaId, mediaTitle, new BookSelectedCallback(this, callback));
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabLayout(R.layout.fragment_left_btn);

        // need this step to get the listener instance
        iActivityListenerCreator listenCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        if (listenCreator != null) {
            // The cast throws ClassCastException if the creator builds anything other than a
            // MediaSelectListener.
            mediaListener = (MediaSelectListener) listenCreator.createInstance(activityProvider);
        }

        PublicMediaFragment publicFragment = new PublicMediaFragment(this, new PublicMediaSource(this), this);
        MediaListFragment favorFragment = new MediaListFragment(this, MediaSources.createFavorSource(this), this);
        MediaListFragment selfMadeFragment = new MediaListFragment(this, MediaSources.createSelfMadeSource(this), this);

        View tab1WidgetView = rootView.findViewById(R.id.left_radio1);
        View tab2WidgetView = rootView.findViewById(R.id.left_radio2);
        View tab3WidgetView = rootView.findViewById(R.id.left_radio3);

        addTabView(tab1WidgetView, R.drawable.ls_public_tab, R.drawable.ls_public_selected, publicFragment);
        addTabView(tab2WidgetView, R.drawable.ls_favor_book, R.drawable.ls_favor_book_selected, favorFragment);
        addTabView(tab3WidgetView, R.drawable.ls_self_made, R.drawable.ls_self_made_selected, selfMadeFragment);

        selectTab(0);
    }

    @Override
    public boolean onMediaSelected(final SMedia media, final iCallback callback) {
        return dispatchMediaSelection(media.mediaId, media.title, callback);

    }

    @Override
    public boolean onShareSelected(final SShare share, final iCallback callback) {
        // A share carries its own mediaId and title, so a share pick is handled the same way as a
        // media pick.
        return dispatchMediaSelection(share.mediaId, share.title, callback);
    }

}
