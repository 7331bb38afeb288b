/*
 * Lists the lessons of one group in a pull-to-refresh grid, with keyword search, lesson playback
 * and a header action that records the product with the help tracker. The keyword field is the
 * state shared by the search button, the search dialog and onRequesterData. Each search change
 * updates keyword first and then restarts paging from the start, so the next request uses the new
 * value. Tapping a cell builds a book from the lesson and productId and opens it for playback.
 * When the open succeeds, the lesson is recorded through the help tracker.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.SearchGridContent;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MineLessonPage extends SearchGridContent implements DataRequester<SSimpleLesson>, CellFactory<SSimpleLesson> {
    private PullListController<SSimpleLesson, GridView> listPager;
    /**
     * Goes into every LessonCover and to trackProduct, but not into the lesson query.
     */
    private String productId;
    /**
     * Sets the scope of the lesson search; when it is null, each request ends at once with a toast
     * and no data.
     */
    private String groupId;
    /**
     * An empty value means no filter. It starts empty and is reset to empty when a search is
     * cleared.
     */
    private String keyword = "";

    public MineLessonPage(BaseActivity activity, String productId, String groupId) {
        super(activity);
        this.productId = productId;
        this.groupId = groupId;
    }

    @Override
    protected void initViews() {
        super.initViews();
        TitleHeaderBar headerBar = new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_xzbz));
        setHeaderLayout(headerBar);

        // The button only opens the tip dialog; the product is recorded only if that dialog's
        // listener fires.
        headerBar.addButton(SkinFacade.getSkinString(R.string.button_swyd), R.dimen.spinner_5_length_w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });

        PullToRefreshGridView grid = (PullToRefreshGridView) setupGrid(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());

        // This page fills both the DataRequester and the CellFactory roles, so onRequesterData and
        // the cell methods below serve this controller.
        listPager = new PullListController<>(getActivity(), this, this, grid, 20);
        listPager.loadNextPage();

        // The click handler is attached after loadNextPage has already been called. Each tap plays
        // the lesson and returns false.
        listPager.setAdapter(new ItemClickListener() {

            @Override
            public boolean onClickItem(int index, Object data) {
                SSimpleLesson lesson = (SSimpleLesson) data;
                playLesson(lesson);
                return false;
            }
        });

        applySkinBackground(searchButton, R.drawable.ls_new_style_search_btn);
        // Toggles between clearing an active search and asking for a new keyword
        searchButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (searchButton.searched){
                    // Clearing resets the button, empties keyword and only then refreshes, so the
                    // reload fetches unfiltered lessons.
                    searchButton.setCancelSearch(R.drawable.ls_new_style_search_btn);
                    keyword = "";
                    listPager.refreshFromStart();
                }else{
                    showSearchDialog();
                }
            }
        });
    }

    private void showTipDialog(){
        CommonDialog2.showDialogWithAddition(getActivity(), null,
                SkinFacade.getSkinString(R.string.description_jcysybzqbb),
                SkinFacade.getSkinString(R.string.button_q_xiao),
                SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records productId with the same help tracker that supplies the lesson
                        // red dots in bindView.
                        AppGlobals.runtimeConfig.imageLoader.help.trackProduct(productId);
                    }
                });
    }

    @Override
    public void onRequesterData(int pageOffset, int number,final ArrayReceiver<SSimpleLesson> receiver) {

        // With no group there is nothing to query, so the receiver gets neither data nor an error,
        // which still ends the request for the pager.
        if (groupId == null) {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_get_create_product), Toast.LENGTH_SHORT).show();
            receiver.receiveArray(null, null);
            return;
        }

        // keyword, pageOffset and number are forwarded as given, so both paging and filtering are
        // done by the service.
        Services.mediaPlaylistService.searchSimpleLessons(groupId, keyword, pageOffset, number, new ResponseCallback<SimpleLessonResponse>() {
            @Override
            public void onFinish(SimpleLessonResponse response, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_content))) {
                    receiver.receiveArray(response.simpleLessons, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(response, e));
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent) {

        // If inflation throws, the stack trace is printed and null is returned instead of a view.
        try {
            return MediaGridCell.createCompactView(getInflater(), parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void bindView(int position, View view, SSimpleLesson lesson) {

        // Binding is skipped for views whose tag is not a MediaGridCell, so those views keep their
        // previous content.
        if (view.getTag() instanceof MediaGridCell) {
            MediaGridCell cellBuy = (MediaGridCell) view.getTag();

            cellBuy.loadImage(lesson.snapshotUrl);
            cellBuy.topTitle.setText(lesson.title);
            // Unlike the help grid, this uses redDotOnly and is keyed by lessonId.
            AppGlobals.runtimeConfig.imageLoader.help.updateRedDot(cellBuy.redDotOnly, lesson.lessonId);
        }
    }

    @Override
    public void updateSelection(View rootView, boolean select) {
        if (rootView.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) rootView.getTag();
            cell.setSelected(select);
        }
    }

    private void playLesson(final SSimpleLesson slesson) {

        LessonCover cover = new LessonCover(slesson, productId);
        BVStoryBook book = new BVStoryBook(cover, false);
        // The book is opened with noRecord, Play and no voice assessment. The lesson id and
        // version are recorded only when the open reports success.
        BookOpener.openShowDefault(getActivity(), book, eLoadStoryType.noRecord, eBVShowType.Play, null, eVoiceAssessType.none, null, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    AppGlobals.runtimeConfig.imageLoader.help.trackLesson(slesson.lessonId, slesson.lessonVersion);
                }
            }
        });
    }

    private void showSearchDialog() {
        InputDialog inputDialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_srkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String searchStr) {
                // An empty or null entry shows a toast and returns, leaving keyword and the list
                // unchanged.
                if (TextUtils.isEmpty(searchStr)) {
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_keyword_not_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The searched state is set before the refresh, so the next press of the search
                // button clears this search instead of opening the dialog again.
                searchButton.setIsSearched(R.drawable.ls_new_style_search_btn);

                keyword = searchStr;
                listPager.refreshFromStart();
            }
        });
        inputDialog.show();
    }

}
