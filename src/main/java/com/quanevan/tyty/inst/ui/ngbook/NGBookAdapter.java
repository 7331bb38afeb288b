/*
 * Binds a two-type list for a book screen: type 0 rows show a category title, and type 1 rows show
 * a shelf of book covers taken from that row's pages list. convert picks the binder by item type.
 * The shelf binder looks at the neighbouring rows in the same list the adapter was built with to
 * choose a shelf background, then fills one child slot of book_parent for each page. On every
 * bind, each page's lesson id is compared with the selected and playing ids set by the caller, and
 * taps are passed to the registered BookClickListener.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LockView;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.ngbook.model.NGBookItem;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class NGBookAdapter extends BaseMultiItemQuickAdapter<NGBookItem, BaseViewHolder>{
	/**
	 * This is the same list passed to super. It is kept so a shelf row can look at the rows just
	 * before and after it.
	 */
	private List<NGBookItem> items;
	private String playingLessonId, selectedLessonId;
	private BookClickListener listener;
	/**
	 * This only stores the id. Rows already on screen change only when they are bound again, so
	 * callers need to notify the adapter after setting it.
	 */
	public void setSelectedLessonId(String selectedLessonId){
		this.selectedLessonId = selectedLessonId;
	}
	/**
	 * Like the selected id, this takes effect on the next bind. A page shows the continue-reading
	 * icon only if it matches this id and is not locked.
	 */
	public void setPlayingLessonId(String playingLessonId){
		this.playingLessonId = playingLessonId;
	}
	public void setOnBookClickListener(BookClickListener listener){
		this.listener = listener;
	}
	/**
	 * Callbacks for a tap on a book slot and on its related-course icon. The listener may be left
	 * unset, and then taps do nothing.
	 */
	public interface BookClickListener{
		void onBookClick(BookViewItem bookViewItem);
		void onRelatedClick(BookViewItem bookViewItem);
	}

	public NGBookAdapter(Context context, List<NGBookItem> data) {
		super(data);
		this.mContext = context;
		this.items = data;
		// The type keys must match NGBookItem.getItemType(): 0 for category headers and 1 for
		// shelf rows.
		addItemType(0, R.layout.layout_ngbook_category);
		addItemType(1, R.layout.layout_bookshelf);
	}

	@Override
	protected void convert(BaseViewHolder helper, NGBookItem item) {
		if(item.getItemType() == 0){
			bindCategory(helper, item);
		}else{
			bindBookshelf(helper, item);
		}
	}
	private void bindCategory(BaseViewHolder helper, NGBookItem item){
		helper.setText(R.id.ng_category_tv, item.title);
	}
	private void bindBookshelf(BaseViewHolder helper, NGBookItem item){
		// Adapter positions count header views but items does not, so the header count is
		// subtracted to index the data list.
		int position = helper.getAdapterPosition() - getHeaderLayoutCount();
		NGBookItem book = items.get(position);
		// shelf background depends on whether this row starts and/or ends a run of shelf rows
		if (items.get(position - 1).getItemType() == 0) {
			// For rows category, shelf, shelf, category, the first shelf gets geo_shelf_top and
			// the second gets geo_shelf_bottom. A single shelf between two categories gets
			// geo_shelf_top_bottom.
			if((position + 1) < items.size() && items.get(position + 1).getItemType() == 1){
				helper.setBackgroundRes(R.id.bookshelf_container, R.drawable.geo_shelf_top);
			}else{
				helper.setBackgroundRes(R.id.bookshelf_container, R.drawable.geo_shelf_top_bottom);
			}
			// top_view shows only on the first shelf row after a category. Later rows use
			// INVISIBLE rather than GONE, so they keep its space in the layout.
			helper.getView(R.id.top_view).setVisibility(View.VISIBLE);
		} else {
			if((position + 1) < items.size() && items.get(position + 1).getItemType() == 1){
				helper.setBackgroundRes(R.id.bookshelf_container, R.drawable.geo_shelf_mid);
			}else{
				helper.setBackgroundRes(R.id.bookshelf_container, R.drawable.geo_shelf_bottom);
			}
			helper.getView(R.id.top_view).setVisibility(View.INVISIBLE);
		}
		final AutoLinearLayout book_parent = helper.getView(R.id.book_parent);
		// Rows are recycled, so every slot is hidden first. Otherwise a shelf with fewer pages
		// would still show books left over from an earlier row.
		for (int i = 0; i < book_parent.getChildCount(); i++) {
			book_parent.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		// Each page fills the slot with the same index, so pages.size() must not exceed the number
		// of slots in book_parent.
		for (int j = 0; j < book.pages.size(); j++) {
			AutoLinearLayout item_book = (AutoLinearLayout) book_parent.getChildAt(j);
			item_book.setVisibility(View.VISIBLE);
			ImageView ng_cover = item_book.findViewById(R.id.ng_cover);
			LockView ng_lock = item_book.findViewById(R.id.ng_lock);
			ng_lock.setBackgroundFillColor(R.drawable.circle_bg_blue);
			ColorFiltImageView iv_advanced_course = item_book.findViewById(R.id.iv_essential_course);
			TextView ng_name = item_book.findViewById(R.id.ng_name);
			AutoRelativeLayout book_container = item_book.findViewById(R.id.ng_group);
			ImageView iv_read_continue = item_book.findViewById(R.id.ng_read_continue);
			final BookViewItem bookViewItem = book.pages.get(j);
			if (bookViewItem != null) {
				// Listeners are set again on every bind so that a recycled slot always reports the
				// book it now shows.
				item_book.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null)
							listener.onBookClick(bookViewItem);
					}
				});
				// Lock and related-course icons apply only to story books. Any other page type has
				// both icons hidden.
				if (bookViewItem instanceof BVStoryBook) {
					final BVStoryBook bvStoryBook = (BVStoryBook) bookViewItem;
					ng_lock.setVisibility(bvStoryBook.isLocked() ? View.VISIBLE : View.GONE);
					if(bvStoryBook.hasRelated()){
						iv_advanced_course.setVisibility(View.VISIBLE);
						Drawable drawable = null;
						if (bvStoryBook.isRelatedLock())
							drawable = SkinFacade.getSkinDrawable(R.drawable.btn_essential_course_lock);
						else
							drawable = SkinFacade.getSkinDrawable(R.drawable.btn_essential_course_open);
						iv_advanced_course.setImageDrawable(drawable);
						iv_advanced_course.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(listener != null)
									listener.onRelatedClick(bookViewItem);
							}
						});
					}else {
						iv_advanced_course.setVisibility(View.GONE);
					}
				} else {
					ng_lock.setVisibility(View.GONE);
					iv_advanced_course.setVisibility(View.GONE);
				}
				// equals is called on the page's own id, so a null selected or playing id matches
				// no page.
				if (bookViewItem.getLessonId().equals(selectedLessonId)) {
					book_container.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_border_white));
				} else {
					book_container.setBackground(null);
				}
				if (bookViewItem.getLessonId().equals(playingLessonId) && !bookViewItem.isLocked()) {
					iv_read_continue.setVisibility(View.VISIBLE);
				}else{
					iv_read_continue.setVisibility(View.GONE);
				}
				AppGlobals.contentObserver.showBookCover(bookViewItem.getCoverUrl(), ng_cover);
				ng_name.setText(bookViewItem.getTitle());
			}
		}
	}
}
