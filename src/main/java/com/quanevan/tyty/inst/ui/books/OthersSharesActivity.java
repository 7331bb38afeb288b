/*
 * A split-screen activity whose left pane holds two plain buttons, one for the content category
 * and one for the work category. Each button is linked to its own ShareListView, which queries
 * book media for the first and show_lesson_agc media for the second.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.view.View;

import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.customView.DualButtonHolder;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class OthersSharesActivity extends SubviewSplitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLeftLayout(R.layout.view_left_button_list);

        ScrollButtonsView buttonsView = (ScrollButtonsView) findView(R.id.scrollview);
        DualButtonHolder contentBookBtn = buttonsView.addPlainButton(this);
        setButtonLabel(contentBookBtn, SkinFacade.getSkinString(R.string.button_content_category), new ShareListView(this, SkinFacade.getSkinString(R.string.title_content_category), eQueryMeidaType.book));
        DualButtonHolder workContentBtn = buttonsView.addPlainButton(this);
        setButtonLabel(workContentBtn, SkinFacade.getSkinString(R.string.button_work_category), new ShareListView(this, SkinFacade.getSkinString(R.string.title_work_category), eQueryMeidaType.show_lesson_agc));

        // Runs only after both buttons have been registered with their views.
        setButtonsMode(0);
    }
}
