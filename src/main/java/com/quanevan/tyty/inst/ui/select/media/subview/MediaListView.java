/*
 * Base for right-side views that show media cells in a four-column grid. Subclasses set up paging
 * in setupGrid, choose a content type in loadByType and reload in reloadList, which does nothing
 * here. The class keeps the search keyword and search type and hands them to subclass queries
 * through keyedItem and searchTypeProvider. Its search button switches between starting a search
 * and cancelling it. The header is a plain titled header, one with a search button, or, after
 * loadUgcMedia checks for user-generated media, a tab bar whose tabs map to book types.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.customView.bottom.BottomButton;
import com.quanevan.tyty.common.manager.KeyedItem;
import com.quanevan.tyty.common.model.SearchTypeProvider;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.common.header.TabBarHeaders;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public abstract class MediaListView extends RightBaseView {
    /**
     * Set in initViews before setupGrid runs, so subclasses can use it there.
     */
    protected GridView gridView;

    private ColorFiltButton searchButton;
    /**
     * Null means no keyword. Subclasses read the live value through keyedItem.
     */
    protected String searchKeyword;
    private boolean searchActive = false;
    protected eSearchType searchType = eSearchType.book;
    /**
     * Decides which tabs setupTabs adds and how tab 0 maps to a book type.
     */
    protected int tabIndex = 0;
    private List<BottomButton> bottomButtons = new ArrayList<>(4);
    /**
     * Set by skipHeaderSetup when a host page supplies the header; both header builders then
     * return early.
     */
    private boolean headerSkipped = false;
    protected boolean showSearchButton;
    private String title;
    /**
     * These providers read the fields at call time, so each later query sees the current keyword
     * and search type.
     */
    protected KeyedItem keyedItem = new KeyedItem() {
        @Override
        public String getKey() {
            return searchKeyword;
        }
    };
    protected SearchTypeProvider searchTypeProvider = new SearchTypeProvider() {
        @Override
        public eSearchType getSearchType() {
            return searchType;
        }
    };

    public MediaListView(BaseActivity activity, int tabIndex) {
        super(activity);
    }

    public abstract void setupGrid(PullToRefreshGridView listView);
    public MediaListView(BaseActivity activity, int tabIndex, String title) {
        this(activity, tabIndex);
        this.title = title;
    }

    public void skipHeaderSetup() {
        headerSkipped = true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        PullToRefreshGridView listView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        gridView = listView.getRefreshableView();
        // Four columns with vertical spacing scaled from 20 screen-layout units. setupGrid runs
        // last, so subclasses see the configured grid.
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleY(20));
        ViewUtils.applyTypefaceRecursive(getActivity(), listView);
        setupGrid(listView);
    }

    private boolean clearSearch() {

        // Returns true after cancelling an active search, restoring the default label and search
        // type and reloading. With no search or no button it returns false, so callers open a
        // dialog instead.
        if (searchActive && searchButton != null) {
            searchActive = false;
            searchKeyword = null;
            searchType = eSearchType.book;
            SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
            searchButton.refreshColorFilter();
            reloadList();
            return true;
        }
        return false;
    }

    public void showKeywordDialog() {

        if (clearSearch()) return;

        // Accepts any key, including an empty one, and enters search mode.
        InputDialog dialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String key) {
                searchActive = true;
                searchKeyword = key;
                SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                searchButton.refreshColorFilter();
                reloadList();
            }
        });
        dialog.show();
    }

    public void showSearchTypeDialog() {

        if (clearSearch()) return;

        SearchTypeDialog dialog = new SearchTypeDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String key) {
                // Empty keys are ignored here.
                if (!TextUtils.isEmpty(key)) {
                    searchActive = true;
                    searchKeyword = key;
                    SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                    searchButton.refreshColorFilter();
                    reloadList();
                }
            }
        });

        // Records each search type picked in the dialog, so reads through searchTypeProvider see
        // it.
        dialog.setCancelListener(new SearchTypeDialog.SearchTypeListener() {
            @Override
            public void onSearchTypeChanged(eSearchType searchType) {
                MediaListView.this.searchType = searchType;
            }
        });
        dialog.show();
    }

    protected void addHeader() {
        if (headerSkipped) return;

        // Uses the given title when set, otherwise a default skin string.
        SwitchButtonHeader header = new SwitchButtonHeader(activity, title!=null?title:SkinFacade.getSkinString(R.string.title_xznr));
        setHeaderLayout(header);
        // The search button is created only when showSearchButton is true at the time this runs.
        if(showSearchButton) {
            searchButton = header.addWrapButton(R.string.button_s_suo);
            setSearchButton(searchButton);
        }
    }

    /**
     * The same titled header as addHeader, without the search button.
     */
    protected void setupPlainHeader() {
        if (headerSkipped) return;

        setHeaderLayout(new SwitchButtonHeader(activity, title!=null?title:SkinFacade.getSkinString(R.string.title_xznr)));
    }

    public void setSearchButton(ColorFiltButton button) {
        searchButton = button;
        // Clicks open the search-type dialog. A button bound this way also becomes the one whose
        // label toggles.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchTypeDialog();
            }
        });
    }

    public void reloadList() {}

    protected void loadUgcMedia() {
        // Fetches a first page of user-generated media of all book types, passing 0 and 19, only
        // to learn whether the user has any.
        Services.mediaPlayerCore.getMediasPage(eBookType.all, eMyMediaQueryType.ugc, 0, 19, null, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception error) {
                handleUgcMedia((MediasResponse) o, error);
            }

            public void handleUgcMedia(MediasResponse response, Exception error) {
                // The tab bar appears when at least one item came back, or failing that, when the
                // session allows user-generated content. The default background is applied either
                // way.
                if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_hqzznr))
                        && response != null && response.medias != null && response.medias.size() > 0) {
                    setupTabs(true);
                } else {
                    if (AppGlobals.userSession.isUgcAllowed()) {
                        setupTabs(true);
                    }
                }
                setDefaultBackground((View) getListContainer());
            }
        });
    }

    protected void setupTabs(boolean hasUgc) {
        // Nothing is built without user-generated content.
        if (!hasUgc) return;
        final TabBarHeaders.OneButtonTabBarHeader header = new TabBarHeaders.OneButtonTabBarHeader();
        setHeaderLayout(header);
        header.getTabMenu();
        final TabMenu tabMenu = header.getTabMenu();
        // The tab bar's button replaces any earlier search button and opens the search-type
        // dialog.
        searchButton = (ColorFiltButton) header.getButton();
        applyTextSkin(searchButton, R.string.button_s_suo);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchTypeDialog();
            }
        });
        // tabIndex 0 gets five tabs, 1 gets the first four and 2 gets one; any other value adds
        // none.
        switch (this.tabIndex) {
            case 0:
                tabMenu.addTabs(SkinFacade.getSkinString(R.string.title_k_ben), SkinFacade.getSkinString(R.string.title_s_pin), SkinFacade.getSkinString(R.string.title_ppt), SkinFacade.getSkinString(R.string.title_y_pin), SkinFacade.getSkinString(R.string.title_sppy));
                break;
            case 1:
                tabMenu.addTabs(SkinFacade.getSkinString(R.string.title_k_ben), SkinFacade.getSkinString(R.string.title_s_pin), SkinFacade.getSkinString(R.string.title_ppt), SkinFacade.getSkinString(R.string.title_y_pin));
                break;
            case 2:
                tabMenu.addTabs(SkinFacade.getSkinString(R.string.title_sppy));
                break;
        }
        tabMenu.setOnItemClickListener(new TabMenu.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int index) {
                tabMenu.highlightTab(index);
                searchButton.refreshColorFilter();
                // Tab position maps to a book type: 0 book, 1 video, 2 slide, 3 audio, 4
                // dubbing_video. For tabIndex 2, its single tab at 0 loads dubbing_video instead.
                // reloadList runs after the type is set.
                switch (index) {
                    case 0:
                        if (tabIndex == 2) {
                            loadByType(eBookType.dubbing_video);
                        } else {
                            loadByType(eBookType.book);
                        }
                        break;
                    case 1:
                        loadByType(eBookType.video);
                        break;
                    case 2:
                        loadByType(eBookType.slide);
                        break;
                    case 3:
                        loadByType(eBookType.audio);
                        break;
                    case 4:
                        loadByType(eBookType.dubbing_video);
                        break;
                }
                reloadList();

            }
        });
    }

    protected abstract void loadByType(eBookType type);

    public View createCellView(ViewGroup parent) {
        // Returns null if inflation throws, after printing the trace, so callers must handle null.
        try {
            return MediaGridCell.createCompactView(getActivity().getLayoutInflater(), parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    public void bindCell(int position, final View view, final SShare share) {
        // Views whose tag is not a MediaGridCell are skipped. The age row shows " " + ageDesc in
        // the skin format, or is removed when there is no description.
        if (view.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) view.getTag();
            cell.setShareAssessVisible(share);
            cell.loadImage(share.snapshotUrl);
            cell.topTitle.setText(share.title);
            if (share.hasAgeDesc()) {
                cell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s)," " + share.ageDesc));
                cell.ageRangeText.setVisibility(View.VISIBLE);
            } else {
                cell.ageRangeText.setVisibility(View.GONE);
            }
            cell.showTag(share.contentType, share.bookType);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // A visibility change in either direction cancels an active search and reloads.
        clearSearch();
    }
}
