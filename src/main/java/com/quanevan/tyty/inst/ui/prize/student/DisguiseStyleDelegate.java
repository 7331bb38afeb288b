/*
 * Loads the product style list into a RecyclerView, puts an extra "all" entry in front of it, and
 * highlights the tapped entry while reporting it to a StyleSelectListener. The constructor hands
 * itself to a RecyclerListController as both data requester and view-holder factory. Loading only
 * starts when release() asks that controller for its next page. selectedIndex is shared between
 * binding and clicks, so one entry at a time draws as selected.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.mall.model.ProductStyle;
import com.quanevan.service.mall.model.ProductStyleResponse;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DisguiseStyleDelegate implements DataRequester<ProductStyle>, RecyclerCellFactory<ProductStyle, DisguiseStyleDelegate.DisguiseStyleCell> {


    BaseActivity activity;
    private RecyclerListController<ProductStyle, DisguiseStyleCell> styleList;
    private RecyclerView recyclerView;

    /**
     * Position of the highlighted entry. It starts at 0, which is the prepended "all" entry, so
     * that entry is highlighted before any tap.
     */
    private int selectedIndex;

    private StyleSelectListener styleListener;

    public DisguiseStyleDelegate(BaseActivity activity, RecyclerView recycler, StyleSelectListener styleListener) {
        this.activity = activity;
        this.recyclerView = recycler;

        styleList = new RecyclerListController<ProductStyle, DisguiseStyleCell>(activity, recycler, null, 1, 1);
        // Because this object is both requester and factory, the controller calls onRequesterData
        // for data and onCreateViewHolder2 and onBindViewHolder2 for rows.
        styleList.bindAdapter(this, this, -1);

        this.styleListener = styleListener;
    }

    @Override
    public void onRequesterData(int pageIndex, int requestCount, ArrayReceiver<ProductStyle> receiver) {
        Services.mallService.loadStyles(new ResponseCallback<ProductStyleResponse>() {
            @Override
            public void onFinish(ProductStyleResponse response, Exception error) {
                if (ErrorToaster.handleResult(activity, response, error, "", false, true)) {

                    ProductStyle allButton = new ProductStyle();
                    allButton.title = SkinFacade.getSkinString(R.string.button_q_bu);
                    response.productStyles.add(0, allButton);

                    receiver.receiveArray(response.productStyles, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(error));
                }
            }
        });
    }


    @Override
    public void onBindViewHolder2(final DisguiseStyleCell cell, final int position, final ProductStyle style) {

        // Background and text colour both depend on whether selectedIndex equals position, so the
        // highlight only moves when rows are rebound.
        SkinFacade.setViewBackgroundDrawable((View) cell.titleButton, selectedIndex == position ? R.drawable.ele_tab_s : R.drawable.ele_tab_n);
        SkinFacade.setTextViewColor(cell.titleButton, selectedIndex == position ? R.color.ls_color_white : R.color.ls_color_theme);

        cell.titleButton.setText(style.title);
        cell.titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a tap changes nothing. Otherwise the index is stored first,
                // then the listener is told, then notifyDataChanged rebinds the rows so the old
                // entry loses the highlight and the new one gains it.
                if (styleListener != null) {
                    selectedIndex = position;
                    styleListener.onStyleSelected(style);
                    styleList.notifyDataChanged();
                }
            }
        });
    }

    // 加载样式列表
    public void release() {
        // loadNextPage makes the controller call onRequesterData; once clear() has nulled
        // styleList, this does nothing.
        if (styleList != null)
            styleList.loadNextPage();
    }

    @Override
    public DisguiseStyleCell onCreateViewHolder2(ViewGroup parent, int viewType) {
        return new DisguiseStyleCell(parent, viewType);
    }


    public interface StyleSelectListener {

        void onStyleSelected(ProductStyle style);

    }


    /**
     * Row holder inflated from the style cell layout; titleButton is the only view it binds.
     */
    public static final class DisguiseStyleCell extends ViewHolderBase {

        public ColorFiltButton titleButton;

        public DisguiseStyleCell(ViewGroup parent, int viewType) {
            super(R.layout.layout_disguise_cell, parent, viewType);
            titleButton = (ColorFiltButton) findView(R.id.disguise_style_title);
        }
    }

    /**
     * Called from the product list's release to drop the activity, controller and recycler
     * references; after this, release() can no longer start a load.
     */
    public void clear() {

        if (activity != null)
            activity = null;

        if (styleList != null) {
            styleList = null;
        }
        if (recyclerView != null)
            recyclerView = null;
    }
}
