/*
 * Shows one lesson of a book, with actions to preview words, read, record, take an exam and open a
 * related video course. onCreate takes the media id, lesson id and content type either from a
 * NgLessonParameter extra or from three separate extras. It then gets the book from the download
 * manager, or loads it asynchronously, and finds the lesson; initViews runs only after book,
 * assessType and currentLesson are set. refreshFlags redraws the cover and progress flags from
 * currentLesson and is called again after each action that can change them. The related course
 * depends on its lock flag: when locked it opens code exchange followed by a book reload, and when
 * unlocked it fetches and plays the first related video.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.FileInfo;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.RelatedLesson;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.ExchangeCodeActivity;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPage;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.bookview.book.BookView;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;
import com.quanevan.tyty.common.tools.share.ClassShareOption;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.course.ShowHelpPicActivity;
import com.quanevan.tyty.inst.ui.ngbook.parameter.NgLessonParameter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class NGLessonActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * When started through this entry point, parameter stays null, so updateIntensiveLecture never
	 * runs and the related-course controls are never set up.
	 */
	public static void start(BaseActivity self, String mediaId, eContentType contentType, String lessonId) {
		Intent intent = new Intent(self, NGLessonActivity.class);
		intent.putExtra("kMediaId", mediaId);
		intent.putExtra("kContentType", contentType);
		intent.putExtra("kLessonId", lessonId);
		self.startActivity(intent);
	}

	public static void start(BaseActivity self, NgLessonParameter parameter) {
		Intent intent = new Intent(self, NGLessonActivity.class);
		intent.putExtra("ngLessonParameter", parameter);
		self.startActivity(intent);
	}

	/**
	 * book, assessType and currentLesson are set together in onCreate, possibly inside the load
	 * callback. The click handlers read them, which is why the views are wired only in initViews
	 * after they exist.
	 */
	private BookViewInfo book;
	private BookViewItem currentLesson;
	private eVoiceAssessType assessType;
	private NGBookPresenter lessonController;
	/**
	 * This is null when the activity was started with separate extras. The intensive-lecture and
	 * exchange paths read it without a null check because their icons only get click listeners
	 * when it is present.
	 */
	private NgLessonParameter parameter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ng_lesson);
		parameter = (NgLessonParameter) getIntent().getSerializableExtra("ngLessonParameter");

		final String mediaId;
		final String lessonId;
		final eContentType contentType;

		// The parameter extra takes precedence. The three single extras are read only when it is
		// absent.
		if (parameter == null) {
			mediaId = getIntent().getStringExtra("kMediaId");
			lessonId = getIntent().getStringExtra("kLessonId");
			contentType = (eContentType) getIntent().getSerializableExtra("kContentType");
		} else {
			mediaId = parameter.getMediaId();
			lessonId = parameter.getLessonId();
			contentType = parameter.getContentType();
		}

		lessonController = new NGBookPresenter(self);
		// A book the download manager already has is used at once. Otherwise a Paper is built from
		// the media id and the book is loaded, and onCreate returns so the remaining steps run in
		// the callback.
		BookItem bookItem = AppGlobals.downloadManager.getBook(mediaId);
		if (bookItem == null) {
			Paper paper = new Paper();
			paper.contentId = mediaId;
			paper.mediaId = mediaId;
			paper.contentType = contentType;

			lessonController.loadBook(paper, new DownloadCallback2() {
				@Override
				public void onFinish(boolean success, Object data) {
					onBookLoaded(success, (BookItem) data);
				}

				public void onBookLoaded(boolean success, BookItem bookItem) {
					if (success) {
						book = new BookView(bookItem);
						assessType = book.getVoiceAssessType();
						currentLesson = findLessonById(lessonId);
						// If the lesson id is not in the loaded book there is nothing to show, so
						// the activity closes; the cached-book branch below does the same.
						if (currentLesson == null) {
							finish();
							return;
						}
						initViews();
					} else {
						// On a failed load the activity stays open, but no views are wired and no
						// lesson is set.
						ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
					}

				}
			});
			return;
		}
		book = new BookView(bookItem);
		assessType = book.getVoiceAssessType();
		currentLesson = findLessonById(lessonId);
		if (currentLesson == null) {
			finish();
			return;
		}
		initViews();
	}

	private void initViews() {
		ColorFiltButton back_btn = findView(R.id.back_btn);
		back_btn.setOnClickListener(this);
		final AutoRelativeLayout previewParentLayout = findView(R.id.preview_parent);
		previewParentLayout.setVisibility(currentLesson.hasGate() ? View.VISIBLE : View.GONE);
		ColorFiltButton preview_btn = findView(R.id.preview_btn);
		ColorFiltButton read_btn = findView(R.id.read_btn);
		ColorFiltButton record_btn = findView(R.id.record_btn);
		final ColorFiltButton exam_btn = findView(R.id.exam_btn);
		preview_btn.setOnClickListener(this);
		read_btn.setOnClickListener(this);
		record_btn.setOnClickListener(this);
		exam_btn.setOnClickListener(this);
		TextView tv_record = findView(R.id.record_tv);

		// The record label differs for teachers and students; the button's action is the same for
		// both.
		if (AppGlobals.userSession.isTeacher()) {
			SkinFacade.setTextViewText(tv_record, R.string.button_jiang_jie);
		} else {
			SkinFacade.setTextViewText(tv_record, R.string.button_ly);
		}
		((TextView) findView(R.id.ng_name)).setText(currentLesson.getTitle());
		// Two message types, 32 and 79, both lead to refreshFlags, so the flags are redrawn
		// whenever either message is delivered.
		addCancelable(32, new MessageListener() {
			@Override
			public void onNotifyMessage(int messageType, Object data) {
				refreshFlags();
			}
		});
		Button shareButton = findView(R.id.share_btn);
		shareButton.setVisibility(View.GONE);
		shareButton.setOnClickListener(this);

		lessonController.setLessonId(currentLesson.getLessonId());
		// The related-course controls rely on parameter data, so they appear only for the
		// parameter entry point. Their starting lock state comes from parameter.isVideoLock().
		if (parameter != null) {
			updateIntensiveLecture(parameter.isVideoLock());
		}
		refreshFlags();
		addCancelable(79, new MessageListener() {
			@Override
			public void onNotifyMessage(int messageType, Object data) {
				refreshFlags();
			}
		});
	}

	private void updateIntensiveLecture(boolean videoLock) {
		// When the lesson has no related course, nothing is shown or wired and the container keeps
		// its layout default.
		if (parameter.hasRelated()) {
			ColorFiltImageView iv_advanced_course = findView(R.id.iv_intensive_lecture);
			ColorFiltImageView iv_info_course = findView(R.id.iv_intensive_lecture_info);
			AutoRelativeLayout advanced_course_container = findView(R.id.rl_intensive_lecture);
			Drawable drawable = null;
			if (videoLock)
				drawable = SkinFacade.getSkinDrawable(R.drawable.btn_advanced_course_lock);
			else
				drawable = SkinFacade.getSkinDrawable(R.drawable.btn_advanced_course_open);
			iv_advanced_course.setImageDrawable(drawable);
			advanced_course_container.setVisibility(View.VISIBLE);
			// The info icon is made visible only for teachers, although its click listener is set
			// for everyone.
			if (AppGlobals.userSession.isTeacher()) {
				iv_info_course.setVisibility(View.VISIBLE);
			}
			iv_advanced_course.setOnClickListener(this);
			iv_info_course.setOnClickListener(this);
		}
	}

	/**
	 * Every flag is read again from currentLesson on each call, so this can run after any action
	 * without tracking what changed. It also re-binds the cover click and reloads the cover image.
	 */
	private void refreshFlags() {
		ImageView ng_lesson = findView(R.id.ng_cover);
		ng_lesson.setOnClickListener(this);
		AppGlobals.contentObserver.showOriginalPlain(currentLesson.getCoverUrl(), ng_lesson);
		AutoRelativeLayout has_explain_flag = findView(R.id.lesson_has_explain_flag);
		has_explain_flag.setVisibility(currentLesson.hasExplaination() ? View.VISIBLE : View.GONE);
		ImageView reading_flag = findView(R.id.preview_flag);
		reading_flag.setVisibility(currentLesson.isReadWorded() ? View.VISIBLE : View.GONE);
		ImageView read_flag = findView(R.id.read_flag);
		read_flag.setVisibility(currentLesson.isReaded() ? View.VISIBLE : View.GONE);
		ImageView record_flag = findView(R.id.record_flag);
		if (currentLesson.isRecorded()) {
			record_flag.setVisibility(View.VISIBLE);
		} else {
			record_flag.setVisibility(View.GONE);
		}
		// The exam row needs all three conditions: a story book, an exam on the lesson, and not
		// standalone mode code 7. The exam flag also needs isExercised.
		Boolean showExam = currentLesson instanceof BVStoryBook;
		showExam &= currentLesson.hasExamine();
		showExam &= !AppGlobals.isStandaloneModeCode7();
		View exam_parent = findView(R.id.test_parent);
		exam_parent.setVisibility(showExam ? View.VISIBLE : View.GONE);
		ImageView exam_flag = findView(R.id.exam_flag);
		exam_flag.setVisibility(showExam && currentLesson.isExercised() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Scans pages in order and returns the first non-null lesson with an equal id. It returns null
	 * when book is not loaded or no lesson matches, and a null lessonId matches nothing.
	 */
	private BookViewItem findLessonById(String lessonId) {
		if (book != null) {
			for (int i = 0; i < book.getPageCount(); i++) {
				BookViewPage bvPage = book.getPage(i);
				for (int j = 0; j < bvPage.getLessonCount(); j++) {
					BookViewItem bvItem = bvPage.getLesson(j);
					if (bvItem != null && bvItem.getLessonId().equals(lessonId)) {
						return bvItem;
					}
				}

			}
		}
		return null;
	}

	private void share() {
		List<ClassShareOption> shareOptions = new ArrayList<>();
		ClassShareOption option = new ClassShareOption(SkinFacade.getSkinString(R.string.description_b_ji_ban),
				eContentType.EduLesson, currentLesson.getLessonId(), currentLesson.getTitle());
		shareOptions.add(option);
		// Only lessons whose only content is video check the downloaded file size. All other
		// lessons are shared with the size check turned off (false).
		if (currentLesson.hasVideo() && !currentLesson.hasPictures() && !currentLesson.hasAudio()) {
			AppGlobals.loaderManager.getDownloadStatus(currentLesson.getVideoUrl(), new DownloadCallback2() {
				@Override
				public void onFinish(boolean success, Object data) {
					onFileReady(success, (FileInfo) data);
				}

				// The limit is 150 * 1024 * 1024 = 157,286,400 bytes. A 100 MB file passes as
				// shareable, while a 200 MB file does not, and the formatted message is filled
				// with 150.
				public void onFileReady(boolean success, FileInfo fileInfo) {
					// videos of 150 MB or more cannot be shared
					ShareHelper.shareLesson(getSelf(), currentLesson.getMediaId(), currentLesson.getLessonId(), currentLesson.getTitle(),
							currentLesson.getCoverUrl(), shareOptions, true, fileInfo.size < 150 * 1024 * 1024,
							String.format(SkinFacade.getSkinString(R.string.message_tst_video_too_large_to_share_enq), 150));
				}
			});
		} else {
			ShareHelper.shareLesson(getSelf(), currentLesson.getMediaId(), currentLesson.getLessonId(), currentLesson.getTitle(),
					currentLesson.getCoverUrl(), shareOptions, false);
		}
	}

	@Override
	public void onClick(View sender) {
		switch (sender.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;

		case R.id.preview_btn:
			NGWordShowActivity.start(self, currentLesson.getLessonId());
			break;
		case R.id.read_btn:
		case R.id.ng_cover:
			// The read button and the cover do the same thing: open the story in Play mode, then
			// refresh the flags when it finishes, whatever the result.
			lessonController.openStory(currentLesson, book.getBookType(), assessType, eBVShowType.Play, new BooleanFinishListener() {
				@Override
				public void onFinish(boolean success) {
					refreshFlags();
				}
			});
			break;
		case R.id.record_btn:
			// Dubbing-video books open in VideoDubbing mode, and every other book type opens in
			// Record mode.
			lessonController.openStory(currentLesson, book.getBookType(), assessType,
					(book.getBookType() == eBookType.dubbing_video) ? eBVShowType.VideoDubbing : eBVShowType.Record,
					new BooleanFinishListener() {
						@Override
						public void onFinish(boolean success) {
							refreshFlags();
						}
					});
			break;

		case R.id.exam_btn: {
			// Re-checks the same story-book and exam conditions that decide whether the exam row
			// is shown. Teachers get a preview url and students get a zero-task url.
			if (currentLesson instanceof BVStoryBook && currentLesson.hasExamine()) {
				String url = currentLesson.getExamUrl();
				if (AppGlobals.userSession.isTeacher()) {
					url = ExamUrlUtils.buildPreviewUrl(url, true);
				} else {
					url = ExamUrlUtils.buildZeroTaskUrl(url);
				}
				ExerciseActivity.launch(getResultDispatcher(), new ExerciseActivity.Parameter(url, eContentType.Exam),
						new ActivityResultDispatcher.ResultCallback() {
							@Override
							public void onActivityForResult(int resultCode, Intent data) {
								// Only result code 10 marks the lesson as exercised and refreshes
								// the exam flag. Any other result leaves the flag unchanged.
								if (10 == resultCode) {
									AppGlobals.accountManager.setExercised(currentLesson.getLessonId(), true);
									refreshFlags();
								}
							}
						});
			}
			break;
		}
		case R.id.share_btn: {
			share();
			break;
		}
		// The related course exists only for story books, so taps on the icon for other lesson
		// types do nothing.
		case R.id.iv_intensive_lecture:
			if (currentLesson instanceof BVStoryBook) {
				onIntensiveLectureClick(currentLesson.getLessonId());
			}
			break;
		case R.id.iv_intensive_lecture_info:
			ShowHelpPicActivity.start(getSelf(), 2);
			break;
		}

	}

	private void exchangeCode() {
		// Only a successful exchange triggers the reload. A cancelled or failed exchange leaves
		// the lock state as it was.
		ExchangeCodeActivity.launch(self, parameter.getCurrentPaper(),eActiveOrigin.baseLearnArea , new BooleanFinishListener() {
			@Override
			public void onFinish(boolean success) {
				if (success) {
					reloadAfterExchange();
				}
			}
		});
	}

	private void reloadAfterExchange() {
		Paper paper = parameter.getCurrentPaper();
		if (paper == null) {
			return;
		}
		// useCache is turned off on the Paper before the book is loaded again.
		paper.useCache = false;
		lessonController.loadBook(paper, new DownloadCallback2() {
			@Override
			public void onFinish(boolean success, Object data) {
				onBookLoaded(success, (BookItem) data);
			}

			public void onBookLoaded(boolean success, BookItem bookItem) {
				if (success) {
					// The new lock state is read from the user's lesson extra, not from the loaded
					// BookItem. It is copied into parameter so the next tap on the course icon
					// plays the video instead of asking for a code again.
					updateIntensiveLecture(isRelatedLocked());
					if (parameter != null)
						parameter.setVideoLock(isRelatedLocked());
				} else {
					ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * A lesson with no UserLessonExtra record counts as locked, so its course stays behind code
	 * exchange until a record says otherwise.
	 */
	public boolean isRelatedLocked() {
		UserLessonExtra lessonExtra = AppGlobals.accountManager.getUserLessonExtra(parameter.getLessonId());
		if (lessonExtra != null) {
			return lessonExtra.isRelatedLock;
		} else {
			return true;
		}
	}

	private void playRelatedVideo(String lessonId) {

		// Fetches the related lessons for this lesson id. Playback goes ahead only when
		// ErrorToaster.handleResult returns true, and handleResult is given a message string for
		// the failure case.
		Services.mediaPlayerCore.getRelatedLessons(lessonId, new ResponseCallback() {
			@Override
			public void onFinish(Object data, Exception error) {
				onRelatedLoaded((RelatedLessonResponse) data, error);
			}

			public void onRelatedLoaded(RelatedLessonResponse response, Exception error) {
				if (ErrorToaster.handleResult(getSelf(), response, error, SkinFacade.getSkinString(R.string.message_tst_hqkwxx))) {
					// A missing or empty list plays nothing. Otherwise only the first related
					// lesson's video is started.
					if (null == response.lessons || response.lessons.size() == 0) {
						return;
					}
					RelatedLesson relatedLesson = response.lessons.get(0);
					AliyunVideoPlayerActivity.startWithVid(self, null, relatedLesson.videoUrl, null, null, new PlayerCallback() {
						@Override
						public void onStart() {
							super.onStart();
						}
					}, parameter.getContentType());
				}
			}
		});
	}

	/**
	 * The lock flag in parameter decides the path. reloadAfterExchange updates that flag, so a
	 * successful exchange turns later taps into playback.
	 */
	private void onIntensiveLectureClick(String lessonId) {
		if (parameter.isVideoLock()) {
			exchangeCode();
		} else {
			playRelatedVideo(lessonId);
		}

	}
}
