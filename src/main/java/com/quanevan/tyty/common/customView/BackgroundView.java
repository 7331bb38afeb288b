/*
 * Hosts a titled screen with a close button, a pull-to-refresh grid and a search bar whose
 * checkbox shows or hides a result list. The context must be an Activity, which close finishes. A
 * caller picks the grid adapter with setAdapter and then calls setReloadDataListener, which clears
 * items, shows the loading dialog and asks the listener for the first batch. onDataLoaded appends
 * each batch to items, the list the adapter was created with. The listener classes receive this
 * view and call back into it.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.adapter.BaseItemAdapter;
import com.quanevan.tyty.common.adapter.BaseItemAdapter.SHOW_TYPE;
import com.quanevan.common.UI.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class BackgroundView extends RelativeLayout {
	public ArrayList items = new ArrayList<>();
	List<SUser> users = new ArrayList<>();
	private View footerView;

	public ColorFiltImageView closeButton;

	public ImageView titleImage;
	public String title;
	public Activity activity;
	public PullToRefreshGridView pullToRefreshGrid;
	public GridView gridView;
	private BaseItemAdapter adapter;
	private LinearLayout searchLayout;
	EditText searchEdit;
	CheckBox searchButton;
	ListView searchList;
	private LoadingDialog loadingDialog;

	public BackgroundView(Context context) {
		super(context);
	}

	public BackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast makes an Activity context a precondition. initViews must run first, because the
		// other init methods look up views in the layout it inflates.
		activity = (Activity) context;
		initViews(context, attrs);
		initCloseButton();
		initGrid();
		initSearch();
		initSearchList();
		loadingDialog = new LoadingDialog(activity);
	}

	private void initViews(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.background_layout, this);
		titleImage = (ImageView) findViewById(R.id.titleView);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BackgroundView);
		titleImage.setImageDrawable(a.getDrawable(R.styleable.BackgroundView_titleView));
		a.recycle();
	}

	private void searchByNickname(String key) {
		// Each search creates its own dialog and hands it to the listener; this is separate from
		// the shared loadingDialog.
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.show();
		Services.userService.findUser(eFindUserOption.nickname, key, new NicknameSearchListener(this, dialog));
	}

	private void searchUsers(String key, String value) {
		Services.socialPostService.searchUsers(key, value, new UserSearchListener(this));
	}

	private void initCloseButton() {
		closeButton = (ColorFiltImageView) findViewById(R.id.close_view);
		closeButton.setOnClickListener(new BackgroundCloseListener(this));
	}

	private void initSearch() {
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		searchEdit = (EditText) findViewById(R.id.search_et);
		searchButton = (CheckBox) findViewById(R.id.search_btn);
		searchEdit.setOnEditorActionListener(new SearchEditorListener(this));

		searchButton.setOnCheckedChangeListener(new SearchCheckListener(this));
	}

	private void initSearchList() {
		searchList = (ListView) findViewById(R.id.search_lv);
		searchList.setOnItemClickListener(new SearchItemClickListener(this));
	}

	private void initGrid() {
		pullToRefreshGrid = (PullToRefreshGridView) findViewById(R.id.grid_view);
		gridView = (GridView) pullToRefreshGrid.getRefreshableView();
		pullToRefreshGrid.setOnRefreshListener(new RefreshListener(this));
		pullToRefreshGrid.setOnScrollListener(new ScrollListener(this));
		// Inflated with no parent and not attached to the grid here.
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.discover_list_botton, null);
	}

	public void close() {
		loadingDialog.dismiss();
		activity.finish();
	}

	public ReloadDataListener reloadListener;

	/**
	 * Always dismisses the dialog and ends the refresh animation. Batches accumulate, since items
	 * is cleared only in setReloadDataListener, and null or empty data leaves items unchanged.
	 * setAdapter must have run first, because the adapter is notified in every case.
	 */
	public void onDataLoaded(ArrayList data) {
		loadingDialog.dismiss();
		pullToRefreshGrid.onRefreshComplete();
		if (data != null && data.size() > 0)
			items.addAll(data);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/* 设置Adapter */
	public void setAdapter(String type, boolean isShare) {
		// If create throws, the error is only printed and any earlier adapter stays in place.
		try {
			adapter = BaseItemAdapter.create(type, activity, items);
			adapter.showType = isShare ? SHOW_TYPE.isShare : SHOW_TYPE.normal;
			pullToRefreshGrid.setAdapter(adapter);

			adapter.itemListener = new AdapterListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 每个条目监听 */
	public void setClickItemListener(AdapterView.OnItemClickListener listener) {
		pullToRefreshGrid.setOnItemClickListener(listener);
	}

	/* 设置关闭按钮的监听 */
	public void setCloseListener(View.OnClickListener listener) {
		// Replaces the BackgroundCloseListener set in initCloseButton, since a view keeps a single
		// click listener.
		closeButton.setOnClickListener(listener);
	}

	public void setReloadDataListener(ReloadDataListener l) {
		loadingDialog.show();
		reloadListener = l;
		items.clear();
		pullToRefreshGrid.destroyDrawingCache();
		// Loading starts as soon as the listener is set, with 0 and 19 as the first request.
		reloadListener.loadData(0, 19);
	}

	/**
	 * The result list shows only when search mode is on and the search checkbox is checked; in
	 * every other case it is gone.
	 */
	public void setSearchMode(boolean show) {
		searchLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			if (searchButton.isChecked()) {
				searchList.setVisibility(View.VISIBLE);
			} else {
				searchList.setVisibility(View.GONE);
			}
		} else {
			searchList.setVisibility(View.GONE);
		}
	}

	/* 设置backgroundView的titleView的源 */
	public void setTitleView(int id) {
		titleImage.setImageResource(id);
	}

	public void setmAdapterMode(boolean mEditMode) {
		// Has no effect until setAdapter has created an adapter.
		if (adapter != null) {
			adapter.setEditMode(mEditMode);
		}
	}
}
