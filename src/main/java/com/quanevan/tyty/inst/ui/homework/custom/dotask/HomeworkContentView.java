/*
 * Runs the content-editing area of a piece of work: a strip of preview cells (RecyclerView) above
 * a pager of full-size pages. Both are filled from one PageMedia list, which getPageItemsList
 * rebuilds from the DoTaskEditor's pages, audio track and video. Taps on the add, audio, text and
 * board buttons, the media-choice dialogs, the song pickers and the page-turning-point screen all
 * hand their work to the editor. Afterwards the view reloads the strip and the pager. Flags such
 * as editMode, hasRecordedAudio, hasSavedMedia, showingEmpty and mediaMode decide which options
 * and buttons appear, and the ContentEditListener hears about changes to audio, text and recording
 * state. initViews reads editController and menuListener once to decide whether the operate bar is
 * visible, so both should be set before it runs.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.FlaggedResultListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.base.PageViewFactory;
import com.quanevan.tyty.common.ui.base.PagerHelper;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.ui.base.ViewCache;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.PageTurningPointActivty;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.SelectAgcTypeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.SelectLocalAudioDialog;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;
import com.quanevan.tyty.inst.ui.homework.custom.TaskStateProvider;
import com.quanevan.tyty.inst.Utils.ViewCapture;
import com.quanevan.tyty.inst.ui.homework.custom.agc.iEditAgcController;

import solid.ren.skinlibrary.apply.SkinFacade;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the data source for the preview strip (DataRequester), the page factory for the pager
 * (PageViewFactory) and the cell factory for the RecyclerView. All three therefore draw on the
 * same contentItems list and the same DoTaskEditor.
 */
