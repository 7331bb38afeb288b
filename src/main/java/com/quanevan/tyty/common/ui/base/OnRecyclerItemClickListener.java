/*
 * Empty abstract base, so subclasses must implement all three RecyclerView.OnItemTouchListener
 * callbacks.
 */
package com.quanevan.tyty.common.ui.base;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{
}
