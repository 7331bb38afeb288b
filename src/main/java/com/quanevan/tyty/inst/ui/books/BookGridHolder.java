/*
 * Holds the views of one book-grid cell. inflate builds the item layout and stores a new holder,
 * with its container and title views, as the view's tag. bind, called on that tagged holder,
 * writes the category title, and selection changes nothing on screen.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class BookGridHolder implements AdapterCell {
	
	public AutoRelativeLayout container;
	
	public TextView titleView;

	@Override
	public View inflate(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_book_grid, parent, false);
	
		// A new holder, not this instance, keeps the view references, so callers must take it from
		// getTag before calling bind; the fields of the instance that ran inflate stay null.
		BookGridHolder holder = new BookGridHolder();
		holder.container = (AutoRelativeLayout) view.findViewById(R.id.item_container);
		holder.titleView = (TextView) view.findViewById(R.id.book_title_tv);
		
		view.setTag(holder);
		return view;
	}

	@Override
	public void bind(int position, Object item, boolean setSelected) {
		LSCategory category = (LSCategory) item;
		titleView.setText(category.title);
	}

	@Override
	public void setSelected(boolean setSelected) {
	}

}
