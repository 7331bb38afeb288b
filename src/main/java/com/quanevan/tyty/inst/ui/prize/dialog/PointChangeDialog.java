/*
 * Dialog that lets the user pick one of up to two point prices, shows the user's avatar, and
 * reports the chosen price to a listener on confirm. showDialog sets the title, price list and
 * listener before show(), and that order matters because onCreate and initViews read those fields
 * when the dialog is first created. The first price starts selected, the two option buttons switch
 * the selection between list indexes 0 and 1, and cancel only dismisses.
 */
package com.quanevan.tyty.inst.ui.prize.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.mall.model.ProductPrice;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PointChangeDialog extends CommonDialog {

    private String title;
    private List<ProductPrice> priceList;
    private String userId;

    private ColorFiltButton points100Button;
    private ColorFiltButton points150Button;

    private DisguiseImageView headImage;

    private ColorFiltImageView selected15DayIcon;
    private ColorFiltImageView selected30DayIcon;

    private ProductPrice selectedPrice;

    private OnPriceSelectedListener listener;

    public PointChangeDialog(BaseActivity activity, String userId) {
        super(activity);
        this.userId = userId;
    }

    /**
     * All setters run before show() so that onCreate already sees the title, prices and listener.
     */
    public static void showDialog(BaseActivity activity, String title, String userId, List<ProductPrice> priceList, OnPriceSelectedListener listener) {
        PointChangeDialog dialog = new PointChangeDialog(activity, userId);
        dialog.setDialogTitle(title);
        dialog.setPriceList(priceList);
        dialog.setListener(listener);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate so the no-title request is in place before the base
        // dialog builds its window content.
        this.requestNoTitle(true);
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.layout_change_snap);

        initViews();

        // With two or more prices only the first two are offered; with one the second option is
        // hidden; with none the whole price area is hidden and selectedPrice stays null, so
        // confirming passes null to the listener.
        if (priceList != null && priceList.size() > 0) {
            ProductPrice Price100 = priceList.get(0);
            // The shared format string receives the point value first and the duration second,
            // both converted to strings.
            points100Button.setText(String.format(SkinFacade.getSkinString(R.string.button_point_day_enq_s), String.valueOf(Price100.point), String.valueOf(Price100.duration)));
            selectedPrice = priceList.get(0);

            if (priceList.size() > 1) {
                ProductPrice Price150 = priceList.get(1);
                points150Button.setText(String.format(SkinFacade.getSkinString(R.string.button_point_day_enq_s), String.valueOf(Price150.point), String.valueOf(Price150.duration)));
            } else {
                findView(R.id.point_change_2_container).setVisibility(View.GONE);
            }
        } else {
            findView(R.id.change_points_container).setVisibility(View.GONE);
        }

    }


    private void initViews() {
        points100Button = (ColorFiltButton) findView(R.id.point_change_100);
        headImage = (DisguiseImageView) findViewById(R.id.head_img);
        points150Button = (ColorFiltButton) findView(R.id.point_change_150);
        selected15DayIcon = (ColorFiltImageView) findView(R.id.select_point_15_day);
        selected30DayIcon = (ColorFiltImageView) findView(R.id.select_point_30day);

        // Each option toggles the two check icons so only one is visible, and sets selectedPrice
        // to the matching list entry.
        points100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected15DayIcon.setVisibility(View.VISIBLE);
                selected30DayIcon.setVisibility(View.GONE);
                selectedPrice = priceList.get(0);
            }
        });

        points150Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected15DayIcon.setVisibility(View.GONE);
                selected30DayIcon.setVisibility(View.VISIBLE);
                selectedPrice = priceList.get(1);
            }
        });

        setLeftButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointChangeDialog.this.dismiss();
            }
        });
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog dismisses on confirm either way.
                if (listener != null) {
                    listener.onPriceSelected(selectedPrice);
                }
                PointChangeDialog.this.dismiss();
            }
        });

        // A null or empty title falls back to the default skin title.
        setTitle(!TextUtils.isEmpty(title) ? title : SkinFacade.getSkinString(R.string.title_t_shi));
        // The avatar combines the current session's profile photo with the userId passed to the
        // constructor.
        headImage.setUserDisguiseUrls(AppGlobals.userSession.profile.photourl, userId);

        setCloseVisible(false);
    }

    public interface OnPriceSelectedListener {
        void onPriceSelected(ProductPrice selectPrice);
    }

    public void setPriceList(List<ProductPrice> priceList) {
        this.priceList = priceList;
    }

    public void setDialogTitle(String t) {
        this.title = t;
    }

    public void setListener(OnPriceSelectedListener listener) {
        this.listener = listener;
    }
}
