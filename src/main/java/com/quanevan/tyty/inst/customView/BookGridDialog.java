/*
 * Shows a full-screen dialog with a horizontally scrolling row of category tiles, each with a logo
 * and a title. Tapping a logo requests that category's book papers from folderApi. More than one
 * paper opens ChildrenSectionsActivity, and exactly one is turned into an SShare and opened
 * through BookActionHelper in story or book mode. onCreate must call initViews first, because
 * bindCloseButton uses closeButton and initPresenter uses the adapter that initViews creates.
 */
package com.quanevan.tyty.inst.customView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.manager.BookCacheManager;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.books.ChildrenSectionsActivity;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class BookGridDialog extends ActivityDialog {

    private BaseActivity activity;
    private RecyclerView gridView;
    private BookGridAdapter adapter;
    private ColorFiltButton closeButton;
    private BookActionHelper bookPresenter;
    /**
     * The caller's list; it reaches the adapter only in initPresenter.
     */
    private List<LSCategory> categories;

    public BookGridDialog(BaseActivity activity, List<LSCategory> categories) {
        super(activity, R.style.common_dialog_style);
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book_grid);
        ViewUtils.setDialogMatchParent(this);

        // initViews creates the adapter and the close button, which the two calls after it depend
        // on.
        initViews();
        bindCloseButton();
        initPresenter();

    }

    private void initPresenter() {
        bookPresenter = new BookActionHelper(getBaseActivity());
        adapter.setCategories(categories);
    }

    private void bindCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initViews() {

        gridView = (RecyclerView) findViewById(R.id.rvBookGrid);
        adapter = new BookGridAdapter();
        gridView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Tiles sit in one horizontally scrolling row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        gridView.setLayoutManager(linearLayoutManager);

        closeButton = (ColorFiltButton) findViewById(R.id.common_dialog_close);
    }


    /**
     * Extends the raw RecyclerView.Adapter, so onBindViewHolder has to cast to BookGridViewHolder.
     */
    private class BookGridAdapter extends RecyclerView.Adapter {

        private List<LSCategory> categories;

        @Override
        public BookGridViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createHolder(parent, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((BookGridViewHolder) viewHolder, i);
        }

        @Override
        public int getItemCount() {
            // Until setCategories runs, categories is null and the list shows no items.
            if (categories == null) {
                return 0;
            } else {
                return categories.size();
            }
        }

        /**
         * Rebinds every row through notifyDataSetChanged; the list is kept by reference, not
         * copied.
         */
        public void setCategories(List<LSCategory> categories) {
            this.categories = categories;
            notifyDataSetChanged();
        }

        public BookGridViewHolder createHolder(ViewGroup parent, int viewType) {
            return new BookGridViewHolder(LayoutInflater.from(activity).inflate(R.layout.book_grid_viewholder, parent, false));
        }


        public void bindHolder(BookGridViewHolder holder, int position) {
            holder.bindCategory(position, categories.get(position));
        }
    }

    private class BookGridViewHolder extends RecyclerView.ViewHolder {

        private ColorFiltImageView logoView;
        private TextView nameView;

        public BookGridViewHolder(View view) {
            super(view);
            logoView = (ColorFiltImageView) view.findViewById(R.id.ivBookGridItem);
            nameView = (TextView) view.findViewById(R.id.tvBookGridName);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Each tile gets a fixed width scaled by AutoUtils for the current screen, overriding
            // the inflated width.
            layoutParams.width = AutoUtils.getPercentWidthSize(195);
            view.setLayoutParams(layoutParams);
        }

        public void bindCategory(int position, LSCategory category) {

            nameView.setText(category.title);
            
            AppGlobals.contentObserver.showOriginalPlain(category.categoryLogoUrl, logoView);

            // Only the logo opens the category, not the title. The listener is rebuilt on every
            // bind, so a recycled holder opens its current category.
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCategory(category);
                }
            });

        }
    }

    /**
     * Fetches the category's papers for book search and routes on how many come back.
     */
    private void openCategory(final LSCategory category) {
        Services.folderApi.searchCategoryPapers(eSearchType.book, category.id, null, 0, 50, new ResponseCallback() {
            @Override
            public void onFinish(Object response, Exception exp) {
                onPapersLoaded((PapersResponse) response, exp);
            }

            public void onPapersLoaded(PapersResponse response, Exception exp) {

                // Continues only when ErrorToaster.handleResult returns true; any other outcome
                // leaves the dialog open.
                if (ErrorToaster.handleResult(getBaseActivity(), response, exp, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_get_book))) {

                    if (response.papers != null) {

                        // Dismissed before navigation. An empty papers list still dismisses the
                        // dialog and opens nothing.
                        dismiss();
                        if (response.papers.size() > 1) {
                            // Passes a new ArrayList copy of the papers to the sections screen.
                            ChildrenSectionsActivity.start(getBaseActivity(), eMainItemActionType.Chinese, category.title, new ArrayList<>(response.papers));
                        } else if (response.papers.size() == 1) {
                            Paper paper = response.papers.get(0);
                            // A null single paper is skipped after the dialog has already closed.
                            if (paper != null) {
                                openShare(paper.toShare());
                            }
                        }

                    }
                }

            }
        });
    }

    /**
     * Works out which activities the book supports, then chooses between book mode and story
     * playback.
     */
    private void openShare(SShare shareItem) {

        BVStoryBook storyBook = BookCacheManager.toStoryBook(shareItem);
        // Replay depends on the share's play-record rule, given whether speech is configured and
        // whether the user has speech rights.
        boolean canReplay = shareItem.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.hasSpeechRight());
        // Image and audio replay also count when the book is not downloaded yet; once it is
        // downloaded, they need pictures or user recording support.
        boolean canReplayImages = canReplay && (!storyBook.isDownloaded() || storyBook.hasPictures());
        boolean canReplayAudios = canReplay && (!storyBook.isDownloaded() || storyBook.canUserRecord());
        boolean canTakePhoto = shareItem.showExam();
        boolean canVideoRecord = BookCacheManager.isVideoShareable(shareItem, storyBook);
        boolean canRecord = BookCacheManager.isDubbingShareable(shareItem, storyBook);
        boolean canExercise = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isPracticeRestricted();

        // A share with more than one lesson always opens in book mode with false, before any
        // threshold check.
        if (shareItem.lessonCount > 1) {
            bookPresenter.openBookMode(shareItem, false);
        } else if (BookOpener.meetsThreshold(
                canReplayImages, canReplayAudios, canVideoRecord, canTakePhoto, canRecord, canExercise)) {
            // A downloaded book without pictures that passes the threshold opens in book mode
            // instead.
            if (!storyBook.isDownloaded() || storyBook.hasPictures()) {
                bookPresenter.openStory(shareItem, eBVShowType.Play, null);
            } else {
                bookPresenter.openBookMode(shareItem, true);
            }
        } else {
            // Shares below the BookOpener threshold open in book mode with true.
            bookPresenter.openBookMode(shareItem, true);
        }
    }
}
