/*
 * Shows a three-column, pull-to-refresh grid of disguise products, filtered by a strip of styles
 * above it, and lets the user spend points on one. initViews inflates the layout into a stub and
 * builds a DisguiseStyleDelegate. A style pick stores the chosen style and restarts paging. A
 * PullListController then calls back into onRequesterData for pages and into createView2 and
 * bindView for cells. An exchange runs through a details request, a price dialog, a local points
 * check and an exchange request, then a list refresh, a local point update and two broadcast
 * actions.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.mall.model.Product;
import com.quanevan.service.mall.model.ProductDetailRsponse;
import com.quanevan.service.mall.model.ProductPrice;
import com.quanevan.service.mall.model.ProductResponse;
import com.quanevan.service.mall.model.ProductStyle;
import com.quanevan.service.mall.model.UserProductResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.prize.cell.DisguiseCell;
import com.quanevan.tyty.inst.ui.prize.dialog.PointChangeDialog;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DisguiseProductList extends RightBaseView implements DataRequester<Product>, CellFactory<Product> {


    public PullToRefreshGridView productGrid;
    protected PullListController<Product, GridView> productAdapter;
    private RecyclerView styleRecycler;

    public DisguiseProductList(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout is supplied at runtime through the stub, so the style list and grid looked up
        // below exist only after inflate() has run.
        ViewStub stub = (ViewStub) findView(R.id.container_stub);
        stub.setLayoutResource(R.layout.layout_disguise);
        stub.inflate();

        styleRecycler = (RecyclerView) findView(R.id.disguise_style_list_rv);


        // The listener writes selectedStyle before calling refreshFromStart, so the restarted
        // paging reads the new filter in onRequesterData. It needs productAdapter to be set, which
        // holds because onStyleSelected is only called from a user tap, after initViews has
        // finished.
        styleDelegate = new DisguiseStyleDelegate(getActivity(), styleRecycler, new DisguiseStyleDelegate.StyleSelectListener() {
            @Override
            public void onStyleSelected(ProductStyle style) {
                selectedStyle = style.style;
                productAdapter.refreshFromStart();
            }
        });

        // The delegate's release() calls loadNextPage on its style list, so this line starts
        // loading the styles.
        styleDelegate.release();

        productGrid = (PullToRefreshGridView) findView(R.id.prg_disguise);
        // The gap between rows is 20 passed through the runtime screen layout's scaleX, so it
        // follows the device scale rather than raw pixels.
        productGrid.getRefreshableView().setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleX(20));
        productGrid.getRefreshableView().setNumColumns(3);
        // The controller takes this class both as its data requester and as its cell factory, and
        // drives paging over productGrid.
        productAdapter = new PullListController<>(getActivity(), this, this, productGrid, 20);
        // The first page is requested right away, while selectedStyle is still null.
        productAdapter.loadNextPage();
        // The empty state uses the dress-up icon and a skinned header, with an empty second text.
        productAdapter.showMessage(R.drawable.ls_default_dress_up_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_disguise_yet), "");

    }

    /**
     * Style filter passed to every product request; it is null until a style is tapped, then it is
     * copied from that ProductStyle.
     */
    private String selectedStyle;
    DisguiseStyleDelegate styleDelegate;

    /**
     * Called when the tab is selected; it restarts paging from the first page. It is skipped if
     * the controller is not yet created or has been cleared by release.
     */
    @Override
    public void onLoad() {
        if (productAdapter != null)
            productAdapter.refreshFromStart();
    }


    @Override
    public void bindView(int position, View view, final Product product) {

        DisguiseCell cellTag = (DisguiseCell) view.getTag();

        cellTag.disguiseImage.setDefaultAvatarDisguise(product.productImgUrl);
        cellTag.dateText.setVisibility(View.GONE);
        cellTag.titleText.setVisibility(View.VISIBLE);

        cellTag.titleText.setText(product.title);
        cellTag.pointsText.setText(String.valueOf(product.point));
        // Both the button state and its label follow hasProduct, and the same flag picks the tap
        // branch below.
        ViewUtils.setQingButtonState(cellTag.actionButton, !product.hasProduct);
        cellTag.actionButton.setText(SkinFacade.getSkinString(product.hasProduct ? R.string.button_changed_yet : R.string.button_d_huan));
        cellTag.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!product.hasProduct) {
                    // Full details are fetched first because the dialog needs the product's price
                    // options from response.product.productPrices.
                    Services.mallService.loadProductDetail(product.productId, new ResponseCallback<ProductDetailRsponse>() {
                        @Override
                        public void onFinish(ProductDetailRsponse response, Exception error) {
                            if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_get_detail), false, true)) {
                                if (response.product != null) {
                                    PointChangeDialog.showDialog(getActivity(), SkinFacade.getSkinString(R.string.title_change_head_disguise), response.product.productImgUrl, response.product.productPrices, new PointChangeDialog.OnPriceSelectedListener() {
                                        @Override
                                        public void onPriceSelected(final ProductPrice price) {

                                            // A null price or a missing achievement record ends
                                            // the flow with no message. Available points are
                                            // totalPoints minus consumedPoints. For example, 500
                                            // total and 320 consumed leave 180, so a 150-point
                                            // price is exchanged while a 200-point price only
                                            // shows the not-enough toast.
                                            if (price != null && AppGlobals.userSession.profile.userAchievement != null) {
                                                // 判断积分是否足够兑换
                                                if ((AppGlobals.userSession.profile.userAchievement.totalPoints - AppGlobals.userSession.profile.userAchievement.consumedPoints) >= price.point) {
                                                    Services.mallService.exchangeProduct(price.productId, price.productPriceId, new ResponseCallback<UserProductResponse>() {
                                                        @Override
                                                        public void onFinish(UserProductResponse response, Exception error) {

                                                            // The success message is the skinned format string
                                                            // filled with the product title.
                                                            String message = String.format(SkinFacade.getSkinString(R.string.message_tst_change_enq_s), product.title);
                                                            if (ErrorToaster.handleResult(getActivity(), response, error, message, true, true)) {

                                                                // The list is reloaded so this product's hasProduct
                                                                // state is refreshed. The spent points are added to
                                                                // consumedPoints locally and saved rather than read
                                                                // back from the server; for example, 320 plus 150
                                                                // becomes 470.
                                                                onLoad();
                                                                AppGlobals.userSession.profile.userAchievement.consumedPoints += price.point;
                                                                AppGlobals.userSession.profile.save();

                                                                // Both actions are sent with a null payload so that
                                                                // other screens can react to the exchange and to the
                                                                // new point total.
                                                                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.PRIZE_EXCHANGED, (Object) null);
                                                                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.POINTS_CHANGED, (Object) null);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    showToastRes(R.string.message_tst_point_not_enouch_to_exchange);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    // Tapping a product the user already owns only shows a toast.
                    showToast(SkinFacade.getSkinString(R.string.message_tst_has_disgiuse));
                }
            }
        });
    }

    @Override
    public void onRequesterData(int pageIndex, int requestCount, final ArrayReceiver<Product> receiver) {
        // Each page request passes the current style filter and an empty second argument. On
        // success the product array goes to the receiver. On failure the receiver gets a null
        // array and a ServiceResult wrapping the error, so the controller can finish the load
        // either way.
        Services.mallService.loadProducts(selectedStyle, "", pageIndex, requestCount, new ResponseCallback<ProductResponse>() {
            @Override
            public void onFinish(ProductResponse response, Exception error) {
                if (ErrorToaster.handleResult(getActivity(), response, error, "", false, true)) {

                    receiver.receiveArray(response.products, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(error));
                }
            }
        });
    }

    @Override
    public void updateSelection(View cell, boolean selected) {

    }

    @Override
    public View createView2(ViewGroup parent) {
        DisguiseCell cellTag = new DisguiseCell();
        return cellTag.inflate(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return DisguiseCell.class;
    }

    @Override
    public void release() {
        super.release();

        if (styleDelegate != null) {
            styleDelegate.clear();
            styleDelegate = null;
        }
        if (productAdapter != null) {
            productAdapter.onReady();
            productAdapter = null;
        }

        styleRecycler = null;
        productGrid = null;
    }
}