public class HomeworkContentView extends LayoutSubview implements DataRequester<PageMedia>, PageViewFactory<PageMedia>,
		RecyclerCellFactory {

	/**
	 * Replaced by a new dialog on each showLoading call; hideLoading can only dismiss the most
	 * recent one.
	 */
	private SpinnerLoadingDialog loadingDialog;

	private RecyclerView recyclerView;
	/**
	 * The preview strip. onRequesterData supplies its rows, and newPreviewCell and bindPreviewCell
	 * build and bind its cells.
	 */
	private RecyclerListController<PageMedia, ContentPreviewCell> cellListAdapter;
	private ViewPager viewPager;
	/**
	 * Drives the ViewPager. Its pages are inflated by createView and filled by bindView.
	 */
	private PagerHelper<PageMedia> pageAdapter;

	private View editContentContainer;
	private ImageView addAudioButton, addTextButton, editBoardButton;
	private ImageView deleteAudioButton;
	private TextView hintText;

	/**
	 * Set by beginPageChange during a drag reorder and cleared by endPageChange. While it is true,
	 * onPageSelected neither re-notifies the strip nor scrolls it.
	 */
	private boolean pageScrolling;
	/**
	 * Combined with the per-bind flag in updateButtonsForAddState. Setting it false keeps the add
	 * button grey and unclickable whatever the current page would allow.
	 */
	boolean addEnabled = true;

	private TextView pageIndicator;

	private View pageRightButton;
	private View pageLeftButton;

	/**
	 * When true, bindPhotoPage leaves the add button disabled on photo pages that have no video.
	 */
	private boolean restrictAudio;
	private eAgcType agcType;

	/**
	 * bindAudioOnly shows the add-audio button only when this is true and the cell allows adding.
	 */
	boolean allowEdit = true;
	/**
	 * Set by the two constructors that take an SAgcContent on its own. It picks the dialog titles
	 * in showAddMediaMenu and is one of the flags passed to SelectMediaDialog.
	 */
	private boolean isHomeworkMode;

	private ColorFiltImageView addButton, editButton;
	private TextView editLabel;

	private View editButtonParent;
	/**
	 * Reused by every call to getPageItemsList, which clears and refills it. A list handed out
	 * earlier changes whenever the items are rebuilt, including through getCurrentPageIndex.
	 */
	private List<PageMedia> contentItems = new ArrayList<>();

	private View operateContainer;

	private TaskStateProvider menuListener;
	private iEditAgcController editController;
	/**
	 * Every cell made by newPreviewCell, in creation order; the drag callback iterates it.
	 */
	private List<ContentPreviewCell> previewCells;

	/**
	 * Combined with !hasVideoContent, this sends the camera and video-record options through
	 * checkLoginThen before the camera opens.
	 */
	private boolean isRecentContent;
	/**
	 * True while there are no pages and no video (set in onRequesterData). Passed to
	 * SelectMediaDialog when the add menu is built.
	 */
	private boolean showingEmpty = true;
	/**
	 * Cleared in initViews when pages exist without writing text. Set back to true when a delete
	 * leaves the content empty. Passed to SelectMediaDialog.
	 */
	private boolean pageReady = true;
	private boolean editMode;
	/**
	 * Becomes true after the first successful add-media callback, and later callbacks never turn
	 * it off. Only onRequesterData clears it, when the item count drops to zero.
	 */
	private boolean hasSavedMedia;
	/**
	 * Set when the editor already holds writing text or when the text editor opened from menu case
	 * 7 finishes. While it is true, both the add button and the add-text button go straight to
	 * editWritingText.
	 */
	private boolean hasRecordedAudio;

	/**
	 * Handler bound to the looper of the thread that constructs this view. The song-loading
	 * threads post dialog creation back through it.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Makes checkLoginThen succeed at once, without the server ping, and changes the add-button
	 * flow in initViews.
	 */
	private boolean fromLocalMedia;
	private String contentId;
	private boolean hasVideoContent;
	private DoTaskEditor controller;
	private boolean allowsPhotos;
	private boolean audioOnly;
	private boolean allowsVideo;

	/**
	 * Public and shared across many paths; null means no mode. local_audio makes getPageItemsList
	 * and bindView collapse an audio track into one whole-audio cell. audio and local_audio also
	 * make isAudioOnlyMode true when the single-page test does not decide it.
	 */
	public SelectMediaDialog.eSelectMediaMode mediaMode;

	/**
	 * When non-empty, each successful saveWorkWithTitle also links the saved id to this
	 * courseware.
	 */
	private String coursewareId;
	/**
	 * A null value marks the save in saveWorkWithTitle as a first creation. openTurningPoint also
	 * sends it with the delayed message.
	 */
	private String resultId;
	private ContentEditListener editListener;
	/**
	 * Set only by the attachment constructor. On this path the page-turning-point results refresh
	 * the view instead of saving, and the courseware-attachment option appears in
	 * showMediaOptions.
	 */
	private boolean newContentFlag;
	private String userId;
	private boolean practiceMode;
	private String groupId;

	/**
	 * Receives audio, text and recording state. The notify helpers pass each flag through
	 * unchanged and drop the call when no listener is set.
	 */
	public interface ContentEditListener {
		void onAudioState(boolean isInit);
		void onTextState(boolean isInit);
		void onRecordingState(boolean isInit);
	}


	/**
	 * Delegates to newPreviewCell so that every created cell is also recorded in previewCells.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
		return newPreviewCell(parent, viewType);
	}

	/**
	 * The adapter supplies an untyped item, which is cast back to PageMedia before binding.
	 */
	@Override
	public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object pageMedia) {
		bindPreviewCell((ContentPreviewCell) holder, position, (PageMedia) pageMedia);
	}

	/**
	 * Constructor for homework mode with a caller-chosen content type. Here a null content counts
	 * as not recent, unlike the next constructor, which treats it as recent.
	 */
	public HomeworkContentView(BaseActivity activity, SAgcContent content, eContentType contentType) {
		super(activity, R.layout.layout_content);
		isHomeworkMode = true;
		try {
			// Example: a content whose createdDate is null counts as recent; a content whose date
			// parses to yesterday does not.
			isRecentContent = content != null && (content.createdDate == null || DateTimeUtils.dateTimeFormatter.isToday(content.createdDate));
			// Video is detected from a page video on the first page, or else from a content-level
			// agcVideo.
			if(content != null && content.pages != null && content.pages.size() >0 && content.pages.get(0).hasPageVideo()){
				hasVideoContent = true;
			}else {
				hasVideoContent = content != null && content.agcVideo != null;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		controller = DoTaskEditor.createForPageHost(false, content, contentType, this);
	}

	/**
	 * Constructor for agc content. It stores the selection mode that initViews acts on once the
	 * views exist, and always builds the editor for eContentType.Agc.
	 */
	public HomeworkContentView(BaseActivity activity, boolean fromLocalMedia, String contentId,
							   SAgcContent content, SelectMediaDialog.eSelectMediaMode selectMediaMode, boolean restrictAudio, eAgcType agcType, String coursewareId,
							   String resultId, String userId, String groupId) {
		super(activity, R.layout.layout_content);
		isHomeworkMode = true;
		this.fromLocalMedia = fromLocalMedia;
		this.contentId = contentId;
		mediaMode = selectMediaMode;
		try {
			// Unlike the first constructor, a missing content or a missing creation date counts as
			// recent here, so later camera and video choices will check login.
			isRecentContent = (content == null || content.createdDate == null) ? true : DateTimeUtils.dateTimeFormatter.isToday(content.createdDate);
			if(content != null && content.pages != null && content.pages.size() >0 && content.pages.get(0).hasPageVideo()){
				hasVideoContent = true;
			}else {
				hasVideoContent = content != null && content.agcVideo != null;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		this.restrictAudio = restrictAudio;
		this.agcType = agcType;
		this.coursewareId = coursewareId;
		this.resultId = resultId;
		this.userId = userId;
		this.groupId = groupId;
		controller = DoTaskEditor.createForPageHost(false, content, eContentType.Agc, this);
	}

	/**
	 * Constructor backed by attachments. It leaves isHomeworkMode false, marks the content as new
	 * and registers an update listener, so the hint text follows every update the editor reports.
	 */
	public HomeworkContentView(BaseActivity activity,
	                   boolean readonlyMode, boolean allowsPhotos, boolean audioOnly,
	                   String contentId, boolean fromLocalMedia,
	                   List<SAgcAttach> initializedAttahes,
	                   SAgcContent content, boolean safeLimit, boolean allowsVideo, String userId, String groupId, boolean practiceMode) {
		super(activity, R.layout.layout_content);
		this.allowsPhotos = allowsPhotos;
		this.audioOnly = audioOnly;
		this.contentId = contentId;
		this.fromLocalMedia = fromLocalMedia;
		this.allowsVideo = allowsVideo;
		newContentFlag = true;
		this.userId = userId;
		this.groupId = groupId;
		this.practiceMode = practiceMode;
		controller = DoTaskEditor.createWithAttachments(readonlyMode, allowsPhotos, audioOnly, initializedAttahes, content,
				this, safeLimit);
		// This can fire before initViews has found hintText; updateHintText skips setting the text
		// while it is null.
		controller.setUpdateListener(new DoTaskEditor.UpdateListener() {
			@Override
			public void onUpdate() {
				updateHintText();
			}
		});
	}

	/**
	 * Same as the fuller attachment constructor, with allowsVideo set to false.
	 */
	public HomeworkContentView(BaseActivity activity,
	                           boolean readonlyMode, boolean allowsPhotos, boolean audioOnly,
	                           String contentId, boolean fromLocalMedia,
	                           List<SAgcAttach> initializedAttahes,
	                           SAgcContent content, boolean safeLimit,String userId, String groupId, boolean practiceMode) {
		this(activity,readonlyMode,allowsPhotos,audioOnly,contentId,fromLocalMedia,initializedAttahes,content,safeLimit,false,userId,groupId, practiceMode);
	}

	/**
	 * Same as the agc constructor, with no selection mode and no courseware id.
	 */
	public HomeworkContentView(BaseActivity activity,
							   boolean fromLocalMedia, String contentId,
							   SAgcContent content, boolean restrictAudio, eAgcType agcType, String resultId, String userId, String groupId) {
		this(activity,fromLocalMedia,contentId,content, null,restrictAudio,agcType, null, resultId, userId, groupId);
	}

	public void setMenuListener(TaskStateProvider listener) {
		menuListener = listener;
	}

	public void setEditController(iEditAgcController editController) {
		this.editController = editController;
	}

	public DoTaskEditor getController() {
		return controller;
	}

	/**
	 * Views are looked up in order before anything reads them. cellListAdapter.loadNextPage calls
	 * onRequesterData, which touches hintText, viewPager, the edit button and addAudioButton, so
	 * it has to come after all of these are found.
	 */
	@Override
	protected void initViews() {
		operateContainer = (View) findView(R.id.content_operate_container);
		// If both controllers are set, menuListener is applied second and decides the visibility.
		if (editController != null)
			operateContainer.setVisibility(editController.isEditable() ? View.VISIBLE : View.GONE);
		if (menuListener != null)
			operateContainer.setVisibility(menuListener.isEditable() ? View.VISIBLE : View.GONE);
		// In a subject limited to practice video, opening fresh local media (no content id)
		// launches the camera straight away, before the rest of the views are set up.
		if (AppGlobals.subjectConfig.isPracticeOnlyHasVideoMode() && fromLocalMedia && TextUtils.isEmpty(contentId)) {
			controller.openCameraWithFiles(userId, groupId, practiceMode);
		}
		addButton = (ColorFiltImageView) findView(R.id.content_add_btn);
		SkinFacade.setImageViewSrc(addButton, R.drawable.ls_dowork_add_btn);
		editButtonParent = (View) findView(R.id.content_edit_btn_parent);
		editButton = (ColorFiltImageView) findView(R.id.content_edit_btn);
		editLabel = (TextView) findView(R.id.content_edit_tv);
		editButton.setClickable(true);

		// Add-button flow: editController is told first. A menuListener resets and ends the flow.
		// Local media goes to the camera (practice subject) or the add menu, checking login only
		// when there is no content id. Otherwise audio-only mode opens the video chooser and
		// everything else opens the add menu.
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editController != null)
					editController.onClickAddCell();

				if (menuListener != null) {
					menuListener.reset();
					return;
				}

				if (fromLocalMedia) {
					final boolean isPractice = AppGlobals.subjectConfig.isPracticeOnlyHasVideoMode();
					if (!TextUtils.isEmpty(contentId)) {
						if (isPractice) {
							controller.openCameraWithFiles(userId, groupId, practiceMode);
						} else {
							showAddMediaMenu();
						}
					} else {
						// fromLocalMedia is true on this branch, so checkLoginThen calls back at
						// once with true.
						checkLoginThen(new BooleanFinishListener() {
							@Override
							public void onFinish(boolean success) {
								if (success) {
									if (isPractice) {
										controller.openCameraWithFiles(userId, groupId, practiceMode);
									} else {
										showAddMediaMenu();
									}
								}
							}
						});
					}
					return;
				}

				if (audioOnly) {
					showMediaSelectDialog();
				} else {
					showAddMediaMenu();
				}
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleEditMode();
			}
		});
		// With no pages and no video, the edit button can't be clicked and shows the disabled
		// image.
		editButton.setClickable(!isContentEmpty());
		applySkinBackground(editButton, isContentEmpty() ? R.drawable.ls_dowork_edit_btn_disabled : R.drawable.ls_dowork_edit_btn);
		SkinFacade.setTextViewText(editLabel, R.string.button_b_ji_bian);

		recyclerView = (RecyclerView) findView(R.id.content_recyclerview);
		cellListAdapter = new RecyclerListController<>(getActivity(), recyclerView, null,
				0, 1);
		// Registers this view as both the data requester and the cell factory of the strip.
		cellListAdapter.bindAdapter(this, this, -1);

		pageRightButton = (View) findView(R.id.content_page_right);
		pageLeftButton = (View) findView(R.id.content_page_left);
		hintText = (TextView) findView(R.id.content_use_reminder);
		// Sets the hint now that hintText exists; updates from the editor's listener may already
		// have run without it.
		updateHintText();

		viewPager = (ViewPager) findView(R.id.content_viewpager);
		pageIndicator = (TextView) findView(R.id.content_page_tv);

		editContentContainer = (View) findView(R.id.edit_content_container);
		pageAdapter = new PagerHelper<PageMedia>(getActivity(), this, viewPager);

		deleteAudioButton = (ImageView) findView(R.id.delete_exist_audio);
		addAudioButton = (ImageView) findView(R.id.edit_content_add_audio);
		addTextButton = (ImageView) findView(R.id.edit_content_add_text);
		applySkinBackground(addTextButton, R.drawable.ls_icon_script_describe);
		editBoardButton = (ImageView) findView(R.id.edit_content_edit_board);
		applySkinBackground(editBoardButton, R.drawable.ls_icon_draw_board);
		// Fills the strip through onRequesterData, which also sets the empty or filled state of
		// the hint text and pager.
		cellListAdapter.loadNextPage();
		// The pager gets the same list that was just built. A later getPageItemsList call refills
		// that same object.
		pageAdapter.setData(getPageItemsList());
		// With no pages, or with a video page, the audio, text and board buttons are hidden and
		// edit mode is reset. With writing text present, only the add-text button stays. Otherwise
		// pageReady is cleared.
		if(controller.getPageCount() == 0 || hasVideoPage()){
			setBottomButtonsVisibility(View.GONE, View.GONE);
		} else {
			if (controller.hasWritingText()) {
				hasRecordedAudio = true;
				showRecordDialog();
			} else {
				pageReady = false;
			}
		}
		// With zero pages the indicator ends up hidden, although its text is set to "1/0".
		updatePageIndicator(0);

		deleteAudioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.recordAudio();
			}
		});

		addAudioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Recording starts only after RECORD_AUDIO is granted; a refusal does nothing.
				PermissionHelper.instance.requestPermissions(getActivity(), new String[]{"android.permission.RECORD_AUDIO"},
						new BooleanFinishListener() {
							@Override
							public void onFinish(boolean success) {
								if (success) {
									controller.onRecordClick();
								}
							}
						});
			}
		});

		addTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once writing text exists, the text button edits that text instead of the plain
				// text description.
				if (hasRecordedAudio) {
					controller.editWritingText(false, null);
				} else {
					controller.editTextDescription();
				}
			}
		});

		editBoardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.editPhoto();
			}
		});

		// Drag reorder: the editor's page list is rebuilt from the strip's new order, the index
		// labels are set, and the pager jumps to the drop position.
		cellListAdapter.enableDrag(new RecyclerListController.DragCallback<ContentPreviewCell>() {
			@Override
			public void onMove2(ContentPreviewCell srcViewHolder, ContentPreviewCell dstViewHolder) {

				// Marks a page change in progress so that the onPageSelected fired by the
				// setCurrentItem below does not re-notify or scroll the strip mid-drag.
				beginPageChange();

				// 更新内存
				controller.getPages().clear();
				// Cells with no page (a standalone video or a whole-audio cell) are left out of
				// the rebuilt page list.
				for (PageMedia pageMeida : cellListAdapter.getItems()) {
					if (pageMeida.page != null)
						controller.getPages().add(pageMeida.page);
				}

				int srcIndex = srcViewHolder.getAdapterPosition();
				int dstIndex = dstViewHolder.getAdapterPosition();

				srcViewHolder.indexView.setText((dstIndex + 1));
				dstViewHolder.indexView.setText((srcIndex + 1));

				// 更新操作区UI
				for (ContentPreviewCell cell : previewCells) {
					SkinFacade.setViewBackgroundDrawable(srcViewHolder.contentContainer,
							R.drawable.bg_yellow_bolder);
				}
				SkinFacade.setViewBackgroundDrawable(srcViewHolder.contentContainer, R.drawable.bg_yellow_bolder);

				// Refreshes the pager so its pages are bound again in the new order.
				clearCellCache();

				viewPager.setCurrentItem(dstIndex);
			}

			@Override
			public boolean isDragEnabled() {
				return false;
			}
		});

		// A tap clears any drag state, animates the pager to the tapped page and redraws the strip
		// so the highlight follows.
		cellListAdapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<PageMedia, ContentPreviewCell>() {
			@Override
			public void onItemClick(ContentPreviewCell viewHolder, int position, PageMedia item) {
				onCellClick(viewHolder, position, item);
			}

			public void onCellClick(ContentPreviewCell viewHolder, int position, PageMedia pageMedia) {

				endPageChange();

				viewPager.setCurrentItem(position, true);

				cellListAdapter.notifyDataChanged();
			}
		});

		cellListAdapter.setItemLongClickListener(new RecyclerAdapterBase.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(RecyclerView.ViewHolder holder, int position) {

				// The first long-press only switches edit mode on. A long-press while in edit mode
				// starts dragging that cell.
				if (editMode) {
					cellListAdapter.startDrag(holder);
				} else {
					toggleEditMode();
				}
				return false;
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Stops any playback started on the page being left before the new page is shown.
				controller.stopPlayback();
				// A change caused by a drag leaves the strip alone; a tap or swipe redraws the
				// strip and scrolls it to the new page.
				if (!pageScrolling) {
					cellListAdapter.notifyDataChanged();

					recyclerView.smoothScrollToPosition(position);
				}

				// The audio button shows the reset-voice state when the newly selected page has
				// audio.
				setAudioButtonSelected(controller.hasPageAudio(position));

				updatePageIndicator(position);

				updatePageArrows(position);

				// Clears the drag flag, so the next page change behaves normally again.
				endPageChange();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The selection mode given to the constructor takes effect once the views exist. audio
		// pauses, then starts audio-only recording; write opens the text editor in its initial
		// state; local_audio opens the local song picker.
		if(mediaMode == SelectMediaDialog.eSelectMediaMode.audio){
			controller.pauseRecording();
			controller.recordAudioOnly();
		}else if(mediaMode == SelectMediaDialog.eSelectMediaMode.write){
			controller.editWritingText(true, null);
		}else if(mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio){
			openLocalAudio();
		}

	}

	/**
	 * After this call getPageItemsList and bindView no longer collapse an audio track into a
	 * single cell unless no page has a photo.
	 */
	public void clearMediaMode() {
		mediaMode = null;
	}

	/**
	 * Picks the hint from a priority chain. Audio-only mode wins, then practice mode, then the
	 * subject's special writing text, then practice-video with local media, then menuListener,
	 * then editController, and last the create-step hint. Example: with audioOnly and practiceMode
	 * both true, the practice-step hint is used.
	 */
	private void updateHintText() {
		String hint;
		if (audioOnly) {
			hint = controller.getPracticeStepHint();
		} else {
			if (practiceMode) {
				hint = controller.getMultiVideoStepHint();
			} else {
				if (AppGlobals.subjectConfig.hasSpecialWritingModeText(AppGlobals.userSession)) {
					hint = controller.getWriteModeStepHint();
				}else if(AppGlobals.subjectConfig.isPracticeOnlyHasVideoMode() && fromLocalMedia) {
					hint = controller.getVideoMultiStepHint();
				} else if (menuListener != null) {
					hint = menuListener.getAnswerText();
				} else if (editController != null) {
					hint = editController.getHelptext();
				} else {
					// The music-score hint is used only for a music_score type in a subject that
					// has sheet music or material; every other case falls back to the create-step
					// hint.
					if (AppGlobals.subjectConfig.hasSheetMusicContent
							|| AppGlobals.subjectConfig.hasMaterial) {
							if(agcType != null && agcType == eAgcType.music_score){
								hint = SkinFacade.getSkinString(R.string.description_do_music_score_step_desc);
							}else{
							hint = controller.getCreateStepHint();
						}
					} else {
						hint = controller.getCreateStepHint();
					}
				}
			}
		}
		if (hintText != null) {
			hintText.setText(hint);
		}
	}


	/**
	 * Opens the local song picker as if starting fresh; it lands on the dialog that records into a
	 * slot.
	 */
	public void openLocalAudio() {
		showAudioSelector(true);
	}

	/**
	 * The first call loads the device songs on a new thread, logs them as JSON, then posts
	 * creation and display of the dialog to mainHandler so the dialog is built on that handler's
	 * thread. Later calls show the cached dialog again if it is not already showing.
	 */
	public void showAudioSelector(boolean isInit){
		if(localAudioDialog == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List songs = MediaSelectorBuilder.create().loadSongs(getActivity());

					Gson gson = new Gson();
					Log.d("TaskContent",gson.toJson(songs));

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							localAudioDialog = new SelectLocalAudioDialog(getActivity(), songs);
							localAudioDialog.setCallback(new SelectLocalAudioDialog.LocalAudioSelectListener() {
								@Override
								public void onConfirm(SongModel select) {
									// A chosen song is used only if its file still exists.
									// Otherwise a toast is shown and the choice is handled as a
									// cancel, which also deletes the editor's audio.
									if(new File(select.getFileUrl()).exists()){
										// Any recording is paused and a slot prepared before the
										// file path is attached. Listeners then hear that audio is
										// in its initial state and recording is not.
										controller.pauseRecording();
										controller.prepareRecordSlot();
										controller.setAudioPath(select.getFileUrl(), false);
										notifyAudioState(true);
										notifyAudioRecording(false);
									} else {
										ToastUtils.showShortToast(getActivity(),SkinFacade.getSkinString(R.string.description_audio_has_removed_or_delete));
										onCancel();
									}
								}

								// Choosing nothing and cancelling behave the same way: the
								// editor's audio is deleted and both audio and recording report
								// their initial state.
								@Override
								public void onNoSelection() {
									notifyAudioState(true);
									notifyAudioRecording(true);
									controller.deleteAudio();
								}

								@Override
								public void onCancel() {
									notifyAudioState(true);
									notifyAudioRecording(true);
									controller.deleteAudio();
								}
							});
							localAudioDialog.show();
						}
					});
				}
			}).start();
		}else if(!localAudioDialog.isShowing()){
			localAudioDialog.show();
		}
	}


	/**
	 * Cached picker for the slot-recording flow; openAudioList keeps its own separate dialog.
	 */
	private SelectLocalAudioDialog localAudioDialog;

	/**
	 * Counts the items the strip last received. This can differ from the editor's page count until
	 * the strip reloads.
	 */
	public int getCellCount() {
		return cellListAdapter.getItems().size();
	}

	/**
	 * The only cell, when the work is one cell that carries the song (a single page with it, or the
	 * song alone in local-audio or photo-free mode, as getPageItemsList builds it); null otherwise.
	 */
	public PageMedia getSingleCell() {
		PageMedia cell = getCellCount() == 1 ? cellListAdapter.getItems().get(0) : null;
		return cell != null && cell.audio != null ? cell : null;
	}

	/**
	 * True only when an audio track exists and its URL is not empty.
	 */
	public boolean hasAudio() {
		return controller.getAgcAudio() != null && !TextUtils.isEmpty(controller.getAgcAudio().audioUrl);
	}

	/**
	 * Audio-only content picks a song into a recording slot; other content gets the song list,
	 * which can lead to setting page-turning points.
	 */
	public void chooseAudio() {
		if(isAudioOnlyMode()){
			openLocalAudio();
		} else {
			openAudioList();
		}
	}

	private SelectLocalAudioDialog audioSelectDialog;
	/**
	 * Loads songs once on a background thread like showAudioSelector, then shows the same dialog
	 * again on later calls. What a confirmed song does depends on the page count and the media
	 * mode.
	 */
	public void openAudioList(){
		if(audioSelectDialog == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List songs = MediaSelectorBuilder.create().loadSongs(getActivity());

					Gson gson = new Gson();
					Log.d("TaskContent",gson.toJson(songs));

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							audioSelectDialog = new SelectLocalAudioDialog(getActivity(), songs);
							audioSelectDialog.setCallback(new SelectLocalAudioDialog.LocalAudioSelectListener() {
								@Override
								public void onConfirm(SongModel select) {
									if(new File(select.getFileUrl()).exists()){
										// With one page, the song becomes the whole audio track,
										// with a single breakpoint formatted from the song's
										// duration.
										if (getPages().size() == 1) {
											SAgcAudio agcAudio = new SAgcAudio();
											agcAudio.audioUrl = select.getFileUrl();
											agcAudio.breakpoint = AppHelper.formatTimeline(new int[]{select.getDuration()});
											// When the formatted duration reads as zero, the
											// breakpoint falls back to
											// AppHelper.getAudioDuration(url) divided by 1000 and
											// rounded. Example: a duration of 0 gives "0", so the
											// measured length is used instead.
											if (Float.valueOf(agcAudio.breakpoint) == 0) {
												agcAudio.breakpoint = String.valueOf(Math.round(AppHelper.getAudioDuration(agcAudio.audioUrl) / 1000));
											}
											controller.setAudio(agcAudio);
											notifyAudioState(true);
											notifyAudioRecording(false);
											refreshAll();
											reloadPages();
										} else if (getPages().size() > 1) {
											showPageTurnOptions(select);
										}

										// Runs after the page-count branch, so both can apply.
										// Example: one page in local_audio mode first sets the
										// track, then also sets the audio path with the flag
										// false. Outside local_audio mode, this needs an existing
										// page-audio item and passes true.
										if (((mediaMode != null && mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio) || hasAudioPage()) && new File(select.getFileUrl()).exists()) {
											controller.setAudioPath(select.getFileUrl(),
													mediaMode == null || mediaMode !=
															SelectMediaDialog.eSelectMediaMode.local_audio);
											notifyAudioState(true);
											notifyAudioRecording(false);
											refreshAll();
											reloadPages();
										}
									}else {
										ToastUtils.showShortToast(getActivity(),SkinFacade.getSkinString(R.string.description_audio_has_removed_or_delete));
									}
								}

								@Override
								public void onNoSelection() {

								}

								// Cancelling changes state only in local_audio mode, where
								// listeners hear initial audio state and recording not initial.
								@Override
								public void onCancel() {
									if (mediaMode != null && mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio) {
										notifyAudioState(true);
										notifyAudioRecording(false);
									}
								}
							});
							audioSelectDialog.show();
						}
					});
				}
			}).start();
		}else if(!audioSelectDialog.isShowing()){
			audioSelectDialog.show();
		}
	}

	/**
	 * Returns true as soon as any page holds a PageAudio item with a non-null URL. Null pages and
	 * pages without items are skipped, and zero pages give false.
	 */
	public boolean hasAudioPage() {
		List<SContentPage> pages = getPages();
		for (SContentPage page : pages) {
			if (page != null && page.items != null && page.items.size() > 0) {
				for (SPageItem item : page.items) {
					if (item.fileType == eFileType.PageAudio
							&& item.contentUrl != null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * A single page with exactly one item decides the result by itself: true only if that item is
	 * PageAudio. Every other page shape falls back to whether mediaMode is audio or local_audio.
	 */
	public boolean isAudioOnlyMode() {
		if (getPages().size() == 1) {
			SContentPage page = getPages().get(0);
			if (page.items != null && page.items.size() == 1) {
				return page.items.get(0).fileType == eFileType.PageAudio;
			}
		}
		return mediaMode != null && (mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio
				|| mediaMode == SelectMediaDialog.eSelectMediaMode.audio);
	}

	/**
	 * "Re-add" reopens the cached song list. "Set turning point" first checks that the file still
	 * exists, then opens the turning-point screen.
	 */
	public void showPageTurnOptions(final SongModel select) {
		CommonDialog2 optionDialog = new CommonDialog2(getActivity());
		optionDialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
		optionDialog.setMessageText(SkinFacade.getSkinString(R.string.description_select_local_audio_success_next_step));
		optionDialog.setCancelable(true);
		optionDialog.addCancelButton(SkinFacade.getSkinString(R.string.button_re_add), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View v) {
				openAudioList();
			}
		});
		optionDialog.addButton(SkinFacade.getSkinString(R.string.button_set_point_of_page_turning), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View v) {
				if (new File(select.getFileUrl()).exists()) {
					jumpToTurningPoint(select);
				} else {
					showToast(SkinFacade.getSkinString(R.string.description_file_no_exist));
				}
			}
		});
		optionDialog.show();
	}

	/**
	 * Returns null when there is no audio track or when its breakpoints don't parse. Otherwise the
	 * duration is the last parsed breakpoint. Example: if parseTimeline gives {12, 30, 45}, the
	 * duration is 45.
	 */
	public SongModel buildSongModel() {
		SongModel songModel = null;
		if (controller.getAgcAudio() != null) {
			songModel = new SongModel();
			songModel.setFileUrl(controller.getAgcAudio().audioUrl);
			int[] breakpoints = AppHelper.parseTimeline(controller.getAgcAudio().breakpoint);
			if (breakpoints != null) {
				songModel.setDuration(breakpoints[breakpoints.length - 1]);
			} else {
				return null;
			}
		}
		return songModel;
	}

	/**
	 * Two paths share the turning-point screen. New content, or content with a menuListener,
	 * applies the result and refreshes the view. All other content passes a music or course label
	 * and the title, then saves under the title that comes back.
	 */
	public void jumpToTurningPoint(final SongModel songModel) {
		if (songModel == null)
			return;
		// This label is only used by the second path.
		String str = agcType != null && agcType == eAgcType.music_score ?
				SkinFacade.getSkinString(R.string.description_music):SkinFacade.getSkinString(R.string.description_course);
		if (newContentFlag || menuListener != null) {
			PageTurningPointActivty.start(getActivity(), songModel, new Gson().toJson(collectPhotoUrls()),true,
					new ActivityResultDispatcher.ResultCallback() {
						@Override
						public void onActivityForResult(int resultCode, Intent data) {
							if (resultCode == Activity.RESULT_OK) {
								SAgcAudio audio = AppHelper.getExtraObject(data, SAgcAudio.class);
								data.getStringExtra("KTextTitle");
								if (audio != null) {
									// Unlike the notify helpers, these calls are not null-guarded,
									// so this path expects setEditListener to have been called.
									controller.setAudio(audio);
									editListener.onRecordingState(false);
									editListener.onAudioState(true);
									editListener.onTextState(false);
									onVisibilityChangedRefresh();
								}
							}
						}
					});
		}else {
				PageTurningPointActivty.start(getActivity(), songModel, new Gson().toJson(collectPhotoUrls()), str, controller.getTitle(),
						new ActivityResultDispatcher.ResultCallback() {
							@Override
							public void onActivityForResult(int resultCode, Intent data) {
								if (resultCode == Activity.RESULT_OK) {
									SAgcAudio audio = AppHelper.getExtraObject(data, SAgcAudio.class);
									String textTitle = data.getStringExtra("KTextTitle");
									if (audio != null) {
										controller.setAudio(audio);
										saveWorkWithTitle(textTitle);
									}
								}
							}
						});
		}
	}

	/**
	 * Reopens the turning-point screen for the current track, carrying the existing audio and
	 * title. If buildSongModel returns null, nothing opens.
	 */
	public void openTurningPoint() {
		SongModel songModel = buildSongModel();
		if (songModel != null) {
			PageTurningPointActivty.start(getActivity(), songModel, new Gson().toJson(collectPhotoUrls()), newContentFlag,
					controller.getAgcAudio(), controller.getTitle(),
					new ActivityResultDispatcher.ResultCallback() {
						@Override
						public void onActivityForResult(int resultCode, Intent data) {
							if (resultCode == Activity.RESULT_OK) {
								SAgcAudio audio = AppHelper.getExtraObject(data, SAgcAudio.class);
								String textTitle = data.getStringExtra("KTextTitle");
								if (audio != null) {
									controller.setAudio(audio);
									// New content only refreshes. For saved content, if the editor
									// reports no content and the returned title equals the current
									// one, the screen just confirms and closes; otherwise the work
									// is saved under the returned title.
									if (newContentFlag) {
										onVisibilityChangedRefresh();
									} else {
										if (!controller.hasContent() && textTitle.equals(controller.getTitle())) {
											showToast(SkinFacade.getSkinString(R.string.message_tst_save_success));
											// Sends the same delayed code-27 message that
											// saveWorkWithTitle sends after a save, here with
											// resultId, before closing the activity.
											AppGlobals.runtimeConfig.httpClient.sendDelayed(27, resultId, 500);
											getActivity().finish();
										} else {
											saveWorkWithTitle(textTitle);
										}
									}
								}
							}
						}
					});
		}
	}

	/**
	 * Saves through the editor and reacts only when it reports success together with an id. It
	 * then shows a toast, sends the delayed code-27 message with the new id, invalidates the
	 * cached lesson and links the courseware if one is set. A first creation, or content the
	 * editor reports as saved, also sends code 83 and records the time; any other case closes the
	 * activity.
	 */
	private void saveWorkWithTitle(String textTitle) {
		controller.saveNamedWork(false, agcType, textTitle,
				new FlaggedResultListener<String>() {
					@Override
					public void onResult(boolean ok, String data) {
						if (ok && data != null) {

							// resultId never changes in this method, so every save made from a
							// screen opened without a result id counts as a first creation.
							boolean isFirstCreated = resultId == null;

							showToast(SkinFacade.getSkinString(R.string.message_tst_save_success));
							AppGlobals.runtimeConfig.httpClient.sendDelayed(27,data, 500);
							AppGlobals.accountManager.invalidateLesson(data, eContentType.Agc);

							if (!TextUtils.isEmpty(coursewareId)) {
								addCourseware(data, eContentType.Agc);
							}
							if (isFirstCreated || isSaved()) {
								AppGlobals.runtimeConfig.httpClient.sendDelayed(83, data, 500);
								AppGlobals.userSession.permissionCache.addAgcTime(data, getTypeCode());
							} else {
								getActivity().finish();
							}
						}
					}
				});
	}

	/**
	 * Wraps the single saved id into a one-element courseware list; the server response is not
	 * acted on.
	 */
	public void addCourseware(String workId, eContentType contentType) {
		List<SCoursewares> list = new ArrayList<>();
		SCoursewares coursewares = new SCoursewares();
		coursewares.contentId = workId;
		coursewares.contentType = contentType;
		list.add(coursewares);
		Services.socialFeedService.addCoursewares(coursewareId, list, new ResponseCallback() {

			@Override
			public void onFinish(Object result, Exception e) {
				onResponse((BaseResponse) result, e);
			}

			public void onResponse(BaseResponse result, Exception e) {

			}
		});

	}

	/**
	 * Takes one image per page, preferring the photo-mix URL over the plain photo URL. Pages with
	 * neither add nothing, so the list can be shorter than the page count. Both lookups are
	 * dereferenced directly, so findItem must return an item object even when the page lacks that
	 * type.
	 */
	private List<String> collectPhotoUrls() {
		List<String> pic = new ArrayList<>();
		for (SContentPage contentPage : controller.getPages()) {
			SPageItem photo = controller.findItem(contentPage, eFileType.PagePhotoMix);
			SPageItem picture = controller.findItem(contentPage, eFileType.PagePhoto);
			if (!TextUtils.isEmpty(photo.contentUrl)) {
				pic.add(photo.contentUrl);
			} else if (!TextUtils.isEmpty(picture.contentUrl)) {
				pic.add(picture.contentUrl);
			}
		}
		return pic;
	}

	/**
	 * Single-group chooser for music-score content: album, camera and handwriting board. pageCount
	 * is captured before any action so that refreshPage can tell whether the first page was just
	 * added.
	 */
	private void showMusicScoreDialog() {
		final int pageCount = controller.getPageCount();
		final SelectAgcTypeDialog selectDialog = new SelectAgcTypeDialog(getActivity());
		SelectAgcTypeDialog.OptionGroup source = selectDialog.addGroup(
				SkinFacade.getSkinString(R.string.description_hbms_sub));

		source.addOption(R.string.description_t_pian, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.pickPhotos(new BooleanFinishListener() {
					@Override
					public void onFinish(boolean ok) {
						if (ok) {
							// refreshPage acts only when the captured count was zero.
							refreshPage(pageCount);
						}
						if (!hasSavedMedia) {
							hasSavedMedia = ok;
						}
					}
				});
				selectDialog.dismiss();
			}
		});

		source.addOption(R.string.description_p_zhao, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera is used only after the CAMERA permission is granted. The dialog is
				// dismissed only in that case; a refusal leaves it open.
				PermissionHelper.instance.requestPermissions(getActivity(),
						new String[]{"android.permission.CAMERA"},
						new BooleanFinishListener() {
							@Override
							public void onFinish(boolean ok) {
								if (ok) {
									controller.takePhoto(new BooleanFinishListener() {
												@Override
												public void onFinish(boolean success) {
													if (success) {
														refreshPage(pageCount);
													}
													if (!hasSavedMedia) {
														hasSavedMedia = success;
													}
												}
											}
									);
									selectDialog.dismiss();
								}
							}
						});

			}
		});

		source.addOption(R.string.description_h_ban, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.drawHandWriting(new BooleanFinishListener() {
					@Override
					public void onFinish(boolean success) {

						if (!hasSavedMedia) {
							hasSavedMedia = success;
						}
						// Unlike the other options, the handwriting result refreshes whether or
						// not drawing succeeded.
						refreshPage(pageCount);
					}
				});
				selectDialog.dismiss();
			}
		});
		source.setShowTitle(false);
		selectDialog.show();
		selectDialog.setTitleText(SkinFacade.getSkinString(R.string.title_select_music_image));
	}

	/**
	 * Builds a chooser with up to three groups: video (hasAudio), audio (allowMusic) and drawing
	 * (allowAttach), plus an attachment option when isCourse is set. With zero pages the caller's
	 * choices are overridden: video and drawing are forced on, and audio follows the material
	 * library cache.
	 */
	public void showMediaOptions(String title, boolean hasAudio, boolean allowMusic, boolean allowAttach,
			boolean isCourse, final boolean copyOnly) {
		final int pageCount = controller.getPageCount();

		if (pageCount == 0) {
			allowMusic = AppGlobals.subjectConfig.myMaterialLibrary.isCacheEnabled();
			hasAudio = true;
			allowAttach = true;
		}

		final SelectAgcTypeDialog selectDialog = new SelectAgcTypeDialog(getActivity());

		if (hasAudio) {
			selectDialog.addGroupByResId(R.string.description_spms_sub)
					.addOption(R.string.description_p_she, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PermissionHelper.instance.requestPermissions(getActivity(), new String[]{"android.permission.CAMERA"},
									new BooleanFinishListener() {
										@Override
										public void onFinish(boolean success) {
											if (success) {
												// The login ping is needed only for recent content
												// without existing video. The dialog is dismissed
												// right after the ping is sent, and again when it
												// succeeds.
												if(isRecentContent && !hasVideoContent) {
													checkLoginThen(new BooleanFinishListener() {
														@Override
														public void onFinish(boolean success) {
															if(success){
																controller.openCameraWithFiles(userId, groupId, practiceMode);
																selectDialog.dismiss();
															}
														}
													});
													selectDialog.dismiss();
												}else {
													controller.openCameraWithFiles(userId, groupId, practiceMode);
													selectDialog.dismiss();
												}
											}
										}
									});
						}
					})
					.addOption(R.string.description_s_pin, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isRecentContent && !hasVideoContent) {
								checkLoginThen(new BooleanFinishListener() {
									@Override
									public void onFinish(boolean success) {
										if(success) {
											controller.openVideoRecord(practiceMode);
											selectDialog.dismiss();
										}
									}
								});
								selectDialog.dismiss();
							}else {
								controller.openVideoRecord(practiceMode);
								selectDialog.dismiss();
							}
						}
					});
		}

		if (allowMusic) {
			selectDialog.addGroupByResId(R.string.description_ypms_sub)
					.addOption(R.string.description_l_yin, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PermissionHelper.instance.requestPermissions(getActivity(), new String[]{"android.permission.RECORD_AUDIO"},
									new BooleanFinishListener() {
										@Override
										public void onFinish(boolean success) {
											if (success) {
												// Records the audio mode before recording starts, so
												// later layout and isAudioOnlyMode treat the content
												// as audio.
												mediaMode = SelectMediaDialog.eSelectMediaMode.audio;
												// copyOnly keeps the dialog open after recording
												// starts; otherwise it is dismissed.
												if (copyOnly) {
													controller.pauseRecording();
													controller.recordAudioOnly();
												} else {
													controller.pauseRecording();
													controller.recordAudioOnly();
													selectDialog.dismiss();
												}
											}
										}
									});
						}
					})
					.addOption(R.string.description_yin_pin, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Marks local_audio before choosing, so chooseAudio sends this to the
							// slot picker and the resulting track shows as one whole-audio cell.
							mediaMode = SelectMediaDialog.eSelectMediaMode.local_audio;
							chooseAudio();
						}
					});
		}

		if (allowAttach) {
			SelectAgcTypeDialog.OptionGroup optionGroup = selectDialog.addGroupByResId(R.string.description_hbms_sub)
					.addOption(R.string.description_t_pian, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							controller.pickPhotos(new BooleanFinishListener() {
								@Override
								public void onFinish(boolean ok) {
									if (ok) {
										refreshPage(pageCount);
									}
									if (!hasSavedMedia) {
										hasSavedMedia = ok;
									}
								}
							});
							selectDialog.dismiss();
						}
					})
					.addOption(R.string.description_p_zhao, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PermissionHelper.instance.requestPermissions(getActivity(), new String[]{"android.permission.CAMERA"},
									new BooleanFinishListener() {
										@Override
										public void onFinish(boolean success) {
											if (success) {
												controller.takePhoto(new BooleanFinishListener() {
															@Override
															public void onFinish(boolean success) {
																if (success) {
																	refreshPage(pageCount);
																}
																if (!hasSavedMedia) {
																	hasSavedMedia = success;
																}
															}
														}
												);
												selectDialog.dismiss();
											}
										}
									});
						}
					})
					.addOption(R.string.description_h_ban, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							controller.drawHandWriting(new BooleanFinishListener() {
								@Override
								public void onFinish(boolean success) {
									if (success) {
										refreshPage(pageCount);
									}
									if (!hasSavedMedia) {
										hasSavedMedia = success;
									}
								}
							});
							selectDialog.dismiss();
						}
					});
			// The courseware-attachment option appears only for new content (the caller passes
			// newContentFlag).
			if (isCourse) {
				optionGroup.addOption(R.string.description_zysc, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						controller.selectAttachments(new BooleanFinishListener() {
							@Override
							public void onFinish(boolean ok) {
								if (ok) {
									refreshPage(pageCount);
								}
								if (!hasSavedMedia) {
									hasSavedMedia = ok;
								}
							}
						});

						// Checked right after selectAttachments returns, not in its callback. The
						// dialog closes only if a photo or picture attachment is already present
						// at that moment.
						if(controller.hasPhotoAttach() || controller.hasPictureAttach()) {
							selectDialog.dismiss();
						}

					}
				});
			}
		}

		selectDialog.show();
		selectDialog.setTitleText(title);
	}

	/**
	 * Reacts only when the media was added to empty content: listeners hear that audio is no
	 * longer initial while recording is initial. Any other count does nothing.
	 */
	public void refreshPage(int pageCount) {
		if (pageCount == 0) {
			notifyAudioState(false);
			notifyAudioRecording(true);
		}
	}

	/**
	 * Modal spinner that neither a back press nor an outside touch can dismiss; only hideLoading
	 * closes it.
	 */
	public void showLoading() {
		loadingDialog = new SpinnerLoadingDialog(getActivity());
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Does nothing with one page or none, leaving the arrows as they were; onRequesterData hides
	 * them in that case. Example with 3 pages: position 0 shows only the right arrow, position 2
	 * only the left, position 1 both.
	 */
	private void updatePageArrows(int position) {
		if (controller.getPageCount() > 1) {
			if (position == 0) {
				setNavigationVisible(View.GONE, View.VISIBLE);
			} else if (position == controller.getPageCount() - 1) {
				setNavigationVisible(View.VISIBLE, View.GONE);
			} else if (position > 0) {
				setNavigationVisible(View.VISIBLE, View.VISIBLE);
			}
		}
	}

	/**
	 * The position is 0-based and shown 1-based. Example: position 1 of 4 pages shows "2/4".
	 */
	public void updatePageIndicator(int position) {
		pageIndicator.setVisibility(View.VISIBLE);
		if (controller.getPageCount() <= 0) {
			setPageIndicatorVisible(true);
		}
		pageIndicator.setText(String.format("%d/%d", position + 1, controller.getPageCount()));
	}

	/**
	 * Passing true hides the indicator (GONE) and passing false shows it.
	 */
	public void setPageIndicatorVisible(boolean visibilty) {
		pageIndicator.setVisibility(visibilty ? View.GONE : View.VISIBLE);
	}

	/**
	 * Selected shows the reset-voice icon. Unselected shows the score-record icon when a material
	 * library is configured, and the add-voice icon otherwise.
	 */
	public void setAudioButtonSelected(boolean selected) {
		addAudioButton.setSelected(selected);
		if (selected) {
			applySkinBackground(addAudioButton,R.drawable.ls_icon_reset_voice);
		}else if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
			applySkinBackground(addAudioButton,R.drawable.ls_icon_score_record);
		} else {
			applySkinBackground(addAudioButton,R.drawable.ls_icon_add_voice);
		}
	}

	public boolean isAudioButtonSelected() {
		return addAudioButton.isSelected();
	}

	/**
	 * Refuses with a toast while there is no content. The button image and label change to match
	 * the mode being entered, and the strip is redrawn so the delete buttons appear or disappear.
	 */
	private void toggleEditMode() {
		if (isContentEmpty()) {
			ToastUtils.makeToast(getActivity(),SkinFacade.getSkinString(R.string.message_tst_please_add_the_picture_first), Toast.LENGTH_SHORT).show();
			return;
		}

		if (editMode) {
			applySkinBackground(editButton, R.drawable.ls_dowork_edit_btn);
			SkinFacade.setTextViewText(editLabel, R.string.button_b_ji_bian);
		} else {
			applySkinBackground(editButton, R.drawable.ls_dowork_editfinish_btn);
			SkinFacade.setTextViewText(editLabel, R.string.button_w_cheng);
		}

		editMode = !editMode;
		cellListAdapter.notifyDataChanged();
	}

	private void beginPageChange() {
		pageScrolling = true;
	}

	private void endPageChange() {
		pageScrolling = false;
	}

	/**
	 * An audio track on its own does not count. Example: zero pages and no video is empty even
	 * while a song is attached.
	 */
	public boolean isContentEmpty() {
		return controller.getPageCount() == 0 && controller.getAgcVideo() == null;
	}

	/**
	 * Empty content is refused with a toast and the listener gets (false, null) without the editor
	 * being called.
	 */
	public void saveWork(String title, String taskName, eAgcType type, String objUrl, String desc,
			boolean getNew, PairResultListener<Boolean, String> listener) {
		if (isContentEmpty()) {
			ToastUtils.makeToast(getActivity(),SkinFacade.getSkinString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
			listener.onResult(false, null);
		} else {
			controller.saveWork(title, taskName, type, objUrl, desc, getNew, listener);
		}
	}

	/**
	 * Practice work saves directly. Any other type opens the editor's own name dialog instead of
	 * saving here.
	 */
	public void saveWorkPractice(String title, String taskName, eAgcType type, String extra1, boolean getNew, FlaggedResultListener<String> listener) {
		if (isContentEmpty()) {
			ToastUtils.makeToast(getActivity(),SkinFacade.getSkinString(R.string.message_tst_please_add_the_picture_first), Toast.LENGTH_SHORT).show();
			listener.onResult(false, null);
		} else {
			if(type == eAgcType.practice) {
				controller.saveWorkPractice(title, taskName, type, extra1, getNew, listener);
			}else{
				controller.showNameDialog(getNew, listener, type);
			}
		}
	}

	/**
	 * The prompt label names music, course or courseware. Teachers see a prompt formatted with the
	 * 50-character limit, others a fixed prompt. Accepting saves only when an audio track exists
	 * and its breakpoints parse; without audio, accepting does nothing.
	 */
	public void showNameDialog(eAgcType type) {
		String typeString = "";
		if(type != null){
			typeString = type == eAgcType.music_score ?
					 SkinFacade.getSkinString(R.string.description_music):SkinFacade.getSkinString(R.string.description_course);
		}else {
			typeString = SkinFacade.getSkinString(R.string.description_k_jian);
		}
		new InputDialog(getActivity(), getWorkName(),
 				AppGlobals.userSession.isTeacher() ? String.format(SkinFacade.getSkinString(R.string.description_pls_input_name), typeString,
					50) : SkinFacade.getSkinString(R.string.description_set_work_name_num_limit),
				new InputDialog.InputAcceptListener() {
					@Override
					public void OnAcceptClick(String input) {

						if (controller.getAgcAudio() != null) {
							// keep only the final breakpoint
							int[] breakpoints = AppHelper.parseTimeline(controller.getAgcAudio().breakpoint);
							if (breakpoints != null) {
								controller.getAgcAudio().breakpoint = AppHelper.formatTimeline(new int[]{breakpoints[breakpoints.length - 1]});
								saveWorkWithTitle(input);
							}
						}
					}
				})
				.setMaxLength(50).setEmptyError(SkinFacade.getSkinString(R.string.description_zpmcgcqkzz)).show();
	}

	/**
	 * Example: breakpoints parsed as {10, 25, 40} are reduced to just {40}. A missing track or
	 * unparseable breakpoints leave everything unchanged.
	 */
	public void trimAudioBreakpoint() {
		if (controller.getAgcAudio() != null) {
			int[] breakpoints = AppHelper.parseTimeline(controller.getAgcAudio().breakpoint);
			if (breakpoints != null) {
				controller.getAgcAudio().breakpoint = AppHelper.formatTimeline(new int[]{breakpoints[breakpoints.length - 1]});
			}
		}
	}

	/**
	 * No audio counts as complete, and unparseable breakpoints as incomplete. Otherwise there must
	 * be exactly one breakpoint per strip cell. Example: 3 cells with {10, 25, 40} is complete,
	 * but after trimAudioBreakpoint leaves {40} it is not.
	 */
	public boolean isAudioBreakpointComplete() {
		SAgcAudio agcAudio = getAgcAudioValue();
		if (agcAudio != null) {
			int[] breakpoints = AppHelper.parseTimeline(getAgcAudioValue().breakpoint);
			return breakpoints != null ? breakpoints.length == getCellCount() : false;
		} else {
			return true;
		}
	}

	/**
	 * Same empty-content guard as saveWork, then the editor creates the work with the given types.
	 */
	public void setContent(String title, eContentType contentType, eAgcType type, String objUrl, FlaggedResultListener<String> listener) {
		if (isContentEmpty()) {
			ToastUtils.makeToast(getActivity(),SkinFacade.getSkinString(R.string.message_tst_please_add_the_picture_first), Toast.LENGTH_SHORT).show();
			listener.onResult(false, null);
		} else {
			controller.createWork(title, contentType, type, objUrl, listener);
		}
	}

	public void updateContentById(String id, FlaggedResultListener<String> listener) {
		controller.updateContentById(id, listener);
	}

	public void submitByTitle(String title, String taskName, FlaggedResultListener<String> listener) {
		controller.submitByTitle(title, taskName, listener);
	}

	public void submitQuestion(Question q, FlaggedResultListener<String> listener) {
		controller.submitQuestion(q, listener);
	}

	public void submitById(String id, FlaggedResultListener<String> listener) {
		controller.submitById(id, listener);
	}

	public ActivityResultDispatcher getResultDispatcherValue() {
		return activity.getResultDispatcher();
	}

	/**
	 * Sets the audio, text and board buttons to the first value. Any second value other than
	 * VISIBLE also leaves edit mode, restores the edit button's look and redraws the strip.
	 */
	public void setBottomButtonsVisibility(int visibile, int editVisiblePolicy) {
		addAudioButton.setVisibility(visibile);
		addTextButton.setVisibility(visibile);
		editBoardButton.setVisibility(visibile);
		if (editVisiblePolicy != View.VISIBLE) {
			applySkinBackground(editButton, isContentEmpty() ? R.drawable.ls_dowork_edit_btn_disabled : R.drawable.ls_dowork_edit_btn);
			SkinFacade.setTextViewText(editLabel, R.string.button_b_ji_bian);
			editMode = false;
			cellListAdapter.notifyDataChanged();
		}
	}

	/**
	 * Leaves only the add-text button visible, the layout used once writing text exists.
	 */
	public void showRecordDialog() {
		addAudioButton.setVisibility(View.GONE);
		addTextButton.setVisibility(View.VISIBLE);
		editBoardButton.setVisibility(View.GONE);
	}

	public void setAddVisible(boolean enabled) {
		addEnabled = enabled;
		updateButtonsForAddState(true);
	}

	/**
	 * The add button is enabled only when both the stored flag and the caller's flag are true.
	 * Example: addEnabled true with a video page binding false gives the grey, unclickable button.
	 */
	private void updateButtonsForAddState(boolean bl) {

		if (addEnabled && bl) {
			applySkinBackground(addButton, R.drawable.ls_dowork_add_btn);
		} else {
			applySkinBackground(addButton, R.drawable.ls_dowork_add_grey_btn);
		}

		addButton.setClickable(addEnabled && bl);
	}

	public void setCurrentPage(int index) {
		viewPager.setCurrentItem(index);
	}

	/**
	 * Clamps the pager's index to the last item. Example: 3 items with the pager at 5 gives 2;
	 * with no items the result is -1. Each getPageItemsList call here rebuilds the shared
	 * contentItems list.
	 */
	public int getCurrentPageIndex() {

		int index = viewPager.getCurrentItem();


		return index + 1 > getPageItemsList().size() ? getPageItemsList().size() - 1 : index;
	}

	/**
	 * Makes the pager rebind its pages without changing their data.
	 */
	public void clearCellCache() {
		pageAdapter.notifyDataChanged();
	}

	/**
	 * Reads the clamped index before replacing the pager data, then restores that page and its
	 * indicator.
	 */
	public void refreshAll() {
		int index = getCurrentPageIndex();
		pageAdapter.setData(getPageItemsList());
		viewPager.setCurrentItem(index);
		updatePageIndicator(index);
	}

	public void notifyCellsChanged() {
		cellListAdapter.notifyDataChanged();
	}

	/**
	 * After pages or their items change: the cells are built again from the pages as they now are
	 * (onRequesterData), so the cell list counts and shows every page.
	 */
	public void refreshAfterChange() {
		cellListAdapter.reloadData();
	}

	/**
	 * Rebuilds the strip from the editor. With zero pages (even when a video exists) the bottom
	 * buttons and the indicator are hidden; otherwise the indicator follows the current page.
	 */
	public void reloadPages() {
		cellListAdapter.reloadData();
		if (controller.getPageCount() == 0) {
			setBottomButtonsVisibility(View.GONE, View.GONE);
			setPageIndicatorVisible(true);
		} else {
			updatePageIndicator(viewPager.getCurrentItem());
		}
	}

	/**
	 * True only for an index inside the page range whose page holds an audio item; an out-of-range
	 * index gives false.
	 */
	private boolean isPageValid(int index) {
		return index >= 0 && controller.getPageCount() > index
				&& CustomUtils.hasAudioItem(controller.getPage(index));
	}

	/**
	 * Order: re-enable add (still subject to addEnabled), rebuild the strip, then rebuild the
	 * pager at the current page.
	 */
	public void onVisibilityChangedRefresh() {
		updateButtonsForAddState(true);
		reloadPages();
		refreshAll();
	}

	public void setEditAllowed(boolean allowed) {
		this.allowEdit = allowed;
	}

	/**
	 * Captures the current pager page as an image. The container is sized to the background, the
	 * layout is awaited, the background and text overlay are laid out, then the page is composed
	 * to a file whose path goes to the listener. Writing text is preferred over page text, and the
	 * photo URL over the drawing URL.
	 */
	public void getPageItemsCallback(final FinishListener<String> completionListener) {
		final View view = pageAdapter.getPrimaryView();

		final ViewGroup parent = (ViewGroup) ViewCache.findCachedView(view, R.id.edit_content_item_parent);
		final ViewGroup container = (ViewGroup) ViewCache.findCachedView(view, R.id.edit_content_item_container);
		final ImageView background = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_bg);
		final ImageView slate = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_slate);
		final TextView textview = (TextView) ViewCache.findCachedView(view, R.id.edit_content_item_edittext);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizeValue());
		SPageItem photoItem = controller.getItem(getCurrentPageIndex(), eFileType.PagePhoto);
		SPageItem photoDrawItem = controller.getItem(getCurrentPageIndex(), eFileType.PagePhotoDraw);
		SPageItem item = controller.getItem(getCurrentPageIndex(), eFileType.WritingText);
		if (item == null) {
			item = controller.getItem(getCurrentPageIndex(), eFileType.PageText);
		}
		final String url = !TextUtils.isEmpty(photoItem.contentUrl) ? photoItem.contentUrl
				: (!TextUtils.isEmpty(photoDrawItem.contentUrl) ? photoDrawItem.contentUrl : null);
		final SPageItem iem = item;

		RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
		RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) background.getLayoutParams();
		// The container copies the background's size before the layout wait, so the capture
		// matches the image area.
		containerParams.width=backgroundParams.width;
		containerParams.height=backgroundParams.height;
		container.setLayoutParams(containerParams);

		loadBackground(parent, container, url, iem, textview, new BooleanFinishListener() {
			@Override
			public void onFinish(boolean success) {
				String shotUrl = composeImage(container, background, slate, textview);
				completionListener.onFinish(shotUrl);
			}
		});

	}

	/**
	 * Waits for the container to lay out, then lays out the background. The caller always receives
	 * true once that finishes. A failed download inside stops the chain without calling back.
	 */
	private void loadBackground(final ViewGroup parent, final ViewGroup container, final String url, final SPageItem iem, final TextView textview, final BooleanFinishListener completionListener) {
		CustomUtils.waitForLayout(container.getLayoutParams(), container, new BooleanFinishListener() {
			@Override
			public void onFinish(boolean laidOut) {
				loadBackgroundLayout(parent, container, url, iem, textview, new BooleanFinishListener() {
					@Override
					public void onFinish(boolean success) {
						completionListener.onFinish(true);
					}
				});
			}
		});
	}

	/**
	 * Hides every child except the text, drawing and background, records their original
	 * visibility, captures the container to a file prefixed "photoMix_", then restores each child
	 * to its original state. The text view's background stays transparent afterwards.
	 */
	private String composeImage(ViewGroup container, ImageView background, ImageView slate,
	                            TextView textview) {
		List<Integer> visibilyList = new ArrayList<>();
		for (int i = 0; i < container.getChildCount(); i++) {
			View childAt = container.getChildAt(i);
			visibilyList.add(childAt.getVisibility());
			if (!textview.equals(childAt) && !slate.equals(childAt) && !background.equals(childAt)) {
				childAt.setVisibility(View.INVISIBLE);
			}
		}

		textview.setBackgroundColor(Color.TRANSPARENT);
		String shotUrl = ViewCapture.saveToFile(container, container.getWidth(), container.getHeight(), "photoMix_");

		for (int i = 0; i < container.getChildCount(); i++) {
			View childAt = container.getChildAt(i);
			int visibility = visibilyList.get(i);
			if (visibility == View.VISIBLE ||
					visibility == View.GONE ||
					visibility == View.INVISIBLE) {
				childAt.setVisibility(visibility);
			}
		}
		return shotUrl;
	}

	/**
	 * Each call also installs new click listeners; the arrows step one page from the clamped
	 * current index.
	 */
	private void setNavigationVisible(int left, int right) {
		pageLeftButton.setVisibility(left);
		pageRightButton.setVisibility(right);
		pageRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(getCurrentPageIndex() + 1);
			}
		});

		pageLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(getCurrentPageIndex() - 1);
			}
		});
	}

	/**
	 * Ignores skip and limit and returns every item at once. A standalone video counts as one item
	 * whatever the page count. Example: video plus 3 pages gives size 1, so the arrows are hidden.
	 */
	@Override
	public void onRequesterData(int skip, int limit, ArrayReceiver<PageMedia> receiver) {

		int size = controller.getAgcVideo() != null ? 1 : controller.getPageCount();
		if (size > 1) {
			this.updatePageArrows(getCurrentPageIndex());
		} else {
			setNavigationVisible(View.GONE, View.GONE);
		}
		// Empty content resets hasRecordedAudio and hasSavedMedia, so the next add menu behaves as
		// if nothing had been added.
		if (size == 0) {
			showingEmpty = true;
			hasRecordedAudio = false;
			hasSavedMedia = false;
			hintText.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
		} else {
			showingEmpty = false;
			hintText.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
		}
		setAudioButtonSelected(isPageValid(getCurrentPageIndex()));
		receiver.receiveArray(getPageItemsList(), null);

		editButton.setClickable(!isContentEmpty());
		// The edit button's look is refreshed only outside edit mode, so an active edit mode keeps
		// its finish image.
		if (!editMode) {
			applySkinBackground(editButton, isContentEmpty() ? R.drawable.ls_dowork_edit_btn_disabled : R.drawable.ls_dowork_edit_btn);
			SkinFacade.setTextViewText(editLabel, R.string.button_b_ji_bian);
		}

	}

	/**
	 * Builds the items in one of three shapes. With an audio track, local_audio mode or photo-free
	 * content gives one whole-audio item, and otherwise each page is paired with the track. A
	 * first page holding video gives one item per page. Otherwise a standalone video gives one
	 * item, and without it there is one item per page.
	 */
	private List<PageMedia> getPageItemsList() {
		contentItems.clear();
		if (controller.getAgcAudio() != null) {
			// && binds tighter than ||, so this reads as (mode is local_audio) or isPhotoFree().
			if(mediaMode != null && mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio || isPhotoFree()){
				contentItems.add(new PageMedia(null, null, controller.getAgcAudio()));
			}else {
				List<SContentPage> pages = controller.getPages();
				for (SContentPage page : pages) {
					contentItems.add(new PageMedia(null, page, controller.getAgcAudio()));
				}
			}
		} else if (controller.getPageCount() > 0 && controller.getPage(0).hasPageVideo()) {
			List<SContentPage> pages = controller.getPages();
			for (SContentPage page : pages) {
				contentItems.add(new PageMedia(null, page));
			}
		} else {
			if (controller.getAgcVideo() != null) {
				contentItems.add(new PageMedia(controller.getAgcVideo(), null));
			} else {
				List<SContentPage> pages = controller.getPages();
				for (SContentPage page : pages) {
					contentItems.add(new PageMedia(null, page));
				}
			}
		}
		return contentItems;
	}

	/**
	 * Offers only the video choices: type 5 opens the camera with files and type 6 records video.
	 * Any other type is ignored and the dialog stays open.
	 */
	private void showMediaSelectDialog() {
		final SelectMediaDialog selectDialog = new SelectMediaDialog(getActivity());
		selectDialog.setTexts(
				SkinFacade.getSkinString(R.string.title_xztjzyms), null, null, SkinFacade.getSkinString(R.string.description_spms_sub));
		selectDialog.setListener(new SelectMediaDialog.MediaSelectListener() {
			@Override
			public void onMediaSelected(int type) {
				switch (type) {
					case 5:
						controller.openCameraWithFiles(userId, groupId, practiceMode);
						selectDialog.dismiss();
						break;
					case 6:
						controller.openVideoRecord(practiceMode);
						selectDialog.dismiss();
						break;
				}

			}
		});
		selectDialog.show();
	}

	private void showAddMediaMenu() {

		// Once writing text exists, the add button edits that text instead of offering media.
		if (hasRecordedAudio) {
			controller.editWritingText(true, null);
			return;
		}

		final SelectMediaDialog selectDialog = new SelectMediaDialog(getActivity(), showingEmpty, true,
				!fromLocalMedia && !isHomeworkMode && !allowsPhotos, showingEmpty, pageReady,
				controller.getAgcVideo() != null || hasVideoPage(), hasRecordedAudio, hasSavedMedia, false);

		// Screen recording is offered only when video exists or there are no pages, and then only
		// if a photo or picture attachment is present.
		if (controller.getAgcVideo() != null || hasVideoPage() || controller.getPageCount() == 0) {
			selectDialog.setScreenRecEnabled(controller.hasPictureAttach() || controller.hasPhotoAttach());
		}
		// With a material library configured, one of the SelectAgcTypeDialog choosers is shown
		// instead, and the SelectMediaDialog built above is not shown on this branch.
		if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
			// Audio options need a pending new page and an enabled material cache.
			boolean canTak = controller.isPendingNewPage();

			boolean hasMusic = AppGlobals.subjectConfig.myMaterialLibrary.isCacheEnabled();
			if (!hasMusic) {
				canTak = false;
			}
			if (agcType != null && agcType == eAgcType.music_score) {
				showMusicScoreDialog();
			} else if (agcType != null && agcType == eAgcType.tutorial) {
				// Tutorial: video choices only when a video exists, audio per canTak, and drawing
				// only when there is no video and no pending page. copyOnly is false, so starting
				// a recording closes the chooser.
				showMediaOptions(SkinFacade.getSkinString(R.string.title_select_course_mode),
						controller.getAgcVideo() != null, canTak,
						controller.getAgcVideo() == null && !controller.isPendingNewPage(),
						newContentFlag, false);
			} else {
				// General content also treats a video page as video. copyOnly is true, so the
				// chooser stays open after recording starts.
				showMediaOptions(isHomeworkMode ? (AppGlobals.userSession.isTeacher() ? SkinFacade.getSkinString(R.string.title_select_creation_work_mode_tea)
						: SkinFacade.getSkinString(R.string.title_select_creation_work_mode)) : SkinFacade.getSkinString(R.string.title_xztjzyms),
						controller.getAgcVideo() != null || hasVideoPage(), canTak,
						!hasVideoPage() && controller.getAgcVideo() == null && !controller.isPendingNewPage(),
						newContentFlag, true);
			}
		} else {
			if (isHomeworkMode) {
				selectDialog.setTexts(
						SkinFacade.getSkinString(AppGlobals.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea
								: R.string.title_select_creation_work_mode),
						SkinFacade.getSkinString(R.string.description_hbms_sub),
						SkinFacade.getSkinString(R.string.description_ypms_sub),
						SkinFacade.getSkinString(R.string.description_spms_sub));
			} else {
				selectDialog.setTexts(
						SkinFacade.getSkinString(R.string.title_xztjzyms),
						SkinFacade.getSkinString(R.string.description_hbms_sub),
						SkinFacade.getSkinString(R.string.description_ypms_sub),
						SkinFacade.getSkinString(R.string.description_spms_sub));
			}
			// Captured before any choice so refreshPage can tell whether this adds the first page.
			final int pageCount = controller.getPageCount();

			selectDialog.setListener(new SelectMediaDialog.MediaSelectListener() {
				@Override
				public void onMediaSelected(int type) {
					// Types: 0 album, 1 camera photo, 2 handwriting, 3 attachments, 4 audio
					// recording, 5 camera with files, 6 video recording, 7 writing text, 9
					// recorded video, 10 local audio; any other value does nothing.
					switch (type) {
						case 0:// 相册
							controller.pickPhotos(new BooleanFinishListener() {
								@Override
								public void onFinish(boolean success) {
									if (success) {
										refreshPage(pageCount);
									}
									if (!hasSavedMedia) {
										hasSavedMedia = success;
									}
								}
							});
							break;
						case 1:// 照相
							controller.takePhoto(new BooleanFinishListener() {
										@Override
										public void onFinish(boolean success) {
											if (success) {
												refreshPage(pageCount);
											}
											if (!hasSavedMedia) {
												hasSavedMedia = success;
											}
										}
									}
							);
							break;
						case 2:// 涂鸦
							controller.drawHandWriting(new BooleanFinishListener() {
										@Override
										public void onFinish(boolean success) {
											if (success) {
												refreshPage(pageCount);
											}
											if (!hasSavedMedia) {
												hasSavedMedia = success;
											}
										}
									}
							);
							break;
						case 3:// 从本地中选择
							controller.selectAttachments(new BooleanFinishListener() {
								@Override
								public void onFinish(boolean success) {
									if (success) {
										refreshPage(pageCount);
									}
									if (!hasSavedMedia) {
										hasSavedMedia = success;
									}
								}
							});

							if(controller.hasPhotoAttach() || controller.hasPictureAttach()) {
								selectDialog.dismiss();
							}

							break;
						case 4:
							// Audio recording starts without closing the chooser.
							controller.pauseRecording();
							controller.recordAudioOnly();
							break;
						case 5:
							// For recent content without video, the chooser stays open until the
							// login ping succeeds; a failed ping leaves it open.
							if (isRecentContent && !hasVideoContent) {
								checkLoginThen(new BooleanFinishListener() {
									@Override
									public void onFinish(boolean success) {
										if (success) {
											controller.openCameraWithFiles(userId, groupId, practiceMode);
											selectDialog.dismiss();
										}
									}
								});
								break;
							}
							controller.openCameraWithFiles(userId, groupId, practiceMode);
							selectDialog.dismiss();
							return;
						case 6:
							if (isRecentContent && !hasVideoContent) {
								checkLoginThen(new BooleanFinishListener() {
									@Override
									public void onFinish(boolean success) {
										if (success) {
											controller.openVideoRecord(practiceMode);
											selectDialog.dismiss();
										}
									}
								});
								break;
							}
							controller.openVideoRecord(practiceMode);
							selectDialog.dismiss();
							return;
						case 7:// 编辑文字

							selectDialog.dismiss();

							controller.editWritingText(true, new BooleanFinishListener() {
								@Override
								public void onFinish(boolean success) {
									// Set whatever the editor reports, so the next add tap edits
									// the text again.
									hasRecordedAudio = true;
								}
							});

							break;
						case 9:
							selectDialog.dismiss();

							controller.recordVideo(practiceMode);

							break;
						case 10:// 本地音频
							mediaMode = SelectMediaDialog.eSelectMediaMode.local_audio;
							chooseAudio();
							break;
						default:
							break;
					}

				}
			});
			selectDialog.show();
		}
	}

	/**
	 * Local media succeeds immediately and synchronously. Otherwise the result comes from a server
	 * ping: success needs a response whose code is not -2. A -2 shows the server's message, and a
	 * null response fails without a toast.
	 */
	private void checkLoginThen(final BooleanFinishListener finishListener) {
		if (fromLocalMedia) {
			finishListener.onFinish(true);
		} else {
			Services.userService.pingUserInner(new ResponseCallback() {
				@Override
				public void onFinish(Object result, Exception error) {
					onResponse((BaseResponse) result, error);
				}

				public void onResponse(BaseResponse response, Exception error) {
					finishListener.onFinish(response != null && response.code != -2);
					if (response != null && response.code == -2) {
						ToastUtils.makeToast(getActivity(),response.message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Inflates with this view's own inflater rather than the one passed in.
	 */
	@Override
	public View createView(LayoutInflater inf, ViewGroup parent) {
		return getInflater().inflate(R.layout.layout_dotask_item, parent, false);
	}

	/**
	 * Binding order matches getPageItemsList: a video page, then a standalone video, then the
	 * audio track (whole-audio or one segment per page), then an audio-only or pending page, and
	 * finally a photo page.
	 */
	public void bindView(int position, View view, PageMedia pageMedia) {

		if (pageMedia.page != null && pageMedia.page.hasPageVideo()) {
			bindVideoPage(position, view, pageMedia.page);
		} else {
			if (pageMedia.video != null) {
				bindVideoItem(position, view, pageMedia.video);
			} else {
				if (controller.getAgcAudio() != null) {

					if((mediaMode != null && mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio || isPhotoFree())) {
						bindAudioOnly(view, controller.getAgcAudio().audioUrl, false);
					}else {
						// On this branch every item was built with the track, so pageMedia.audio
						// is set.
						bindAudioPage(view, controller.getAgcAudio().audioUrl, pageMedia.audio.breakpoint, position, pageMedia.page);
					}
				} else {
					// The page is read from the editor by position, while the pending-page cell
					// below takes its audio item from pageMedia.page.
					SContentPage page = controller.getPage(position);
					// A pending new page is shown as audio-only with adding disabled; an existing
					// audio-only page allows adding.
					if (CustomUtils.isAudioOnlyPage(page) || controller.isPendingNewPage()) {
						bindAudioOnly(view, controller.getAudioItem(pageMedia.page).contentUrl, !controller.isPendingNewPage());
					} else {
						bindPhotoPage(position, view, pageMedia.page);
					}
				}
			}
		}

	}

	/**
	 * True when no page holds a PagePhoto or PagePhotoMix with a non-null URL. Drawing-only pages,
	 * audio-only pages and zero pages all count as photo-free.
	 */
	private boolean isPhotoFree() {

		List<SContentPage> pages = getPages();
		for (SContentPage page : pages) {
			if (page != null && page.items != null && page.items.size() > 0) {
				for (SPageItem item : page.items) {
					if (item.fileType == eFileType.PagePhoto
							&& item.contentUrl != null) {
						return false;
					}
					if (item.fileType == eFileType.PagePhotoMix
							&& item.contentUrl != null) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * A standalone video hides the audio and text widgets. A video with a URL shows its thumbnail
	 * with a play overlay that opens the file, and disables adding; an empty URL hides the overlay
	 * and enables adding.
	 */
	private void bindVideoItem(int position, View view, final SAgcVideo video) {
		final View thumbnailImage = ViewCache.findCachedView(view, R.id.edit_content_item_video_play);
		final ImageView bg = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_bg);
		ImageView slate = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_slate);
		ImageView audio = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_audio);
		ProgressBar loading = (ProgressBar) ViewCache.findCachedView(view, R.id.edit_content_audio_loading);
		TextView duration = (TextView) ViewCache.findCachedView(view, R.id.edit_content_audio_duration);
		TextView edittext = (TextView) ViewCache.findCachedView(view, R.id.edit_content_item_edittext);
		edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizeValue());

		slate.setEnabled(false);

		audio.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		duration.setVisibility(View.GONE);
		edittext.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(video.getUrl())) {
			bg.setVisibility(View.VISIBLE);
			slate.setVisibility(View.GONE);
			CustomUtils.loadImage(video.thumbnailUrl, bg);
			thumbnailImage.setVisibility(View.VISIBLE);
			thumbnailImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CustomUtils.openFile(getActivity(), video.getUrl(), video.isTranscodeDone());
				}
			});

			updateButtonsForAddState(false);
		} else {
			thumbnailImage.setVisibility(View.GONE);
			updateButtonsForAddState(true);
		}
	}

	/**
	 * The page's first item is taken as its video. Adding is disabled once the page count equals
	 * the subject's maximum video count. Example: a maximum of 3 with 3 pages greys out the add
	 * button.
	 */
	private void bindVideoPage(int position, View view, final SContentPage page) {
		final View thumbnailImage = ViewCache.findCachedView(view, R.id.edit_content_item_video_play);
		final ImageView bg = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_bg);
		ImageView slate = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_slate);
		ImageView audio = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_audio);
		ProgressBar loading = (ProgressBar) ViewCache.findCachedView(view, R.id.edit_content_audio_loading);
		TextView duration = (TextView) ViewCache.findCachedView(view, R.id.edit_content_audio_duration);
		TextView edittext = (TextView) ViewCache.findCachedView(view, R.id.edit_content_item_edittext);
		edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizeValue());

		slate.setEnabled(false);

		final SPageItem item = page.items.get(0);

		audio.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		duration.setVisibility(View.GONE);
		edittext.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(item.getUrl())) {
			bg.setVisibility(View.VISIBLE);
			slate.setVisibility(View.GONE);
			CustomUtils.loadImage(item.thumbnailUrl, bg);
			thumbnailImage.setVisibility(View.VISIBLE);
			thumbnailImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CustomUtils.openFile(getActivity(), item.getUrl(), item.isTranscodeDone());
				}
			});
			if (getPages().size() == AppGlobals.subjectConfig.homeWorkVideoMaxCount()) {
				updateButtonsForAddState(false);
			} else {
				updateButtonsForAddState(true);
			}
		} else {
			thumbnailImage.setVisibility(View.GONE);
			updateButtonsForAddState(true);
		}
	}

	/**
	 * Binds a photo page. Its text overlay comes from writing text or page text, a local audio
	 * file binds directly while a remote one is downloaded first, the photo fills the background
	 * and the drawing the slate layer. A page video replaces the background with its thumbnail and
	 * disables adding.
	 */
	private void bindPhotoPage(int position, View view, final SContentPage page) {

		ViewGroup parent = (ViewGroup) ViewCache.findCachedView(view, R.id.edit_content_item_parent);
		ViewGroup container = (ViewGroup) ViewCache.findCachedView(view, R.id.edit_content_item_container);
		ImageView thumbnailImage = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_video_play);
		final ImageView background = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_bg);
		final ImageView slate = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_slate);
		final ImageView audio = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_audio);
		final ProgressBar loading = (ProgressBar) ViewCache.findCachedView(view, R.id.edit_content_audio_loading);
		final TextView duration = (TextView) ViewCache.findCachedView(view, R.id.edit_content_audio_duration);
		final TextView textview = (TextView) ViewCache.findCachedView(view, R.id.edit_content_item_edittext);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizeValue());

		slate.setEnabled(false);

		SPageItem item = null;
		if (controller.hasWritingText())
			item = controller.getItem(position, eFileType.WritingText);
		else
			item = controller.getItem(position, eFileType.PageText);

		// item and audioItem are dereferenced directly, so the editor has to return item objects
		// even when the page lacks that type.
		textview.setVisibility(TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
		final SPageItem audioItem = controller.getAudioItem(page);

		audio.setVisibility(View.GONE);
		duration.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(audioItem.contentUrl)) {
			audio.setVisibility(TextUtils.isEmpty(audioItem.contentUrl) ? View.GONE : View.VISIBLE);
			duration.setVisibility(TextUtils.isEmpty(audioItem.contentUrl) ? View.GONE : View.VISIBLE);
			if (FileUtils.isLocalFile(audioItem.contentUrl)) {
				controller.bindPlayButton(audio, duration, audioItem.contentUrl);
				audio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						controller.bindAndStartPlay(audio, duration, audioItem.contentUrl);
					}
				});
			} else {
				// The view is tagged with its page so that a download finishing after the view has
				// been rebound to another page is discarded.
				audio.setTag(page);
				loading.setVisibility(View.VISIBLE);

				CustomUtils.downloadFile(audioItem.contentUrl, new PairResultListener<Boolean, String>() {
					@Override
					public void onResult(Boolean ok, final String filePath) {
						if (ok && page.equals(audio.getTag())) {
							loading.setVisibility(View.GONE);
							audio.setVisibility(View.VISIBLE);
							duration.setVisibility(View.VISIBLE);
							controller.bindPlayButton(audio, duration, filePath);
							audio.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									controller.bindAndStartPlay(audio, duration, filePath);
								}
							});
						}
					}
				});
			}
		}

		final SPageItem photo = controller.getPhotoItem(page);

		final SPageItem photoDrawItem = controller.getPhotoDrawItem(page);

		SPageItem videoItem = controller.findItem(page, eFileType.PageVideo);

		if (!TextUtils.isEmpty(photo.contentUrl)) {
			background.setVisibility(View.VISIBLE);
			CustomUtils.loadImage(photo.contentUrl, background);
		} else {
			background.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(photoDrawItem.contentUrl)) {
			slate.setVisibility(View.VISIBLE);
			CustomUtils.loadImage(photoDrawItem.contentUrl, slate);
		} else {
			slate.setVisibility(View.GONE);
		}

		// The container is sized from the photo first, then from the drawing. With neither, the
		// container keeps its previous size.
		if (!TextUtils.isEmpty(photo.contentUrl)) {
			loadBackgroundLayout(parent, container, photo.contentUrl, item, textview, null);
		} else if (!TextUtils.isEmpty(photoDrawItem.contentUrl)) {
			loadBackgroundLayout(parent, container, photoDrawItem.contentUrl, item, textview, null);
		}

		if (!TextUtils.isEmpty(videoItem.contentUrl)) {
			background.setVisibility(View.VISIBLE);
			slate.setVisibility(View.GONE);
			CustomUtils.loadImage(videoItem.thumbnailUrl, background);

			thumbnailImage.setVisibility(View.VISIBLE);
			applySkinBackground(thumbnailImage, R.drawable.icon_play);
			final SPageItem finalVideoItem = videoItem;
			thumbnailImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CustomUtils.openFile(getActivity(), finalVideoItem.contentUrl, finalVideoItem.isTranscodeDone());
				}
			});

			updateButtonsForAddState(false);
		} else {
			thumbnailImage.setVisibility(View.GONE);
			// Without video, adding is allowed unless restrictAudio is set.
			updateButtonsForAddState(!restrictAudio);
		}
	}

	/**
	 * Binds one page of a shared audio track. Its segment runs from the previous breakpoint (0 for
	 * the first page) to its own breakpoint. Example with {10, 25, 40}: page 0 plays 0..10, page 1
	 * 10..25, page 2 25..40, and page 3 gets no play button because its position is past the
	 * breakpoints.
	 */
	private void bindAudioPage(View view, final String audioUrl, String breakpoint, int position, final SContentPage page) {

		final ViewGroup parent = (ViewGroup) ViewCache.findCachedView(view, R.id.edit_content_item_parent);
		ViewGroup container = (ViewGroup) ViewCache.findCachedView(view, R.id.edit_content_item_container);
		ImageView thumbnailImage = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_video_play);
		final ImageView background = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_bg);
		final ImageView slate = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_slate);
		final ImageView audio = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_audio);
		final ProgressBar loading = (ProgressBar) ViewCache.findCachedView(view, R.id.edit_content_audio_loading);
		final TextView duration = (TextView) ViewCache.findCachedView(view, R.id.edit_content_audio_duration);
		final TextView textview = (TextView) ViewCache.findCachedView(view, R.id.edit_content_item_edittext);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizeValue());
		thumbnailImage.setVisibility(View.GONE);
		slate.setEnabled(false);
		textview.setVisibility(View.GONE);
		slate.setEnabled(false);

		SPageItem item = null;
		if (controller.hasWritingText())
			item = controller.getItem(position, eFileType.WritingText);
		else
			item = controller.getItem(position, eFileType.PageText);

		textview.setVisibility(TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);

		audio.setVisibility(View.GONE);
		duration.setVisibility(View.GONE);

		int[] breakpoints = AppHelper.parseTimeline(breakpoint);
		if ((breakpoints != null && position < breakpoints.length) && !TextUtils.isEmpty(audioUrl)) {
			audio.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);
			duration.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);


			final int start = (position == 0) ? 0 : breakpoints[position - 1];
			final int end = breakpoints[position];

			if (FileUtils.isLocalFile(audioUrl)) {
				controller.bindPlayButtonWithSize(audio, duration, audioUrl, start, end);
				audio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						controller.bindPlayButtonWithSizeAndPlay(audio, duration, audioUrl, start, end,true);
					}
				});
			} else {
				// Tagging with the URL lets the download callback drop results for a view that has
				// since been bound to a different track.
				audio.setTag(audioUrl);
				loading.setVisibility(View.VISIBLE);

				CustomUtils.downloadFile(audioUrl, new PairResultListener<Boolean, String>() {
					@Override
					public void onResult(Boolean ok, final String filePath) {
						if (ok && audioUrl.equals(audio.getTag())) {
							loading.setVisibility(View.GONE);
							audio.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);
							duration.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);
							controller.bindPlayButtonWithSize(audio, duration, filePath, start, end);
							audio.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									controller.bindPlayButtonWithSizeAndPlay(audio, duration, filePath, start, end,true);
								}
							});

						}
					}
				});
			}
		}

		final SPageItem photo = controller.getPhotoItem(page);

		final SPageItem photoDrawItem = controller.getPhotoDrawItem(page);

		controller.findItem(page, eFileType.PageVideo);

		if (!TextUtils.isEmpty(photo.contentUrl)) {
			background.setVisibility(View.VISIBLE);
			CustomUtils.loadImage(photo.contentUrl, background);
		} else {
			background.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(photoDrawItem.contentUrl)) {
			slate.setVisibility(View.VISIBLE);
			CustomUtils.loadImage(photoDrawItem.contentUrl, slate);
		} else {
			slate.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(photo.contentUrl)) {
			loadBackgroundLayout(parent, container, photo.contentUrl, item, textview, null);
		} else if (!TextUtils.isEmpty(photoDrawItem.contentUrl)) {
			loadBackgroundLayout(parent, container, photoDrawItem.contentUrl, item, textview, null);
		}

		// Segment pages hide add-audio and show the text and board buttons.
		addAudioButton.setVisibility(View.GONE);
		addTextButton.setVisibility(View.VISIBLE);
		editBoardButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds a whole-audio cell: a frequency background, adding disabled, add-audio shown only when
	 * both allowEdit and canAdd are true and marked selected when a URL exists, with the text and
	 * board buttons hidden.
	 */
	private void bindAudioOnly(View view, final String audioUrl, boolean canAdd) {

		ImageView thumbnailImage = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_video_play);
		final ImageView background = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_bg);
		final ImageView slate = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_slate);
		final ImageView audio = (ImageView) ViewCache.findCachedView(view, R.id.edit_content_audio);
		final ProgressBar loading = (ProgressBar) ViewCache.findCachedView(view, R.id.edit_content_audio_loading);
		final TextView duration = (TextView) ViewCache.findCachedView(view, R.id.edit_content_audio_duration);
		final TextView textview = (TextView) ViewCache.findCachedView(view, R.id.edit_content_item_edittext);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizeValue());
		thumbnailImage.setVisibility(View.GONE);
		slate.setEnabled(false);
		textview.setVisibility(View.GONE);

		audio.setVisibility(View.GONE);
		duration.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(audioUrl)) {
			audio.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);
			duration.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);
			if (FileUtils.isLocalFile(audioUrl)) {
				controller.bindPlayButton(audio, duration, audioUrl);
				audio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						controller.bindAndStartPlay(audio, duration, audioUrl);
					}
				});
			} else {
				// As in the other audio binders, the URL tag discards downloads that finish after
				// the view was reused.
				audio.setTag(audioUrl);
				loading.setVisibility(View.VISIBLE);

				CustomUtils.downloadFile(audioUrl, new PairResultListener<Boolean, String>() {
					@Override
					public void onResult(Boolean ok, final String filePath) {
						if (ok && audioUrl.equals(audio.getTag())) {
							loading.setVisibility(View.GONE);
							audio.setVisibility(View.VISIBLE);
							duration.setVisibility(View.VISIBLE);
							controller.bindPlayButton(audio, duration, filePath);
							audio.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									controller.bindAndStartPlay(audio, duration, filePath);
								}
							});
						}
					}
				});
			}
		}


		background.setVisibility(View.VISIBLE);
		applySkinBackground(background, R.drawable.ls_type_frequency_bg);
		slate.setVisibility(View.GONE);

		updateButtonsForAddState(false);
		setViewVisible(addAudioButton, allowEdit && canAdd);
		setAudioButtonSelected(!TextUtils.isEmpty(audioUrl));

		addTextButton.setVisibility(View.GONE);
		editBoardButton.setVisibility(View.GONE);
	}

	/**
	 * The content is either a JSON PositionText or plain text. The JSONObject check sends non-JSON
	 * content to the catch, which shows it as is. Example: perX 0.25 in an 800-pixel-wide
	 * container places the text at x 200.
	 */
	private void bindTextOverlay(final ViewGroup container, final TextView textview, String contentUrl) {

		try {

			new JSONObject(contentUrl);
			Gson gson = new Gson();
			final PositionText text = gson.fromJson(contentUrl,PositionText.class);
			float PerX = (float) (container.getWidth() * text.perX);
			float PerY = (float) (container.getHeight() * text.perY);

			textview.setX(PerX);
			textview.setY(PerY);
			textview.setScaleX(text.scale);
			textview.setScaleY(text.scale);
			textview.setText(text.text);
			textview.setTextColor(text.getColorInt());
			// After layout the text is pulled back inside the container. Example: with x at 700
			// and a width of 150 in an 800-wide container, x becomes 650.
			textview.post(new Runnable() {
				@Override
				public void run() {
					if (textview.getX() + textview.getWidth() > container.getWidth()) {
						float toX = container.getWidth() - textview.getWidth();
						textview.setX(toX);
					}
					if (textview.getY() + textview.getHeight() > container.getHeight()) {
						float toY = container.getHeight() - textview.getHeight();
						textview.setY(toY);
					}
				}
			});

		} catch (JSONException e) {
			textview.setText(contentUrl);
		}

	}

	/**
	 * The normal content font size in pixels, used with COMPLEX_UNIT_PX by every binder.
	 */
	private int getTextSizeValue() {
		return ViewUtils.getResourceSizePx(getActivity(), R.dimen.text_content_normal_font);
	}

	/**
	 * The board button is disabled until layout finishes. A remote URL is downloaded, then the
	 * method runs again with the local path. A local image is measured and the container fitted to
	 * the parent once the parent has a size; after layout the text overlay is placed, the board
	 * re-enabled and the listener told.
	 */
	private void loadBackgroundLayout(final ViewGroup parent, final ViewGroup container, final String url, final SPageItem item, final TextView textview, final BooleanFinishListener completionListener) {
		editBoardButton.setClickable(false);

		ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		container.setLayoutParams(layoutParams);

		if (!FileUtils.isLocalFile(url)) {

			CustomUtils.downloadFile(url, new PairResultListener<Boolean, String>() {
				@Override
				public void onResult(Boolean ok, String filePath) {
					if (ok) {
						loadBackgroundLayout(parent, container, filePath, item, textview, completionListener);
					}
				}
			});

		} else {
			// Reads the image's pixel size so the container can keep the image's proportions
			// inside the parent.
			int[] xy = ImageUtils.readImageSize(url);
			final int _x = xy[0];
			final int _y = xy[1];
			container.post(new Runnable() {
				@Override
				public void run() {
					int width = parent.getWidth();
					int height = parent.getHeight();
					if (width > 0 && height > 0) {
						RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) container.getLayoutParams();
						CustomUtils.fitLayoutParams(layoutParams1, width, height, _x, _y);
						container.setLayoutParams(layoutParams1);

						CustomUtils.waitForLayout(layoutParams1, container, new BooleanFinishListener() {
							@Override
							public void onFinish(boolean ok) {
								if (!TextUtils.isEmpty(item.content)) {
									bindTextOverlay(container, textview, item.content);
								}
								editBoardButton.setClickable(true);
								if (completionListener != null) {
									completionListener.onFinish(true);
								}
							}
						});

					} else {
						// While the parent has not been measured, the whole method runs again,
						// which posts another attempt, until it has a size.
						loadBackgroundLayout(parent, container, url, item, textview, completionListener);
					}
				}
			});

		}

	}

	/**
	 * Creates the list on first use and records every cell, in creation order.
	 */
	public ContentPreviewCell newPreviewCell(ViewGroup parent, int viewType) {
		if (previewCells == null)
			previewCells = new ArrayList<>();

		ContentPreviewCell cell = new ContentPreviewCell(parent, viewType);
		previewCells.add(cell);
		return cell;
	}

	public void bindPreviewCell(ContentPreviewCell cell, int position, PageMedia bean) {
		// Preview dispatch follows bindView but has no local-audio or photo-free case.
		if (bean.page != null && bean.page.hasPageVideo()) {
			bindPagePreview(cell, position, bean.page);
		} else {
			if (bean.video != null)
				bindVideoPreview(cell, position);
			else {
				// Whenever an audio track exists, every non-video cell binds as a segment preview,
				// whatever the media mode.
				if (controller.getAgcAudio() != null) {
					bindAudioPreview(cell, position);
				} else {
					if (CustomUtils.isAudioOnlyPage(controller.getPage(position)) || controller.isPendingNewPage()) {
						bindAudioOnlyPreview(cell, position);
					} else {
						bindPhotoPreview(cell, position);
					}
				}
			}
		}
	}

	/**
	 * Editing hides the add-audio button. Its selected state always follows whether the current
	 * page has audio.
	 */
	public void editContentChangeView(boolean isEdit) {
		if (isEdit) {
			addAudioButton.setVisibility(View.GONE);
		} else {
			addAudioButton.setVisibility(View.VISIBLE);
		}
		setAudioButtonSelected(controller.hasPageAudio(getCurrentPageIndex()));
	}
	/**
	 * The delete button shows only in edit mode and removes the editor page at this position. The
	 * index label is 1-based.
	 */
	private void bindVideoPreview(ContentPreviewCell cell, final int page) {
		final SAgcVideo video = controller.getAgcVideo();

		cell.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
		cell.audioFlagView.setVisibility(View.GONE);
		if (viewPager.getCurrentItem() == page) {
			SkinFacade.setViewBackgroundDrawable(cell.contentContainer, R.drawable.bg_yellow_bolder);
		} else {
			SkinFacade.setViewBackgroundDrawable(cell.contentContainer, R.drawable.bg_yellow_bolder);
		}
		cell.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePage(page);
			}
		});

		cell.indexView.setVisibility(View.VISIBLE);
		cell.indexView.setText(String.format("%d", page + 1));
		SkinFacade.setImageViewSrc(cell.previewImage, R.drawable.default_image);
		CustomUtils.loadRoundImage(video.thumbnailUrl, cell.previewImage);
	}

	/**
	 * Shows the thumbnail of the page's first item, which binding treats as the page video.
	 */
	private void bindPagePreview(ContentPreviewCell cell, final int page, SContentPage pageValue) {
		final SPageItem item = pageValue.items.get(0);

		cell.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
		cell.audioFlagView.setVisibility(View.GONE);
		if (viewPager.getCurrentItem() == page) {
			SkinFacade.setViewBackgroundDrawable(cell.contentContainer, R.drawable.bg_yellow_bolder);
		} else {
			SkinFacade.setViewBackgroundDrawable(cell.contentContainer, R.drawable.bg_yellow_bolder);
		}
		cell.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePage(page);
			}
		});

		cell.indexView.setVisibility(View.VISIBLE);
		cell.indexView.setText(String.format("%d", page + 1));
		SkinFacade.setImageViewSrc(cell.previewImage, R.drawable.default_image);
		CustomUtils.loadRoundImage(item.thumbnailUrl, cell.previewImage);
	}

	/**
	 * The audio flag shows when the page holds audio. The preview prefers the photo mix, then the
	 * photo, then the drawing, then a video thumbnail, with the default image set first as a
	 * placeholder.
	 */
	private void bindPhotoPreview(ContentPreviewCell cell, final int page) {

		cell.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);

		SPageItem audio = controller.getItem(page, eFileType.PageAudio);
		boolean hasAudio = (!TextUtils.isEmpty(audio.contentUrl));
		cell.audioFlagView.setVisibility(hasAudio ? View.VISIBLE : View.GONE);

		if (viewPager.getCurrentItem() == page) {
			SkinFacade.setViewBackgroundDrawable(cell.contentContainer, R.drawable.bg_yellow_bolder);
		} else {
			SkinFacade.setViewBackgroundDrawable(cell.contentContainer, R.drawable.bg_yellow_bolder);
		}
		cell.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePage(page);

				// After a delete that empties the content, every state returns to initial. If
				// content remains but no page holds audio, recording reports initial and audio
				// not.
				if (isContentEmpty()) {
					pageReady = true;
					notifyAudioState(true);
					notifyAudioRecording(true);
					notifyTextState(true);
				} else if (!hasAudioPage()) {
					notifyAudioRecording(true);
					notifyAudioState(false);
				}
			}
		});

		cell.indexView.setText(String.format("%d", page + 1));
		cell.indexView.setVisibility(View.VISIBLE);

		SkinFacade.setImageViewSrc(cell.previewImage,R.drawable.default_image);

		SContentPage contentPage = controller.getPages().get(page);
		SPageItem photoMixItem = controller.findItem(contentPage, eFileType.PagePhotoMix);
		SPageItem photoItem = controller.findItem(contentPage, eFileType.PagePhoto);

		SPageItem drawItem = controller.findItem(contentPage, eFileType.PagePhotoDraw);

		SPageItem videoItem = controller.findItem(contentPage, eFileType.PageVideo);
		if (!TextUtils.isEmpty(photoMixItem.contentUrl)) {
			CustomUtils.loadRoundImage(photoMixItem.contentUrl, cell.previewImage);
		} else if (!TextUtils.isEmpty(photoItem.contentUrl)) {
			CustomUtils.loadRoundImage(photoItem.contentUrl, cell.previewImage);
		} else if (!TextUtils.isEmpty(drawItem.contentUrl)) {
			CustomUtils.loadRoundImage(drawItem.contentUrl, cell.previewImage);
		} else if (!TextUtils.isEmpty(videoItem.contentUrl)) {
			CustomUtils.loadRoundImage(videoItem.thumbnailUrl, cell.previewImage);
		}
	}

	private void bindAudioPreview(ContentPreviewCell cell, final int page) {

		cell.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The flag follows the shared track, so every segment cell shows it together.
		boolean hasAudio = controller.getAgcAudio() == null ? false : (!TextUtils
				.isEmpty(controller.getAgcAudio().audioUrl));
		cell.audioFlagView.setVisibility(hasAudio ? View.VISIBLE : View.GONE);

		if (viewPager.getCurrentItem() == page) {
			SkinFacade.setViewBackgroundDrawable(cell.contentContainer, R.drawable.bg_yellow_bolder);
		} else {
			SkinFacade.setViewBackgroundDrawable(cell.contentContainer, R.drawable.bg_yellow_bolder);
		}
		cell.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePage(page);
				// Emptying local-audio content also clears the media mode and the pending page, so
				// the next add starts afresh. Leaving exactly one page resets only the text state.
				if (isContentEmpty()) {
					pageReady = true;
					notifyAudioState(true);
					notifyAudioRecording(true);
					notifyTextState(true);
					if (mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio) {
						clearMediaMode();
						controller.clearPendingNewPage();
					}
				} else if (controller.getPageCount() == 1) {
					notifyTextState(true);
				}
			}
		});

		cell.indexView.setText(String.format("%d", page + 1));
		cell.indexView.setVisibility(View.VISIBLE);
		SkinFacade.setImageViewSrc(cell.previewImage,  R.drawable.ls_type_frequency_bg);
		SContentPage contentPage = controller.getPages().get(page);
		SPageItem photoMixItem = controller.findItem(contentPage, eFileType.PagePhotoMix);
		SPageItem photoItem = controller.findItem(contentPage, eFileType.PagePhoto);

		SPageItem drawItem = controller.findItem(contentPage, eFileType.PagePhotoDraw);

		SPageItem videoItem = controller.findItem(contentPage, eFileType.PageVideo);
		if (!TextUtils.isEmpty(photoMixItem.contentUrl)) {
			CustomUtils.loadRoundImage(photoMixItem.contentUrl, cell.previewImage);
		} else if (!TextUtils.isEmpty(photoItem.contentUrl)) {
			CustomUtils.loadRoundImage(photoItem.contentUrl, cell.previewImage);
		} else if (!TextUtils.isEmpty(drawItem.contentUrl)) {
			CustomUtils.loadRoundImage(drawItem.contentUrl, cell.previewImage);
		} else if (!TextUtils.isEmpty(videoItem.contentUrl)) {
			CustomUtils.loadRoundImage(videoItem.thumbnailUrl, cell.previewImage);
		}
	}

	/**
	 * Audio-only cells show a fixed image and no index number.
	 */
	private void bindAudioOnlyPreview(ContentPreviewCell cell, final int page) {

		cell.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
		cell.audioFlagView.setVisibility(View.VISIBLE);
		SkinFacade.setImageViewSrc(cell.previewImage, R.drawable.ls_type_frequency_bg);

		cell.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePage(page);
				// Emptying clears the mode and the pending page. If content remains while some
				// page still holds audio, nothing is reported.
				if (isContentEmpty()) {
					pageReady = true;
					notifyAudioRecording(true);
					notifyAudioState(true);
					clearMediaMode();
					controller.clearPendingNewPage();
				} else {
					if(hasAudioPage()) return;
					notifyAudioRecording(false);
					notifyAudioState(true);
				}
			}
		});

		cell.indexView.setVisibility(View.GONE);

	}

	/**
	 * Each notify helper drops the call when no listener is set.
	 */
	public void notifyAudioRecording(boolean isInit) {
		if(editListener != null){
			editListener.onRecordingState(isInit);
		}
	}

	public void notifyAudioState(boolean isInit) {
		if(editListener != null){
			editListener.onAudioState(isInit);
		}
	}

	public void notifyTextState(boolean isInit) {
		if(editListener != null){
			editListener.onTextState(isInit);
		}
	}

	private void deletePage(int page) {
		controller.deletePage(page);
	}

	/**
	 * Releases the editor before the base view.
	 */
	@Override
	public void release() {
		if (controller != null) {
			controller.release();
		}
		super.release();
	}

	public SAgcVideo getVideo() {
		return controller != null ? controller.getAgcVideo() : null;
	}

	/**
	 * Only the first item of the first page is checked. Example: a first page that begins with a
	 * photo gives false even if a later item is a video.
	 */
	public boolean hasVideoPage() {
		if (controller != null) {
			boolean flag = (controller.getPages() != null && controller.getPages().size() > 0) &&
					(controller.getPage(0).items != null && controller.getPage(0).items.size() > 0)
					&& controller.getPage(0).items.get(0).fileType == eFileType.PageVideo;
			return flag;
		}
		return false;
	}

	public SAgcAudio getAgcAudioValue() {
		return controller != null ? controller.getAgcAudio() : null;
	}

	public List<SContentPage> getPages() {
		return controller.getPages();
	}

	public String getTaskName() {
		return controller.getContentId();
	}

	public String getWorkName() {
		return controller.getTitle();
	}

	public int getMaxPages() {
		return controller.getCurrentIndex();
	}

	/**
	 * saveWorkWithTitle records this value as the type code in the permission cache.
	 */
	public int getTypeCode() {
		return controller.getLastIndex();
	}

	/**
	 * The editor's hasContent; saveWorkWithTitle and openTurningPoint use it to decide whether to
	 * stay on the screen or close it.
	 */
	public boolean isSaved(){
		return controller.hasContent();
	}

	/**
	 * Hiding uses INVISIBLE, so the add-audio button keeps its place in the layout.
	 */
	public void setDeleteVisible(boolean visible) {
		if (visible) {
			addAudioButton.setVisibility(View.VISIBLE);
		} else {
			addAudioButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setEditListener(ContentEditListener editListener) {
		this.editListener = editListener;
	}

	/**
	 * Pager pages need no cleanup when recycled.
	 */
	@Override
	public void recycleView(int position, View view) {
	}
}
