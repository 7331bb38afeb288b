/*
 * Turns the presenter's group list into two kinds of rows. Expanded groups become section headers
 * with a name and an avatar. Other groups become shelves, each holding a nested three-column grid
 * of books, and all shelf grids share one view pool. A tap on a book first passes a fast-click
 * guard. A locked book goes to the registered click listener, while an unlocked one opens the book
 * screen after a network check.
 */
package com.sylanix.library.mvp.libraryentrance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.dialog.NetworkErrorDialog;
import com.sylanix.businesslib.navigation.ActivityNavigator;
import com.sylanix.lib_common.utils.display.DensityUtils;
import com.sylanix.lib_common.base.BaseDialog;
import com.sylanix.lib_common.base.baseadapter.MultiItemTypeAdapter;
import com.sylanix.lib_common.base.baseadapter.base.ItemViewDelegate;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;
import com.sylanix.lib_common.base.click.ClickUtils;
import com.sylanix.lib_common.utils.NetworkUtils;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookactive.BookActiveActivity;
import com.sylanix.library.mvp.libraryentrance.BookSectionList;
import com.sylanix.library.mvp.libraryentrance.DrawableCache;
import com.sylanix.library.mvp.libraryentrance.data.BookData;
import com.sylanix.library.mvp.libraryentrance.data.BookGroup;
import com.sylanix.library.mvp.libraryentrance.view.BookLevelPage;

import java.util.Map;

public class LibraryMainAdapter extends MultiItemTypeAdapter<BookGroup> {
    /**
     * Every shelf's inner grid gets this one pool, so book cells that scroll off one shelf can be
     * reused by another shelf.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    /**
     * Provides the group list, the per-book lock check and the section index used for header
     * avatars.
     */
    private BookSectionList presenter2;
    /**
     * Hears only about taps on locked books; while null, those taps do nothing.
     */
    private BookLevelPage.BookClickListener bookClickListener;
    private int sideMargin;
    private int topMarginLarge;
    private int topMarginSmall;

    /**
     * header1 and footer2 are layout resource ids for the two row kinds; the base adapter receives
     * the presenter's item list, so presenter2 must not be null.
     */
    public LibraryMainAdapter(Context context2, int header1, int footer2, final BookSectionList presenter2) {
        super(context2, presenter2.getItems());
        this.presenter2 = presenter2;

        // Nine spare views of type 0 fill three rows of the three-column shelf grid.
        recycledViewPool.setMaxRecycledViews(0, 9);//缓存九个图书view
        // Uses the base adapter's context field, which the super call has already set.
        sideMargin = DensityUtils.dp2px(context, 30);
        topMarginLarge = DensityUtils.dp2px(context, 22);
        topMarginSmall = DensityUtils.dp2px(context, 10);

        // The shelf delegate below uses the opposite test, so each group matches exactly one of
        // the two delegates.
        addItemViewDelegate(1, new ItemViewDelegate<BookGroup>() {
            @Override
            public int getLayoutId() {
                return header1;
            }

            @Override
            public boolean isForViewType(BookGroup item, int position) {
                return item.expanded;
            }

            @Override
            public void convert(ViewHolder holder, final BookGroup item, int position) {
                bindSectionHeader(holder, item);
            }
        });
        addItemViewDelegate(0, new ItemViewDelegate<BookGroup>() {
            @Override
            public int getLayoutId() {
                return footer2;
            }

            @Override
            public boolean isForViewType(BookGroup item, int position) {
                return !item.expanded;
            }

            @Override
            public void convert(ViewHolder holder, final BookGroup item, int position) {
                bindShelf(holder, item, position);
            }
        });
    }

