/*
 * Holds the views of one work cell and binds a task setting's snapshot image and title to them.
 * createCellView inflates the cell layout, finds every child view, applies the typeface and skin
 * text, and stores the holder as the view's tag. WorkcellCell.bindView and updateSelection read
 * the holder back from that tag. inflate builds a lighter holder with only the cover, age range
 * and title views, so its buttons and description label stay null.
 */
package com.quanevan.tyty.inst.ui.homework.workcell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WorkcellHolder extends ImageCell {
	public View container;
	public TextView descLabel;
	public TextView titleView;
	public TextView cycleView;
	public ColorFiltImageView deleteButton;
	public ColorFiltButton editButton;
	public ColorFiltImageView explainButton;

	private TextView ageRangeView;

	public WorkcellHolder() {
		super(R.drawable.ls_book_default);
	}

	public static View createCellView(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.cell_work, parent, false);

		WorkcellHolder holder = new WorkcellHolder();
		holder.container = view.findViewById(R.id.work_container);
		holder.descLabel = (TextView) view.findViewById(R.id.work_desc_label);
		// Starts hidden; WorkcellCell.bindView makes it visible and fills in its text.
		holder.descLabel.setVisibility(View.INVISIBLE);
		holder.descLabel.setTypeface(ViewUtils.getTypeface(inflater.getContext()));
		holder.imageView = (ImageView) view.findViewById(R.id.work_cover);
		holder.deleteButton = (ColorFiltImageView)view.findViewById(R.id.work_delete_btn);
		holder.explainButton = (ColorFiltImageView)view.findViewById(R.id.work_expalain_btn);
		holder.editButton = (ColorFiltButton)view.findViewById(R.id.work_edit_btn);
		// The edit button's label comes from the skin's string rather than from the layout.
		SkinFacade.setTextViewText(holder.editButton, R.string.button_x_gai);
		holder.ageRangeView = (TextView)view.findViewById(R.id.work_age_range_tv);
		holder.titleView = (TextView)view.findViewById(R.id.work_title_tv);
		holder.cycleView = (TextView) view.findViewById(R.id.work_cycle_tv);
		ViewUtils.applyTypeface(inflater.getContext(), new View[]{holder.ageRangeView, holder.titleView});
		// The tag is the only link from the view back to this holder, used by bindView and
		// updateSelection.
		view.setTag(holder);

		return view;
	}

	@Override
	public View inflate(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.cell_work, parent, false);

		WorkcellHolder holder = new WorkcellHolder();

		// Only the views that bind uses are looked up here, so the button and description fields
		// are left null.
		holder.imageView = (ImageView) view.findViewById(R.id.work_cover);
		holder.ageRangeView = (TextView)view.findViewById(R.id.work_age_range_tv);
		holder.titleView = (TextView)view.findViewById(R.id.work_title_tv);
		ViewUtils.applyTypeface(inflater.getContext(), new View[]{holder.ageRangeView, holder.titleView});
		view.setTag(holder);

		return view;
	}

	@Override
	public void bind(int pos, Object object, boolean isSelected) {
		// Objects that are not an STaskSetting are ignored, leaving the views as they were.
		if (object instanceof STaskSetting) {
			STaskSetting workcell = (STaskSetting) object;
			loadImage(workcell.taskSanpShotUrl);
			titleView.setText(workcell.taskTitle);
		}
	}
}
