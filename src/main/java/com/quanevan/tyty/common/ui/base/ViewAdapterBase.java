/*
 * Minimal base for the pull controllers that keeps the inflater and a ReloadListener for
 * subclasses. It also gives empty refresh and onDestroy hooks that subclasses may override.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.LayoutInflater;
import android.view.View;

public abstract class ViewAdapterBase<DATATYPE, T extends View> implements Refreshable<DATATYPE> {

    protected LayoutInflater layoutInflater;
    protected int position = -1;
    protected ReloadListener callback;

    protected ViewAdapterBase(T pullRefreshAdapterView, LayoutInflater layoutInflater, ReloadListener callback2) {
        this.layoutInflater = layoutInflater;
        this.callback = callback2;
    }

    @Override
    public void refresh() {

    }

    public void onDestroy() {

    }


    /**
     * PullRecyclerController calls onUpdate after every finished load, whether it succeeded or
     * failed.
     */
    public interface ReloadListener {
        public void onUpdate();
    }
}
