/*
 * Binds a list of BookItem entries to book cells showing cover, title, age range, an assessment
 * badge, a content flag and an action button. showType sets the action button's icon and
 * visibility: hidden in normal mode, a delete icon in remove mode, a plus icon in collect mode and
 * a send icon in share mode, where selectedBooks holds the chosen books matched by media id.
 * Button and overflow taps go back to the host through OnBookItemListener. The overflow icon
 * appears when hasPracticeEntry counts enough practice features through meetsThreshold.
 * toggleSelect and setSelectedBooks refresh the list, while setShowContentFlag, setBookType,
 * addBook and clearSelection take effect on the next bind.
 */
package com.quanevan.tyty.common.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eFolderType;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.BookViewUtils;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;
import com.zhy.autolayout.utils.AutoUtils;

public class BookShelfAdapter extends BaseAdapter {
    /**
     * Replaced by the list passed to the constructor, so later changes to the caller's list show
     * up after notifyDataSetChanged.
     */
    private List<BookItem> books = new ArrayList<BookItem>();

    /**
     * Drives the switch in hasPracticeEntry; while null, that method returns false for every book.
     */
    private eBookType bookType;

    private Activity activity;
    /**
     * When false, non-folder books get no content tag icon; folders still get the folder tag.
     */
    private boolean showContentFlag = true;
    /**
     * When false in share mode, selection changes are ignored and the send button is hidden.
     */
    private boolean selectable = true;

    public boolean isSelectable() {
        return selectable;
    }

    public enum SHOW_TYPE {normal, collect, remove, share}

    public SHOW_TYPE showType = SHOW_TYPE.normal;
    //多选
    public List<BookItem> selectedBooks = new ArrayList<>();
    /**
     * Checked in collect mode to mark a position as already added with the send icon.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Books given here are marked with the send icon in collect mode when their media id matches a
     * shown book.
     */
    private List<BookItem> addedBooks = new ArrayList<>();

    /**
     * No refresh follows, so the flag applies from the next bind.
     */
    public void setShowContentFlag(boolean showContentFlag) {
        this.showContentFlag = showContentFlag;
    }

    public interface OnBookItemListener {
        void onItemDelete(int position);

        void onItemMenuClick(int position, BookItem item, View moreView);
    }

    /**
     * Books are selectable by default.
     */
    public BookShelfAdapter(List<BookItem> books, Activity activity, OnBookItemListener listener) {
        this(books, activity, listener, true);
    }

    /**
     * No refresh follows; the mark appears when the list next binds.
     */
    public void addBook(BookItem item) {
        addedBooks.add(item);
    }

    private OnBookItemListener listener;

    //多选
    public boolean multiSelect = false;

    /**
     * Both constructors leave multiSelect true.
     */
    public BookShelfAdapter(List<BookItem> books, Activity activity, OnBookItemListener listener, boolean selectable) {
        this.books = books;
        this.activity = activity;
        this.listener = listener;
        this.multiSelect = true;
        this.selectable = selectable;
    }

