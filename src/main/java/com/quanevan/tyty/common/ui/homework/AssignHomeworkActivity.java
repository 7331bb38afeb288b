/*
 * Hosts a normal and a serial homework fragment as left-side tabs and passes an optional group id
 * from the launching intent to both as fragment arguments. On exit it sets result code 161 for the
 * caller when a group id was given and either fragment has its changed flag set.
 */
package com.quanevan.tyty.common.ui.homework;

import android.os.Bundle;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.base.BaseMainActivity;

public class AssignHomeworkActivity extends BaseMainActivity {
    private boolean ignoreGroupId = false;
    private SerialWorkFragment serialWorkFragment;
    private NormalWorkFragment normalWorkFragment;
    private String groupId = null;

    @Override
    public void onExit(){
        // onExit relies on onCreate having created both fragments. The changed flags are only read
        // when a group id was supplied.
        if (!ignoreGroupId && groupId != null) {
            if (normalWorkFragment.changed || serialWorkFragment.changed) {
                setResult(161);
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.fragment_left_btn);
        normalWorkFragment = new NormalWorkFragment();
        addLeftTab(R.id.left_radio1, R.drawable.ls_normal_works, R.drawable.ls_normal_works_selected, normalWorkFragment);
        serialWorkFragment = new SerialWorkFragment();
        addLeftTab(R.id.left_radio2, R.drawable.ls_serial_works, R.drawable.ls_serial_works_selected, serialWorkFragment);

        groupId = getIntent().getStringExtra("groupId");
        if (groupId != null && (!ignoreGroupId)) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            normalWorkFragment.setArguments(bundle);
            serialWorkFragment.setArguments(bundle);
        }
        // Tab 0 is the normal work fragment, because it was added first.
        tabHelper.selectTab(0);
    }
}
