/*
 * Shows the grid of shelved prizes. For admins and managers, the status field switches it among
 * three modes: normal (a tap opens the edit page), sort (a tap opens a reorder dialog and cells
 * show their position) and unExchangeable (a tap opens the take-off-shelf dialog and cells show a
 * delete icon). Two header buttons flip the mode and relabel themselves. Each flip refreshes
 * pageHelper, so bindPrizeCell redraws every cell for the new mode. Other users see stock state on
 * each cell and tap to exchange, or only to view when the session is view-only. PrizeManageHelper
 * runs the dialogs and navigation; it is created in initViews and released in release.
 */
package com.quanevan.tyty.inst.ui.prize.admin;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;
import com.quanevan.tyty.inst.ui.common.header.TextHeader;
import com.quanevan.tyty.inst.ui.prize.PrizeGridBase;
import com.quanevan.tyty.inst.ui.prize.PrizeManageHelper;
import com.quanevan.tyty.inst.ui.prize.cell.PrizeCell;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ExchangeableSubview extends PrizeGridBase {
    /**
     * The current admin mode. It only changes through the header buttons, and bindPrizeCell and
     * the click handler both branch on it.
     */
    private eStatus status = eStatus.normal;
    private PrizeManageHelper listPresenter;

    public ExchangeableSubview(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Created before the adapter is attached because every admin click path calls into it.
        listPresenter = new PrizeManageHelper(activity, this);
        pageHelper.setAdapter(new ItemClickListener<SMdse>() {
            @Override
            public boolean onClickItem(final int position, final SMdse mdse) {
                if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
                    // the first cell is the "add prize" cell
                    if (position == 0 && mdse.id.equals("-100")) {
                        // Passes true, as the other helper calls on this shelved page do, except
                        // showPutawayDialog, which gets false.
                        listPresenter.openNewPrizePage(true);
                    }else{
                        switch (status) {
                            case normal:
                                listPresenter.openEditPrizePage(mdse, true);
                                break;
                            case sort:
                                // In sort mode the list is reloaded after the dialog whatever its
                                // result is, because onResult ignores the flag.
                                listPresenter.showExchangeDialog(position, new PrizeManageHelper.ExchangeCallback() {
                                    @Override
                                    public void onResult(boolean result) {
                                        refreshList();
                                    }
                                });
                                break;
                            case unExchangeable:
                                listPresenter.showPutawayDialog(mdse, false, position);
                                break;
                        }

                    }

                }else {
                    // The else-if below tests the exact opposite condition, so one of the two
                    // branches always runs for non-admin users.
                    if(!AppGlobals.userSession.isViewOnly()){
                        // Only an explicit quantity of 0 blocks the exchange. A prize with no
                        // inventory record still opens the exchange screen.
                        if(mdse.invt != null && mdse.invt.quantity == 0){
                            ToastUtils.makeToast(getActivity(),getActivity().getResources().getString(R.string.title_jpmylqdhqt),Toast.LENGTH_SHORT).show();
                        }else {
                            EditPrizeActivity.startExchange(getActivity(), true, mdse.id, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {
                                    // Only RESULT_OK reloads the grid from its first page.
                                    // Cancelling the exchange screen leaves the list as it was.
                                    if (resultCode == getActivity().RESULT_OK) {
                                        pageHelper.refreshFromStart();
                                    }
                                }
                            });
                        }

                    }else if(AppGlobals.userSession.isViewOnly()){
                        EditPrizeActivity.startView(getActivity(), true, mdse.id);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public eMdseStatusType getStatusType() {
        return eMdseStatusType.shelve;
    }

    @Override
    public void initAdapter() {
        // Teachers get a plain title header. For any other non-admin role, no header is set here.
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            inflateHeader(R.layout.header_base_bar_1spinner);

            HeaderTextview titleTv = (HeaderTextview) findView(R.id.title_tv_style_1spinner);
            // Acts on ACTION_UP only. Returning false leaves the event unconsumed, so the title
            // view still gets its normal touch handling.
            titleTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        toggleSort();
                    }
                    return false;
                }
            });

            setupButtons();
        } else if(AppGlobals.userSession.isTeacher()) {
            setHeaderLayout(new TextHeader(SkinFacade.getSkinString(R.string.title_sjjp)));
        }
    }

    private void setupButtons() {
        HeaderTextview titleTv = (HeaderTextview) findView(R.id.title_tv_style_1spinner);
        titleTv.setText(SkinFacade.getSkinString(R.string.title_sjjp));

        final ColorFiltButton unexchangeButton = (ColorFiltButton) findView(R.id.btn_right_1);
        final ColorFiltButton sortButton = (ColorFiltButton) findView(R.id.btn_right_2);

        unexchangeButton.setVisibility(View.VISIBLE);
        sortButton.setVisibility(View.VISIBLE);

        // Each press toggles between unExchangeable and normal, and it enters unExchangeable even
        // from sort. Example: in sort, a press sets unExchangeable, so setSortMode gets false. The
        // sort button goes back to its button_p_xu label, and this button shows button_q_xiao.
        unexchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = status != eStatus.unExchangeable ? eStatus.unExchangeable : eStatus.normal;
                pageHelper.refresh();
                setSortMode(status == eStatus.sort);

                setButtonText(sortButton, R.string.button_p_xu);
                applyTextSkin(unexchangeButton, status == eStatus.unExchangeable ? R.string.button_q_xiao : R.string.button_x_jia);
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the other button. Pressing it enters or leaves sort, and
                // setSortMode gets true only when the new status is sort. The unexchange button is
                // reset to its button_x_jia label.
                status = status != eStatus.sort ? eStatus.sort : eStatus.normal;
                pageHelper.refresh();
                setSortMode(status == eStatus.sort);

                setButtonText(unexchangeButton, R.string.button_x_jia);
                applyTextSkin(sortButton, status == eStatus.sort ? R.string.button_q_xiao : R.string.button_p_xu);
            }
        });
    }

    private void setButtonText(ColorFiltButton buttonView, int resid) {
        // Skips the relabel when the button is null.
        if (buttonView != null) {
            applyTextSkin((TextView) buttonView, resid);
        }
    }

    @Override
    public void bindPrizeCell(PrizeCell cell, int position, SMdse mdse) {
        // Admins and managers always see the edit label. For users who are neither admins nor
        // teachers, a missing inventory record counts as no stock, just like a quantity of 0.
        // Teachers' action text is left as the cell already has it.
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            applySkinTextColor(cell.actionText, R.color.ls_color_theme);
            SkinFacade.setViewBackground((View) cell.actionText, R.drawable.background_prize_short);
            ViewUtils.setTextSizeFromResource(getActivity(), cell.actionText, R.dimen.text_content_small_font);
            cell.actionText.setText(SkinFacade.getSkinString(R.string.button_b_ji_bian));
        } else if (!AppGlobals.userSession.isTeacher()) {
            if(mdse.invt == null || mdse.invt.quantity == 0){
                cell.actionText.setText(SkinFacade.getSkinString(R.string.button_wkc));
                ViewUtils.setTextSizeFromResource(getActivity(), cell.actionText, R.dimen.text_content_small_font);
                applySkinTextColor(cell.actionText, R.color.ls_color_light);
                SkinFacade.setViewBackground((View) cell.actionText, R.drawable.background_hui_short);
            } else {
                ViewUtils.setTextSizeFromResource(getActivity(), cell.actionText, R.dimen.text_content_small_font);
                applySkinTextColor(cell.actionText, R.color.ls_color_theme);
                cell.actionText.setText(SkinFacade.getSkinString(R.string.button_d_huan));
                SkinFacade.setViewBackground((View) cell.actionText, R.drawable.background_prize_short);
            }
        }

        // The decoration depends only on status. In sort mode the cell shows its raw adapter
        // position, so a prize at position 3 shows "3".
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
            case unExchangeable:
                cell.handleButton.setVisibility(View.VISIBLE);
                SkinFacade.setImageViewSrc(cell.handleButton, R.drawable.ls_icon_material_delete);
                cell.indexView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void setEmptyState(int resid) {
        // Passes the same value on to pageHelper.removeItem.
        pageHelper.removeItem(resid);
    }

    public void refreshList() {
        // Lets the helper process its next order first, then reloads the grid from the first page.
        listPresenter.processNextOrder();

        pageHelper.refreshFromStart();
    }

    public void toggleSort() {
        if (status != eStatus.normal) {
            eStatus sort = eStatus.sort;
        }
    }

    @Override
    public void release() {
        // The base is released before the helper.
        super.release();

        // The null check and clearing make a second release harmless.
        if (listPresenter != null) {
            listPresenter.release();
            listPresenter = null;
        }
    }

    /**
     * Admin modes of this page. normal is the starting value.
     */
    private enum eStatus {
        normal, unExchangeable, sort
    }

}
