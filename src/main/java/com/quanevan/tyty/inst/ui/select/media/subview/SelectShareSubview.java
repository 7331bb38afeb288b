/*
 * Shows a pull-to-refresh grid of shares in which the user builds a set of selected shares and
 * then sends it to a ShareBatchSelectListener. Cell creation and binding are delegated to the
 * supplied CellFactory, and bindView then overlays an add marker on every share held in
 * selectedShares. Tapping a share first asks the LessonSelectListener and toggles the share in the
 * set only if that call succeeds. toggleSelectMode selects all loaded items or clears the set, and
 * confirmSelection sends the set and closes the activity.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.RecordShowCell;
import com.quanevan.tyty.inst.ui.adapter.cell.ShareRecordCell;
import com.quanevan.tyty.inst.ui.adapter.cell.TeachingItemCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareBatchSelectListener;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 多选作品
 */

public class SelectShareSubview extends RightBaseView implements CellFactory<SShare> {

	protected final LessonSelectListener clickListener;
	protected ShareBatchSelectListener selectListener;
	/**
	 * Read by the tab header to restore its select-all button when tabs switch; only
	 * toggleSelectMode changes it.
	 */
	public boolean selectMode;
	private IndexViewAttacher indexAttacher;
	private DataRequester<SShare> dataSource;
	private CellFactory<SShare> cellAdapter;
	private PullListController<SShare, GridView> listHelper;
	/**
	 * Membership is checked with contains and remove, so it relies on SShare equality; every
	 * change is followed by a refresh so bindView redraws the markers.
	 */
	private List<SShare> selectedShares = new ArrayList<>();
    ColorFiltButton selectAllButton;


	public SelectShareSubview(BaseActivity context, CellFactory<SShare> cellFactory, DataRequester<SShare> dataSource, ShareBatchSelectListener selectListener, LessonSelectListener clickListener, ColorFiltButton selectAllButton) {
		super(context);
		this.cellAdapter = cellFactory;
		this.dataSource = dataSource;
		this.selectListener = selectListener;
		this.clickListener = clickListener;
        this.selectAllButton  =selectAllButton;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		indexAttacher = new IndexViewAttacher();
		PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);


		// This subview is passed as the cell factory, so every cell goes through its bindView
		// wrapper rather than straight to cellAdapter.
		listHelper = new PullListController<>(getActivity(), dataSource, this, pullToRefreshGridView, 20);
		listHelper.setAdapter(new ItemClickListener<SShare>() {
			@Override
			public boolean onClickItem(int position, final SShare item) {
				if(clickListener!=null){
					// The share is converted to a lesson before the call, and the selection
					// changes only in the success callback, so a failed call leaves the set as it
					// was.
					clickListener.selectLessonAsync(item.toAgcSimpleLesson(), -1, new BooleanFinishListener() {
						@Override
						public void onFinish(boolean success) {
							if(success){
								if(selectedShares.contains(item))selectedShares.remove(item);
								else selectedShares.add(item);
								listHelper.refresh();
							}
						}
					});
				}
				return false;
			}
		});

		listHelper.loadNextPage();

	}

	public void toggleSelectMode() {
		if (!selectMode) {
			selectMode = true;
			// With items already loaded, the data is cleared and the listener selects every item
			// from the next successful load, showing a toast on failure; with nothing loaded, the
			// current items are selected at once.
			if(!listHelper.isEmpty()){
				listHelper.clearData();
				listHelper.setOnLoadListener(new BooleanFinishListener() {
					@Override
					public void onFinish(boolean success) {
						if(success){
							selectedShares.clear();
							selectedShares.addAll(listHelper.getItems());
							listHelper.refresh();
						}else {
							ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_qxsblqsxcs), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}else {
				selectedShares.clear();
				selectedShares.addAll(listHelper.getItems());
				listHelper.refresh();
			}
		} else {
			selectMode = false;
			// Leaving select mode drops every selection, including shares toggled by tapping.
			selectedShares.clear();
			listHelper.refresh();
		}
	}

	public void confirmSelection(){
		if(selectListener!=null){
			// The listener receives the selectedShares list itself rather than a copy.
			selectListener.selectShares(selectedShares, new BooleanFinishListener() {
				@Override
				public void onFinish(boolean success) {
					
				}
			});
		}
		// Finishes immediately, whether or not a listener was set and without waiting for its
		// onFinish.
		getActivity().finish();
	}

	@Override
	public View createView2(ViewGroup parent) {
		return cellAdapter.createView2(parent);
	}

	@Override
	public Class<?> getCellClass() {
		return cellAdapter.getCellClass();
	}

	@Override
	public void bindView(int position, View convertView, SShare source) {
		// The delegate binds the cell first; the marker code below then overrides only the action
		// views of the three known cell types, and a view with any other tag keeps the delegate's
		// binding.
		cellAdapter.bindView(position, convertView, source);
		if (convertView.getTag() instanceof ShareRecordCell) {
			ShareRecordCell viewHolder = (ShareRecordCell) convertView.getTag();
			if(selectedShares.contains(source)) {
				// Selected shares show the add action with a visible button and unselected ones
				// hide it; the same icon is applied in both branches, so a recycled view always
				// carries it.
				viewHolder.showAction(PhotoWithActionCell.eActionType.add);
				viewHolder.actionButton.setVisibility(View.VISIBLE);
				SkinFacade.setImageViewSrc(viewHolder.actionButton, R.drawable.ls_plus_btn);
			}
			else{
				viewHolder.showAction(PhotoWithActionCell.eActionType.none);
				viewHolder.actionButton.setVisibility(View.GONE);
				SkinFacade.setImageViewSrc(viewHolder.actionButton, R.drawable.ls_plus_btn);
			}

		}

		if (convertView.getTag() instanceof RecordShowCell) {
			RecordShowCell viewHolder = (RecordShowCell) convertView.getTag();
			if(selectedShares.contains(source)){ viewHolder.showAction(PhotoWithActionCell.eActionType.add);
				viewHolder.actionButton.setVisibility(View.VISIBLE);
				SkinFacade.setImageViewSrc(viewHolder.actionButton, R.drawable.ls_plus_btn);
			}
			else{ viewHolder.showAction(PhotoWithActionCell.eActionType.none);
				viewHolder.actionButton.setVisibility(View.GONE);
				SkinFacade.setImageViewSrc(viewHolder.actionButton, R.drawable.ls_plus_btn);
			}

		}

		if (convertView.getTag() instanceof TeachingItemCell) {
			TeachingItemCell viewHolder = (TeachingItemCell) convertView.getTag();
			if(selectedShares.contains(source)){
				// TeachingItemCell gets no showAction call here, so only the visibility of its
				// action view marks the selection.
				viewHolder.actionView.setVisibility(View.VISIBLE);
				SkinFacade.setImageViewSrc(viewHolder.actionView, R.drawable.ls_plus_btn);
			}
			else{
				viewHolder.actionView.setVisibility(View.GONE);
				SkinFacade.setImageViewSrc(viewHolder.actionView, R.drawable.ls_plus_btn);
			}
		}



	}

	@Override
	public void updateSelection(View convertView, boolean flag) {
		cellAdapter.updateSelection(convertView, flag);
	}
}
