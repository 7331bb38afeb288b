/*
 * Builds a three-tab side layout of story lists (new, hot and recommended), hands each list the
 * activity's activityProvider, and opens on the first tab.
 */
package com.quanevan.tyty.common.ui.recordshow;

import android.os.Bundle;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.base.BaseMainActivity;

public class RecordShowActivity extends BaseMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabLayout(R.layout.fragment_left_btn);
		NewStoryFragment tab1Fragment = new NewStoryFragment();
		addTab(R.id.left_radio1, R.drawable.ls_new_story, R.drawable.ls_new_story_selected, tab1Fragment);
		tab1Fragment.setActivityProvider(activityProvider);

		HotStoryFragment tab2Fragment = new HotStoryFragment();
		addTab(R.id.left_radio2, R.drawable.ls_hot_story, R.drawable.ls_hot_story_selected, tab2Fragment);
		tab2Fragment.setActivityProvider(activityProvider);

		RecommendedStoryFragment tab3Fragment = new RecommendedStoryFragment();
		addTab(R.id.left_radio3, R.drawable.ls_recommanded_tab, R.drawable.ls_recommanded_selected, tab3Fragment);
		tab3Fragment.setActivityProvider(activityProvider);

		// Index 0 is the first tab added, the new-story list.
		tabGroup.select(0);
	}
}
