package com.quanevan.tyty.inst.ui.LearnWord;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.media.model.ChineseWordbook;

/**
 * Drives an expandable list where rows of view type 0 are wordbooks; tapping one expands or
 * collapses its children. The adapter is constructed with no data, and other view types get no
 * binding here.
 */
public class ChooseWordAdapter  extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>
{

	protected ChooseWordAdapter()
	{
		super(null);
	}

	@Override protected void convert(final BaseViewHolder helper, MultiItemEntity item)
	{
		switch (helper.getItemViewType())
		{
			case 0:
				final ChineseWordbook wordbook = (ChineseWordbook) item;
				helper.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override public void onClick(View view)
					{
						// The position is read when the click happens, not when the row is bound,
						// because expanding or collapsing rows above shifts this row's position.
						int pos = helper.getAdapterPosition();
						if (wordbook.isExpanded())
						{
							collapse(pos);
						}
						else
						{
							expand(pos);
						}
					}
				});
				break;
		}

	}
}
