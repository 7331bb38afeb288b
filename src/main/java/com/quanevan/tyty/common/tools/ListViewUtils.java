/*
 * Sizes a ListView to show every row at once, estimating total height from the first row.
 */
package com.quanevan.tyty.common.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {
	
	public static void setListViewHeightToContent(ListView listView) {
		
		ListAdapter listAdapter = listView.getAdapter();
		
		if (listAdapter == null) {
			return;
		}
		
		int adapterCount = listAdapter.getCount();
		
		if (adapterCount > 0) {
			// Only row 0 is measured, unconstrained, and its height stands for every row. For
			// example, 5 rows of 40 px with 2 px dividers give 5*40 + 4*2 = 208 px.
			View item = listAdapter.getView(0, null, listView);
			item.measure(0, 0);
			int allItemHeights = adapterCount * item.getMeasuredHeight();
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			int allDivideHeight = listView.getDividerHeight() * (listAdapter.getCount() - 1);
			layoutParams.height = allItemHeights + allDivideHeight;
			listView.setLayoutParams(layoutParams);
			listView.invalidate();
		}
	}
	
}
