/*
 * Builds a two-tab page for picking media. The first tab lists favorites through a
 * MediaListFragment, the second lists books shared by teachers through ShareListSubview, and the
 * first tab is selected at start.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import com.quanevan.tyty.inst.ui.select.media.iListener.MediaSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MediaCollectionView extends TabPage {
    private MediaSelectListener listener;
    private ShareSelectCallback shareListener;
    public MediaCollectionView(BaseActivity activity, MediaSelectListener listener,ShareSelectCallback shareListener) {
        super(activity);
        this.listener = listener;
        this.shareListener = shareListener;
    }

    @Override
    public void initContent (){
        final MediaListFragment fragment = new MediaListFragment(getActivity(), eMyMediaQueryType.favorites, true, 0, listener, shareListener);
        // The fragment's own header is skipped, so its search runs through a button bound on this
        // page that opens the keyword dialog.
        fragment.skipHeaderSetup();
        ColorFiltButton button = addBoundButton(fragment, R.string.button_s_suo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showKeywordDialog();
            }
        });

        addTab(R.string.title_my_collection, fragment);
        ShareListSubview share = new ShareListSubview(getActivity(), eQueryMeidaType.book, shareListener);
        addTab(SkinFacade.getSkinString(R.string.title_teacher_share), share);
        // The share tab gets its own bound search button after it is added.
        share.setSearchButton(addBoundButton(share, R.string.button_s_suo));
        selectTab(0);
    }
}
