/*
 * Shows the user's word books in a six-column pull-to-refresh grid and lets them add, delete or
 * switch books. onRequesterData pages books from the media service into a PullListController,
 * which calls createView2 and bindView for each Paper. A leading add cell opens
 * SelectWordBookActivity and reloads from the start when that screen returns. The mode field
 * decides what a tap does: delete mode asks to remove the book, and normal mode joins it and then
 * either opens RememberWordsActivity or returns the book id, depending on rememberWords.
 * learningBookId is shared by binding, joining and deleting, and it is what setResultWithBookId
 * hands back.
 */
package com.quanevan.tyty.inst.ui.word;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.WordBook;
import com.quanevan.service.media.model.WordBooksResponse;
import com.quanevan.service.media.model.eLearnStatus;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.SelectWordBookActivity;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.word.cell.WordBookCell;
import com.quanevan.tyty.inst.ui.word.cell.WordBookViewHolder;
import com.quanevan.tyty.inst.ui.word.view.RememberWordsActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WordBookListView extends RightBaseView implements DataRequester<Paper>, CellFactory<Paper> {

	private PullListController adapter;
	/**
	 * Either kModeNormal or kModeDelete; read on every tap and every bind.
	 */
	private int mode = kModeNormal;
	private static final int kModeNormal = 0;
	private static final int kModeDelete = 1;

	/**
	 * Id of the book in learning status, -1 when none is known. bindView, a join and deleting the
	 * learning book all update it.
	 */
	private int learningBookId = -1;
	/**
	 * True opens the word-memorising screen after a join; false returns the joined id as the
	 * activity's result.
	 */
	private boolean rememberWords;

	public WordBookListView(BaseActivity activity, boolean rememberWords) {
		super(activity);
		this.rememberWords = rememberWords;
	}

	/**
	 * Takes effect only once initViews has created the adapter; earlier calls are dropped, mode
	 * included. The refresh rebinds cells so delete buttons appear or hide.
	 */
	public void setMode(int mode) {
		if (adapter != null) {
			this.mode = mode;
			adapter.refresh();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();

		PullToRefreshGridView pullToRefreshGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
		GridView gridView = pullToRefreshGrid.getRefreshableView();
		gridView.setNumColumns(6);

		adapter = new PullListController<>(getActivity(), this, this, pullToRefreshGrid,-1);
		adapter.attachCells(WordBookCell.create(R.drawable.btn_words_add), new ItemClickListener<WordBook>() {
			@Override
			public boolean onClickItem(int index, WordBook wordBook) {
				SelectWordBookActivity.start(getActivity(), false, new ActivityResultDispatcher.ResultCallback() {
					@Override
					public void onActivityForResult(int resultCode, Intent data) {
						// Reloads from the first page whatever resultCode the picker ended with,
						// so a newly added book shows up.
						adapter.refreshFromStart();
					}
				});
				return false;
			}
		});


		adapter.setAdapter(new ItemClickListener<Paper>() {
			@Override
			public boolean onClickItem(int index, final Paper paper) {
				switch (mode) {
				case kModeDelete:
					confirmDelete(paper.wordBook);
					break;

				case kModeNormal:
					// 如果点击的是正在学习的计划，就返回
					if (paper.wordBook.learnStatus == eLearnStatus.learnning) {
						getActivity().finish();
						return true;
					}

					// 点击其他计划就加入该词书
					WordBookJoiner joiner = new WordBookJoiner(getActivity());
					joiner.joinWordBook(paper.wordBook.id, new BooleanFinishListener() {
						@Override
						public void onFinish(boolean success) {
							// Stored before branching so both the next screen and the returned
							// result carry the joined book's id.
							learningBookId = paper.wordBook.id;

							if (rememberWords) {
								// 记单词
								RememberWordsActivity.start(getActivity(), learningBookId);
							} else {
								// 返回学习计划界面
								setResultWithBookId();
							}

							// The activity finishes in both branches, after the next screen is
							// started or the result is set.
							getActivity().finish();
						}
					});

					break;
				}

				return false;
			}
		});

		// Requests the first page; the controller drives later pages.
		adapter.loadNextPage();
	}

	@Override
	public void onRequesterData(int offset, int limit, final ArrayReceiver<Paper> receiver) {
		Services.mediaPlayerService.fetchMineWordBooks(offset, limit, new ResponseCallback<WordBooksResponse>() {
			@Override
			public void onFinish(WordBooksResponse response, Exception e) {
				// On success the papers go to the receiver with no error. Otherwise the receiver
				// gets null and a ServiceResult wrapping the exception, which may be null when the
				// failure came from the response rather than the call.
				if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.tst_q_qiu), false, true)) {
					receiver.receiveArray(response.papers, null);
				} else {
					receiver.receiveArray(null, new ServiceResult(e));
				}
			}
		});
	}

	@Override
	public Class<?> getCellClass() {
		return WordBookViewHolder.class;
	}

	@Override
	public View createView2(ViewGroup parent) {
		return new WordBookViewHolder().inflate(getInflater(), parent);
	}

	@Override
	public void bindView(int index, View view, Paper data) {
		WordBookViewHolder holder = (WordBookViewHolder) view.getTag();
		holder.titleView.setText(data.wordBook.title);
		// The count is formatted into the skin's template string; a book with 1200 words fills the
		// template with 1200.
		holder.wordCountView.setText(String.format(SkinFacade.getSkinString(R.string.description_word_count),
				Integer.valueOf(data.wordBook.wordsCount)));
		// Only the book in learning status gets the learning background; all others share the
		// not-started one.
		holder.bgView.setBackground(data.wordBook.learnStatus == eLearnStatus.learnning ?
				SkinFacade.getSkinDrawable(R.drawable.bck_words_learning_book_phone) :
				SkinFacade.getSkinDrawable(R.drawable.bck_words_not_start_learn_book_phone));

		holder.addedTagButton.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.tag_words_have_learned));
		holder.addedTagButton.setVisibility(data.wordBook.completed ? View.VISIBLE : View.GONE);

		// Delete buttons follow the current mode, which is why setMode refreshes the adapter.
		holder.deleteButton.setVisibility(mode == kModeDelete ? View.VISIBLE : View.GONE);

		// Binding also discovers the learning book, so learningBookId holds the last learning book
		// bound. It stays at its old value if none is bound.
		if (data.wordBook.learnStatus == eLearnStatus.learnning)
			learningBookId = data.wordBook.id;
	}

	/**
	 * Cancel closes the dialog with no action. Confirm calls removeWordBook, and only on success
	 * does it clear learningBookId (when the deleted book was being learned) and reload the list
	 * from the start.
	 */
	private void confirmDelete(final WordBook book) {
		String message = String.format(SkinFacade.getSkinString(R.string.message_dig_delete_enq_s), book.title);
		CommonDialog2 dlg = new CommonDialog2(getActivity());
		dlg.setMessageText(message);
		dlg.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
		dlg.addButtonStyled(SkinFacade.getSkinString(R.string.button_q_ding), R.drawable.bg_button_common,
				new CommonDialog2.ButtonClickListener() {
					@Override
					public void onClick(View view) {
						Services.mediaPlayerService.removeWordBook(book.id, new ResponseCallback<BaseResponse>() {
							@Override
							public void onFinish(BaseResponse response, Exception e) {
								if (ErrorToaster.handleResult(getActivity(), response, e,
										SkinFacade.getSkinString(R.string.tst_q_qiu), false, true)) {

									if (book.learnStatus == eLearnStatus.learnning) {
										learningBookId = -1;
									}

									adapter.refreshFromStart();
								}
							}
						});
					}
				});
		dlg.show();
	}

	@Override
	public void updateSelection(View itemView, boolean requireSelected) {
	}

	/**
	 * Lets the host return learningBookId as RESULT_OK without joining anything.
	 */
	public void finishWithSelection() {
		setResultWithBookId();
	}

	private void setResultWithBookId() {
		Intent data = new Intent();
		// May be -1 when no learning book has been bound or the learning book was just deleted.
		data.putExtra(RememberWordsActivity.EXTRA_WORD_BOOK_ID, learningBookId);
		getActivity().setResult(Activity.RESULT_OK, data);
	}

	@Override
	public void release() {
		super.release();

		// After release, setMode ignores calls because the adapter is gone.
		if (adapter != null) {
			adapter = null;
		}
	}
}
