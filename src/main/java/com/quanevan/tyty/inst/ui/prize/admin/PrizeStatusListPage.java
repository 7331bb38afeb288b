/*
 * Shows a prize grid limited to the merchandise status given at construction, reusing the base
 * grid with its add entry turned off. The status picks the header title and is handed back to the
 * base class through getStatusType, and each cell flags items whose inventory quantity is zero.
 */
package com.quanevan.tyty.inst.ui.prize.admin;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.TextHeader;
import com.quanevan.tyty.inst.ui.prize.PrizeGridBase;
import com.quanevan.tyty.inst.ui.prize.cell.PrizeCell;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PrizeStatusListPage extends PrizeGridBase {

    /**
     * Must be assigned before initViews runs, because that is when it is passed to the page
     * helper.
     */
    public ItemClickListener<SMdse> listAdapter;
    private eMdseStatusType statusType2;

    public PrizeStatusListPage(BaseActivity activity, eMdseStatusType statusType) {
        super(activity);
        statusType2 = statusType;
        showAddEntry = false;
    }

    @Override
    public void initAdapter() {
        // Only the shelve status gets the first title; every other status falls back to the
        // second.
        this.setHeaderLayout(new TextHeader(statusType2 == eMdseStatusType.shelve ? SkinFacade.getSkinString(R.string.title_sjjp) : SkinFacade.getSkinString(R.string.title_wsjjp)));
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Runs after the base view setup, and listAdapter is read only here, so assigning it later
        // has no effect.
        pageHelper.setAdapter(listAdapter);
    }

    @Override
    public eMdseStatusType getStatusType() {
        return statusType2;
    }

    @Override
    public void bindPrizeCell(PrizeCell prizeCell, int position, SMdse mdse){
        // A null inventory counts as in stock; the label appears only for an explicit quantity of
        // zero.
        if(mdse.invt!=null && mdse.invt.quantity==0){
            prizeCell.actionText.setVisibility(View.VISIBLE);
            prizeCell.actionText.setText(SkinFacade.getSkinString(R.string.button_wkc));
            ViewUtils.setTextSizeFromResource(getActivity(), prizeCell.actionText, R.dimen.text_button_content_rect_font);
            prizeCell.actionText.setTextColor(SkinFacade.getSkinColorId(R.color.white));
            SkinFacade.setViewBackground((View) prizeCell.actionText, R.drawable.bg_color_gray_10);
        }else{
            // INVISIBLE rather than GONE keeps the label's space, so the cell layout is the same
            // whether or not the label shows.
            prizeCell.actionText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Overridden with an empty body, so any empty-state value passed in is ignored.
     */
    @Override
    public void setEmptyState(int state){
    }

}