    private void bindShelf(ViewHolder shelf, final BookGroup bookGroup,
                           int pos) {
        if (bookGroup == null) {
            return;
        }
        RecyclerView rv = shelf.getView(R.id.recycler_view);

        ImageView bg = shelf.getView(R.id.iv_shelf_bg);
        View tableSpace = shelf.getView(R.id.view_space);
        // Hidden first because row views are recycled; only sortOrder 1 shows it again.
        tableSpace.setVisibility(View.GONE);
        // This cast requires the grid's parent in the shelf layout to be a RelativeLayout.
        final RelativeLayout.LayoutParams shelfRvLp = (RelativeLayout.LayoutParams) rv.getLayoutParams();
        // Top margin by sortOrder: 1 reuses the 30dp side margin, 2 uses 22dp and 3 uses 10dp; any
        // other value keeps the background and margins from the view's previous binding.
        int topMargin;
        // shelf bg and shelf rv margin
        switch (bookGroup.sortOrder) {
            case 1:
                tableSpace.setVisibility(View.VISIBLE);
                bg.setBackground(DrawableCache.getInstance().getSectionDrawable(0));
                shelfRvLp.setMargins(sideMargin, sideMargin, sideMargin, 0);
                break;
            case 2:
                bg.setBackground(DrawableCache.getInstance().getSectionDrawable(1));
                topMargin = topMarginLarge;
                shelfRvLp.setMargins(sideMargin, topMargin, sideMargin, 0);
                break;
            case 3:
                bg.setBackground(DrawableCache.getInstance().getSectionDrawable(2));
                topMargin = topMarginSmall;
                shelfRvLp.setMargins(sideMargin, topMargin, sideMargin, 0);
                break;
        }
        rv.setLayoutParams(shelfRvLp);

        rv.setRecycledViewPool(recycledViewPool);//所有书架共用一个复用池

        //单页内容
        NestingHorAdapter nestingAdapter = new NestingHorAdapter(context, bookGroup.books,
                presenter2);
        // A new inner adapter and grid manager are built on every bind, so a recycled shelf never
        // shows the previous group's books.
        int spanCount = 3;
        rv.setLayoutManager(new GridLayoutManager(context, spanCount));

        rv.setAdapter(nestingAdapter);
        // All shelves share one listener, which reads the tapped book back from whichever inner
        // adapter raised the event.
        nestingAdapter.setOnItemChildClickListener(itemClickListener2);
    }

    /**
     * 监听rv，设置锁定逻辑
     */
    private OnItemChildClickListener itemClickListener2 = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(RecyclerView.Adapter rv, RecyclerView.ViewHolder viewHolder, int pos) {

            if (ClickUtils.isFastClick()) {
                return;
            }

            if (rv == null) {
                return;
            }
            // The cast holds because bindShelf attaches this listener only to NestingHorAdapter
            // instances; pos indexes that adapter's data list.
            BookData bookData = ((NestingHorAdapter) rv).getData().get(pos);
            if (bookData == null) {
                return;
            }

            // Locked books go only to the external listener; unlocked ones open directly, but only
            // when the holder is the library's ViewHolder type.
            if (presenter2.isLevelLocked(bookData.cid, bookData.posInLevel)) {
                //触发了锁定
                if (bookClickListener != null) {
                    bookClickListener.onBookClick(bookData);
                }
            } else {
                if (viewHolder instanceof ViewHolder) {
                    //进入
                    openBook(bookData);
                }
            }
        }
    };

    /**
     * The name is looked up by group title in the theme id map from AppDataStore; if the map is
     * null or lacks the title, the text is set to null.
     */
    private void bindSectionHeader(ViewHolder vh, BookGroup group) {
        if(group==null)return;
        ImageView avatar = vh.getView(R.id.iv_section_avatar);
        TextView name = vh.getView(R.id.tv_section_name);

        Map<String, String> map = AppDataStore.getThemeIdMap();
        String themeName = null;
        if (map != null) {
            themeName = map.get(group.title);
        }
        FontUtils.applyTypefaceToAll("fzruisyjw_da", name);
        name.setText(themeName);

        int index = presenter2.indexOfSection(group.title);
        avatar.setImageDrawable(DrawableCache.getInstance().getCharacterDrawable(index));
    }

    /**
     * Without a network it shows NetworkErrorDialog and launches nothing; otherwise it starts the
     * book screen with the book id, cid and sid as string extras.
     */
    private void openBook(BookData bookData) {
        //✓判断网络

        if (!NetworkUtils.isNetworkAvailable()) {
            BaseDialog.showDialog(NetworkErrorDialog.class.getName(), context);
            return;
        }

        ActivityNavigator.builder(BookActiveActivity.class)
                .putString("bookId", bookData.id)
                .putString("cid", bookData.cid)
                .putString("sid", bookData.sid)
                .start(context);
    }


    /**
     * Replaces any earlier listener; null makes taps on locked books do nothing.
     */
    public void setBookClickListener(BookLevelPage.BookClickListener listener) {
        this.bookClickListener = listener;
    }
}
