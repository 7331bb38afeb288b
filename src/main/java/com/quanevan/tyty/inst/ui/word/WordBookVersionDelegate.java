/*
 * Creates and binds cells for a RecyclerListController that lists word book versions as round
 * buttons, with one highlighted. onCreateViewHolder2 and onBindViewHolder2 forward to createCell
 * and bindCell. A tap stores its index as selectedIndex, reports the WordBookType to the listener
 * and asks the controller to rebind, which moves the highlight.
 */
package com.quanevan.tyty.inst.ui.word;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.media.model.WordBookType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WordBookVersionDelegate implements DataRequester<WordBookType>, RecyclerCellFactory {

	private RecyclerListController adapter;
	private OnVersionSelectListener listener;
	/**
	 * Starts at 0, so the first cell is highlighted until a tap changes it.
	 */
	private int selectedIndex;

	@Override
	public void onRequesterData(int offset, int limit, ArrayReceiver<WordBookType> receiver) {
	}

	@Override
	public void onBindViewHolder2(RecyclerView.ViewHolder cell, int index, Object type) {
		bindCell((WordBookVersionCell)cell, index, (WordBookType) type);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int index) {
		WordBookVersionCell wordBookVersionCell = createCell(parent, index);
		return (RecyclerView.ViewHolder)wordBookVersionCell;

	}

	public WordBookVersionCell createCell(ViewGroup parent, int index) {
		return new WordBookVersionCell(parent, index);
	}

	public void bindCell(WordBookVersionCell cell, final int index, final WordBookType type) {
		// The selected cell gets a theme circle with white text; every other cell gets a white
		// circle with black text.
		SkinFacade.setViewBackground((View) cell.titleButton, selectedIndex == index ? R.drawable.bg_circle_theme_nosize: R.drawable.bg_circle_white_nosize);
		SkinFacade.setTextViewColor(cell.titleButton, selectedIndex == index ? R.color.ls_color_white: R.color.ls_color_black);

		cell.titleButton.setText(type.title);

		cell.titleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a listener a tap changes nothing, not even the highlight.
				if (listener != null) {
					selectedIndex = index;
					listener.onVersionSelected(type);
					// Rebinding all cells moves the highlight to the index captured when this cell
					// was bound.
					adapter.notifyDataChanged();
				}
			}
		});
	}

	public interface OnVersionSelectListener {
		void onVersionSelected(WordBookType type);
	}

	/**
	 * Inflates layout_wordbookversion_cell and keeps its title button for bindCell.
	 */
	public static final class WordBookVersionCell extends ViewHolderBase {

		public ColorFiltButton titleButton;

		public WordBookVersionCell(ViewGroup parent, int index) {
			super(R.layout.layout_wordbookversion_cell, parent, index);
			titleButton = (ColorFiltButton) findView(R.id.wordbook_version_title);
		}
	}

}
