/*
 * Fragment base that returns its host as a BaseActivity, or null when it is detached or hosted by
 * another Activity type.
 */
package com.quanevan.common.UI;

import androidx.fragment.app.Fragment;

import com.quanevan.common.UI.activity.BaseActivity;

public class FragmentBase extends Fragment {

    public BaseActivity getBaseActivity(){
        return getActivity() != null && getActivity() instanceof BaseActivity ? (BaseActivity)super.getActivity() : null;
    }
    protected void onFragmentReady() {
    }
}
