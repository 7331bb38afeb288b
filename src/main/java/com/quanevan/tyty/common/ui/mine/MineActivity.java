/*
 * Shows a user's books as side tabs built by BaseMainActivity: a book-shelf tab, a self-made tab
 * and, only in the user's own view, a shared-record tab. Intent extras are read first and decide
 * the mode, which reaches the fragments through their constructors and, in share mode, also
 * through an arguments bundle. On close it may report a result code when a shared group view saw
 * changes, and a touch that reaches the activity takes the book shelf out of editing mode.
 */
package com.quanevan.tyty.common.ui.mine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.adapter.BookShelfAdapter;
import com.quanevan.tyty.common.adapter.ItemAdapter;
import com.quanevan.tyty.common.ui.base.BaseMainActivity;

public class MineActivity extends BaseMainActivity
{
	BookShelfFragment           bookShelfFragment;
	SelfMadeFragment            selfMadeFragment;
	SharedRecordFragment        sharedRecordFragment;

	private ItemAdapter adapter;

	private android.support.v4.app.FragmentManager fragmentManager;

	private boolean isShare=false;
	private String userId=null;
	private String groupId=null;
	private String groupName=null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// Must run before the fragments are built, since their constructors take isShare.
		loadIntentExtras();

		setTabLayout(R.layout.fragment_left_btn);

		bookShelfFragment = new BookShelfFragment(isShare);
		selfMadeFragment = new SelfMadeFragment(isShare);
		sharedRecordFragment = new SharedRecordFragment(activityProvider);

		// set up two tab
		addTab(R.id.left_radio1, R.drawable.ls_favor_book, R.drawable.ls_favor_book_selected, bookShelfFragment);
		addTab(R.id.left_radio2, R.drawable.ls_self_made, R.drawable.ls_self_made_selected, selfMadeFragment);

		// the shared record tab is only for the non-share view
		if (!isShare && groupId==null)
			addTab(R.id.left_radio3, R.drawable.ls_shared_record, R.drawable.ls_shared_selected, sharedRecordFragment);
		else if (isShare)
		{
			Bundle bundle = new Bundle();
			bundle.putBoolean("isShare", isShare);
			bundle.putString("userId", userId);
			bundle.putString("groupId", groupId);
			bundle.putString("groupName", groupName);
			bookShelfFragment.setArguments(bundle);
			selfMadeFragment.setArguments(bundle);
		}

		tabGroup.select(0);
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		fragmentManager = null;
		adapter = null;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	// back button pressed
	@Override
	public void onBackPressed() {

		finishWithResult();

		super.onBackPressed();
	}

	// handle result for the closed activity
	@Override
	public void finishWithResult() {
		// Result 162 is set only when isShare is true, groupId is present and either fragment's
		// changed flag is set; in every other case no result is set here before finishing.
		if (isShare && groupId!=null)
		{
			if (bookShelfFragment.changed || selfMadeFragment.changed)
				setResult(162);
		}
		super.finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN events that no child view consumed get here; in the user's own view,
		// once the adapter exists, this returns the shelf to normal display and clears its edit
		// and select flags.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isShare && bookShelfFragment.adapter != null) {
				bookShelfFragment.adapter.showType = BookShelfAdapter.SHOW_TYPE.normal;
				bookShelfFragment.isEditing = false;
				bookShelfFragment.isSelecting = false;
				bookShelfFragment.adapter.notifyDataSetChanged();
			}
		}
		return super.onTouchEvent(event);
	}

	private void loadIntentExtras() {
		isShare = getIntent().getBooleanExtra("isShare", false);
		userId = getIntent().getStringExtra("userId");

		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");

	}
}
