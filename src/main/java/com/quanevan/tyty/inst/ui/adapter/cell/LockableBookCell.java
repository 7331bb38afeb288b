package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.LockView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * Builds a book row with a cover, titles, an index view, a lock overlay and a "continue" marker.
 * `create` finds the views and sets up the lock overlay with a locked image and no backgrounds.
 * `bind` loads the cover through the inherited `loadImage`, with a default book placeholder from
 * the constructor. It then sets the bottom title and shows the lock or the continue marker
 * according to the book's state and the last lesson viewed.
 */
public class LockableBookCell extends ImageCell {

    public TextView titleTopText;
    public TextView titleBottomText;
    public IndexView indexView;
    public AutoLinearLayout childLayout;
    public LockView lockView;
    public View lockContainer;
    public ImageView continueIv;

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.lockable_book_item_layout, parent, false);
        LockableBookCell cell = new LockableBookCell();
        cell.titleTopText = (TextView) view.findViewById(R.id.base_title_top);
        cell.titleBottomText = (TextView) view.findViewById(R.id.base_title_bottom);
        cell.imageView = (ImageView) view.findViewById(R.id.base_cover);
        cell.indexView = view.findViewById(R.id.index);
        cell.childLayout = view.findViewById(R.id.child_layout);
        cell.lockView = view.findViewById(R.id.lock_view);
        cell.lockContainer = view.findViewById(R.id.lock_view_container);
        cell.continueIv = view.findViewById(R.id.view_continue);
        cell.lockContainer = view.findViewById(R.id.lock_view_container);
        // Both lock images lose their backgrounds, and only the locked drawable is drawn on the
        // cover.
        cell.lockView.getBackgroundIv().setBackground(null);
        cell.lockView.getCoverLockIv().setBackground(null);
        cell.lockView.getCoverLockIv().setImageResource(R.drawable.ls_haima_locked);
        ViewUtils.applyTypeface(inflater.getContext(), cell.titleTopText, cell.titleBottomText, cell.indexView);
        view.setTag(cell);
        return view;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    public LockableBookCell() {
        super(R.drawable.ls_book_default);
    }

    @Override
    public void bind(int index, Object object, boolean isSelected) {
        // The cast has no type check, so any object other than `BVStoryBook` throws
        // `ClassCastException`.
        BVStoryBook book = (BVStoryBook) object;
        loadImage(book.getCoverUrl());

        titleBottomText.setText(book.getTitle());
        // The lock overlay's container is shown only for locked books.
        lockContainer.setVisibility(book.isLocked() ? View.VISIBLE : View.GONE);
        // The marker appears only on an unlocked book whose lesson id equals the last viewed one.
        // `getLastViewLessonId()` must not return null, because `equals` is called on it.
        if (AppGlobals.downloadManager.getLastViewLessonId().equals(book.getLessonId()) && !book.isLocked()) {
            continueIv.setVisibility(View.VISIBLE);
        } else {
            continueIv.setVisibility(View.GONE);
        }
    }

}
