/*
 * Shows the user's own content in tabs: books, videos, slides, audio and, when enabled, dubbing
 * videos. Each tab is a NestedPageHost whose first subview is a BookManageView filtered by one
 * content type. Left buttons are added in the same order as those tabs, so the selected button
 * index maps to a tab. When a list view closes, onClose refreshes the host of the selected tab.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelfMadeActivity extends SubviewSplitActivity implements CloseHandler {

    private NestedPageHost spareTab;
    private NestedPageHost bookTab;
    private NestedPageHost videoTab;
    private NestedPageHost pptTab;
    private NestedPageHost audioTab;
    private NestedPageHost dubbingTab;

    /**
     * Each list gets its host and this activity as close handler, so closing it comes back to
     * onClose.
     */
    private BookManageView bookList;
    private BookManageView videoList;
    private BookManageView pptList;
    private BookManageView audioList;
    private BookManageView dubbingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLeftLayout(R.layout.view_left_button_list);

        spareTab = new NestedPageHost(this);
        bookTab = new NestedPageHost(this);
        videoTab = new NestedPageHost(this);
        pptTab = new NestedPageHost(this);
        audioTab = new NestedPageHost(this);
        dubbingTab = new NestedPageHost(this);


        bookList = new BookManageView(getSelf(), SkinFacade.getSkinString(R.string.title_k_ben), eBookType.book, bookTab, this);
        // onSubviewChanged puts the list into its host as the visible page.
        bookTab.onSubviewChanged(bookList);
        videoList = new BookManageView(getSelf(), SkinFacade.getSkinString(R.string.title_s_pin), eBookType.video, videoTab, this);
        videoTab.onSubviewChanged(videoList);
        pptList = new BookManageView(getSelf(), SkinFacade.getSkinString(R.string.title_ppt), eBookType.slide, pptTab, this);
        pptTab.onSubviewChanged(pptList);

        audioList = new BookManageView(getSelf(), SkinFacade.getSkinString(R.string.title_y_pin), eBookType.audio, audioTab, this);
        audioTab.onSubviewChanged(audioList);

        dubbingList = new BookManageView(getSelf(), SkinFacade.getSkinString(R.string.video_debbing_select_title), eBookType.dubbing_video, dubbingTab, this);
        dubbingTab.onSubviewChanged(dubbingList);


        ScrollButtonsView scrollButtonsView = (ScrollButtonsView) findView(R.id.scrollview);


        // Button order sets the indexes that onClose's switch relies on: 0 book, 1 video, 2 slide,
        // 3 audio, 4 dubbing.
        setButtonLabel(scrollButtonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.title_k_ben), bookTab);
        setButtonLabel(scrollButtonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.title_s_pin), videoTab);
        setButtonLabel(scrollButtonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.title_ppt), pptTab);
        setButtonLabel(scrollButtonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.title_y_pin), audioTab);
        // The dubbing button is added only when both the subject and the institution allow
        // dubbing; without it, index 4 never comes up, though its tab and list are still built.
        if(AppGlobals.subjectConfig.hasDubbing && AppGlobals.userSession.institution.hasDubbing){
            setButtonLabel(scrollButtonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.video_debbing_select_title), dubbingTab);
        }
        setButtonsMode(0);
    }

    @Override
    public void onClose() {
        // Only the selected tab is refreshed; an index outside 0 to 4 does nothing.
        int index = getButtonManager().getSelectedIndex();
        switch (index) {
            case 0:
                if (bookTab != null) {
                    bookTab.onChanged();
                }
                break;
            case 1:
                if (videoTab != null) {
                    videoTab.onChanged();
                }
                break;
            case 2:
                if (pptTab != null) {
                    pptTab.onChanged();
                }
                break;
            case 3:
                if (audioTab != null) {
                    audioTab.onChanged();
                }
                break;
            case 4:
                if (dubbingTab != null) {
                    dubbingTab.onChanged();
                }
                break;
        }
    }

}
