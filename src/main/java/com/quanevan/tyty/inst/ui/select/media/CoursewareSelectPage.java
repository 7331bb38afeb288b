/*
 * Shows a paged grid of one owner's coursewares from the social feed service and lets the user
 * pick one or several to hand back. Which path a click takes depends on which callback the
 * constructor stored: a lesson listener, a courseware listener, or neither. With neither, picks
 * are posted as a SELECTED_ITEMS message. Picks are kept in selectedItems keyed by contentId, and
 * each change calls pagedList.refresh so bindView redraws every send icon from that map.
 * Confirming, or a single pick outside multi-select mode, finishes the hosting activity.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.SubviewListener;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.ui.adapter.cell.MusicCourseCell;
import com.quanevan.tyty.inst.ui.adapter.cell.ProductCell;
import com.quanevan.tyty.inst.ui.books.add.SelectedItems;
import com.quanevan.tyty.inst.ui.common.SearchGridContent;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.CoursewareSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CoursewareSelectPage extends SearchGridContent implements
		DataRequester<SCoursewares>, CellFactory<SCoursewares> {

	/**
	 * Drives paging, the empty-state message and the adapter; it is only created in initViews, so
	 * toggleLock and the selection helpers that call refresh or refreshFromStart must not run
	 * before initViews.
	 */
	private PullListController<SCoursewares, GridView> pagedList;
	/**
	 * Name filter passed to listCoursewares; null until toggleLock first sets it, and reset to an
	 * empty string when the lock is lifted.
	 */
	private String inputName;
	/**
	 * True while a name from the input dialog filters the list; toggleLock flips it, and each list
	 * response checks it to switch pull refresh back on.
	 */
	private boolean nameLocked;

	/**
	 * Chosen coursewares keyed by contentId, so a second click on the same item toggles it instead
	 * of adding a duplicate; LinkedHashMap keeps click order, which the submitted lists follow.
	 */
	private Map<String, SCoursewares> selectedItems = new LinkedHashMap<String, SCoursewares>();
	/**
	 * Only set by the first constructor; when it reports multi-select, clicks only add to the
	 * selection and bindView hides the icon of every unselected item.
	 */
	private ShareSelectCallback conditionListener;
	private String ownerId;
	private SubviewListener closeListener;
	private String title;
	private boolean showConfirm;
	/**
	 * Only set by the second constructor; onClickItem and bindView check selectListener before it,
	 * while confirm checks this one first.
	 */
	private CoursewareSelectListener selectCallback;
	private LessonSelectListener selectListener;
	private boolean allowMultiple;
	/**
	 * Null for the first constructor, which gives ProductCell cells and the generic empty message;
	 * any non-null value gives MusicCourseCell cells.
	 */
	private eAgcType contentType;

	/**
	 * Lesson flow: contentType and selectCallback stay null, so clicks go to the lesson listener
	 * when one is given, or else to the no-callback branch.
	 */
	public CoursewareSelectPage(BaseActivity activity,
			String ownerId, String title, boolean showConfirm,
			ShareSelectCallback conditionCallback,
			LessonSelectListener callback, SubviewListener closeListener, boolean allowMultiple) {
		super(activity);
		this.selectListener = callback;
		this.conditionListener = conditionCallback;
		this.ownerId = ownerId;
		this.closeListener = closeListener;
		this.title = title;
		this.showConfirm = showConfirm;
		this.allowMultiple = allowMultiple;
	}

	/**
	 * Courseware flow: title, close listener and selectListener stay null, so initViews adds no
	 * title bar and the grid keeps five columns.
	 */
	public CoursewareSelectPage(BaseActivity activity, String ownerId, boolean showConfirm,
								eAgcType contentType, CoursewareSelectListener callback, boolean allowMultiple) {
		super(activity);
		this.selectCallback = callback;
		this.showConfirm = showConfirm;
		this.ownerId = ownerId;
		this.contentType = contentType;
		this.allowMultiple = allowMultiple;
	}

	@Override
	protected void initViews() {
		super.initViews();

		// Five columns by default; the title bar branch below drops this to four.
		PullToRefreshGridView gridView = (PullToRefreshGridView) setupGrid(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
		gridView.getRefreshableView().setNumColumns(5);

		setDefaultBackground(getListContainer());

		// A title bar is added when a title is given or a lesson listener exists, so a lesson
		// listener gets a bar even with an empty title.
		if (!TextUtils.isEmpty(title) || this.selectListener != null) {
			addTitleBar();
			gridView.getRefreshableView().setNumColumns(4);
		}

		// This page serves as both the data requester (onRequesterData) and the cell factory
		// (getCellClass, createView2, bindView); 20 is passed as the page size.
		pagedList = new PullListController<>(getActivity(), this,
				this, gridView, 20);

		// The empty-state text depends on contentType; a non-null type other than music_score or
		// tutorial sets no message here.
		if (contentType != null) {
			if (contentType.equals(eAgcType.music_score)) {
				pagedList.showMessage(R.drawable.ls_default_works_icon,
						SkinFacade.getSkinString(R.string.nodata_message_header_no_music_score), null);
			} else  if (contentType.equals(eAgcType.tutorial)) {
				pagedList.showMessage(R.drawable.ls_default_works_icon,
						SkinFacade.getSkinString(R.string.nodata_message_header_no_course), null);
			}
		} else {
			pagedList.showMessage(R.drawable.ls_default_works_icon, EmptyStateText.getEmptyShareHeader(), null);
		}

		// Routes a click by whichever callback is set, first selectListener, then selectCallback,
		// then none; every branch returns false.
		pagedList.setAdapter(new ItemClickListener() {

			@Override
			public boolean onClickItem(int position, Object item) {
				SCoursewares coursewares = (SCoursewares) item;
				if (CoursewareSelectPage.this.selectListener != null) {
					// Multi-select lesson mode: after the async check and selectLessonByType both
					// report back, the item is only added and never removed, so clicking it again
					// keeps it selected.
					if ((conditionListener != null && conditionListener.isMultiSelect())) {
						selectListener.selectLessonAsync(coursewares.toLesson(), position, new BooleanFinishListener() {
							@Override
							public void onFinish(boolean success) {
								if (success) {
									// The item is added and the grid refreshed whatever isOK
									// reports; only the outer success flag gates this step.
									selectListener.selectLessonByType(coursewares.toLesson(), SelectType.Def, 0, 1, new BooleanFinishListener() {
										@Override
										public void onFinish(boolean isOK) {
											if (!selectedItems.containsKey(coursewares.contentId)) {
												selectedItems.put(coursewares.contentId, coursewares);
											}
											pagedList.refresh();
										}
									});
								}
							}
						});
					} else {
						// Single lesson mode: once the async check succeeds, canSelect decides
						// between toggling the item in the selection and sending it at once, which
						// ends the page.
						selectListener.selectLessonAsync(coursewares.toLesson(), position, new BooleanFinishListener() {
							@Override
							public void onFinish(boolean success) {
								if (success) {
									if (selectListener.canSelect()) {
										toggleSelection(coursewares);
									} else {
										sendCourseware(coursewares);
									}
								}
							}
						});
					}

					return false;
				} else if (selectCallback != null) {
					// Courseware flow: after a successful async check, isMultiSelect picks between
					// toggling and immediate send.
					selectCallback.selectCoursewareAsync(coursewares, new BooleanFinishListener() {
						@Override
						public void onFinish(boolean success) {
							if (success) {
								if (selectCallback.isMultiSelect()) {
									toggleSelection(coursewares);
								} else {
									sendCourseware(coursewares);
								}
							}
						}
					});
				} else {
					// No callback: with a confirm button, clicks toggle and wait for confirm;
					// without one, the first click submits and finishes.
					if (showConfirm) {
						toggleSelectionDirect(coursewares);
					} else {
						selectAndSubmit(coursewares);
					}
				}
				return false;
			}
		});

		// Starts the first request through onRequesterData.
		pagedList.loadNextPage();
	}

	/**
	 * Adds a done button only when showConfirm is set; the close image does nothing when
	 * closeListener is null.
	 */
	private void addTitleBar() {
		TitleHeaderBar titleBar = new TitleHeaderBar(title);
		setHeaderLayout(titleBar);
		if (showConfirm) {
			titleBar.addButton(SkinFacade.getSkinString(R.string.button_w_cheng)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm();
				}
			});
		}

		titleBar.addImageView(R.drawable.ls_close_chat_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (closeListener != null) {
					closeListener.onChanged();
				}
			}
		});
	}

	/**
	 * Ends selection through the first matching callback: finishWithSelection for the courseware
	 * flow, RESULT_OK with whatever handleIntent writes for the lesson flow, otherwise the
	 * selected map is posted through submitSelection.
	 */
	public void confirm() {
		if (selectCallback != null) {
			finishWithSelection();
		} else if (selectListener != null) {
			Intent data = new Intent();
			selectListener.handleIntent(data);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		} else {
			submitSelection(selectedItems);
		}
	}

	private void finishWithSelection() {
		Intent data = new Intent();
		selectCallback.handleIntent(data);
		getActivity().setResult(1001, data);
		getActivity().finish();
	}

	/**
	 * Posts the picks on the app HTTP client as SELECTED_ITEMS, then finishes the activity. The
	 * payload is plain coursewares when the title is empty or closeListener is null, and opus
	 * objects only when both are present; for example, title "X" with no close listener gives the
	 * courseware list.
	 */
	private void submitSelection(Map<String, SCoursewares> selectedItems) {
		SelectedItems responseItems = new SelectedItems("0",
				(TextUtils.isEmpty(title) || closeListener == null) ? toCoursewareList(selectedItems) : toOpusList(selectedItems));
		AppGlobals.runtimeConfig.httpClient.send(ActionTypes.SELECTED_ITEMS, responseItems);

		getActivity().finish();
	}

	/**
	 * Without a lesson listener the activity still finishes, but no result is set.
	 */
	private void finishWithListenerResult() {
		Intent data = new Intent();
		if (this.selectListener != null) {
			this.selectListener.handleIntent(data);
			getActivity().setResult(Activity.RESULT_OK, data);
		}
		getActivity().finish();
	}

	/**
	 * The button works as a search or cancel switch. When a filter is locked, this clears it and
	 * reloads from the start; otherwise it asks for a name and applies it only if the name is
	 * non-empty. An empty entry just shows a toast, leaving the lock off and the button text
	 * unchanged.
	 */
	public void toggleLock(final ColorFiltButton button) {
		if (button == null) return;
		if (nameLocked) {
			SkinFacade.setTextViewText(button, R.string.button_s_suo);
			inputName = "";
			nameLocked = false;
			pagedList.refreshFromStart();

		} else {
			InputDialog inputDialog = new InputDialog(getActivity(), "",
					SkinFacade.getSkinString(R.string.description_qsrkbmc),
					new InputDialog.InputAcceptListener() {

						@Override
						public void OnAcceptClick(String value) {
							if (TextUtils.isEmpty(value)) {
								String tip = SkinFacade.getSkinString(R.string.description_qsrkbmc);
								ToastUtils.makeToast(getActivity(), tip,
										Toast.LENGTH_SHORT).show();
							} else {
								inputName = value;
								nameLocked = true;
								SkinFacade.setTextViewText(button, R.string.button_q_xiao);
								pagedList.refreshFromStart();
							}
						}
					});
			inputDialog.show();
		}
	}

	@Override
	public void onRequesterData(int index, int count,
			final ArrayReceiver<SCoursewares> receiver) {
		// Requests count items from index for ownerId filtered by inputName; on an accepted result
		// the receiver gets response.coursewares, otherwise null plus a ServiceResult built from
		// error.
		Services.socialFeedService.listCoursewares(this.ownerId, inputName, 
				index, count, new ResponseCallback() {

					@Override
					public void onFinish(Object o, Exception error) {
						CoursewareListResponse response = (CoursewareListResponse) o;
						if (ErrorToaster.handleResult(getActivity(), response,
								error, "", false, true))
							receiver.receiveArray(response.coursewares, null);
						else
							receiver.receiveArray(null, new ServiceResult(error));

						// While a name filter is active, pull refresh is switched back on after
						// every response, whether it succeeded or not.
						if (CoursewareSelectPage.this.nameLocked) {
							pagedList.setRefreshEnabled(true);
						}
					}
				});
	}

	@Override
	public void bindView(int position, View itemView, SCoursewares item) {
		// The cell type here follows getCellClass and createView2, so it depends on whether
		// contentType is null.
		if (itemView.getTag() instanceof ProductCell) {
			ProductCell cell = (ProductCell) itemView.getTag();

			AppGlobals.contentObserver.displayImage(item.snapshotUrl, cell.imageView, false);

			cell.bottomTitle.setText(item.title);
			cell.timeText.setText(DateTimeUtils.dateTimeFormatter
					.formatShortDateTimeDefault(item.date));
			// The send icon's image marks selected versus unselected items from selectedItems;
			// visibility is decided below.
			int res = (selectedItems.containsKey(item.contentId)) ? R.drawable.ls_icon_send
					: R.drawable.ls_icon_send_n;

			SkinFacade.setImageViewSrc(cell.collectBtn, res);

			// b takes the callback's multi-select flag; selectCallback wins over selectListener,
			// and with neither it stays false.
			boolean b = false;
			if (this.selectCallback != null) {
				b = selectCallback.isMultiSelect();
			} else if (this.selectListener != null) {
				b = selectListener.canSelect();
			}
			
			// The icon can show when b is true or a confirm button exists; for example, no
			// callbacks with showConfirm false hide it.
			boolean enabled = false;
			if (b) {
				enabled = true;
			} else if (showConfirm) {
				enabled = true;
			}

			// In multi-select mode only already selected items show the send icon
			if (conditionListener != null && conditionListener.isMultiSelect()) {
				if (selectedItems.containsKey(item.contentId)) {
					SkinFacade.setImageViewSrc(cell.collectBtn, R.drawable.ls_icon_send);
					cell.collectBtn.setVisibility(View.VISIBLE);
				} else {
					cell.collectBtn.setVisibility(View.GONE);
				}
			} else {
				cell.collectBtn.setVisibility(enabled ? View.VISIBLE : View.GONE);
			}
		} else if (itemView.getTag() instanceof MusicCourseCell) {
			MusicCourseCell cell = (MusicCourseCell) itemView.getTag();

			cell.titleView.setText(item.title);
			// Groups get an avatar-style cover and a collection tag; single items hide the tag and
			// show the uploader's nickname in the bottom line.
			if (item.isCoursewareGroup()) {
				AppGlobals.contentObserver.showAvatar(item.snapshotUrl, cell.coverView);
				cell.labelView.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_tag_collection));
				setViewVisible(cell.labelView, true);
			} else {
				setViewVisible(cell.labelView, false);
				AppGlobals.contentObserver.displayImage(item.snapshotUrl, cell.coverView, false);
				cell.bottomTitleView.setText(
						String.format(SkinFacade.getSkinString(R.string.description_upload_music_or_course),
								item.user.nickname));
			}
			int res = selectedItems.containsKey(item.contentId) ? R.drawable.ls_icon_send
					: R.drawable.ls_icon_send_n;

			SkinFacade.setImageViewSrc(cell.shareButton, res);

			boolean b = false;
			if (this.selectCallback != null) {
				b = selectCallback.isMultiSelect();
			} else if (this.selectListener != null) {
				b = selectListener.canSelect();
			}

			boolean enabled = false;
			if (b) {
				enabled = true;
			} else if (showConfirm) {
				enabled = true;
			}

			// In multi-select mode only already selected items show the send icon
			if (conditionListener != null && conditionListener.isMultiSelect()) {
				if (selectedItems.containsKey(item.contentId)) {
					SkinFacade.setImageViewSrc(cell.shareButton, R.drawable.ls_icon_send);
					cell.shareButton.setVisibility(View.VISIBLE);
				} else {
					cell.shareButton.setVisibility(View.GONE);
				}
			} else {
				cell.shareButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Selection is drawn in bindView from selectedItems after each refresh, so nothing is done
	 * here.
	 */
	@Override
	public void updateSelection(View cell, boolean selected) {

	}

	/**
	 * Flips membership by contentId, then passes the item to each callback that is set
	 * (deselectLesson with index 0, selectCourseware) and refreshes so the icons redraw.
	 */
	private void toggleSelection(SCoursewares item) {
		if (selectedItems.containsKey(item.contentId)) {
			selectedItems.remove(item.contentId);
		} else {
			selectedItems.put(item.contentId, item);
		}
		if (selectListener != null) {
			selectListener.deselectLesson(item.toLesson(), 0);
		}
		if (selectCallback != null) {
			selectCallback.selectCourseware(item);
		}
		pagedList.refresh();
	}

	/**
	 * Immediate single pick: the lesson flow finishes once selectLessonByType reports, whatever
	 * isOK is, while the courseware flow finishes only on success. One of the two callbacks must
	 * be non-null, since the else branch calls selectCallback directly.
	 */
	public void sendCourseware(final SCoursewares coursewares) {
		if (this.selectListener != null) {
			selectListener.selectLessonByType(coursewares.toLesson(), SelectType.Def, 0, 1, new BooleanFinishListener() {
				@Override
				public void onFinish(boolean isOK) {
					finishWithListenerResult();
				}
			});
		} else {
			selectCallback.deselectCourseware(coursewares, new BooleanFinishListener() {
				@Override
				public void onFinish(boolean success) {
					if (success) {
						finishWithSelection();
					}
				}
			});
		}
	}

	/**
	 * Used only when no callback exists; toggles without notifying anyone and leaves submission to
	 * confirm.
	 */
	private void toggleSelectionDirect(SCoursewares item) {
		if (selectedItems.containsKey(item.contentId)) {
			selectedItems.remove(item.contentId);
		} else {
			selectedItems.put(item.contentId, item);
		}

		pagedList.refresh();
	}

	/**
	 * Adds the item to any earlier picks and submits the whole map at once.
	 */
	private void selectAndSubmit(SCoursewares item) {
		selectedItems.put(item.contentId, item);
		submitSelection(selectedItems);
	}

	private List<SCoursewares> toCoursewareList(
			Map<String, SCoursewares> selectedItems) {
		// Copies the map's values in insertion order, skipping null values.
		List<SCoursewares> results = new ArrayList<SCoursewares>();
		for (Map.Entry<String, SCoursewares> entry : selectedItems.entrySet()) {
			SCoursewares item = entry.getValue();
			if (item != null) {
				results.add(item);
			}
		}
		return results;
	}

	private List<SOpus> toOpusList(
			Map<String, SCoursewares> selectedItems) {
		// Same walk as toCoursewareList, but each item is converted with toOpus.
		List<SOpus> results = new ArrayList<SOpus>();
		for (Map.Entry<String, SCoursewares> entry : selectedItems.entrySet()) {
			SCoursewares item = entry.getValue();
			if (item != null) {
				results.add(item.toOpus());
			}
		}
		return results;
	}

	//////以下是CellFactory的相关方法//////
	@Override
	public Class<?> getCellClass() {
		// Must agree with createView2, because both decide on contentType being null.
		if (contentType == null) {
			return ProductCell.class;
		} else {
			return MusicCourseCell.class;
		}
	}

	@Override
	public View createView2(ViewGroup parent) {
		// The view built here is the one bindView tells apart by its tag.
		if (contentType == null) {
			return ProductCell.create(getInflater(), parent);
		} else {
			return new MusicCourseCell(R.drawable.ls_book_default).inflate(getInflater(), parent);
		}
	}

}
