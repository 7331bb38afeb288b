/*
 * Shows one category's exam papers in a four-column pull-to-refresh grid that loads 20 items per
 * page. Header buttons search by paper name, switch into an assign or a distribute mode, and
 * confirm the result. The page controller calls onRequesterData to fetch each page and bindView to
 * fill each cell. bindView reads the shared mode fields showType and selectType, together with
 * selectedShares, so each mode toggle or selection change ends with refreshGrid to redraw the
 * cells. refreshGrid and loadByName do nothing until initViews has created pageLoader.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.HowToUseDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.share.ShareParamListShare;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.tools.share.ShareProvider;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.books.share.ShareSource;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.HomeworkWorkcellMenu;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ExamPaperSubview extends RightBaseView implements DataRequester<SShare>, CellFactory<SShare> {

    PullToRefreshGridView gridView;
    PullListController<SShare, GridView> pageLoader;
    TitleHeaderBar titleBar;
    ColorFiltButton distributeButton, assignButton, confirmButton, selectButton, howToUseButton;
    public String paperName;
    /**
     * Set to true once a non-empty name is accepted in the search dialog; while it is true, the
     * select button works as a cancel that clears the name filter.
     */
    public boolean nameSubmitted;
    /**
     * Read only by showHowToUseButtonIfNeeded during initViews, so setShowHowToUse has an effect
     * only if it is called before the views are built.
     */
    private boolean showHowToUse = true;
    /**
     * The current grid mode: eAssign or eShare while the assign or distribute toggle is on,
     * otherwise eNormal.
     */
    public eShowType showType = eShowType.eNormal;
    public eSelectType selectType = eSelectType.normal;
    /**
     * Shares picked in the current mode, compared by mediaId through containsShare and findShare
     * rather than by object identity.
     */
    private List<SShare> selectedShares = new ArrayList<>();
    public LSCategory category;
    ShareSelectCallback selectListener;
    /**
     * Holds shares chosen across views, keyed by mediaId; bindView reads it whenever selectType is
     * not normal, so it must be non-null in those modes.
     */
    ShareSource multiSelector;

    private boolean canEdit;

    public enum eSelectType {normal, singleChoice, multipleChoice}

    public ExamPaperSubview(BaseActivity activity, LSCategory category, eSelectType selectType, ShareSelectCallback selectListener, ShareSource multiSelector, boolean canEdit) {
        super(activity);
        this.category = category;
        this.selectType = selectType;
        this.selectListener = selectListener;
        this.multiSelector = multiSelector;
        this.canEdit = canEdit;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The title is replaced before the header bar is built, so this category's header shows
        // the teacher-only description instead of its own title.
        if (category.categoryType == eCategoryType.exam_inst_all) {
            category.title = SkinFacade.getSkinString(R.string.description_only_teacher_see);
        }

        setHeaderLayout(titleBar = new TitleHeaderBar(category.title));

        // content: pull list view
        gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());

        gridView.getRefreshableView().setNumColumns(4);
        // The last argument is the page size, so each onRequesterData call asks for at most 20
        // papers; this view acts as both the data requester and the cell factory.
        pageLoader = new PullListController<>(getActivity(), this, this, gridView, 20);
        pageLoader.showMessage(R.drawable.ls_default_teaching_material_icon,
                SkinFacade.getSkinString(R.string.nodata_message_header_no_paper_for_this_category),
                "");
        // The first page is requested as soon as the views exist, before any header buttons are
        // added.
        pageLoader.loadNextPage();

        // header right
        showHowToUseButtonIfNeeded();

        // header select button
        selectButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectClick();
            }
        });

        confirmButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_w_cheng));
        // This visibility holds only until the first toggle; the assign and distribute handlers
        // later show or hide the confirm button by mode, whatever canEdit is.
        if (canEdit) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share mode is checked first, then assign mode; the multipleChoice refresh runs
                // only when neither toggle is active.
                if (showType == eShowType.eShare) {
                    shareSelected(selectedShares);
                } else if (showType == eShowType.eAssign) {
                    showAssignPopup(selectedShares);
                } else if (selectType == eSelectType.multipleChoice) {
                    multiSelector.refresh();
                }
            }
        });
        // The assign and distribute buttons are created only in normal select mode; in the other
        // modes both fields stay null.
        if (selectType == eSelectType.normal) {
            assignButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_b_zhi), ViewUtils.getResourceDpCompat(getActivity(), R.dimen.button_screen_left_right_margin));
            assignButton.setVisibility(AppGlobals.userSession.canAssignAndShare() ? View.VISIBLE : View.GONE);
            assignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles between eNormal and eAssign: pressing once from eNormal gives
                    // eAssign, pressing again returns to eNormal.
                    showType = eShowType.eAssign == showType ? eShowType.eNormal : eShowType.eAssign;
                    boolean show = eShowType.eAssign == showType;
                    confirmButton.setVisibility(show ? View.VISIBLE : View.GONE);
                    applyTextSkin(assignButton, (show ? R.string.button_q_xiao : R.string.button_b_zhi));
                    applyTextSkin(confirmButton, (show ? R.string.button_q_ding : R.string.button_w_cheng));
                    // Disabling the distribute button while assigning keeps the two modes from
                    // being active at the same time.
                    ViewUtils.setEnabledWithAlpha(distributeButton, !show);
                    // The selection is cleared on every toggle so that confirm never acts on
                    // shares picked in an earlier mode.
                    selectedShares.clear();
                    refreshGrid();
                }
            });
            distributeButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_distribute), ViewUtils.getResourceDpCompat(getActivity(), R.dimen.button_screen_left_right_margin));
            distributeButton.setVisibility(AppGlobals.userSession.canAssignAndShare() ? View.VISIBLE : View.GONE);
            distributeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same toggle as assign, but between eNormal and eShare, and it disables the
                    // assign button while active.
                    showType = eShowType.eShare == showType ? eShowType.eNormal : eShowType.eShare;
                    boolean isShowType = eShowType.eShare == showType;
                    confirmButton.setVisibility(isShowType ? View.VISIBLE : View.GONE);
                    applyTextSkin(distributeButton, (isShowType ? R.string.button_q_xiao : R.string.button_distribute));
                    applyTextSkin(confirmButton, (isShowType ? R.string.button_q_ding : R.string.button_w_cheng));
                    ViewUtils.setEnabledWithAlpha(assignButton, !isShowType);
                    selectedShares.clear();

                    refreshGrid();
                }
            });
        }
    }

    private void showAssignPopup(List<SShare> shareList) {
        // The assign menu is anchored to the confirm button, and nothing happens when it is
        // dismissed.
        HomeworkWorkcellMenu.create().showShareMenu(confirmButton, getActivity(), shareList, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void showHowToUseButtonIfNeeded() {
        // The help button is added only for teacher or manager roles, only when showHowToUse is
        // still true, and never in the mode that isModeCode11 reports.
        if (!AppGlobals.userSession.isTeacherRole() && !AppGlobals.userSession.isManagerRole())
            return;
        if (!showHowToUse)
            return;
        if (AppGlobals.isModeCode11()) {
            return;
        }
        howToUseButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_how_to_use), R.dimen.spinner_4_length_w);
        howToUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HowToUseDialog(getActivity()).show();
            }
        });
    }

    public void setShowHowToUse(boolean show) {
        this.showHowToUse = show;
    }

    /**********************************************
     * implement DataRequester
     ******************************************/
    @Override
    public void onRequesterData(int skip, int count, final ArrayReceiver<SShare> receiver) {
        // The current paperName goes with every page request, so a name search pages through
        // results the same way as the unfiltered list.
        Services.shareService.getCategoryShares(category.id, paperName, skip, count, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse response, Exception error) {
                // On success the page's shares go to the receiver; on failure the receiver gets a
                // null array and a ServiceResult wrapping the error.
                if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_get_examparper_list), false, false)) {
                    receiver.receiveArray(response.shares, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(error));
                }
            }
        });
    }

    @Override
    public void bindView(int counter, View v, final SShare share) {
        // Views whose tag is not a BookItemCell are left untouched.
        if (!(v.getTag() instanceof BookItemCell)) return;

        BookItemCell cell = (BookItemCell) v.getTag();
        cell.loadImage(share.snapshotUrl);
        cell.bottomTitle.setText(share.title);

        // Recomputed for each bound cell. Example: in eAssign with 2 papers selected, enable is
        // true; in eNormal with multipleChoice and an empty multiSelector, it is false.
        boolean enable = ((showType == eShowType.eShare || showType == eShowType.eAssign) && selectedShares.size() > 0) ||
                (selectType == eSelectType.multipleChoice && multiSelector.getShares().size() > 0);
        confirmButton.setClickable(enable);

        // In choice modes, the collect marker shows whether multiSelector already holds this
        // share's mediaId; INVISIBLE keeps the cell layout steady.
        if (selectType != eSelectType.normal) {
            boolean isSelected = multiSelector.getShares().containsKey(share.mediaId);
            cell.collectButton.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }

        cell.deleteButton.setVisibility((showType == eShowType.eShare || showType == eShowType.eAssign) ? View.VISIBLE : View.GONE);
        // In share or assign mode, selected papers get the filled send icon and the rest get the
        // outlined one.
        SkinFacade.setImageViewSrc(cell.deleteButton, (showType == eShowType.eShare || showType == eShowType.eAssign) && containsShare(selectedShares, share) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
        // When the listener is in multi-select mode, this overrides the icon above: selected
        // shares show a plus icon and the others hide the button.
        if (selectListener != null && selectListener.isMultiSelect()) {
            if (containsShare(selectedShares, share)) {
                SkinFacade.setImageViewSrc(cell.deleteButton, R.drawable.ls_plus_btn);
                cell.deleteButton.setVisibility(View.VISIBLE);
            } else {
                cell.deleteButton.setVisibility(View.GONE);
            }
        }
        cell.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppGlobals.uiManager.playClick();
                // The multi-select listener takes priority over the assign and distribute toggles,
                // and a plain listener is used only in normal mode.
                if (selectListener != null && selectListener.isMultiSelect()) {
                    selectListener.selectShare(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // The share is recorded only when the listener reports success and its
                            // mediaId is not already in the list; the grid redraws in both cases.
                            if (success && !containsShare(selectedShares, share))
                                selectedShares.add(share);
                            refreshGrid();
                        }
                    });
                } else if (showType == eShowType.eShare || showType == eShowType.eAssign) {
                    // Toggles membership, removing the stored instance found by mediaId, since the
                    // bound share may be a different object with the same mediaId.
                    if (containsShare(selectedShares, share)) {
                        SShare findShare = findShare(selectedShares, share);
                        selectedShares.remove(findShare);
                    } else {
                        selectedShares.add(share);
                    }
                    refreshGrid();
                } else if (selectListener != null) {
                    selectListener.selectShare(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            refreshGrid();
                        }
                    });
                }
            }
        });
    }

    /**
     * Linear scan comparing mediaId with equals; returns false for an empty list.
     */
    private boolean containsShare(List<SShare> shares, SShare share) {
        for (SShare child : shares) {
            if (child.mediaId.equals(share.mediaId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored element with a matching mediaId, or null when there is none.
     */
    private SShare findShare(List<SShare> shares, SShare share) {
        for (SShare child : shares) {
            if (child.mediaId.equals(share.mediaId)) {
                return child;
            }
        }
        return null;
    }

    protected void onSelectClick() {
        // While a name filter is active, the button cancels it instead of opening the dialog
        // again.
        if (nameSubmitted) {
            resetSelectState();
        } else {
            final InputDialog dlg = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_pls_input_exampaper_name), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String text) {
                    // Empty input is ignored, so the button label and the filter stay as they
                    // were.
                    if (!TextUtils.isEmpty(text)) {
                        nameSubmitted = true;
                        SkinFacade.setTextViewText(selectButton, R.string.button_q_xiao);
                        loadByName(text);
                    }
                }
            });
            dlg.show();
        }
    }

    private void resetSelectState() {
        // A null name removes the filter and reloads; otherwise a plain refresh is enough. The
        // flag and the label are reset after the reload is started.
        if (nameSubmitted) {
            loadByName(null);
        } else {
            refreshGrid();
        }
        nameSubmitted = false;
        if (selectButton != null) {
            SkinFacade.setTextViewText(selectButton, R.string.button_s_suo);
        }
    }

    /**
     * Wraps each selected share in a ShareParamter, tags the list as ExaminationPaper content, and
     * runs only the first share option it returns.
     */
    protected void shareSelected(List<SShare> selected) {
        List<ShareParamter> params = new ArrayList<>();
        for (SShare share : selected) {
            ShareParamter param = new ShareParamter(share);
            params.add(param);
        }
        ShareParamListShare shareProvider = new ShareParamListShare(params);
        shareProvider.addContentOption(eContentType.ExaminationPaper, null);
        List<ShareProvider> shareProviders = shareProvider.getShareOptions();
        shareProviders.get(0).doShare(getActivity());
        refreshGrid();
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return BookItemCell.createView(getInflater(), parent);
    }

    @Override
    public void updateSelection(View cellView, boolean selected) {

    }

    /**
     * Does nothing before initViews has created pageLoader.
     */
    public void refreshGrid() {
        if (pageLoader != null)
            pageLoader.refresh();
    }

    private void loadByName(String name) {
        if (pageLoader != null) {
            // paperName is set before the reload so that onRequesterData sends the new name with
            // the first request.
            paperName = name;
            pageLoader.reloadKeepingCount();
        }
    }
}
