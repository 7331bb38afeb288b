/*
 * Shows the current user's product opuses in a pull-to-refresh grid, lets the user pick one or
 * several, then closes the activity with the choice. initViews builds the optional header confirm
 * button and the grid controller. The controller pages data through onRequesterData and draws
 * cells through createView2 and bindView, with this view acting as both requester and cell
 * factory. Taps follow one of three flows: a two-step async path when multiSelectListener reports
 * multi-select, the LessonSelectListener path, or, with no listener, direct edits to
 * selectedOpuses. That map, keyed by opus id, is read by bindView to mark chosen cells and by
 * confirmSelection to build the result.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.app.Activity;
import android.content.Intent;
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
import com.quanevan.service.mall.model.Product;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.badge.ReviewBadges;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.ui.adapter.cell.ProductCell;
import com.quanevan.tyty.inst.ui.books.add.SelectedItems;
import com.quanevan.tyty.inst.ui.common.SearchGridContent;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class OpusPickerView extends SearchGridContent implements DataRequester<SOpus>, CellFactory<SOpus> {

    /**
     * Pages of 20 opuses; refreshList redraws the loaded cells, while refreshFromStart reloads
     * from the first page.
     */
    private PullListController<SOpus, GridView> gridLoader;
    private InputDialog searchDialog;
    private String searchKeyword;
    /**
     * Keyed by opus id, so picking the same opus twice never adds a second entry; LinkedHashMap
     * keeps pick order, which collectOpuses passes on to the result list.
     */
    private Map<String, SOpus> selectedOpuses = new LinkedHashMap<>();
    private LessonSelectListener selectListener;
    /**
     * Only consulted when selectListener is null: true makes taps toggle membership, false makes
     * the first tap finish.
     */
    private boolean singleSelect;
    /**
     * When true the header, and with it the confirm button, is skipped, and the grid uses 5
     * columns instead of 4.
     */
    private boolean compactMode;
    /**
     * Set only by the second constructor; when it reports multi-select, taps go through the
     * two-step async select path.
     */
    private ShareSelectCallback multiSelectListener;

    public OpusPickerView(BaseActivity activity, LessonSelectListener selectListener, boolean single, boolean compact) {
        super(activity);
        this.selectListener = selectListener;
        singleSelect = single;
        compactMode = compact;
    }

    /**
     * singleSelect and compactMode stay false here, so the header with its confirm button is shown
     * and the grid has 4 columns.
     */
    public OpusPickerView(BaseActivity activity, ShareSelectCallback selectListener, LessonSelectListener selectListener2) {
        super(activity);
        this.multiSelectListener = selectListener;
        this.selectListener = selectListener2;
    }

    /**
     * Delegates with compact set to false, so the header is shown.
     */
    public OpusPickerView(BaseActivity activity, LessonSelectListener selectLisstener, boolean single) {
        this(activity, selectLisstener, single, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // In compact mode no confirm button is created, so finishing depends on a tap that closes
        // the activity or on a direct call to confirmSelection.
        if (!compactMode) {
            SwitchButtonHeader vHeader = new SwitchButtonHeader(getActivity(), SkinFacade.getSkinString(R.string.title_xznr));
            setHeaderLayout(vHeader);
            ColorFiltButton confirmBtn = vHeader.addWrapButton(R.string.button_w_cheng);

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSelection();
                }
            });

            // Visibility is fixed once at setup and is not recomputed as the selection changes.
            updateButtonState(confirmBtn);
        }

        PullToRefreshGridView gridView = (PullToRefreshGridView) setupGrid(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());
        GridView refreshableView = gridView.getRefreshableView();
        refreshableView.setNumColumns(compactMode ? 5 : 4);

        // This view is passed twice, once as the DataRequester and once as the CellFactory, so
        // paging and cell drawing both come back to its methods.
        gridLoader = new PullListController<>(getActivity(), this, this, gridView, 20);
        gridLoader.showMessage(
                R.drawable.ls_default_works_icon,
                EmptyStateText.getEmptyShareHeader(),
                EmptyStateText.getEmptyCreationContentStudent(),
                new String[]{EmptyStateText.getEmptyCreationSpanContentStudent(), EmptyStateText.getCreateSubjectDescription()});
        gridLoader.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {
                SOpus opus = (SOpus) data;
                if (selectListener != null) {
                    // Both async steps must succeed: selectLessonAsync first, then
                    // selectLessonByType. Only then is the opus recorded and the grid redrawn, so
                    // a failure at either step leaves the selection unchanged.
                    if (multiSelectListener != null && multiSelectListener.isMultiSelect()) {
                        selectListener.selectLessonAsync(opus.toAgcSimpleLesson(), position, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isSuccess) {
                                if (isSuccess) {
                                    selectListener.selectLessonByType(opus.toAgcSimpleLesson(), SelectType.Def, position, 1, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean isSuccess) {
                                            if (isSuccess) {
                                                // A guarded put means tapping an opus that is
                                                // already chosen keeps it selected rather than
                                                // toggling it off.
                                                if (!selectedOpuses.containsKey(opus.id)) {
                                                    selectedOpuses.put(opus.id, opus);
                                                }
                                                gridLoader.refreshList();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        return false;
                    } else {
                        // canSelect decides whether the tap only toggles, which waits for confirm,
                        // or selects and closes at once.
                        selectListener.selectLessonAsync(opus.toAgcSimpleLesson(), position, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isSuccess) {
                                if (isSuccess) {
                                    if (selectListener.canSelect()) {
                                        // select/deselect, 不立即完成
                                        toggleOpusSelection(opus);
                                    } else {
                                        // 不用等确认选择完成. 直接选中lesson并立即完成
                                        selectLesson(opus.toAgcSimpleLesson(), 0);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // Without a listener the choice stays local. singleSelect toggles membership
                    // and waits for confirm; otherwise the first tap records the opus and
                    // finishes.
                    if (singleSelect) {
                        toggleOpusSingle(opus);
                    } else {
                        selectOpusAndFinish(opus);
                    }
                }
                return false;
            }
        });
        // Starts the first page request; later pages come from the pull-to-refresh controller.
        gridLoader.loadNextPage();

        searchButton.setCancelSearch(R.drawable.ls_new_style_search_btn);
        // The search button is wired up but stays hidden here.
        searchButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick(searchButton);
            }
        });
    }

    /**
     * With a listener, the listener fills the result intent. Without one, the map contents are
     * sent as an opusSelected action. Both paths finish the activity.
     */
    public void confirmSelection() {
        if (selectListener != null) {
            returnSelectionResult();
        } else {
            finishWithOpuses(selectedOpuses);
        }
    }

    /**
     * The listener writes its selection into the intent before RESULT_OK is set and the activity
     * closes.
     */
    private void returnSelectionResult() {
        Intent intent = new Intent();
        selectListener.handleIntent(intent);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Wraps the picked opuses with the fixed id "0", sends them through the global httpClient
     * under ActionTypes.opusSelected, then finishes without setting an activity result.
     */
    private void finishWithOpuses(Map<String, SOpus> selectedOpuses) {
        SelectedItems item = new SelectedItems("0", collectOpuses(selectedOpuses));
        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.opusSelected, item);
        getActivity().finish();
    }

    /**
     * Selection marks are drawn in bindView, so this hook does nothing.
     */
    @Override
    public void updateSelection(View selectedView, boolean bSelect) {
    }

    /**
     * If the button is already in searched state, it clears the keyword and reloads from page one.
     * Otherwise it opens a keyword dialog, which is created on first use and reused after that.
     */
    public void onSearchClick(final SearchButton btn) {
        if (btn == null) {
            return;
        }
        if (btn.searched) {
            btn.setCancelSearch(R.drawable.ls_new_style_search_btn);
            searchKeyword = "";
            gridLoader.refreshFromStart();
        } else {
            if (searchDialog == null) {
                searchDialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.title_dig_srkwmc), new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String input) {
                        // An empty keyword only shows a toast; the button state and the list stay
                        // as they were.
                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_bookName), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        searchKeyword = input;
                        btn.setIsSearched(R.drawable.ls_new_style_search_btn);
                        gridLoader.refreshFromStart();
                    }
                });
            }
            searchDialog.show();
        }
    }

    /**
     * Fetches one page of the logged-in user's product-type opuses with the all filter, using the
     * controller's page number and size.
     */
    @Override
    public void onRequesterData(int pageNum, int pageSize, final ArrayReceiver<SOpus> dataReceiver) {
        Services.shareService.getOpuses(eQueryMeidaType.product, AppGlobals.userSession.profile.userId, eQueryOpusParam.all,
                pageNum, pageSize, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        OpusesResponse response = (OpusesResponse) o;
                        // On success the page's opuses go to the receiver. On failure a
                        // ServiceResult built from the response and exception goes instead, so the
                        // controller can show its error or empty state.
                        if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_create_product))) {
                            dataReceiver.receiveArray(response.opuses, null);
                        } else {
                            dataReceiver.receiveArray(null, new ServiceResult(response, e));
                        }
                    }
                });
    }

    @Override
    public Class<?> getCellClass() {
        return Product.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return ProductCell.create(getInflater(), parent);
    }

    /**
     * Only views tagged with a ProductCell are filled; any other view is left as it is.
     */
    @Override
    public void bindView(int pos, View view, SOpus data) {
        Object tag = view.getTag();
        if (tag instanceof ProductCell) {
            ProductCell cell = (ProductCell) tag;

            // set image
            AppGlobals.contentObserver.showBookCoverFlag(data.snapshotUrl, cell.imageView, false);

            // set title text
            cell.bottomTitle.setText(data.title);

            // set date text
            cell.timeText.setText(DateTimeUtils.dayFormatter.formatShortDateDefault(data.date));

            // show the reviewed flag
            cell.contentFlag.setVisibility(data.hasReview() ? View.VISIBLE : View.GONE);
            SkinFacade.setTextViewText(cell.contentFlag, R.string.description_ydp);

            // Opuses marked for redo have their practice badges cleared; all others get practice
            // badges computed from the opus.
            if (data.redoStatus != null && data.redoStatus == eRedoStatus.redo) {
                ReviewBadges.clearPracticeBadges(cell.redDotText);
            } else {
                ReviewBadges.applyPracticeOpusBadges(cell.redDotText, data, false);
            }

            // INVISIBLE keeps the marker's space for unchosen cells, so cell layout doesn't shift
            // when the selection changes.
            if (selectedOpuses.containsKey(data.id)) {
                cell.collectBtn.setVisibility(View.VISIBLE);
            } else {
                cell.collectBtn.setVisibility(View.INVISIBLE);
            }

            // In multi-select this overrides the step above: chosen cells get the plus icon, and
            // unchosen cells use GONE instead of INVISIBLE.
            if (multiSelectListener != null && multiSelectListener.isMultiSelect()) {
                if (selectedOpuses.containsKey(data.id)) {
                    SkinFacade.setImageViewSrc(cell.collectBtn, R.drawable.ls_plus_btn);
                    cell.collectBtn.setVisibility(View.VISIBLE);
                } else {
                    cell.collectBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Flips the opus's membership, calls the listener's deselectLesson with order 0 whether it was
     * added or removed, then redraws the grid.
     */
    private void toggleOpusSelection(SOpus opus) {
        if (selectedOpuses.containsKey(opus.id)) {
            selectedOpuses.remove(opus.id);
        } else {
            selectedOpuses.put(opus.id, opus);
        }
        selectListener.deselectLesson(opus.toAgcSimpleLesson(), 0);
        gridLoader.refreshList();
    }

    /**
     * Registers the lesson with the listener as a Def selection. Only on success is the result
     * returned and the activity closed; on failure the picker stays open.
     */
    public void selectLesson(SSimpleLesson lesson, int order) {
        selectListener.selectLessonByType(lesson, SelectType.Def, order, 1, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (isSuccess) {
                    returnSelectionResult();
                }
            }
        });
    }


    /**
     * Flips membership without involving any listener; nothing closes until confirm is tapped.
     */
    private void toggleOpusSingle(SOpus opus) {
        if (selectedOpuses.containsKey(opus.id)) {
            selectedOpuses.remove(opus.id);
        } else {
            selectedOpuses.put(opus.id, opus);
        }
        gridLoader.refreshList();
    }

    /**
     * Adds the opus and closes at once, carrying along any entries already in the map.
     */
    private void selectOpusAndFinish(SOpus opus) {
        selectedOpuses.put(opus.id, opus);
        finishWithOpuses(selectedOpuses);
    }

    /**
     * Copies the map values in insertion order and skips null values; an empty map yields an empty
     * list.
     */
    private List<SOpus> collectOpuses(Map<String, SOpus> map) {
        List<SOpus> opuses = new ArrayList<>();
        for (Map.Entry<String, SOpus> entry : map.entrySet()) {
            SOpus opus = entry.getValue();
            if (opus != null) {
                opuses.add(opus);
            }
        }
        return opuses;
    }

    /**
     * The confirm button shows only when the listener reports canSelect or, with no listener, when
     * singleSelect is set; these are the flows in which a tap toggles instead of finishing.
     */
    private void updateButtonState(ColorFiltButton button) {
        if (selectListener != null) {
            if (selectListener.canSelect()) {
                setViewVisible(button, true);
            } else {
                setViewVisible(button, false);
            }
        } else {
            if (singleSelect) {
                setViewVisible(button, true);
            } else {
                setViewVisible(button, false);
            }
        }
    }
}
