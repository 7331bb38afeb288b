/*
 * Builds a three-tab header for picking shares in bulk, with one SelectShareSubview per tab and
 * two header buttons that act on whichever tab is shown. currentView tracks that tab: the page
 * callback reassigns it and syncs the select-all button's state and label with that tab's
 * selectMode. The select-all button toggles select mode on currentView, and the second button
 * confirms its selection. All three pages share the same select-all button and the same two
 * listeners.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.view.View;

import com.quanevan.common.UI.PageSwitcher;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TabMenuHeaderBar;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareBatchSelectListener;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 选择我的作品的menu
 */

public class SelectMediaTabSubview extends RightBaseView {

    private LessonSelectListener clickListener;
    private ShareBatchSelectListener selectListener;

    private SelectShareSubview myWorksView;
    private SelectShareSubview demoWorksView;
    private SelectShareSubview historyWorksView;
    private SelectShareSubview currentView;

	private ColorFiltButton selectAllButton;
	private ColorFiltButton deselectButton;

    public SelectMediaTabSubview(BaseActivity context, ShareBatchSelectListener selectListener, LessonSelectListener selectLessonCallback ) {
        super(context);
        this.selectListener = selectListener;
        this.clickListener = selectLessonCallback;
    }

    @Override
    protected void initViews() {
        super.initViews();

        TabMenuHeaderBar headerBar = new TabMenuHeaderBar();
        setHeaderLayout( headerBar );


        selectAllButton = headerBar.addButtonByRes(R.string.button_all_selected);
        deselectButton = headerBar.addButtonByRes(R.string.button_w_cheng);

		selectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the button first and then reads selectedState back to choose the label, so
				// the label follows the new state before the current tab's select mode is toggled.
				selectAllButton.setSelected(!selectAllButton.selectedState);
                SkinFacade.setTextViewText( selectAllButton ,selectAllButton.selectedState? R.string.button_q_xiao:R.string.button_all_selected);
                currentView.toggleSelectMode();
			}
		});

		deselectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // Confirmation applies only to the tab currently shown, so selections made on the
                // other tabs are not sent.
                currentView.confirmSelection();
			}
		});

        TabMenu menu = headerBar.getTabMenu();

        PageSwitcher pageSwitcher = new PageSwitcher(getFrameContainer());


        // Each source object is passed twice to its page, as both the cell factory and the data
        // requester.
        ShareListDataSource myWorks = new ShareListDataSource(getActivity());
        StoryShareListDataSource demoWorks = new StoryShareListDataSource(getActivity());
        ShowListSubview historyWorks = new ShowListSubview(getActivity());
        myWorksView = new SelectShareSubview(getActivity(), myWorks, myWorks, selectListener, clickListener, selectAllButton );
        demoWorksView = new SelectShareSubview(getActivity(), demoWorks, demoWorks, selectListener, clickListener,  selectAllButton );
        historyWorksView = new SelectShareSubview(getActivity(), historyWorks, historyWorks, selectListener, clickListener, selectAllButton);

        // Assigned before any page is selected, so the header buttons already have a target tab.
        currentView = myWorksView;

        pageSwitcher.addPage( menu.addTab(SkinFacade.getSkinString(R.string.button_wdzp)), myWorksView);
        pageSwitcher.addPage( menu.addTab(SkinFacade.getSkinString(R.string.button_mxzp)), demoWorksView);
        pageSwitcher.addPage( menu.addTab(SkinFacade.getSkinString(R.string.button_lsdjj)), historyWorksView);

        pageSwitcher.setPageCallback(new PageSwitcher.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int pos, SubviewBase subview, String label) {
                // Positions follow the addPage order above, and any other position leaves
                // currentView unchanged.
                switch (pos){
                    case 0:
                        currentView = myWorksView;
                        break;
                    case 1:
                        currentView = demoWorksView;
                        break;
                    case 2:
                        currentView = historyWorksView;
                        break;
                }
                // Restores the button from the newly shown tab, because each tab keeps its own
                // selectMode while all tabs share this one button.
                selectAllButton.setSelected(currentView.selectMode );
                SkinFacade.setTextViewText( selectAllButton ,currentView.selectMode ? R.string.button_q_xiao: R.string.button_all_selected);
            }
        });

        menu.setClickAnimated();
        // Called after setPageCallback, so any callback raised by this selection already has a
        // listener.
        pageSwitcher.selectPage(0);
    }

}
