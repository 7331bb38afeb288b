/*
 * Books screen whose content page is a BookList; group admins also see the right button with the
 * remove image.
 */
package com.quanevan.tyty.common.activity;

import android.os.Bundle;
import android.view.View;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.R$drawable;
import com.quanevan.tyty.common.app.AppContext;

public class BooksActivity extends AppBaseActivity {

	private BookList bookList;
	private boolean showAll;
	
	@Override
	public void toggleFilter() {
		// Flips between showing all books and not, then passes the new state to the list; it
		// starts false, so the first toggle turns it on.
		this.showAll = !this.showAll;
		bookList.setShowAll(this.showAll);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleImage(R$drawable.ls_public_book);

		bookList = new BookList();
		setContentPage(bookList);

        if (AppContext.session.user.role == eGroupRole.groupAdmin){
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(R$drawable.ls_remove_btn);
        }
	}
}
