/*
 * Base activity built from activity_base_view, a skeleton of ViewStubs for the header, list
 * header, container, root and bottom bar. Subclasses fill it by calling these methods after
 * onCreate. Each show method inflates the container stub with a grid, list, frame or custom layout
 * and returns the new view. Header helpers lazily inflate a BaseHeaderView through
 * ensureAbsListHeader. A stub inflates once, so the container takes a single show call, and margin
 * changes such as setContainerLayout or clearContainerMargins must come before it. As the header
 * Callback, perform finishes the activity.
 */
package com.quanevan.tyty.inst.ui.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.Callback;
import com.quanevan.tyty.inst.ui.common.header.HeaderBase2;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class ViewBaseActivity extends BaseActivity implements Callback {

	public ViewStub containerStub;
	public ViewStub rootStub;
	private ViewStub headerStub;
	private ViewStub bottomStub;
	private ViewStub absListHeaderStub;
	private BaseHeaderView headerView;
	private View noDataView;

	private boolean contentEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every stub method depends on this layout, so subclasses must call super.onCreate before
		// using any of them.
		setContentView(R.layout.activity_base_view);

	}
	
	protected void setParentBackground(int skinRes){
		setBackgroundSkinById(R.id.base_view_parentview, skinRes);
	}
	
	protected void setContentEnabled(boolean enabled){
		contentEnabled = enabled;
	}
	
	public void inflateHeader(int layout) {
		headerStub = (ViewStub) findViewById(R.id.base_view_header_stub);
		headerStub.setLayoutResource(layout);
		headerStub.inflate();
	}
	public void setBackButton(int id){
		// Calling ViewBaseActivity.super.onBackPressed runs BaseActivity's implementation
		// directly, skipping any onBackPressed override in this class or its subclasses.
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ViewBaseActivity.super.onBackPressed();
			}
		});
	}

	/**
	 * The header layout is inflated first so the header can find its views under the root. Back
	 * clicks are routed to perform.
	 */
	public void setHeader(HeaderBase2 header) {
		inflateHeader(header.getLayoutId());
		header.setBackClickListener(this);
		header.setRootView(findViewById(R.id.base_view_parentview));
	}
	/**
	 * Each call adds another cell, so calling setTitle twice gives two title cells.
	 */
	public void setTitle(String title,float weight){
		ensureAbsListHeader();
		headerView.addTextView(title,weight,0,0);
	}

	public void addHeaderItem(String title, int imgRes, float weight,final View.OnClickListener onItemClick){
		ensureAbsListHeader();
		headerView.addIconItem(title,imgRes,weight,onItemClick);
	}
	public void setHeaderMargins(int horiLeft,int horiRight,int height){
		ensureAbsListHeader();
		headerView.setHeaderMarginAndHeight(horiLeft,horiRight,height);
	}

	public void setHeaderBackgroundRes(int skinRes){
		ensureAbsListHeader();
		headerView.setHeaderBackground(skinRes);
	}
	/**
	 * headerView must already exist, so ensureAbsListHeader has to run first. Each side gets half
	 * of list_cell_item_margin.
	 */
	protected void applyHeaderPadding(){
		//这里用setPadding定义内边距,LayoutParams定义的是外边距
		headerView.setPadding(ViewUtils.getResourceDpCompat(getSelf(), R.dimen.list_cell_item_margin)/2,0,
				ViewUtils.getResourceDpCompat(getSelf(), R.dimen.list_cell_item_margin)/2,0);
	}
	/**
	 * A non-null stub field marks the list header as inflated, so repeated calls do nothing.
	 */
	public void ensureAbsListHeader(){
		if(absListHeaderStub==null) {
			absListHeaderStub = (ViewStub) findView(R.id.base_view_abslist_header_stub);
			absListHeaderStub.inflate();
			headerView = (BaseHeaderView) findView(R.id.header_ablist);
		}
	}

	/**
	 * The same scaled side margins go to the header and to the container, so their edges line up.
	 * For example, leftMargin 11 becomes scaleX(11) on both. Weight 1 lets the container take the
	 * remaining space. The params are set on the stub before inflation so the inflated view
	 * inherits them.
	 */
	public void setContainerLayout(int headerHeight, int leftMargin,int rightMargin,int bottomMargin){
		setHeaderMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(leftMargin)  ,
				AppGlobals.runtimeConfig.screenLayout.scaleX(rightMargin) ,
				AppGlobals.runtimeConfig.screenLayout.scaleY(headerHeight));
		setHeaderBackgroundRes(R.drawable.top_rec_half_circle_qing);
		ViewStub stub = (ViewStub) findView(R.id.base_view_conteiner_stub);

		//让布局充满
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayoutParams.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(leftMargin);
		linearLayoutParams.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(rightMargin);
		linearLayoutParams.bottomMargin = AppGlobals.runtimeConfig.screenLayout.scaleY(bottomMargin);
		linearLayoutParams.weight = 1;
		stub.setLayoutParams(linearLayoutParams);
	}
	/**
	 * Vertical spacing is 20 design units scaled by scaleY.
	 */
	public PullToRefreshGridView showGridView() {
		containerStub = (ViewStub) findView(R.id.base_view_conteiner_stub);
		containerStub.setLayoutResource(R.layout.brf_pulltorefresh_gridview);
		containerStub.inflate();

		PullToRefreshGridView v = (PullToRefreshGridView) findView(R.id.gridview_fbr);
		GridView gridView = v.getRefreshableView();
		gridView.setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleY(20));
		return v;
	}
	public AutoRelativeLayout getRightListContainer(){
		return (AutoRelativeLayout) findView(R.id.right_list_container);
	}

	public void applySkinBackground(View view,int skinRes){
		SkinFacade.setViewBackground(view,skinRes);
	}
	public void setContentBackGround(View gridView){
		applySkinBackground(gridView, R.drawable.bg_rec_half_circle_white);
	}

	/**
	 * Returns null unless the inflated container layout contains gridview_search_btn.
	 */
	public SearchButton getSearchButton() {
		return (SearchButton) findViewById(R.id.gridview_search_btn);
	}

	public PullToRefreshListView showListView() {
		containerStub = (ViewStub) findView(R.id.base_view_conteiner_stub);
		containerStub.setLayoutResource(R.layout.brf_pulltorefresh_listview);
		containerStub.inflate();

		PullToRefreshListView listView = (PullToRefreshListView) findView(R.id.listview_fbr);
		ListView view = listView.getRefreshableView();
		Drawable drawable = SkinFacade.getSkinDrawable(R.drawable.bg_user_info_qing);
		view.setDivider(drawable);
		// The divider height is the dimension in pixels, rescaled by AutoUtils as a percentage of
		// height.
		listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(getSelf().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
		setListPadding(11, 0, 11, 0);

		return listView;
	}

	/**
	 * All four sides are scaled with scaleY, including left and right. The list parent's
	 * background is also set to the skin's white.
	 */
	public void setListPadding(int left,int top,int right,int buttom){
		AutoRelativeLayout relativeLayout = (AutoRelativeLayout)findViewById(R.id.right_list_parent);
		relativeLayout.setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
		relativeLayout.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleY(left),
				AppGlobals.runtimeConfig.screenLayout.scaleY(top),
				AppGlobals.runtimeConfig.screenLayout.scaleY(right),
				AppGlobals.runtimeConfig.screenLayout.scaleY(buttom));
	}
	public FrameLayout showFrameContainer() {
		containerStub = (ViewStub) findView(R.id.base_view_conteiner_stub);
		containerStub.setLayoutResource(R.layout.layout_frame_contaner);
		containerStub.inflate();

		AutoFrameLayout containerFrame = (AutoFrameLayout) findView(R.id.frame_container);
		// The no-data view is added after the frame's own children, so when it is shown it draws
		// on top of them; it starts hidden.
		noDataView = getLayoutInflater().inflate(R.layout.layout_nodata_tv, containerFrame, false);
		containerFrame.addView(noDataView);
		noDataView.setVisibility(View.GONE);

		return containerFrame;
	}

	/**
	 * Same as showFrameContainer, except the stub's margins are zeroed before inflation, so the
	 * frame fills the parent edge to edge.
	 */
	public FrameLayout showFrameContainerNoMargin() {
		containerStub = (ViewStub) findView(R.id.base_view_conteiner_stub);
		containerStub.setLayoutResource(R.layout.layout_frame_contaner);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		containerStub.setLayoutParams(params);
		containerStub.inflate();

		AutoFrameLayout containerFrame = (AutoFrameLayout) findView(R.id.frame_container);
		noDataView = getLayoutInflater().inflate(R.layout.layout_nodata_tv, containerFrame, false);
		containerFrame.addView(noDataView);
		noDataView.setVisibility(View.GONE);

		return containerFrame;
	}

	public void showContainer(int layout) {
		containerStub = (ViewStub) findView(R.id.base_view_conteiner_stub);
		containerStub.setLayoutResource(layout);
		containerStub.inflate();
	}

	public void showRootLayout(int layout) {
		rootStub = (ViewStub) findView(R.id.base_view_root_stub);
		rootStub.setLayoutResource(layout);
		rootStub.inflate();
	}
	
	protected View inflateBottomBar(int R_layout_resId) {
		bottomStub = (ViewStub) findView(R.id.base_view_bottom_stub);
		bottomStub.setLayoutResource(R_layout_resId);
		return bottomStub.inflate();
	}

	/**
	 * Once the container stub is inflated the lookup returns null and nothing changes, so this
	 * must run before any show call.
	 */
	protected void clearContainerMargins() {
		ViewStub containerStub = (ViewStub) findView(R.id.base_view_conteiner_stub);
		if (containerStub == null) return;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		containerStub.setLayoutParams(params);
	}

	/**
	 * Called from the header's back click; it closes the activity.
	 */
	@Override
	public void perform() {
		finish();
	}
}
