/*
 * A FragmentPagerAdapter that serves fragments by index from a LinkedList handed in by its
 * creator, with the page count equal to the list size. destroyItem is overridden to do nothing, so
 * pages scrolled away are not removed by the adapter.
 */
package com.quanevan.tyty.inst.ui.base;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.LinkedList;

public class FragmentLinkedPagerAdapter extends FragmentPagerAdapter {

    protected LinkedList<Fragment> fragments = new LinkedList<>();

    public FragmentLinkedPagerAdapter(FragmentManager fm, LinkedList<Fragment> list) {
        super(fm);
        // Stores the caller's list, which replaces the empty list created by the field
        // initializer.
        this.fragments = list;
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object object) {
        // need to avoid destroying item
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
