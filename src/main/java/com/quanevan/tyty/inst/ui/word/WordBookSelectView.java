/*
 * Shows a paged, four-column grid of word books and lets the user add one by tapping it. In
 * category mode the categories are loaded first into a sheet menu. selectedIndex picks which
 * category's papers the grid requests, and choosing another entry reloads from the start.
 * Otherwise the grid pages straight through the books of one type. PullListController drives
 * loading through onRequesterData and builds cells through createView2 and bindView. Tapping an
 * unselected book collects it. The activity then either finishes with RESULT_OK, or in remember
 * mode switches to the book and opens RememberWordsActivity.
 */
package com.quanevan.tyty.inst.ui.word;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.WordBookCategory;
import com.quanevan.service.media.model.WordBookCategoryListResponse;
import com.quanevan.service.media.model.WordBookType;
import com.quanevan.service.media.model.WordBooksResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.GridListDefaultView;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.word.cell.WordBookViewHolder;
import com.quanevan.tyty.inst.ui.word.view.RememberWordsActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WordBookSelectView extends RightBaseView implements DataRequester<Paper>, CellFactory<Paper> {
    private PullListController dataLoader;
    /**
     * Set only after loadCategories gets a non-empty list; onRequesterData in category mode
     * indexes it with selectedIndex.
     */
    private List<WordBookCategory> categories;
    /**
     * Trimmed titles in the same order as categories, so a menu index maps directly to a category.
     */
    private List<String> categoryNames;
    /**
     * Stays null until categories arrive, and showCategoryMenu does nothing while it is null.
     */
    private LSSheetMenu categoryMenu;
    /**
     * Starts at 0, the first category, and changes only when a menu entry is clicked.
     */
    private int selectedIndex;
    /**
     * True when a tapped book should also be switched to and opened for memorising, instead of
     * only returning to the caller.
     */
    private boolean rememberMode;
    private WordBookType bookType;
    private GridListDefaultView emptyView;
    private AutoRelativeLayout parentLayout;

    public WordBookSelectView(BaseActivity activity, boolean rememberMode, WordBookType bookType) {
        super(activity);
        this.rememberMode = rememberMode;
        this.bookType = bookType;
    }

    @Override
    protected void initViews() {
        super.initViews();

        ((ViewStub) findView(R.id.container_stub)).setLayoutResource(R.layout.subview_wordbook);
        ((ViewStub) findView(R.id.container_stub)).inflate();

        parentLayout = (AutoRelativeLayout) findView(R.id.view_parent);

        PullToRefreshGridView gridView = (PullToRefreshGridView) findView(R.id.prg_workbook);
        // The 20-unit design spacing is scaled to the screen through the runtime screen layout.
        gridView.getRefreshableView().setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleY(20));
        gridView.getRefreshableView().setNumColumns(4);

        // The controller pulls pages from this object as DataRequester and builds cells through it
        // as CellFactory.
        dataLoader = new PullListController(getActivity(), this, this, gridView, -1);
        dataLoader.setAdapter(new ItemClickListener<Paper>() {
            @Override
            public boolean onClickItem(int index, Paper item) {
                return handleItemClick(index, item);
            }

            boolean handleItemClick(int index, Paper item) {
                // Rapid repeated taps and taps on a book already selected do nothing, but still
                // return true.
                if (!AppHelper.isRapidClick()) {
                    if(item.wordBook.selected)
                      return  true;

                    List<Integer> ids = new ArrayList<>();
                    ids.add(item.wordBook.id);
                    // Collects only this one book id; the navigation below runs only when
                    // handleResult reports success, otherwise the user stays on the grid.
                    Services.mediaPlayerService.collectWordBooks(ids, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse o, Exception e) {
                            if (ErrorToaster.handleResult(getActivity(), o, e, SkinFacade.getSkinString(R.string.tst_q_qiu), false, true)) {
                                // 提交选择
                                if (!rememberMode) {
                                    // Outside remember mode the caller receives RESULT_OK and
                                    // handles the change itself.
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                } else {
                                    // 记单词本
                                    WordBookJoiner joiner = new WordBookJoiner(getActivity());
                                    // The joiner's listener always gets true, so
                                    // RememberWordsActivity opens for this book even if the switch
                                    // failed.
                                    joiner.joinWordBook(item.wordBook.id, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            RememberWordsActivity.start(getActivity(), item.wordBook.id);
                                            getActivity().finish();
                                        }
                                    });
                                }
                            }
                        }

                    });
                }

                return true;
            }
        });

        // In category mode the first refresh is left to loadCategories, because onRequesterData
        // needs a loaded category to query; otherwise loading starts right away.
        if (bookType.wordBookCategory) {
            this.loadCategories(bookType.wordBookType);
        } else {
            dataLoader.refreshFromStart();
        }

        // setLoading on this view is toggled later from the fetchWordBooks callback in
        // onRequesterData.
        emptyView =new GridListDefaultView(getActivity(), false);
        emptyView.inflateInto(parentLayout);
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon);
        emptyView.setHeaderTextColor(SkinFacade.getSkinString(R.string.nodata_message_header_no_word_book_in_school_yet), SkinFacade.getSkinColorId(R.color.ls_color_white));
        emptyView.setContentTextWithColor(SkinFacade.getSkinString(R.string.nodata_message_content_qzfwqlxyyjlzzxxzjdcs), SkinFacade.getSkinColorId(R.color.ls_color_white));
    }

    @Override
    public void updateSelection(View selectView, boolean selected) {
    }

    @Override
    public void onRequesterData(int offset, int limit, final ArrayReceiver<Paper> receiver) {
        if (bookType.wordBookCategory) {
            // categories.get(selectedIndex) assumes the category list has loaded; the first
            // refresh in this mode is started only by loadCategories once it has.
            Services.folderApi.searchCategoryPapers(eSearchType.word_book, String.valueOf(categories.get(selectedIndex).id), "", offset, limit, new ResponseCallback<PapersResponse>() {
                @Override
                public void onFinish(PapersResponse response, Exception e) {
                    if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.tst_q_qiu), false, false)) {
                        // On success the papers go to the receiver; on failure a ServiceResult
                        // wrapping the exception is passed instead, so the controller can end the
                        // request.
                        receiver.receiveArray(response.papers, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        } else {
            Services.mediaPlayerService.fetchWordBooks(bookType.wordBookType, offset, limit, new ResponseCallback<WordBooksResponse>() {
                @Override
                public void onFinish(WordBooksResponse response, Exception e) {
                    if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.tst_q_qiu), false, false)) {
                        receiver.receiveArray(response.papers, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                    // Runs after the receiver call, failed or not: institution users browsing the
                    // school type get setLoading(true) only when the response has a papers list
                    // and a non-zero count, otherwise false; every other case passes true.
                    if (AppGlobals.userSession.isInstitutionUser() && bookType.wordBookType.equals("school")) {
                        if (response != null && response.papers != null && response.count != 0) {
                            emptyView.setLoading(true);
                        } else {
                            emptyView.setLoading(false);
                        }
                    } else {
                        emptyView.setLoading(true);
                    }
                }
            });
        }
    }

    /**
     * Opens the category menu when the finger lifts; returning false leaves the touch for the view
     * to handle as well.
     */
    public View.OnTouchListener getTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showCategoryMenu(view);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                }
                return false;
            }
        };
    }

    private void showCategoryMenu(View targetView) {
        if (categoryMenu == null) {
            return;
        }

        // The height passed to the menu is ss[1] minus the view's y in the window; for example,
        // ss[1] of 1920 with the view at y 300 gives 1620.
        int[] ss = ViewUtils.getScreenSize(getActivity());
        int[] ts = new int[2];
        targetView.getLocationInWindow(ts);

        categoryMenu.setSelectedIndex(selectedIndex);
        categoryMenu.setStyle(LSSheetMenu.Style.wordStyle);

        int h = ts[1];
        categoryMenu.showRightScrollable(targetView, AppGlobals.runtimeConfig.screenLayout.scaleX(250), 0, 5, true, ss[1] - h);
        // The click listener is set again on each showing; picking an entry records its index and
        // reloads the grid from the first page.
        categoryMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                selectedIndex = index;
                dataLoader.refreshFromStart();
            }
        });
    }

    /**
     * Failures are handled silently; a failed or empty response leaves categoryMenu null, so the
     * menu never opens and no category query starts.
     */
    private void loadCategories(final String bookType) {
        Services.shareService.getWordCategories(bookType, new ResponseCallback<WordBookCategoryListResponse>() {
            @Override
            public void onFinish(WordBookCategoryListResponse response, Exception e) {
                if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                    if (response.categories != null && response.categories.size() > 0) {
                        categories = response.categories;
                        // The names list is cleared and reused rather than replaced, then rebuilt
                        // in category order.
                        if (categoryNames == null) {
                            categoryNames = new ArrayList<>();
                        } else {
                            categoryNames.clear();
                        }
                        for (WordBookCategory c : categories) {
                            categoryNames.add(c.title.trim());
                        }
                        // Each successful load builds a new menu, replacing any earlier one.
                        categoryMenu = new LSSheetMenu(getActivity(), categoryNames);
                        categoryMenu.setBackgroundRes(R.drawable.bg_white_with_black_stroke);
                        // dataLoader is null after release, so a late response does not start
                        // loading on a released view.
                        if (dataLoader != null) {
                            dataLoader.refreshFromStart();
                        }
                    }
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return WordBookViewHolder.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // bindView reads the holder back through itemView.getTag(), so this relies on inflate
        // storing the holder as the view's tag.
        WordBookViewHolder holder = new WordBookViewHolder();
        return holder.inflate(getInflater(), parent);
    }

    @Override
    public void bindView(int position, View itemView, Paper item) {
        WordBookViewHolder holder = (WordBookViewHolder) itemView.getTag();
        // A paper without a word book leaves the cell's views untouched.
        if (item.wordBook == null)
            return;

        holder.titleView.setText(item.wordBook.title);
        holder.wordCountView.setText(String.format(SkinFacade.getSkinString(R.string.description_word_count), item.wordBook.wordsCount));
        // Selected books get the "added" background and a visible tag; INVISIBLE keeps the tag's
        // space in the layout for the other books.
        holder.bgView.setBackground(SkinFacade.getSkinDrawable(item.wordBook.selected? R.drawable.bck_words_have_added_book: R.drawable.bck_words_not_start_learn_book));
        holder.addedTagButton.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.tag_words_have_added));
        holder.addedTagButton.setVisibility(item.wordBook.selected? View.VISIBLE: View.INVISIBLE);
    }

    @Override
    public void release() {
        // The base release runs first; the controller is then told onReady and dropped, which also
        // stops a pending loadCategories response from refreshing.
        super.release();

        if (dataLoader != null) {
            dataLoader.onReady();
            dataLoader = null;
        }
    }
}
