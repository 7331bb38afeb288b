/*
 * Shows the grid of unshelved prizes. Admins and managers get a sheet menu with three checkable
 * items that set status to delete, exchangeable or sort. A second tap on the same item returns to
 * normal, and a click on the sheet itself resets to normal. Taps on prizes then go to
 * PrizeManageHelper: normal opens the edit page, delete and exchangeable open dialogs, and sort
 * opens a reorder dialog that refreshes only on success. Teachers open a read-only view, and other
 * roles' taps do nothing. Each mode change refreshes pageHelper so bindPrizeCell redraws the
 * cells.
 */
package com.quanevan.tyty.inst.ui.prize.admin;

import android.view.MotionEvent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;
import com.quanevan.tyty.inst.ui.common.header.TextHeader;
import com.quanevan.tyty.inst.ui.prize.PrizeGridBase;
import com.quanevan.tyty.inst.ui.prize.PrizeManageHelper;
import com.quanevan.tyty.inst.ui.prize.cell.PrizeCell;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UnExchangeableSubview extends PrizeGridBase {
    private SheetMenuPresenter.SheetMenuBuilder sheetMenu;
    private PrizeManageHelper listPresenter;
    /**
     * The current admin mode. It is changed by the sheet menu items and by resetStatus.
     */
    private eStatus status = eStatus.normal;

    public UnExchangeableSubview(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listPresenter = new PrizeManageHelper(activity, this);
        pageHelper.setAdapter(new ItemClickListener<SMdse>() {
            @Override
            public boolean onClickItem(final int position, final SMdse mdse) {
                if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
                    // the first cell is the "add prize" cell
                    if (position == 0 && mdse.id.equals("-100")) {
                        // Passes false, where the shelved page passes true.
                        listPresenter.openNewPrizePage(false);
                    }else{
                        switch (status) {
                            case normal:
                                listPresenter.openEditPrizePage(mdse, false);
                                break;
                            case delete:
                                listPresenter.showDeleteDialog(position);
                                break;
                            case exchangeable:
                                listPresenter.showPutawayDialog(mdse, true, position);
                                break;
                            case sort:
                                // Unlike the shelved page, the list reloads only when the dialog
                                // reports success.
                                listPresenter.showExchangeDialog(position, new PrizeManageHelper.ExchangeCallback() {
                                    @Override
                                    public void onResult(boolean result) {
                                        if(result) {
                                            refreshList();
                                        }
                                    }
                                });
                                break;
                        }
                    }
                } else if(AppGlobals.userSession.isTeacher()) {
                    EditPrizeActivity.startView(getActivity(), true, mdse.id);
                }
                return false;
            }
        });
    }

    @Override
    public eMdseStatusType getStatusType() {
        return eMdseStatusType.unshelve;
    }

    @Override
    public void initAdapter() {
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            inflateHeader(R.layout.header_base_bar_1spinner);

            HeaderTextview titleTv = (HeaderTextview) findView(R.id.title_tv_style_1spinner);
            titleTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        toggleSort();
                    }
                    return false;
                }
            });

            setupSheetMenu();
        } else {
            // All non-admin roles, teachers included, get the plain title header.
            setHeaderLayout(new TextHeader(SkinFacade.getSkinString(R.string.title_wsjjp)));
        }
    }

    private void setupSheetMenu() {
        HeaderTextview titleTv = (HeaderTextview) findView(R.id.title_tv_style_1spinner);
        titleTv.setText(SkinFacade.getSkinString(R.string.title_wsjjp));

        SheetMenuControllerView moreActionBtn = (SheetMenuControllerView) findView(R.id.spinner_style_1spinner);
        moreActionBtn.setVisibility(View.VISIBLE);
        // The menu offset is 5 units scaled by the screen layout's horizontal factor.
        sheetMenu = new SheetMenuPresenter.SheetMenuBuilder()
                .setAnchor(getActivity(), moreActionBtn)
                .setTitle(SkinFacade.getSkinString(R.string.button_g_li))
                .setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(5))
                .addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_chu), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking delete while in exchangeable or sort switches straight to
                        // delete. setSortMode gets true only from the sort item.
                        status = status != eStatus.delete ? eStatus.delete : eStatus.normal;
                        pageHelper.refresh();
                        setSortMode(status == eStatus.sort);
                    }
                })
                .addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_jia), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        status = status != eStatus.exchangeable ? eStatus.exchangeable : eStatus.normal;
                        pageHelper.refresh();
                        setSortMode(status == eStatus.sort);
                    }
                })
                .addItemWithCheck(SkinFacade.getSkinString(R.string.button_p_xu), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        status = status != eStatus.sort ? eStatus.sort : eStatus.normal;
                        pageHelper.refresh();
                        setSortMode(status == eStatus.sort);
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The builder's own click listener puts the page back to normal through
                        // resetStatus.
                        resetStatus();
                    }
                })
                .showAsOption();
    }

    public void resetStatus() {
        // Sets normal and refreshes, so handle buttons and index views are hidden again.
        status = eStatus.normal;
        pageHelper.refresh();
    }

    @Override
    public void bindPrizeCell(PrizeCell cell, int position, SMdse mdse) {
        // Only admins get the edit label here, not managers. Other roles keep the cell's existing
        // action text.
        if (AppGlobals.userSession.isAdmin()) {
            cell.actionText.setText(SkinFacade.getSkinString(R.string.button_b_ji_bian));
            ViewUtils.setTextSizeFromResource(getActivity(), cell.actionText, R.dimen.text_content_small_font);
            applySkinTextColor(cell.actionText, R.color.ls_color_theme);
            SkinFacade.setViewBackground((View) cell.actionText, R.drawable.background_prize_short);
        }

        // In exchangeable mode the handle shows a plus icon. In delete mode it shows the delete
        // icon.
        switch (status) {
            case normal:
                cell.handleButton.setVisibility(View.INVISIBLE);
                cell.indexView.setVisibility(View.INVISIBLE);
                break;
            case sort:
                cell.handleButton.setVisibility(View.INVISIBLE);
                cell.indexView.setVisibility(View.VISIBLE);
                cell.indexView.setText(String.valueOf(position));
                break;
            case delete:
                cell.handleButton.setVisibility(View.VISIBLE);
                SkinFacade.setImageViewSrc(cell.handleButton, R.drawable.ls_icon_material_delete);
                cell.indexView.setVisibility(View.INVISIBLE);
                break;
            case exchangeable:
                cell.handleButton.setVisibility(View.VISIBLE);
                SkinFacade.setImageViewSrc(cell.handleButton, R.drawable.ls_plus_btn);
                cell.indexView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void setEmptyState(int resid) {
        pageHelper.removeItem(resid);
    }

    public void refreshList() {
        // Lets the helper process its next order first, then reloads the grid from the first page.
        listPresenter.processNextOrder();

        pageHelper.refreshFromStart();
    }

    public void toggleSort() {
        if(status != eStatus.normal) {
            eStatus sort = eStatus.sort;
        }
    }

    @Override
    public void release() {
        // The base is released first. The helper is released only if initViews created it.
        super.release();

        if(listPresenter != null) {
            listPresenter.release();
        }
    }

    /**
     * Admin modes of this page. normal is the starting value.
     */
    private enum eStatus {
        normal, delete, exchangeable, sort
    }

}
