/*
 * Shows the signed-in user's owned disguise products in a three-column pull-to-refresh grid,
 * filtered by a style picked in the style list above it. The fragment is both the data source and
 * the cell factory for its PullListController. The controller asks onRequesterData for pages,
 * builds cells through createView2 and fills them with bindView. Each cell's button either puts a
 * disguise on or takes the worn one off through the mall service. On success the session profile's
 * dress is updated and saved, a message is sent through the runtime HTTP client, and the grid is
 * reloaded from the first page via onLoad.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.mall.model.MyProductResponse;
import com.quanevan.service.mall.model.ProductPrice;
import com.quanevan.service.mall.model.ProductStyle;
import com.quanevan.service.mall.model.UseDisguiseResponse;
import com.quanevan.service.mall.model.UserProduct;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.prize.cell.DisguiseCell;
import com.quanevan.tyty.inst.ui.prize.dialog.PointChangeDialog;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DisguiseFragment extends RightBaseView implements DataRequester<UserProduct>, CellFactory<UserProduct> {

    public PullToRefreshGridView prizeGrid;
    protected PullListController<UserProduct, GridView> productAdapter;

    private RecyclerView styleList;
    DisguiseStyleDelegate styleDelegate;
    /**
     * Style key sent with every product request. It is null until the user picks a style and is
     * replaced on each pick.
     */
    private String selectedStyle;

    public DisguiseFragment(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The disguise layout is inflated into the base view's stub, so every findView below
        // depends on this having run first.
        ViewStub stub = (ViewStub) findView(R.id.container_stub);
        stub.setLayoutResource(R.layout.layout_disguise);
        stub.inflate();

        styleList = (RecyclerView) findView(R.id.disguise_style_list_rv);

        DisguiseStyleDelegate.StyleSelectListener listener = new DisguiseStyleDelegate.StyleSelectListener() {
            @Override
            public void onStyleSelected(ProductStyle style) {
                // Changing the filter reloads the grid while keeping the number of loaded items,
                // so the list is queried again with the new style.
                selectedStyle = style.style;
                productAdapter.reloadKeepingCount();
            }
        };
        styleDelegate = new DisguiseStyleDelegate(getActivity(), styleList, listener);
        styleDelegate.release();

        prizeGrid = (PullToRefreshGridView) findView(R.id.prg_disguise);

        GridView gridView = prizeGrid.getRefreshableView();
        // The vertical gap is 20 design units, scaled to the current screen.
        gridView.setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleX(20));// 设置item之间竖向的间距
        gridView.setNumColumns(3);

        // The fragment passes itself twice, as requester and as cell factory. The style listener
        // above calls productAdapter without a null check, so this must be set before any style
        // can be selected.
        productAdapter = new PullListController<>(this.getActivity(), this, this, prizeGrid, 20);
        productAdapter.loadNextPage();
        // Image and text the controller shows when the list is empty.
        productAdapter.showMessage(R.drawable.ls_default_dress_up_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_disguise_yet), "");
    }

    @Override
    public void onLoad() {

        // productAdapter is null before initViews and after release, so callbacks that arrive late
        // and call onLoad do nothing then.
        if (this.productAdapter != null) {
            this.productAdapter.refreshFromStart();
        }
    }

    @Override
    public void bindView(int position, View itemUI, final UserProduct item) {
        // Relies on the view from createView2 carrying its DisguiseCell as the tag.
        DisguiseCell itemCell = (DisguiseCell) itemUI.getTag();
        itemCell.disguiseImage.setDefaultAvatarDisguise(item.productImgUrl);

        // This layout reuses the cell's fields. The title and points lines are hidden, the product
        // title goes into pointsLabel, and the date line shows the expiry.
        itemCell.titleText.setVisibility(View.GONE);
        itemCell.dateText.setVisibility(View.VISIBLE);
        itemCell.pointsText.setVisibility(View.GONE);

        itemCell.pointsLabel.setText(item.title);
        // expiringDate is parsed with the day formatter and rendered again with year, month and
        // day separated by slashes, inside the deadline string.
        itemCell.dateText.setText(String.format(SkinFacade.getSkinString(R.string.description_deadline_enq_s), DateTimeUtils.dayFormatter.formatWithPattern(DateTimeUtils.dayFormatter.parseDate(item.expiringDate), "yyyy/MM/dd")));
        SkinFacade.setViewBackground((View) itemCell.actionButton, R.drawable.background_prize_short);

        // The label is chosen from the dressed flag at bind time. The click listener is replaced
        // on every bind, so it always captures the item currently bound to this cell.
        itemCell.actionButton.setText(SkinFacade.getSkinString(item.dressed ? R.string.button_discharge : R.string.button_use));
        itemCell.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worn item: a confirmation dialog comes first, then the mall service is called
                // with the product id. Only a successful result clears the profile's dress.
                if (item.dressed) {// discharge
                    CommonDialog2.showDialogWithAddition(getActivity(), SkinFacade.getSkinString(R.string.title_discharge_disguise), String.format(SkinFacade.getSkinString(R.string.message_dig_confirm_discharge_disguise), item.title),
                            SkinFacade.getSkinString(R.string.button_q_xiao),
                            SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                                @Override
                                public void onClick(View button) {
                                    Services.mallService.loadDress(item.productId, new ResponseCallback<BaseResponse>() {
                                        @Override
                                        public void onFinish(BaseResponse r, Exception e) {
                                            if (ErrorToaster.handleResult(getActivity(), r, e,
                                                    String.format(SkinFacade.getSkinString(R.string.message_tst_discharge_enq_s), item.title), true, true)) {
                                                // The profile is changed in memory and saved before
                                                // the message is sent and the grid reloads, so the
                                                // stored profile already has no dress at that point.
                                                AppGlobals.userSession.profile.dress = null;
                                                AppGlobals.userSession.profile.save();
                                                AppGlobals.runtimeConfig.httpClient.send(57, null);
                                                DisguiseFragment.this.onLoad();
                                            }
                                        }
                                    });
                                }
                            });
                } else {
                    // Not worn: the dialog is shown with the product image, and choosing any price
                    // triggers useDisguise for this product.
                    PointChangeDialog.showDialog(getActivity(), SkinFacade.getSkinString(R.string.title_use_head_disguise), item.productImgUrl, null, new PointChangeDialog.OnPriceSelectedListener() {
                        @Override
                        public void onPriceSelected(ProductPrice price) {
                            Services.mallService.useDisguise(item.productId, new ResponseCallback<UseDisguiseResponse>() {
                                @Override
                                public void onFinish(UseDisguiseResponse r, Exception e) {
                                    String msg = String.format(SkinFacade.getSkinString(R.string.message_tst_use_disgiuse_enq_s), item.title);
                                    // Success also needs a non-null dress in the response;
                                    // otherwise the profile and grid stay unchanged.
                                    if (ErrorToaster.handleResult(getActivity(), r, e, msg, true, true) && r.dress != null) {
                                        AppGlobals.userSession.profile.dress = r.dress;
                                        AppGlobals.userSession.profile.save();
                                        AppGlobals.runtimeConfig.httpClient.send(57, null);
                                        DisguiseFragment.this.onLoad();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    public void updateSelection(View itemUI, boolean selected) {

    }

    @Override
    public void onRequesterData(int skip, int take, final ArrayReceiver<UserProduct> receiver) {
        // Sends the current style filter, an empty string as the second filter, and the skip and
        // take given by the controller.
        Services.mallService.loadMyProducts(selectedStyle, "", skip, take, new ResponseCallback<MyProductResponse>() {
            @Override
            public void onFinish(MyProductResponse r, Exception e) {
                // On success the product list is handed over as received. On failure the receiver
                // gets null plus a ServiceResult wrapping the exception.
                if (ErrorToaster.handleResult(getActivity(), r, e, "", false, true)) {
                    receiver.receiveArray(r.userProducts, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent) {
        return new DisguiseCell().inflate(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return DisguiseCell.class;
    }

    @Override
    public void release() {
        super.release();

        // Each reference is null-checked and then cleared, so release can run more than once, or
        // after an incomplete initViews, without failing.
        if (styleDelegate != null) {
            styleDelegate.clear();
            styleDelegate = null;
        }
        if (productAdapter != null) {
            productAdapter.onReady();
            productAdapter = null;
        }
        styleList = null;

        prizeGrid = null;
    }
}
