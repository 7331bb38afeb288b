/*
 * Abstract base for pager adapters that passes null as the fragment manager to
 * FragmentPagerAdapter's constructor.
 */
package com.sylanix.library.mvp.libraryentrance.view;

import androidx.fragment.app.FragmentPagerAdapter;

public abstract class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    protected CommonFragmentPagerAdapter() {
        super(null);
    }

}
