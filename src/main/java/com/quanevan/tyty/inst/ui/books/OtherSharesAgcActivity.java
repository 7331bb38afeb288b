/*
 * Shows one ShareListView for friend-shared content of all media types, inflated into the frame
 * container from the base activity.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;

import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

public class OtherSharesAgcActivity extends ViewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShareListView shareGrid = new ShareListView(this, SkinFacade.getSkinString(R.string.description_friend_share_content), eQueryMeidaType.all, true, true);

        shareGrid.inflateInto(showFrameContainer());
    }

}
