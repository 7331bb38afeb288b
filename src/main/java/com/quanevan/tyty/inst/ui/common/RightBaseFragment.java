/*
 * Tab fragment base that inflates fragment_right_base and hands the root view to a
 * RightBaseViewHelper; subclasses go through that helper to set padding, the header and the
 * content. Subclasses override initData, which runs at the end of onCreateView, and refreshData,
 * which runs whenever the search state changes. setupContent installs the content view and wires
 * the search button to toggle searchKeyword. Any method that uses viewHelper needs onCreateView to
 * have run first.
 */
package com.quanevan.tyty.inst.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.TabFragment;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RightBaseFragment extends TabFragment {

	private View rootView;
	private RightBaseViewHelper viewHelper;
	
	@Override
	public void setTabSelected(boolean bTabSelected) {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Called before the layout is inflated, so nothing in the view tree exists yet when it
		// runs.
		onFragmentReady();

		rootView = inflater.inflate(R.layout.fragment_right_base, container,false);
		viewHelper = new RightBaseViewHelper(getBaseActivity(),rootView);
		// Runs after viewHelper exists, so a subclass's initData can already call setMargins,
		// setHeaderStyle or setupContent.
		initData(savedInstanceState);
		
		return rootView;
	}
	
	public void setDefaultMargins(){
		setMargins(11,0,11,11);
	}
	
	public void setMargins(int left, int top, int right, int bottom){
		viewHelper.setListPadding(left, top, right, bottom);
	}
	
	public void setContentBackground(int skinRes) {
		viewHelper.inflateHeaderLayout(skinRes);
	}
	public void setHeaderStyle(LayoutHolder header){
		viewHelper.inflateHeaderItem(header);
	}
	public ViewGroup getListContainer() {
		return viewHelper.getFrameContainer();
	}
	public ViewGroup getContentContainer() {
		return viewHelper.getRightListParent();
	}
	public void initData(Bundle savedInstanceState) {}
	public void refreshData(){}

	protected ColorFiltButton filterButton;
	protected SearchButton searchButton;
	/**
	 * Null means no active search; refreshData implementations read it to filter their data.
	 */
	protected String searchKeyword = null;
	
	public PullToRefreshAdapterViewBase setupContent(iRightBaseViewListener.eContentStyle style){
		PullToRefreshAdapterViewBase contentAdapterViewBase = viewHelper.inflateContent(style);
		filterButton = viewHelper.getFilterButton();
		searchButton = viewHelper.getSearchButton();
		// If the chosen content style has no search button, the helper returns null and no
		// listener is attached.
		if(searchButton!=null) {
			searchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first click opens an input dialog; only accepting it marks the button as
					// searched, stores the keyword and reloads. The next click clears the keyword
					// and reloads unfiltered.
					if (!searchButton.searched) {
						InputDialog dialog = new InputDialog(getBaseActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
							@Override
							public void OnAcceptClick(String keyword) {
								//开始搜索
								searchButton.setIsSearched();
								searchKeyword = keyword;
								refreshData();
							}
						});
						dialog.show();
					} else {
						//取消搜索
						searchButton.setCancellSearch();
						searchKeyword = null;
						refreshData();
					}
				}
			});
		}
		return contentAdapterViewBase;
	}

	/**
	 * Before the fragment's view is attached, getView is null, so the lookup falls back to the
	 * root inflated in onCreateView. The cast is unchecked, so a wrong TYPE fails at the caller's
	 * assignment.
	 */
	public <TYPE extends View> TYPE findViewInRoot(int id) {
		if(getView()!=null){
			return (TYPE) getView().findViewById(id);
		}
		return (TYPE) rootView.findViewById(id);
	}
}