    /**
     * Selection is matched by media id: if any selected book shares the id of the book at this
     * position, List.remove is called with that book, otherwise the book is appended. The refresh
     * repaints the send icons.
     */
    public void toggleSelect(int position) {
        if (!isSelectable()&&showType== SHOW_TYPE.share){
            return;
        }
        boolean isSelected = false;
        for (BookItem bookItem : selectedBooks) {
            if (bookItem.getMediaId().equals(books.get(position).getMediaId())) {
                isSelected = true;
            }
        }

        if (isSelected) {
            selectedBooks.remove(books.get(position));
        } else {
            selectedBooks.add(books.get(position));
        }
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the whole selection with the given books, then refreshes.
     */
    public void setSelectedBooks(List<BookItem> bookItems) {
        if (!isSelectable()&&showType== SHOW_TYPE.share){
            return;
        }
        selectedBooks.clear();
        selectedBooks.addAll(bookItems);
        this.notifyDataSetChanged();
    }

    /**
     * Empties the selection without a refresh, so send icons update on the next bind.
     */
    public void clearSelection() {
        selectedBooks.clear();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned; getView reads books directly instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder2 holder2 = null;
        if (view == null) {
            holder2 = new ViewHolder2();

            int viewId = R.layout.books_item_layout;
            view = LayoutInflater.from(activity).inflate(viewId, null);
            holder2.titleTop = (TextView) view.findViewById(R.id.base_title_top);
            holder2.titleBottom = (TextView) view.findViewById(R.id.base_title_bottom);
            holder2.avatar = (ImageView) view.findViewById(R.id.base_avatar);
            holder2.cover = (ImageView) view.findViewById(R.id.base_cover);
            holder2.grayView = view.findViewById(R.id.gray_view);
            holder2.deleteButton = (ColorFiltImageView) view.findViewById(R.id.delete_btn);

            holder2.ageRangeView = (AutofitTextView) view.findViewById(R.id.age_range_tv);
            holder2.flagView = (ImageView) view.findViewById(R.id.books_content_flag);

            holder2.canTestView = (TextView) view.findViewById(R.id.can_test_view);
            holder2.moreIcon = (ImageView) view.findViewById(R.id.more_icon);

            // These starting visibilities apply only to a newly created view; the typeface is
            // applied once here and kept when the view is recycled.
            holder2.deleteButton.setVisibility(View.GONE);
            holder2.avatar.setVisibility(View.GONE);
            holder2.titleTop.setVisibility(View.GONE);
            holder2.cover.setVisibility(View.VISIBLE);
            holder2.flagView.setVisibility(View.GONE);
            ViewUtils.applyTypefaceRecursive(activity, view);
            view.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) view.getTag();
        }

        final BookItem item = books.get(position);
        // A null entry has no folder type, so it is treated like a book by the button logic.
        final eFolderType folderType = item == null ? null : item.getFolderType();
        // Only non-folder items get an action button outside normal mode; share mode leaves the
        // icon to the block below.
        if (showType != SHOW_TYPE.normal && folderType == null) {
            holder2.deleteButton.setVisibility(View.VISIBLE);
            if (showType == SHOW_TYPE.remove) {
                SkinFacade.setImageViewSrc(holder2.deleteButton, R.drawable.ls_icon_material_delete);
            } else if (showType == SHOW_TYPE.collect) {
                SkinFacade.setImageViewSrc(holder2.deleteButton, R.drawable.ls_plus_btn);

            }
        } else {
            holder2.deleteButton.setVisibility(View.GONE);
        }

        // In share mode the send icon starts unselected and switches to the selected icon when any
        // selected book has this item's media id.
        if (showType == SHOW_TYPE.share) {
            if (!isSelectable()) {
                holder2.deleteButton.setVisibility(View.GONE);
            } else {
                SkinFacade.setImageViewSrc(holder2.deleteButton, R.drawable.ls_icon_send_n);
                boolean isSelected = false;
                for (BookItem bookItem : selectedBooks) {
                    if (item != null && bookItem.getMediaId().equals(item.getMediaId())) {
                        isSelected = true;
                    }
                }

                if (isSelected) {
                    SkinFacade.setImageViewSrc(holder2.deleteButton, R.drawable.ls_icon_send);
                }
            }
        }

        // Runs after the icon choice above so that, in collect mode, books already added override
        // the plus icon with the send icon.
        if ((selectedPositions.size() > 0 || addedBooks.size() > 0) && showType == SHOW_TYPE.collect) {
            if (selectedPositions.contains(position)) {
                SkinFacade.setImageViewSrc(holder2.deleteButton, R.drawable.ls_icon_send);
            }
            for (BookItem book : addedBooks) {
                if (item != null && book.getMediaId().equals(item.getMediaId())) {
                    SkinFacade.setImageViewSrc(holder2.deleteButton, R.drawable.ls_icon_send);
                }
            }
        }

        // Views hidden when the cell was created are shown again on each bind.
        holder2.cover.setVisibility(View.VISIBLE);
        holder2.titleTop.setVisibility(View.VISIBLE);
        holder2.titleBottom.setVisibility(View.VISIBLE);
        holder2.avatar.setVisibility(View.VISIBLE);

        BookItem book = books.get(position);
        // A null entry gets the default cover and placeholder text and returns early, leaving the
        // badges and icons from the cell's previous use.
        if (book == null) {
            SkinFacade.setImageViewSrc(holder2.cover, R.drawable.ls_book_default);
            holder2.titleBottom.setText(SkinFacade.getSkinString(R.string.description_nrybsc));
            return view;
        }

        // The badge shows only when assessment is enabled for the session, the institution
        // supports evaluation and the book's voice assessment is ok.
        holder2.canTestView.setVisibility(AppGlobals.userSession.isAssessEnabled() && AppGlobals.userSession.institution.assessType != SInstitution.EVALUATE_UNSUPPORT && eVoiceAssessType.ok == book.getBookRow().voiceAssess ? View.VISIBLE : View.GONE);

        //年龄
        if (!TextUtils.isEmpty(book.getAge())) {
            // The age text is inserted into a localized format string.
            holder2.ageRangeView.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s),book.getAge()));
            holder2.ageRangeView.setVisibility(View.VISIBLE);
        } else {
            holder2.ageRangeView.setVisibility(View.GONE);
        }


        // The tag records what was last requested, so a recycled cell skips reloading; folder
        // cells store the folder type name instead of the URL.
        if (holder2.cover.getTag() == null || !holder2.cover.getTag().equals(book.getCoverUrl())) {
            if (book.getFolderType() != null) {
                AppGlobals.contentObserver.showFolderCover(book.getCoverUrl(), holder2.cover);
                holder2.cover.setTag(book.getFolderType().toString());
            } else {
                AppGlobals.contentObserver.showBookCoverFlag(book.getCoverUrl(), holder2.cover, false);
                holder2.cover.setTag(book.getCoverUrl());
            }
        }

        holder2.titleBottom.setText(book.getBookRow().title);

        // The delete callback fires only for non-folder items and only when a listener is set.
        holder2.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (folderType == null && listener != null) {
                    listener.onItemDelete(position);
                }
            }
        });

        // This reads the delete button's visibility as set earlier in this bind, so the overflow
        // icon and the action button are never shown together.
        if (folderType == null && hasPracticeEntry(view, book) && holder2.deleteButton.getVisibility() == View.GONE) {
            holder2.moreIcon.setVisibility(View.VISIBLE);
        } else {
            holder2.moreIcon.setVisibility(View.GONE);
        }

        // The cell view is captured so the menu callback gets the whole cell as its anchor.
        final View rootView = view;
        holder2.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemMenuClick(position, book, rootView);
                }
            }
        });

        // A value of 0 means no flag; a folder always overrides the content tag icon.
        int flagRes = 0;

        if (showContentFlag) {
            flagRes = BookViewUtils.getContentTagIcon(com.quanevan.service.common.model.eContentType.EduBook, book.getBookType());
        }

        if (book.getFolderType() != null) {
            flagRes = R.drawable.ls_tag_folder;
        }

        if (flagRes != 0) {
            if (AutoUtils.isAutoEnabled()) {
                // With auto layout, the flag is sized 75 by 50 scaled units, with an 8-unit left
                // margin inside a SplitActivityBase and 5 units elsewhere.
                AutoRelativeLayout.LayoutParams lp = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(75), AppGlobals.runtimeConfig.screenLayout.scaleX(50));
                if (holder2.flagView.getContext() instanceof SplitActivityBase) {
                    lp.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(8), 0, 0, 0);
                } else {
                    lp.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(5), 0, 0, 0);
                }
                holder2.flagView.setLayoutParams(lp);
            }
            holder2.flagView.setVisibility(View.VISIBLE);
            SkinFacade.setImageViewSrc(holder2.flagView, flagRes);

        } else {
            holder2.flagView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Read by hasPracticeEntry; no refresh follows.
     */
    public void setBookType(eBookType bookType) {
        this.bookType = bookType;
    }

    private class ViewHolder2 {
        TextView titleTop = null;
        TextView titleBottom = null;
        ImageView avatar = null;
        ImageView cover = null;
        View grayView;
        ImageView flagView = null;
        AutofitTextView ageRangeView;
        TextView canTestView = null;
        ImageView moreIcon = null;
        ColorFiltImageView deleteButton = null;
    }

    /**
     * Each book type supplies five feature flags plus the practice setting, which counts only when
     * the subject has practice and the session is not restricted. Types not in the switch return
     * false.
     */
    private boolean hasPracticeEntry(View cellView, BookItem book) {
        // Here only the practice flag can be set, so the count reaches at most 1 and
        // meetsThreshold returns false.
        if (book.getExtraValue() > 1 || bookType == null) {
            return meetsThreshold(false, false, false, false, false, AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isRestricted());
        }

        switch (bookType) {
            // Voice alone counts 1, so the icon needs the extra flag or the practice setting as
            // well.
            case video:
            case audio:
                boolean cover = false;
                boolean preview = false;
                boolean voice = true;
                boolean extraFlag = book.hasExtraFlag();
                boolean extVideo = false;

                return meetsThreshold(cover, preview, voice, extraFlag, extVideo, AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isRestricted());
            case slide:
                // A slide book that is not ready counts cover and preview as set, giving 2, so it
                // qualifies; a ready one depends on its first cover's pictures and video.
                cover = book.isReady() ? book.getFirstCover().hasPictures() : true;
                preview = book.isReady() ? book.getFirstCover().hasPictures() : true;
                voice = book.isReady() ? book.getFirstCover().hasVideo() : false;
                extraFlag = book.hasExtraFlag();
                extVideo = false;

                return meetsThreshold(cover, preview, voice, extraFlag, extVideo, AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isRestricted());
            case dubbing_video:
                // Voice and extVideo are both set, giving 2, so dubbing videos always qualify.
                cover = false;
                preview = false;
                voice = true;
                extraFlag = book.hasExtraFlag();
                extVideo = true;

                return meetsThreshold(cover, preview, voice, extraFlag, extVideo, AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isRestricted());
        }
        return false;
    }

    /**
     * Counts the true flags and needs at least two. For example, an audio book with voice set, no
     * extra flag and practice enabled counts 1 + 1 = 2 and passes, while voice alone counts 1 and
     * fails.
     */
    public static boolean meetsThreshold(boolean cover,
                                         boolean preview, boolean voice, boolean extraFlag, boolean extVideo, boolean hasPracticeFlag) {
        int defintion = 2;

        int result = 0;
        result += cover ? 1 : 0;
        result += preview ? 1 : 0;
        result += voice ? 1 : 0;
        result += extraFlag ? 1 : 0;
        result += extVideo ? 1 : 0;
        result += (hasPracticeFlag ? 1 : 0);
        return result >= defintion;
    }
}
