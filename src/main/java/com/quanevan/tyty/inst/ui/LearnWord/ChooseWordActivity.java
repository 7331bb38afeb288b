/*
 * Shows the chosen words in a grid that cannot be pulled to refresh. The activity is both the data
 * source and the cell binder for a PullListController. Every request returns the whole
 * selectedWords list, and tapping a cell removes that word and reloads the grid. In the code
 * shown, selectedWords starts empty and nothing adds to it.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ChooseWordActivity extends BaseActivity implements DataRequester<ChineseWord>, CellFactory<ChineseWord> {

	private PullListController<ChineseWord,GridView> wordListController;
	private List<ChineseWord> selectedWords = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lword_listen);
		PullToRefreshGridView gridView = findViewById(R.id.gridview_fbr);
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);


		GridView grid = gridView.getRefreshableView();
		// The 20-unit vertical spacing is passed through the screen layout's scaleX before it is
		// applied.
		grid.setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleX(20));


		wordListController = new PullListController<>(getSelf(), this, this, gridView, -1);

		// Tapping a cell removes the word at that index and reloads the grid while keeping the
		// item count.
		wordListController.setAdapter(new ItemClickListener<ChineseWord>() {
			@Override
			public boolean onClickItem(int index, ChineseWord item) {
				return removeWordAt(index, item);
			}

			public boolean removeWordAt(int index, ChineseWord item) {
				// Removing by index rather than by value takes out the exact tapped position, even
				// when equal words appear twice.
				selectedWords.remove(index);
				if (wordListController != null)
					wordListController.reloadKeepingCount();
				return false;
			}
		});
	}

	@Override
	public void onRequesterData(int count, int pageIndex, ArrayReceiver<ChineseWord> receiver) {
		// The count and pageIndex arguments are ignored, so each request returns the full list as
		// one page.
		receiver.receiveArray(selectedWords, null);
	}

	@Override
	public Class<?> getCellClass() {
		return null;
	}

	@Override
	public View createView2(ViewGroup container) {
		return null;
	}

	@Override
	public void bindView(int index, View itemView, ChineseWord chineseWord) {
		WordCellHolder holder = (WordCellHolder) itemView.getTag();


		// Rows come from selectedWords, so this shows the plus mark for each word bound from that
		// list.
		if (selectedWords.contains(chineseWord)) {
			SkinFacade.setImageViewSrc(holder.markView, R.drawable.ls_plus_btn);
			holder.markView.setVisibility(View.VISIBLE);
		} else
			holder.markView.setVisibility(View.GONE);


	}

	@Override
	public void updateSelection(View itemView, boolean afterUserClick) {

	}


}
