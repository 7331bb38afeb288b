/*
 * Input dialog with a drop-down for choosing whether to search books or lessons. onCreate styles
 * the drop-down, sizing it by app language, then builds and shows the choice menu anchored to it.
 * Picking an item updates the drop-down text and the stored search type, then notifies the
 * registered listener.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class SearchTypeDialog extends InputDialog {

	public interface SearchTypeListener {
        void onSearchTypeChanged(eSearchType searchType);
	}

	/**
	 * Starts as book, matching the menu's title.
	 */
	eSearchType searchType = eSearchType.book;

    private SearchTypeListener listener;

    public SearchTypeDialog(BaseActivity activity,String title, String placeHolder, InputAcceptListener inputAcceptListener) {
		super(activity, title, placeHolder, inputAcceptListener);
	}

	@Override
	public void applyLayout() {
		setContentView(R.layout.dialog_seach);
	}

    private SheetMenuControllerOtherStyleView spinner;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		spinner = findView(R.id.dialog_spinner);
        spinner.setArrowHidden(false);
        spinner.setTextColor(R.color.ls_color_theme);
        spinner.setspinnerIcon(R.drawable.klxt_st_arrows_down);

		// Chinese gets a larger arrow icon and margin (30 and 10 scaled units) than other
		// languages (10 and 3), plus a different font dimension.
		if(AppGlobals.kidsSetting.language== eLan.ch){
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(30), AppGlobals.runtimeConfig.screenLayout.scaleX(30));
            p.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
            spinner.setspinnerIconParam(p);
            spinner.setTextSize(R.dimen.text_content_normal_font);
        }else{
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(10), AppGlobals.runtimeConfig.screenLayout.scaleX(10));
            p.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(3);
            spinner.setspinnerIconParam(p);
            spinner.setTextSize(R.dimen.font_text_t6);
        }

		// The menu opens as soon as the dialog is created.
		showSortMenu();

	}

    private void showSortMenu() {
        String bookName = SkinFacade.getSkinString(R.string.title_k_ben);
        String kejianName = SkinFacade.getSkinString(R.string.title_k_jian);
        new SheetMenuPresenter.SheetMenuBuilder()
                .addItem(bookName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        spinner.setText(R.string.title_k_ben);
                        searchType = eSearchType.book;
                        listener.onSearchTypeChanged(searchType);

                    }
                })
                .addItem(kejianName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        spinner.setText(R.string.title_k_jian);
                        searchType = eSearchType.lesson;
                        listener.onSearchTypeChanged(searchType);
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchType = eSearchType.book;

                    }
                })
                .setTitle(SkinFacade.getSkinString(R.string.title_k_ben))
                .setAnchor(getBaseActivity(), spinner)
                .setKeepTitle(true)
                .setCheckable(false)
                .setStyle(LSSheetMenu.Style.itemStyle)
                .setWidth(AutoUtils.getPercentWidthSize(AppGlobals.kidsSetting.language == eLan.en ? 220 : 140))
                .setGravity(LSSheetMenu.PopwindowGravity.Left)
                .setDismissOnSelect(true)
                .showAsTextMenu();
    }

    /**
     * Stores the listener that each menu pick notifies.
     */
    public void setCancelListener(SearchTypeListener listener) {
        this.listener = listener;
    }

}
