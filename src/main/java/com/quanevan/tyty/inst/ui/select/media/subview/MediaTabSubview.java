/*
 * Builds a right-hand panel whose header bar holds a tab menu and whose frame container pages
 * between two CourseSelectSubview lists. One list uses a BookQuerySource pick handler and the
 * other a LessonQuerySource. initViews reads the close listener, the selection host and the public
 * keyword field at the moment it runs, so those must be set before it. After initViews,
 * applyKeyword pushes a new folder id into both lists and returns to the first tab.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.PageSwitcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TabMenuHeaderBar;
import com.quanevan.tyty.inst.ui.select.media.ShareSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MediaTabSubview extends RightBaseView {

    private TabMenu tabMenu;
    private PageSwitcher tabPager;

    /**
     * Applied to both lists as their folder id only if it is non-null when initViews runs; later
     * changes go through applyKeyword.
     */
    public String currentKeyword;

    private View.OnClickListener closeListener;

    CourseSelectSubview classBookList;
    CourseSelectSubview unitBookList;

    /**
     * Passed to both course lists when they are created, so setSelectionHost must be called before
     * initViews.
     */
    ShareSelectListener selectionHost;

    ShareSelectCallback selectListener;
    private boolean showCloseButton;
    private eActiveOrigin origin;


    public MediaTabSubview(BaseActivity context,  ShareSelectCallback selectListener, boolean showCloseButton, eActiveOrigin origin){
        super(context);
        this.selectListener = selectListener;
        this.showCloseButton = showCloseButton;
        this.origin = origin;
    }

    public void setSelectionHost(ShareSelectListener selectionHost) {
        this.selectionHost = selectionHost;
    }

    @Override
    protected void initViews() {
        super.initViews();

        TabMenuHeaderBar headerBar = new TabMenuHeaderBar();
        setHeaderLayout(headerBar);

        // The close button is added only when showCloseButton is false. It takes whatever
        // closeListener holds at this point, so setCloseListener has to come first.
        if (!showCloseButton) {
            ImageView closeButton = headerBar.addImageViewWithMargin(R.drawable.ls_close_chat_btn,  getActivity().getResources().getDimensionPixelOffset(R.dimen.button_screen_left_right_margin));
            closeButton.setOnClickListener(closeListener);
        }

        tabPager = new PageSwitcher(getFrameContainer());
        tabMenu = headerBar.getTabMenu();

        classBookList = new CourseSelectSubview(getActivity(),  selectListener , origin ,selectionHost);
        classBookList.setPickHandler(new BookQuerySource(selectListener));

        unitBookList = new CourseSelectSubview(getActivity(),  selectListener, origin, selectionHost);
        unitBookList.setPickHandler(new LessonQuerySource(selectListener));
        if (currentKeyword != null) {
            classBookList.setFolderId(currentKeyword);
            unitBookList.setFolderId(currentKeyword);
        }

        // The class-book tab is optional, so index 0 is the class-book list when
        // hasClassBookContent is true and the lesson list otherwise.
        if (AppGlobals.subjectConfig.hasClassBookContent) {
            tabPager.addPage(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_k_ben)), classBookList);
        }
        tabPager.addPage(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_k_jian)), unitBookList);
        
        tabMenu.setClickAnimated();
        tabPager.selectPage(0);
    }

    /**
     * Uses the lists created in initViews, so it must not run before them; it resets both the
     * pager and the menu highlight to index 0 so they stay in step.
     */
    public void applyKeyword(String keyword) {
        classBookList.setFolderId(keyword);
        unitBookList.setFolderId(keyword);

        tabPager.selectPage(0);
        tabMenu.setDefaultSelectIndex(0);
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

}
