/*
 * Child page that lists one level's books in a RecyclerView. The level id and position arrive as
 * the "books" and "pos" arguments; onViewReady reads them and pulls that level's book map from the
 * parent fragment or, failing that, the context, both as BookProvider, before handing off to the
 * base class. initData wraps the map in a BookSectionList and builds the adapter with the stored
 * click listener. selectLevel rewrites the arguments and rebuilds data and adapter for a new
 * level, while onUserUpdated and refresh keep the data, reload user state and rebind.
 */
package com.sylanix.library.mvp.libraryentrance.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.lib_common.base.BaseFragment;
import com.sylanix.lib_common.utils.TextViewUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.libraryentrance.BookProvider;
import com.sylanix.library.mvp.libraryentrance.BookSectionList;
import com.sylanix.library.mvp.libraryentrance.PaddingItemDecoration;
import com.sylanix.library.mvp.libraryentrance.ScrollLinearLayoutManager;
import com.sylanix.library.mvp.libraryentrance.adapter.LibraryMainAdapter;
import com.sylanix.library.mvp.libraryentrance.data.BookData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NestingNineFragment extends BaseFragment implements BookLevelPage {

  /**
   * The "books" key carries the level id that onViewReady reads back.
   */
  public static NestingNineFragment newInstance(String books, int pos) {
    NestingNineFragment fragment = new NestingNineFragment();
    Bundle bundle = new Bundle();
    bundle.putString("books", books);
    bundle.putInt("pos", pos);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.abc_reading_fragment_nesting_nine;
  }

  private RecyclerView recyclerView;

  private LibraryMainAdapter adapter;
  private LinearLayoutManager layoutManager;

  private BookSectionList levelData;
  private BookClickListener clickListener;

  private String levelId;
  private Map<String, List<BookData>> booksByLevel;
  /**
   * -1 until the arguments are read.
   */
  private int position = -1;

  /**
   * Stores a flag in the bundle and the book map through TextViewUtils, both under "saveTag" plus
   * the level id; the cast requires the provider's map to be Serializable.
   */
  @Override public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("saveTag" + levelId, true);
    if (booksByLevel != null) {
      TextViewUtils.get(context).put("saveTag" + levelId, (Serializable) booksByLevel);
    }
  }

  @Override protected void onViewReady(final Bundle savedInstanceState) {
    Bundle arguments = getArguments();
    if (arguments != null) {
      levelId = arguments.getString("books");
      position = arguments.getInt("pos");
    }
    booksByLevel = loadBooks(levelId);
    super.onViewReady(savedInstanceState);
  }

  @Override protected void initData() {
    // An existing list is reused, so a recreated view keeps the current data instead of rebuilding
    // from the arguments.
    if (levelData == null) {
      levelData = new BookSectionList(booksByLevel, position);
    }

    recyclerView = (RecyclerView) findView(R.id.nesting_recycler);
    // Keeps at most 4 spare views of type 0 in the recycle pool.
    recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 4);

    layoutManager = new ScrollLinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);

    int paddingSize = context.getResources().getDimensionPixelSize(R.dimen.dp_40);
    PaddingItemDecoration itemDecoration = new PaddingItemDecoration();
    // dp_40 of padding on top and half that at the bottom.
    itemDecoration.setPadding(0, paddingSize, 0, paddingSize/2);
    recyclerView.addItemDecoration(itemDecoration);

    adapter = new LibraryMainAdapter(getContext(), R.layout.abc_reading_item_section, R.layout.abc_reading_item_group, levelData);
    // setClickListener must be called before this runs; otherwise the adapter holds a null
    // listener until selectLevel builds a new one.
    adapter.setBookClickListener(clickListener);
    recyclerView.setAdapter(adapter);
  }

  @Override public void setClickListener(BookClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override public void onUserUpdated(UserEntity user) {
    if (levelData != null && adapter != null) {
      levelData.reloadUser();
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Parent fragment first, then the context; null if neither provides books.
   */
  private Map<String, List<BookData>> loadBooks(String levelId) {
    Fragment pareFragment = getParentFragment();
    if (pareFragment != null && pareFragment instanceof BookProvider) {
      return ((BookProvider) pareFragment).getBooksByLevel(levelId);
    }

    if (context instanceof BookProvider) {
      return ((BookProvider) context).getBooksByLevel(levelId);
    }

    return null;
  }

  /**
   * Ignored until the view exists. The arguments are updated too, so a recreated fragment opens on
   * the new level; the old list is cleared and a fresh adapter replaces the previous one.
   */
  @Override public void selectLevel(final String levelId, final int position) {
    if (recyclerView == null) {
      return;
    }

    Bundle arguments = getArguments();
    if (arguments == null) {
      arguments = new Bundle();
      setArguments(arguments);
    }
    arguments.putString("books", levelId);
    arguments.putInt("pos", position);

    this.levelId = levelId;
    this.position = position;
    booksByLevel = loadBooks(levelId);

    if (levelData != null) {
      levelData.clear();
    }

    levelData = null;
    levelData = new BookSectionList(booksByLevel, this.position);
    adapter = new LibraryMainAdapter(getContext(), R.layout.abc_reading_item_section, R.layout.abc_reading_item_group, levelData);
    adapter.setBookClickListener(clickListener);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Reloads user state in the current list and rebinds every row.
   */
  @Override public void refresh(final String levelId) {
    if (levelData != null) {
      levelData.reloadUser();
    }
    if (recyclerView != null) {
      RecyclerView.Adapter adapter = recyclerView.getAdapter();
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }
}
