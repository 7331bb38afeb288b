/*
 * Shows papers handed in by the caller in a five-column pull-to-refresh grid, with a mode for
 * picking several papers to share at once. The caller's toggle button switches selectMode between
 * browsing and selecting: it shows or hides the share-all button and clears the selection on
 * leaving. Each mode or selection change calls pager.refresh, so bindView redraws every cell's
 * select button and icon. In browse mode, tapping a cell uses book state and user settings to
 * choose between opening a book mode panel and playing the story. In select mode, taps add or
 * remove the paper from selected, and shareList turns that list into one multi-item share.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.manager.BookCacheManager;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.bookview.BookViewUtils;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareInfo;
import com.quanevan.tyty.common.tools.share.ShareParamListShare;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell2;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class SharePaperPage extends RightBaseView implements DataRequester<Paper>, CellFactory<Paper> {

    private PullListController<Paper, GridView> pager;
    private BookActionHelper bookPanel;
    // 0: normal browsing, 2: selecting papers to share
    private int selectMode = 0;
    /**
     * The full list, returned whole for every page request.
     */
    private List<Paper> papers;
    /**
     * Read by bindView and the share-all button and changed by toggleSelection; contains and
     * remove match papers by Paper.equals.
     */
    public List<Paper> selected = new ArrayList<>();
    /**
     * Both buttons come from the caller; this page sets their click handlers and the share-all
     * visibility.
     */
    private ColorFiltButton shareAllButton;
    private ColorFiltButton toggleButton;

    public SharePaperPage(BaseActivity activity, List<Paper> papers, ColorFiltButton shareAllButton, ColorFiltButton toggleButton) {
        super(activity);
        this.papers = papers;
        this.shareAllButton = shareAllButton;
        this.toggleButton = toggleButton;
    }


    @Override
    protected void initViews() {
        super.initViews();

        PullToRefreshGridView grid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        GridView gridView = grid.getRefreshableView();
        // The grid always has five columns.
        gridView.setNumColumns(5);

        setDefaultBackground(this.getListContainer());

        // onRequesterData ignores the page arguments, so whatever -1 means to the controller, each
        // load gets the whole papers list.
        pager = new PullListController<>(getActivity(), this, this, grid, -1);
        pager.loadNextPage();

        // Used only from click handlers, so creating it after the first load is not a problem.
        bookPanel = new BookActionHelper(getActivity());

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering select mode shows share-all, enabled only when at least one paper is
                // already selected.
                if (selectMode == 0) {
                    selectMode = 2;
                    shareAllButton.setVisibility(View.VISIBLE);
                    ViewUtils.setEnabledWithAlpha(shareAllButton, selected.size() > 0);
                    toggleButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                } else if (selectMode == 2) {
                    // Leaving select mode drops the whole selection.
                    selectMode = 0;
                    toggleButton.setText(SkinFacade.getSkinString(R.string.button_f_xiang));
                    shareAllButton.setVisibility(View.GONE);
                    selected.clear();
                }
                // Rebinds the cells so their select buttons appear or disappear with the new mode.
                pager.refresh();
            }
        });

        // Hidden at start because the page begins in browse mode.
        shareAllButton.setVisibility(View.GONE);
        shareAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share-all is only visible in select mode, and this check also keeps it from
                // sharing in browse mode.
                if (selectMode == 2) {
                    shareList(selected);
                }
            }
        });
    }

    @Override
    public void onRequesterData(int pageIndex, int countPerPage, ArrayReceiver<Paper> receiver) {
        // Passes the same list with no error for any page index.
        receiver.receiveArray(papers, null);
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell2.class;
    }

    @Override
    public void updateSelection(View cellView, boolean selected) {

    }

    @Override
    public View createView2(ViewGroup parent) {
        return BookItemCell2.create(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void bindView(int position, View convertView, final Paper paper) {
        // Views whose tag is not a BookItemCell2 are left as they are.
        if (convertView.getTag() instanceof BookItemCell2) {
            BookItemCell2 cell = (BookItemCell2) convertView.getTag();
            cell.title.setText(paper.title);
            AppGlobals.contentObserver.showOriginalPlain(paper.snapshotUrl, cell.cover);

            // selectMode is read when the cell is tapped, not when it is bound, so a tap follows
            // the current mode.
            cell.gridLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode == 0) {
                        showPlayOptions(paper.toShare());
                    } else if (selectMode == 2) {
                        toggleSelection(paper);
                    }
                }
            });
            cell.collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(paper);
                }
            });

            // The select button shows only in select mode.
            cell.collectButton.setVisibility(selectMode == 2 ? View.VISIBLE : View.GONE);

            applyBookTypeIcon(cell.contentFlag, paper.contentType, paper.bookType);
            updateVoiceVisibility(cell.canTest, paper);

            // The icon shows whether this paper is in the current selection.
            if (selected.contains(paper)) {
                SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send);
            } else {
                SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send_n);
            }
        }
    }

    /**
     * Adds the paper if absent or removes it if present, then updates share-all. For example, the
     * first pick takes the size from 0 to 1 and enables share-all, and removing that paper takes
     * it back to 0 and disables it. The refresh redraws the cell's icon.
     */
    public void toggleSelection(Paper model) {
        if (selected.contains(model)) {
            selected.remove(model);
        } else {
            selected.add(model);
        }
        if (shareAllButton != null)
            ViewUtils.setEnabledWithAlpha(shareAllButton, selected.size() > 0);
        pager.refresh();
    }

    /**
     * A null list does nothing. Otherwise it makes one share parameter per paper, in list order,
     * and sends them together as a single list share with single-share turned off.
     */
    protected void shareList(List<Paper> list) {
        if (list == null) return;

        List<ShareParamter> shareParams = new ArrayList<>();

        for (Paper model : list) {
            SShare share = model.toShare();
            ShareParamter paramter = new ShareParamter(share);
            shareParams.add(paramter);
        }

        ShareParamListShare paramListShare = new ShareParamListShare(shareParams);
        paramListShare.addContentOption(null, null);
        paramListShare.setSingleShare(false);
        ShareHelper.share(getActivity(), (ShareInfo) paramListShare);
    }

    /**
     * Builds a story book from the share, works out what the user may do with it, and then picks
     * how to open it.
     */
    private void showPlayOptions(SShare share) {

        final BVStoryBook book = BookCacheManager.toStoryBook(share);

        // Speech-based options depend on the share's own play-record rule, given the subject
        // config and session speech checks.
        boolean speechAllow = share.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.canRecordSpeech());
        // A book that is not yet downloaded is assumed to allow picture play and testing; once it
        // is downloaded, these depend on its pictures and recording support. For example, a
        // downloaded book without pictures gives canPlayPicture false.
        boolean canPlayPicture = speechAllow && (!book.isDownloaded() || book.hasPictures());
        boolean canTest = speechAllow && (!book.isDownloaded() || book.canUserRecord());
        boolean canReview = share.showExam();
        boolean canPresent = BookCacheManager.isVideoShareable(share, book);
        boolean canDubbing = BookCacheManager.isDubbingShareable(share, book);
        boolean canPractise = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isPracticeDisabled();

        // A share with more than one lesson always opens in book mode with false, before any
        // capability check.
        if (share.lessonCount > 1) {
            bookPanel.openBookMode(share, false);
        } else if (!BookOpener.meetsThreshold(canPlayPicture, canTest, canPresent, canReview, canDubbing, canPractise)) {
            bookPanel.openBookMode(share, true);
        } else {
            // Otherwise the story plays directly only if the book is not downloaded or has
            // pictures; in any other case the tap does nothing.
            if (!book.isDownloaded() || book.hasPictures()) {
                bookPanel.openStory(share, eBVShowType.Play, null);
            }
        }
    }

    /**
     * Visible only when all three hold: the user has voice assessment enabled, the institution's
     * assess type is not EVALUATE_UNSUPPORT, and the paper's voiceAssess is ok.
     */
    public void updateVoiceVisibility(TextView textView, Paper paper) {
        textView.setVisibility(AppGlobals.userSession.isVoiceAssessEnabled()
                && AppGlobals.userSession.institution.assessType != SInstitution.EVALUATE_UNSUPPORT
                && eVoiceAssessType.ok == paper.voiceAssess
                ? View.VISIBLE : View.GONE);
    }

    /**
     * An icon id of 0 means there is no tag, so the flag is hidden. When auto layout is on, the
     * flag gets a fixed size of 75 by 50, scaled, and a scaled left margin of 8 inside a
     * SplitActivityBase or 5 anywhere else.
     */
    private void applyBookTypeIcon(ImageView contentFlag, eContentType contentType, eBookType bookType) {
        int defaultIcon = BookViewUtils.getContentTagIcon(contentType, bookType);
        if (defaultIcon != 0) {
            if (AutoUtils.isAutoEnabled()) {
                RelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(
                        AppGlobals.runtimeConfig.screenLayout.scaleX(75), AppGlobals.runtimeConfig.screenLayout.scaleX(50));
                if (contentFlag.getContext() instanceof SplitActivityBase) {
                    layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(8), 0, 0, 0);
                } else {
                    layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(5), 0, 0, 0);
                }
                contentFlag.setLayoutParams(layoutParams);
            }
            contentFlag.setVisibility(View.VISIBLE);
            SkinFacade.setViewBackgroundDrawable(contentFlag, defaultIcon);
        } else {
            contentFlag.setVisibility(View.GONE);
        }
    }
}
