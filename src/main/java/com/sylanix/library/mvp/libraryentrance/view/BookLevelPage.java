/*
 * Contract for a child page that lists one level's books: the host pushes level choices, user
 * updates and refreshes to it, and gets book clicks back through BookClickListener.
 */
package com.sylanix.library.mvp.libraryentrance.view;

import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.library.mvp.libraryentrance.data.BookData;

public interface BookLevelPage {
  void selectLevel(String levelId, int position);

  void onUserUpdated(UserEntity user);

  void setClickListener(BookClickListener clickListener);

  void refresh(String levelId);

  interface BookClickListener {
    void onBookClick(BookData book);
  }
}
