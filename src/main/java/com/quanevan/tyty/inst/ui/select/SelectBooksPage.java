/*
 * Page form of the selection grid: it shows a source's items in a pull-to-refresh grid, with lock,
 * confirm and optional close buttons in a switch-button header. Selecting a paper opens a nested
 * SelectBooksPage for that paper through the navigator, with this page as its close handler and a
 * close button shown. Closing, through the button or onClose, calls navigator.onChanged. Locking
 * with a keyword disables pulling and sets the keyword as the source's category id, and unlocking
 * re-enables pulling and calls toggleLock.
 */
package com.quanevan.tyty.inst.ui.select;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.SubviewListener;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.add.SelectAddToBooks;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectBooksPage<DATA_TYPE> extends RightBaseView implements PaperSelectListener, CloseHandler {
    private SelectDataSource source;
    private String title;
    private PullListController<DATA_TYPE, GridView> controller;
    /**
     * Receives nested pages from onPaperSelected and the onChanged notice on close.
     */
    private SubviewListener navigator;
    private CloseHandler callback;
    /**
     * The close image button is added only when this is true; nested pages built in
     * onPaperSelected always pass true.
     */
    private boolean showClose;
    /**
     * True while a keyword from the lock dialog is applied; it decides what the lock button does
     * next.
     */
    private boolean locked;

    public PaperSelectListener paperListener;

    public SelectBooksPage(BaseActivity activity, SelectDataSource source, String title, SubviewListener subviewListener, CloseHandler callback, boolean showClose) {
        super(activity);

        this.source = source;
        this.title = title;
        this.navigator = subviewListener;
        this.callback = callback;
        this.showClose = showClose;
    }

    public void setPaperListener(PaperSelectListener paperListener) {
        this.paperListener = paperListener;
    }


    @Override
    protected void initViews() {
        super.initViews();

        // Only a SelectAddToBooks source gets this page as its folder listener; other sources are
        // used without one.
        if (source instanceof SelectAddToBooks) {
            ((SelectAddToBooks) this.source).setFolderListener(this);
        }

        final BaseActivity activity = getActivity();
        final String catId = source.getCategoryId();
        final SwitchButtonHeader header = new SwitchButtonHeader(activity, catId);
        SwitchButtonHeader titleHeader = header;
        this.setHeaderLayout(titleHeader);

        final PullToRefreshGridView contentView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());

        // The source is passed as both callback arguments of the controller.
        controller = new PullListController(getActivity(), source, source, contentView, 20);
        controller.setAdapter(new ItemClickListener<DATA_TYPE>() {
            @Override
            public boolean onClickItem(int position, DATA_TYPE currentBook) {
                source.onClickItem(position, currentBook);
                // Refreshes the grid after the source handles the click so the cells show the
                // changed state.
                controller.refresh();
                return false;
            }
        });

        // The empty-state icon and message are set before the first load.
        controller.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_own_made_textbook_yet), "", new String[0]);
        controller.loadNextPage();

        final ColorFiltButton lockButton = header.addWrapButton(R.string.button_s_suo);
        SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);

        ColorFiltButton finishButton = header.addWrapButton(R.string.button_q_ding);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                source.confirm();
            }
        });

        lockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unlocking restores pulling, calls toggleLock on the source and reloads from the
                // first page; locking asks for a keyword first.
                if (locked) {
                    locked = false;
                    SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
                    source.toggleLock();
                    controller.setPullEnabled(true);
                    controller.refreshFromStart();
                } else {
                    new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String name) {
                            // An accepted keyword turns pulling off, becomes the category id and
                            // reloads from the first page. An empty keyword only shows a toast.
                            if (!TextUtils.isEmpty(name)) {
                                locked = true;
                                controller.setPullEnabled(false);
                                SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                                source.setCategoryId(name);
                                controller.refreshFromStart();
                            } else {
                                showToast(SkinFacade.getSkinString(R.string.message_tst_qsrssgjz));
                            }
                        }
                    }).show();
                }
            }
        });

        if (showClose) {
            header.addImageButton(R.drawable.ls_close_chat_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a navigator the close button does nothing.
                    if (navigator != null) {
                        navigator.onChanged();
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();

        // Calls onReady on the controller and drops the reference, so a repeated release skips
        // this step.
        if (controller != null) {
            controller.onReady();
            controller = null;
        }
    }

    @Override
    public void onClose() {
        // Handled the same way as the close button: the navigator is told the view changed.
        if (navigator != null) {
            navigator.onChanged();
        }
    }

    @Override
    public void onPaperSelected(Paper paper) {
        // The paper's title is passed as both title arguments and its contentId as the id; the
        // nested page gets the same navigator, this page as close handler, and a close button.
        SelectAddToBooks source = new SelectAddToBooks(paper.title, getActivity(), paper.contentId, paper.title);
        SelectBooksPage page = new SelectBooksPage(getActivity(), source, paper.title, navigator, this, true);
        navigator.onSubviewChanged(page);
    }
}
