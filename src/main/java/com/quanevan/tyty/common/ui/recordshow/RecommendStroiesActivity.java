/*
 * Shows one NewStoryFragment over a story-selection background, then on start lays its grid out in
 * five columns and sends story clicks to a RecommendStoryClickListener bound to this activity.
 */
package com.quanevan.tyty.common.ui.recordshow;

import android.os.Bundle;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.AppBaseActivity;
import com.quanevan.tyty.common.customView.MessageDialog;

public class RecommendStroiesActivity extends AppBaseActivity {

	private NewStoryFragment storyListFragment;
	MessageDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBackgroundImage(R.drawable.ls_select_story_bg);

		storyListFragment = new NewStoryFragment();

		setFragment(storyListFragment);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The fragment's gridView must already exist by onStart.
		storyListFragment.gridView.setNumColumns(5);
		storyListFragment.storyClickListener = new RecommendStoryClickListener(this);

	}
}
