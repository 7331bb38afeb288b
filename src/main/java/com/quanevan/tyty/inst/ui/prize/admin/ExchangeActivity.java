/*
 * Lets the user pick one prize from two lists, shelved and unshelved, shown as pages switched by
 * buttons in the left column, and hands the pick back to the caller. Both pages share one click
 * listener. A tap on an in-stock prize stores it and leaves the screen. finish then attaches that
 * prize to the activity result.
 */
package com.quanevan.tyty.inst.ui.prize.admin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ExchangeActivity extends SubviewSplitActivity {
    private ScrollButtonsView buttonsView;
    /**
     * Prizes with no inventory record are ignored. A quantity of 0 shows a low-stock toast and
     * keeps the screen open. Every branch returns false.
     */
    ItemClickListener<SMdse> itemClickListener = new ItemClickListener<SMdse>() {
        @Override
        public boolean onClickItem(int position, final SMdse mdse) {
            if (mdse.invt == null) {
                return false;
            }

            if (mdse.invt.quantity == 0) {
                ToastUtils.makeToast(getSelf(), SkinFacade.getSkinString(R.string.message_dig_low_stock), Toast.LENGTH_SHORT).show();
            } else {
                // Stored before onBackPressed so that finish, reached through the back handling,
                // finds the pick.
                selectedMdse = mdse;
                onBackPressed();
            }
            return false;
        }
    };
    private SMdse selectedMdse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLeftLayout(R.layout.view_left_button_list);
        buttonsView = (ScrollButtonsView)leftLayout.findViewById(R.id.scrollview);

        PrizeStatusListPage listPage1 = new PrizeStatusListPage(this, eMdseStatusType.shelve);//上架奖品
        setTextButton(buttonsView.addPlainButton(this).button, SkinFacade.getSkinString(R.string.button_sjjp), listPage1);
        listPage1.listAdapter = itemClickListener;

        PrizeStatusListPage listPage2 = new PrizeStatusListPage(this, eMdseStatusType.unshelve);//未上架奖品
        setTextButton(buttonsView.addPlainButton(this).button, SkinFacade.getSkinString(R.string.button_wsjjp), listPage2);
        listPage2.listAdapter = itemClickListener;

        setButtonsMode(0);
    }

    @Override
    public void finish() {
        // Without a pick no result is set here, so the caller gets the activity's default result,
        // which is RESULT_CANCELED. With a pick, the prize goes back under result code 209.
        if(selectedMdse != null){
            Intent intent = new Intent();

            AppHelper.putExtraObject(intent, selectedMdse);
            setResult(209, intent);
        }

        super.finish();
    }

}
