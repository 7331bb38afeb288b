/*
 * Does no work of its own: initData only defers to RightBaseFragment, and refreshData is empty.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.os.Bundle;

import com.quanevan.tyty.inst.ui.common.RightBaseFragment;

@Deprecated
public class HomemadeFragment extends RightBaseFragment {

	public HomemadeFragment() {
		super();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}

	@Override
	public void refreshData() {
	}
}
