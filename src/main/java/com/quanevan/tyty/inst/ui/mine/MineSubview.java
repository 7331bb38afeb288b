/*
 * Builds a tabbed page with a collection tab and a teacher-share tab, each added only when its
 * config and class checks pass, then selects the first tab that was added.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.ShareListView;
import com.quanevan.tyty.inst.ui.common.TabPage;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MineSubview extends TabPage
{
	private MyBooksSubview booksSubview;
	
	public MineSubview(BaseActivity context)
	{
		super(context);
	}
	
	@Override
	public void initContent()
	{
		// The collection tab exists only when the subject has favourite content; otherwise
		// booksSubview stays null.
		if (AppGlobals.subjectConfig.hasFavContent) {
			this.booksSubview = new MyBooksSubview(getActivity());
			addTab(SkinFacade.getSkinString(R.string.title_my_collection), this.booksSubview);
			booksSubview.setAutoLoad(false);
			
			// Inside a class the collection gets two bound buttons through initButtonsWithEdit.
			// Outside one it gets two buttons plus a menu controller sized by a dimension
			// resource.
			if (AppGlobals.userSession.isInClass()) {
				booksSubview.initButtonsWithEdit(addBoundButton(booksSubview, R.string.button_s_suo),
						addBoundButton(booksSubview, R.string.button_s_chu));
			}
			else {
				booksSubview.initButtons(addBoundButton(booksSubview, R.string.button_s_suo), addBoundButton(booksSubview, R.string.button_q_ding),
						addBoundMenuController(booksSubview, getActivity().getResources().getDimensionPixelOffset(R.dimen.spinner_4_length_w)));
			}
		}
		
		// 增加老师分享标签页
		if (AppGlobals.appState.isShareEnabled() && AppGlobals.userSession.isInClass()) {
			final ShareListView shareList = new ShareListView(getActivity(), eQueryMeidaType.all);
			addTab(SkinFacade.getSkinString(R.string.title_teacher_share), shareList);
			
			// The share tab's button forwards each click to the list itself.
			final ColorFiltButton button = addBoundButton(shareList, R.string.button_s_suo);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareList.onButtonClick(button);
				}
			});
		}
		
		selectTab(0);
	}
	
	public void refreshCollection()
	{
		// Does nothing when the collection tab was never created.
		if (booksSubview != null) {
			booksSubview.refreshBooks();
		}
	}
}
