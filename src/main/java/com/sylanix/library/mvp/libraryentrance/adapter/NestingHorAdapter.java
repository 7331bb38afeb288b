/*
 * Binds one shelf's books into grid cells using the item layout. Read state selects the border and
 * shade drawables, and the presenter's lock check shows or hides the lock icon. The cover image is
 * loaded asynchronously with a default placeholder.
 */
package com.sylanix.library.mvp.libraryentrance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanix.lib.image.ImageLoader2;
import com.sylanix.lib_common.base.baseadapter.CommonAdapter;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.libraryentrance.BookSectionList;
import com.sylanix.library.mvp.libraryentrance.DrawableCache;
import com.sylanix.library.mvp.libraryentrance.data.BookData;

import java.util.List;

public class NestingHorAdapter extends CommonAdapter<BookData> {
    private BookSectionList presenter2;

    public NestingHorAdapter(Context context, List<BookData> datas, BookSectionList presenter2) {
        super(context, R.layout.abc_reading_item_nine, datas);
        this.presenter2 = presenter2;
    }

    @Override
    protected void convert(final ViewHolder holder, final BookData bookData,
                           int position) {
        // A null entry hides its cell instead of being removed, so the other books keep their grid
        // positions; the else branch makes recycled cells visible again.
        if (bookData == null) {
            holder.getConvertView().setVisibility(View.GONE);
        } else {
            holder.getConvertView().setVisibility(View.VISIBLE);

            TextView bookName = holder.getView(R.id.tv_book_name);
            FontUtils.applyTypeface(bookName, "fzruisyjw_da");
            // isRead picks drawable index 1 for read books and 0 otherwise; the lock icon shows
            // when the level check reports locked, and the new tag depends on the book's own isNew
            // check.
            holder.setText(R.id.tv_book_name, bookData.book_name)
                    .setImageDrawable(R.id.iv_bg_book,DrawableCache.getInstance().getBorderDrawable(presenter2.isRead(bookData.id)?1:0))
                    .setImageDrawable(R.id.iv_name_bg,DrawableCache.getInstance().getShadeDrawable(presenter2.isRead(bookData.id)?1:0))
                    .setVisible(R.id.iv_book_lock_state, presenter2.isLevelLocked(bookData.cid,bookData.posInLevel))
                    .setVisible(R.id.iv_tag_new, bookData.isNew(context));

            ImageLoader2.getInstance().loadImage(bookData.pic, R.mipmap.abc_reading_bg_image_default,
                            (ImageView) holder.getView(R.id.iv_book_img));
        }
    }
}
