/*
 * A tab fragment that hosts a list of child fragments in its own layout and shows one at a time.
 * Its view is inflated from fragment_host_layout; once the view is created, the fragment takes the
 * activity's support fragment manager and adds all the listed fragments to the host container in
 * one transaction. Selecting the tab shows the first fragment and hides the others, while
 * deselecting it changes nothing.
 */
package com.quanevan.common.UI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanevan.common.R;

import java.util.ArrayList;

public class TabFragmentStock extends TabFragment {
    private FragmentManager fragmentManager = null;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void setTabSelected(boolean isSelected) {
        // Before onViewCreated there is no manager, so a selection is ignored.
        if (isSelected && isAttached()) {
            showTab(0);
        }
    }

    public boolean isAttached() {
        return fragmentManager != null;
    }

    public void showTab(int index) {
        // An index out of range, including any index on an empty list, creates no transaction.
        if (index >= 0 && index < fragments.size()) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            {
                {
                    for (int i = 0; i < fragments.size(); i++) {
                        Fragment fragment = fragments.get(i);
                        if (i == index) {
                            trans.show(fragment);
                        } else {
                            trans.hide(fragment);
                        }
                    }
                }
            }
            trans.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_host_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the activity's manager, not a child manager; isAttached turns true from here.
        fragmentManager = getActivity().getSupportFragmentManager();

        // An empty list commits no transaction.
        if (fragments.size() > 0) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            {
                {
                    for (Fragment fragment : fragments) {
                        trans.add(R.id.fragment_host_layout_id, fragment);
                    }
                }
            }
            trans.commit();
        }
    }


}
