/*
 * A ViewHolder whose item view is inflated from a layout id with the parent's context, without
 * attaching it, plus an unchecked findViewById helper.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolderBase extends RecyclerView.ViewHolder {


    /**
     * The type argument has no effect; both constructors inflate the same way.
     */
    public ViewHolderBase(int layoutId, ViewGroup parent, int type) {

        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public ViewHolderBase(int layoutId, ViewGroup parent) {

        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public <VIEW> VIEW findView(int resId) {
        // The result type is inferred at the call site, so a mismatch fails with
        // ClassCastException there, and a missing id gives null.
        return (VIEW) itemView.findViewById(resId);
    }
}
