/*
 * Shows a 4-column, pull-to-refresh grid of shares belonging to ownerId, loaded 20 at a time and
 * optionally filtered by a keyword entered through the lock button. The int field mode drives both
 * how each cell is drawn and what a tap does. In mode 0 a tap opens an exam preview in
 * ExerciseActivity; in mode 2 it toggles the share in a selection that the confirm button sends to
 * ShareHelper; in mode 4 it asks to collect the share through transferMedia. Teachers and managers
 * switch modes from a sheet menu, while other users use collect and cancel buttons. Every mode
 * change goes through setMode, which refreshes the grid so bindView redraws each cell for the new
 * mode.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamListShare;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

@Deprecated
public class BookSharePanel extends RightBaseView implements DataRequester<SShare>, CellFactory<SShare> {

    /**
     * Shares chosen in mode 2. Membership uses SShare equality through List.contains and remove.
     * Only resetToExerciseMode clears it, so a confirmed selection stays selected afterwards.
     */
    private List<SShare> selectedShares = new ArrayList<>();

    protected BookActionHelper adapter;

    /**
     * Pages through onRequesterData with a page size of 20. It must exist before setMode does
     * anything.
     */
    private PullListController<SShare, GridView> gridPager;
    /**
     * True while a keyword filter is applied. The lock button reads it to decide between clearing
     * the filter and asking for one.
     */
    private boolean passwordSet = false;
    /**
     * Passed unchanged to getCategoryShares on every page request, and reset to an empty string
     * when the filter is cleared.
     */
    public String keyword = "";
    public SheetMenuControllerView sheetMenu;

    public ColorFiltButton confirmButton;
    private ColorFiltButton lockButton, collectButton, cancelButton;

    private TitleHeaderBar shareMenuController;
    /**
     * Current interaction mode: 0, 2 or 4 as handled in bindView. Any other value leaves cell
     * icons as they were and makes taps do nothing.
     */
    int mode;

    /**
     * Holds share.getID() values of shares collected successfully in this panel. Mode 4 cells
     * whose ID matches, ignoring case, show the sent icon. Entries are never removed.
     */
    ArrayList<String> sentMediaIds = new ArrayList<>();

    private String ownerId;
    public String title;

    public BookSharePanel(BaseActivity activity, String ownerId, String title) {
        super(activity);
        this.ownerId = ownerId;
        this.title = title;
    }

    /**
     * Builds the header with the lock and confirm buttons, keeping confirm hidden until sharing
     * starts. Then attaches the grid controller and requests the first page before the
     * role-specific buttons are added.
     */
    @Override
    protected void initViews() {
        super.initViews();

        shareMenuController = new TitleHeaderBar(this.title);
        setHeaderLayout(shareMenuController);

        lockButton = shareMenuController.addButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        confirmButton = shareMenuController.addButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        confirmButton.setVisibility(View.GONE);

        adapter = new BookActionHelper(getActivity());

        PullToRefreshGridView pullToRefreshGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        gridPager = new PullListController<>(getActivity(), this, this, pullToRefreshGrid, 20);
        pullToRefreshGrid.getRefreshableView().setNumColumns(4);
        gridPager.loadNextPage();

        setupButtons();
    }

    /**
     * Adds the share if absent and removes it otherwise. It then re-applies the current mode only
     * to refresh the grid, so the cell's send icon changes.
     */
    private void toggleSelection(final SShare share) {
        if (!selectedShares.contains(share)) {
            selectedShares.add(share);
        } else {
            selectedShares.remove(share);
        }
        setMode(mode);
    }

    private void setupButtons() {
        lockButton.setSelected(false);
        // Sends the current selection to the share sheet. The refresh redraws the cells but keeps
        // the selection.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSelected(selectedShares);
                gridPager.refresh();
            }
        });
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second press clears the filter and reloads from the first page, since the old
                // pages came from the filtered result.
                if (passwordSet) {
                    passwordSet = false;
                    SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
                    keyword = "";
                    gridPager.refreshFromStart();
                } else {
                    InputDialog inputDialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String inputString) {
                            // Blank input is ignored, leaving passwordSet false and the grid as it
                            // was.
                            if (!TextUtils.isEmpty(inputString)) {
                                passwordSet = true;
                                keyword = inputString;
                                SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                                gridPager.refreshFromStart();
                            }
                        }
                    });

                    inputDialog.show();
                }
            }
        });
        // Teachers and managers get the sheet menu with share and collect, and everyone else gets
        // collect and cancel buttons. So sharing mode 2 can only be reached from the menu.
        if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isManager()) {
            setupShareMenu();
        } else {
            setupCollectButtons();
        }
    }

    /**
     * Collect enters mode 4 and swaps itself for cancel. Cancel restores the header, with confirm
     * hidden and lock shown, and returns to mode 0 with the selection emptied.
     */
    private void setupCollectButtons() {
        collectButton = shareMenuController.addButton(SkinFacade.getSkinString(R.string.button_s_cang), R.dimen.spinner_2_length_w);
        cancelButton = shareMenuController.addButton(SkinFacade.getSkinString(R.string.button_q_xiao), R.dimen.spinner_2_length_w);
        cancelButton.setVisibility(View.GONE);

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSendMode();
                setViewVisible(cancelButton, true);
                setViewVisible(collectButton, false);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(cancelButton, false);
                setViewVisible(collectButton, true);
                setViewVisible(confirmButton, false);
                setViewVisible(lockButton, true);
                resetToExerciseMode();
            }
        });
    }

    /**
     * The share item sets mode 2 and swaps the lock button for confirm, while the collect item
     * only sets mode 4 and leaves the header alone. The builder's own click listener puts the
     * header back and resets to mode 0.
     */
    private void setupShareMenu() {
        sheetMenu = shareMenuController.addMenuController(ViewUtils.getResourcePixelOffset(getActivity(), R.dimen.spinner_6_length_w));
        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        menuBuilder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 2;
                setMode(mode);
                setViewVisible(lockButton, false);
                setViewVisible(confirmButton, true);
            }
        });
        menuBuilder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_cang), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSendMode();
            }
        });
        menuBuilder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(lockButton, true);
                setViewVisible(confirmButton, false);
                resetToExerciseMode();
            }
        }).setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(5)).setTitle(SkinFacade.getSkinString(R.string.button_c_zuo)).setAnchor(getActivity(), sheetMenu).showAsOption();
    }

    /**
     * Mode 4 is the collect mode: taps in it call collectShare.
     */
    private void enterSendMode() {
        mode = 4;
        setMode(mode);
    }

    private void shareSelected(final List<SShare> shareList) {
        // Nothing is shared for a null or empty list, so pressing confirm with no selection only
        // refreshes the grid.
        if (shareList == null || shareList.size() <= 0) {
            return;
        }

        List<ShareParamter> paramterList = new ArrayList<>();
        for (SShare smallWord : shareList) {
            paramterList.add(new ShareParamter(smallWord));
        }


        ShareParamListShare shareParamListShare = new ShareParamListShare(paramterList);
        // Each share is wrapped in a ShareParamter and offered as EduBook content for all book
        // types, with sharing to others enabled.
        shareParamListShare.addContentOption(eContentType.EduBook, eBookType.all).addShareToOtherOption(eBookType.all, true);
        ShareHelper.shareParamList(getActivity(), shareParamListShare);
    }

    /**
     * Clears the selection before switching to mode 0, so a later mode 2 starts empty.
     */
    private void resetToExerciseMode() {
        if (selectedShares != null) {
            selectedShares.clear();
        }
        mode = 0;
        setMode(mode);
    }

    private void collectShare(final SShare share) {
        //先询问用户是否发送，然后调用服务器API
        CommonDialog2 dialog = new CommonDialog2(this.getActivity());
        dialog.setMessageText(SkinFacade.getSkinString(R.string.collect_ts));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only after the user confirms, and transfers the share's media id with the
                // fixed argument "0".
                Services.mediaPlayerCore.transferMedia(share.mediaId, "0", new ResponseCallback<CreateMediaResponse>() {
                    @Override
                    public void onFinish(CreateMediaResponse CreateMediaResponse, Exception error) {
                        // On success, the share's ID is recorded and the grid is refreshed so its
                        // cell switches to the sent icon. A FAVORITES_CHANGED action is then sent
                        // with a null payload.
                        if (ErrorToaster.handleResult(getActivity(), CreateMediaResponse, error, SkinFacade.getSkinString(R.string.message_tst_collect), true)) {
                            sentMediaIds.add(share.getID());
                            gridPager.refresh();
                            //发布收藏成功的消息
                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.FAVORITES_CHANGED, (Object) null);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    public void updateSelection(View selectView, boolean isSelect) {
    }

    /**
     * Does nothing, not even store the value, until initViews has created gridPager. After that it
     * stores mode and refreshes, which rebinds the cells because bindView reads mode.
     */
    public void setMode(int mode) {
        if (gridPager == null) {
            return;
        }
        this.mode = mode;

        gridPager.refresh();
    }

    @Override
    public void onRequesterData(final int from, int pageSize, final ArrayReceiver<SShare> arrayReceiver) {
        // Always asks for ExaminationPaper content of ownerId, filtered by the keyword. On error
        // handleResult reports it and the receiver is never called, so the page gets no data.
        Services.shareService.getCategoryShares(ownerId, keyword, from, pageSize, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse data, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), data, e, SkinFacade.getSkinString(R.string.video_debbing_select_title))) {
                    arrayReceiver.receiveArray(data.shares, null);
                }
            }
        });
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
    public void bindView(int index, View view, final SShare share) {
        // Views whose tag is not a BookItemCell are left untouched.
        if (view.getTag() instanceof BookItemCell) {
            BookItemCell cell = (BookItemCell) view.getTag();

            cell.loadImage(share.snapshotUrl);

            cell.topTitle.setText(share.title);
            cell.topTitle.setVisibility(View.VISIBLE);

            switch (mode) {
                case 0:
                    cell.collectButton.setVisibility(View.GONE);
                    break;
                // Mode 2 shows the unselected send icon, then replaces it with the selected one
                // for shares in selectedShares.
                case 2:
                    cell.collectButton.setVisibility(View.VISIBLE);

                    SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send_n);
                    if (selectedShares.contains(share)) {
                        SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send);
                    }
                    break;
                // Mode 4 starts from the plus icon and switches to the sent icon when sentMediaIds
                // holds this share's ID. For example, a stored "ABC" matches an ID of "abc".
                case 4:
                    cell.collectButton.setVisibility(View.VISIBLE);

                    SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_plus_btn);
                    for (String id : sentMediaIds) {
                        if (id.equalsIgnoreCase(share.getID())) {
                            SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send);
                        }
                    }
                    break;
                default:
                    break;
            }

            // The listener reads mode when the cell is tapped, not when it is bound, so a tap
            // follows the current mode.
            cell.childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (mode) {
                        case 0:
                            // Mode 0 builds a preview URL from the share's examUrl and opens it as
                            // an ExaminationPaper exercise. The result callback ignores the
                            // result.
                            String url = ExamUrlUtils.buildPreviewUrl(share.examUrl, true);
                            ExerciseActivity
                                    .launch(getActivity().getResultDispatcher(),
                                            new ExerciseActivity.Parameter(url, eContentType.ExaminationPaper),
                                            new ActivityResultDispatcher.ResultCallback() {
                                                @Override
                                                public void onActivityForResult(int resultCode, Intent data) {

                                                }
                                            });

                            break;
                        case 2:
                            toggleSelection(share);
                            break;
                        case 4:
                            collectShare(share);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
