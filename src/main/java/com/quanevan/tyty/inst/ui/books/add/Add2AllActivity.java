/*
 * Split-screen activity whose left column is a list of tab buttons, each switching the right side
 * to a page. Outside mode 11 the first tab hosts a book-selection page backed by SelectAddToBooks.
 * The second tab holds either a courseware paper picker inside its own nested host or an opus
 * picker, depending on the subject configuration. The activity serves as CloseHandler for the
 * selection page, refreshing it when a panel closes, and releases that page's host on destroy.
 */
package com.quanevan.tyty.inst.ui.books.add;

import android.os.Bundle;
import android.util.TypedValue;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.SelectBooksPage;
import com.quanevan.tyty.inst.ui.select.media.subview.OpusPickerView;
import com.quanevan.tyty.inst.ui.select.media.subview.PaperSelectView;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import solid.ren.skinlibrary.apply.SkinFacade;

public class Add2AllActivity extends SubviewSplitActivity implements CloseHandler {

    private NestedPageHost contentSelector;
    private NestedPageHost courseSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLeftLayout(R.layout.view_left_button_list);
        ScrollButtonsView scrollButtonsView = (ScrollButtonsView) findViewById(R.id.scrollview);
        // The first button is added and styled before the mode check, so it exists in every mode,
        // but it gets a label and a page only outside mode 11.
        TabViewHolder tabViewHolder = (TabViewHolder) scrollButtonsView.addPlainButton(this);
        tabViewHolder.colorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, R.dimen.text_tab_left_title_font));
        tabViewHolder.colorButton.setTypeface(ViewUtils.getTypeface(this));
        if(!AppGlobals.isModeCode11()) {
            SelectAddToBooks.SelectBookBundle selectBookBundle = new SelectAddToBooks.SelectBookBundle(SkinFacade.getSkinString(R.string.title_xznr));
            contentSelector = new NestedPageHost(getSelf());
            SelectBooksPage selectBooksPage = new SelectBooksPage( getSelf(),
                    selectBookBundle.creator(getSelf()),null, contentSelector, this, false);
            contentSelector.onSubviewChanged(selectBooksPage);
            // The page is registered as its own paper listener.
            selectBooksPage.setPaperListener(selectBooksPage);
            setButtonLabel(tabViewHolder, SkinFacade.getSkinString(R.string.button_zznr), contentSelector);


            if (AppGlobals.subjectConfig.hasSchoolCourseWare) {
                courseSelector = new NestedPageHost(getSelf());
                PaperSelectView paperSelectView = new PaperSelectView(getSelf(), true, false, null, null, courseSelector);
                courseSelector.onSubviewChanged(paperSelectView);

                setButtonLabel(scrollButtonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.description_creation_courseware), courseSelector);
            } else {
                OpusPickerView opusPickerView = new OpusPickerView(getSelf(), null, true);
                setButtonLabel(scrollButtonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.description_creation_courseware), opusPickerView);
            }
        }
        // Opens the first tab, whichever branch was taken.
        getButtonManager().selectTab(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentSelector != null)
            contentSelector.release();
    }

    @Override
    public void onClose() {
        // Refreshes the content page when a panel closes; in mode 11 there is no such page and
        // nothing happens.
        if (contentSelector != null)
            contentSelector.onChanged();
    }
}
