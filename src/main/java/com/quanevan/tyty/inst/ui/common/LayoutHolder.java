/*
 * Pairs a layout resource id with the root view inflated for it and looks up child views inside
 * that root.
 */
package com.quanevan.tyty.inst.ui.common;

import android.view.View;

public class LayoutHolder
{
    private int layoutId;
    private View rootView;

    public LayoutHolder(int layoutId)
    {
        this.layoutId = layoutId;
    }

    public int getLayoutId()
    {
        return layoutId;
    }

    public View getRootView()
    {
        return rootView;
    }

    public void setRootView(View rootView)
    {
        this.rootView = rootView;
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, and calling before setRootView throws NullPointerException.
     */
    public <TYPE> TYPE findView(int viewId)
    {
        return (TYPE) rootView.findViewById(viewId);
    }
}
