/*
 * Shows a four-column pull-to-refresh grid of school book categories for one subject, acting as
 * both the data source and the cell factory for a PullListController. The controller asks
 * onRequesterData for rows, and a category fetch fills the receiver. bindView wires each cell so a
 * tap fetches that category's papers. With several papers the page opens a sections screen; with
 * exactly one it converts the paper to a share, and openShare picks between book mode and direct
 * story playback from that share's capability flags.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.BookCacheManager;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

public class BookGridPage extends RightBaseView implements DataRequester<LSCategory>, CellFactory<LSCategory>{

    /**
     * Owns paging and the adapter; it calls back into this page for data, cell creation and
     * binding.
     */
    private PullListController<LSCategory, GridView> listController;
	
	private eMainItemActionType actionType;

    private BookActionHelper actionHelper;

    @Override
    protected void initViews() {
        super.initViews();
        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        GridView view = gridView.getRefreshableView();
        view.setNumColumns(4);
        // The first load runs right after the controller exists, so the grid asks for data as soon
        // as the views are built.
        listController = new PullListController<>(getActivity(), this, this, gridView, 0);
        listController.loadNextPage();
    }

    /**
     * actionType chooses which subject's categories load; it stays fixed for the life of the page.
     */
    public BookGridPage(BaseActivity activity, eMainItemActionType mainItemActionType) {
		super(activity);
		actionType = mainItemActionType;
        actionHelper = new BookActionHelper(getActivity());
	}

	/**
	 * requestId and count are ignored, so every request returns the same first 50 categories. A
	 * null action type, or any type other than Chinese, Mathematical, English and Mentalarithmetic,
	 * never calls the receiver.
	 */
	@Override
	public void onRequesterData(int requestId, int count, final ArrayReceiver<LSCategory> receiver) {
		if (actionType == null) {
			return;
		}
		switch (actionType) {
		case Chinese:
			 loadCategories(ePaidBookType.Child_Chinese, receiver);
			break;
		case Mathematical:
			loadCategories(ePaidBookType.Child_Mathematical, receiver);
			break;
		case English:
			loadCategories(ePaidBookType.Child_English, receiver);
			break;
		case Mentalarithmetic:
			 loadCategories(ePaidBookType.Child_Mentalarithmetic, receiver);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Always asks for offset 0 and at most 50 categories of the given paid-book type.
	 */
	private void loadCategories(ePaidBookType paidBookType, final ArrayReceiver<LSCategory> receiver) {
		Services.shareService.getSchoolCategories(0, 50, paidBookType, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(CategoriesResponse data, Exception e) {
               handleCategories(data, e);
            }

            void handleCategories(CategoriesResponse res, Exception e){
                // When handleResult succeeds but the list is null or empty, the receiver is never
                // called. When it fails, the receiver gets a ServiceResult built from the response
                // if there is one, and from the exception otherwise.
                if (ErrorToaster.handleResult(getActivity(), res, e, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {
                    if (res.categories != null && res.categories.size() > 0) {
                        receiver.receiveArray(res.categories, null);
                    }
                } else if(res != null) {
                    receiver.receiveArray(null, new ServiceResult(res));
                }
                else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
	}

	@Override
	public Class<?> getCellClass() {
		return BookGridHolder.class;
	}

	@Override
	public View createView2(android.view.ViewGroup parent) {
		BookGridHolder holder = new BookGridHolder();
		return holder.inflate(getInflater(), parent);
	}

	@Override
	public void bindView(int position, View view, final LSCategory category) {

		// Recycled views keep their tag, so the same holder is reused and rebound for each new
		// category.
		BookGridHolder holder = (BookGridHolder) view.getTag();
		holder.bind(position, category, false);
		// The listener is replaced on every bind, so a tap always uses the category bound most
		// recently.
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
						// Fetches up to 50 book papers in the tapped category, with no extra
						// filter, starting at offset 0.
						Services.folderApi.searchCategoryPapers(eSearchType.book, category.id, null,
								0, 50, new ResponseCallback<PapersResponse>() {
                                    @Override
                                    public void onFinish(PapersResponse data, Exception e) {
                                        handlePapers(data, e);
                                    }

                                    void handlePapers(PapersResponse res, Exception e){
                                        if(ErrorToaster.handleResult(getActivity(), res,e, SkinFacade.getSkinString(R.string.message_tst_get_book))) {
                                            if (res.papers != null) {
                                                // For example, three papers open
                                                // ChildrenSectionsActivity with a copied list. One
                                                // paper opens directly through openShare, and zero
                                                // papers do nothing.
                                                if (res.papers.size() > 1) {
                                                    ChildrenSectionsActivity.start(getActivity(), actionType, category.title,
                                                            new ArrayList<Paper>(res.papers));
                                                }else if(res.papers.size() == 1){
                                                    Paper in = res.papers.get(0);
                                                    if(in!=null) {
                                                        SShare item = in.toShare();
                                                        openShare(item);
                                                    }
                                                }
                                            }
                                        }

                                    }


                                });

			}
		});
	}

	@Override
	public void updateSelection(View target, boolean selected) {
		
	}

    /**
     * Converts the share to a story book and derives the feature flags that
     * BookOpener.meetsThreshold weighs.
     */
    private void openShare(SShare share) {
        BVStoryBook story = BookCacheManager.toStoryBook(share);
        // The play-record flag depends on whether speech is available both in the subject config
        // and for this user.
        boolean pictureProtected = share.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.isSpeechEnabled());
        // Voice and recording need that flag, and for a downloaded story they also need pictures
        // or recording support.
        boolean showVoice = pictureProtected && (!story.isDownloaded() || story.hasPictures());
        boolean canRecord = pictureProtected && (!story.isDownloaded() || story.canUserRecord());
        boolean showExam = share.showExam();
        boolean showVideo = BookCacheManager.isVideoShareable(share,story);
        boolean showDubbing = BookCacheManager.isDubbingShareable(share,story);
        // Practice is offered only when the subject has it and the user is not a school user.
        boolean showPractice = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isSchoolUser();
        if(share.lessonCount>1){//有子课程
            // For example, lessonCount 3 opens book mode with false; a count of 0 or 1 goes to the
            // threshold check.
            actionHelper.openBookMode(share, false);
        }else {
            if (BookOpener.meetsThreshold(showVoice, canRecord,showVideo, showExam,showDubbing, showPractice)) {
                // A downloaded story without pictures passes the threshold but opens nothing.
                if (!story.isDownloaded() || story.hasPictures()) {
                    actionHelper.openStory(share, eBVShowType.Play, null);
                }
            } else {
                actionHelper.openBookMode(share, true);
            }
        }
    }
}
