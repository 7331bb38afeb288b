/*
 * Shows the details of one course lecture and lets the user enter its live classroom or watch its
 * recordings from buttons in the title header. A static start helper builds the Intent, and
 * onCreate reads its extras and calls initHeader. initHeader either uses the lecture passed in or
 * fetches it by lesson id first, then calls bindHeader. bindHeader adds the classroom button and
 * the detail panel. For online lectures, updateActionButtons sets the button text and visibility
 * from the lecture status and server time, and may start a countdown that reveals the button
 * shortly before start. After returning from a live room, the lecture is fetched again and the
 * buttons are rebuilt.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.LectureResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.app.InstAppBootstrap;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.course.timetable.LessonDetailPanel;
import com.quanevan.tyty.inst.ui.live_v2.publick.PublicRTCActivity;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiteRTCActivity;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveStatisticsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseLessonDetailActivity extends ViewBaseActivity {

	/**
	 * Intent extra keys written by the static start helpers and read back in onCreate.
	 */
	public static String lectureKey = "klecture";
	public static String canEditKey = "kCanEdit";
	public static String lessonIdKey = "kLessonId";
	public static String lectureIdsKey = "kLectureIds";
	public static String defPositionKey = "kDefPosition";

	/**
	 * Passes a single lecture object and no id list, so the detail panel gets a null list and the
	 * default position 0.
	 */
	public static void start(ActivityResultDispatcher container, SLecture lecture, boolean canEdit, ActivityResultDispatcher.ResultCallback resultCallback) {
		Intent intent = new Intent(container.getActivity(), CourseLessonDetailActivity.class);
		intent.putExtra(CourseLessonDetailActivity.canEditKey, canEdit);
		AppHelper.putExtraObject(intent, lecture);
		container.launch(intent, resultCallback);
	}

	/**
	 * Passes the whole list of lecture ids with the starting index defPosition, plus the lecture
	 * already known for that position; LessonDetailPanel receives all three.
	 */
	public static void startWithLectureIds(ActivityResultDispatcher container, int defPosition, List<String> lectureIds, SLecture targetLecture, boolean canEdit, ActivityResultDispatcher.ResultCallback resultCallback) {
		Intent intent = new Intent(container.getActivity(), CourseLessonDetailActivity.class);
		intent.putExtra(CourseLessonDetailActivity.canEditKey, canEdit);
		// The List is copied into a String[] because the id list travels as a string-array extra
		// and is read back with getStringArrayExtra.
		String[] idarray = new String[lectureIds.size()];
		lectureIds.toArray(idarray);
		intent.putExtra(CourseLessonDetailActivity.lectureIdsKey, idarray);
		intent.putExtra(CourseLessonDetailActivity.defPositionKey, defPosition);
		AppHelper.putExtraObject(intent, targetLecture);
		container.launch(intent, resultCallback);
	}

	/**
	 * Passes only a lesson id, so no lecture object is stored and initHeader must fetch it before
	 * anything else is built.
	 */
	public static void startWithLessonId(ActivityResultDispatcher container, String lessonId, boolean canEdit, ActivityResultDispatcher.ResultCallback resultCallback) {
		Intent intent = new Intent(container.getActivity(), CourseLessonDetailActivity.class);
		intent.putExtra(CourseLessonDetailActivity.lessonIdKey, lessonId);
		intent.putExtra(CourseLessonDetailActivity.canEditKey, canEdit);
		container.launch(intent, resultCallback);
	}

	/**
	 * Null until either the Intent supplies it or the first fetch succeeds; the classroom and
	 * refresh callbacks replace it with each freshly fetched copy.
	 */
	private SLecture lecture;
	private boolean canEdit;

	private LessonDetailPanel timetableView;
	private String lessonId;
	private TextView gotoClassButton;
	private TextView reportButton;
	private ColorFiltButton saveButton;
	/**
	 * Null unless the activity was opened through startWithLectureIds; bindHeader wraps it in a
	 * fixed-size list only when present.
	 */
	private String[] lectureIds;
	private int defPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras fall back to defaults: canEdit is true, defPosition is 0, and lessonId
		// and lecture stay null.
		this.lessonId = getIntent().getStringExtra(CourseLessonDetailActivity.lessonIdKey);
		this.lecture = AppHelper.getExtraObject(getIntent(), SLecture.class);
		this.canEdit = getIntent().getBooleanExtra(CourseLessonDetailActivity.canEditKey, true);
		this.lectureIds = getIntent().getStringArrayExtra(CourseLessonDetailActivity.lectureIdsKey);
		this.defPosition = getIntent().getIntExtra(CourseLessonDetailActivity.defPositionKey, 0);
        InstAppBootstrap.mediaHelper.applyMediaSetting(self,true);

		initHeader();
	}

	private void initHeader() {
		TitleHeader header = new TitleHeader(SkinFacade.getSkinString(R.string.title_kjxq));
		setHeader(header);

		// Only teachers get a save button, so saveButton stays null for other roles.
		if (AppGlobals.userSession.isTeacher()) {
			saveButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_b_cun), R.dimen.spinner_2_length_w);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The panel exists only after bindHeader has run, which may wait on a network
					// fetch, so an early tap does nothing.
					if (timetableView != null) {
						timetableView.saveEdit();
					}
				}
			});
		}

		reportButton = header.addButtonFromResource(R.string.button_see_report);
		// Every language except Chinese gets a fixed 30 dp text size, set in pixels after
		// converting through ViewUtils.dpToPx.
		if (AppGlobals.kidsSetting.language != eLan.ch) {
			reportButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(30));
		}
		// Hidden here; only updateActionButtons can show it, and only for lectures that are
		// running or done.
		reportButton.setVisibility(View.GONE);
		reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReport();
			}
		});

		// When no lecture object came with the Intent, the header buttons and panel are built only
		// after the fetch by lessonId succeeds; on failure the error is toasted and the screen
		// stays with just the title and buttons added so far.
		if (lecture == null) {
			fetchLecture(this.lessonId, new ResponseCallback<LectureResponse>() {
				@Override
				public void onFinish(LectureResponse resp, Exception e) {
					if (ErrorToaster.handleResultInActivity(resp, e, SkinFacade.getSkinString(R.string.message_tst_get_course_lesson_detail))) {
						lecture = resp.lecture;
						bindHeader(header);
					}
				}
			});
		} else {
			bindHeader(header);
		}
	}

	/**
	 * Timer created by each updateActionButtons call. It is cancelled and cleared by its own
	 * onFinish, by the refresh after leaving a live room, and by onDestroy.
	 */
	private CountDownTimer countDownTimer;

	private void bindHeader(TitleHeader header) {

		// Patrol teachers get the button_course_x_ke label and everyone else gets
		// button_gotoclass; updateActionButtons may later replace the text.
		gotoClassButton = header.addButtonFromResource(lecture.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass);
		if (AppGlobals.kidsSetting.language != eLan.ch) {
			gotoClassButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(30));
		}
		// The button starts hidden; for offline lectures nothing here ever shows it.
		gotoClassButton.setVisibility(View.GONE);

		gotoClassButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterClassroom();
			}
		});

		// 增加倒计时进入课堂
		if (lecture.isOnline()) {
			// The classroom button is updated before the panel is created, so that part of the
			// header does not depend on the panel.
			updateActionButtons();
		}

		// The id list stays null when the activity was started without one.
		List<String> lectureIdList = null;
		if (lectureIds != null) {
			lectureIdList = Arrays.asList(lectureIds);
		}
		timetableView = new LessonDetailPanel(CourseLessonDetailActivity.this.getSelf(), defPosition, lectureIdList, lecture, canEdit);
		timetableView.inflateInto(showFrameContainer());
	}

	public String getServerTime() {
		return AppGlobals.appState.serverClock.getServerTimeString();
	}

	/**
	 * Converts the millisecond difference between server time and endTime into whole minutes by
	 * integer division, so 29 min 59 s counts as 29 and is close to the end, while exactly 30 min
	 * is not.
	 */
	private boolean isCloseToEnd(String endTime) {
		return DateTimeUtils.diffMillis(getServerTime(), endTime) / (60 * 1000) < 30;
	}

	/**
	 * Opens the statistics dialog in preview mode with the status fixed to done, whatever the
	 * lecture's real status; it is ignored while no lecture is loaded.
	 */
	private void showReport() {
		if (lecture != null) {
			LiveStatisticsDialog liveStatisticsDialog = new LiveStatisticsDialog(getSelf(), lecture, eLectureStatus.done);
			liveStatisticsDialog.setPreview(true);
			liveStatisticsDialog.show();
		}
	}

	/**
	 * One handler serves two roles: watching recordings when the lecture is considered over, or
	 * opening the live room otherwise. Both paths are blocked first when the isWifiOnly flag is
	 * false.
	 */
	private void enterClassroom() {
		if (!AppGlobals.runtimeConfig.isWifiOnly) {
			showLongToast(SkinFacade.getSkinString(R.string.message_tst_current_device_not_support_live));
			return;
		}
		AppGlobals.appState.serverClock.getServerTime();
		// Because && binds tighter than ||, the lecture is over when its status is done, or when
		// it has started and isCloseToEnd is false. A not_start lecture never counts as over.
		boolean isLectureOver = lecture != null && (lecture.lectureStatus == eLectureStatus.done
				|| lecture.lectureStatus != eLectureStatus.not_start && !isCloseToEnd(lecture.endTime));

		if (isLectureOver) {

			// Without a recording, a one-button dialog explains why playback is impossible instead
			// of opening the player.
			if (!lecture.hasRecordVideo()) {
				CommonDialog2 dialog = new CommonDialog2(getSelf());
				dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
				dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
				dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				return;
			}

			// A single recording plays at once; several are offered in a sheet menu anchored to
			// the classroom button.
			if (lecture.records.size() == 1) {
				String videoUrl = lecture.records.get(0).videoUrl;
				playVideo(videoUrl);
			} else {
				SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
				List<String> list = new ArrayList<>();
				// Menu items are labelled with the button_s_pin string followed by a 1-based
				// index, so three records give suffixes 1, 2 and 3; the click position maps
				// straight back to records.get(position).
				for (int i = 0; i < lecture.records.size(); i++) {
					list.add(SkinFacade.getSkinString(R.string.button_s_pin) + (i + 1));
				}
				menuBuilder.addItems(list, false, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						playVideo(lecture.records.get(position).videoUrl);
					}
				});
				menuBuilder.setAnchor(getSelf(), gotoClassButton).setWidthById(180).setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(10)).setStyle(LSSheetMenu.Style.itemStyle).showWithListener(0,
						AppGlobals.runtimeConfig.screenLayout.scaleX(265));
			}
		} else {
			if (!AppGlobals.runtimeConfig.isWifiOnly) {
				showLongToast(SkinFacade.getSkinString(R.string.message_tst_current_device_not_support_live));
				return;
			}

			// An institution with hasProhibitLive set is stopped here before any live activity
			// opens.
			if (AppGlobals.userSession.institution.hasProhibitLive) {
				showLongToastRes(R.string.description_xxdzbgnygt);
				return;
			}
			// One-to-one and one-to-many lectures use LiteRTCActivity; every other type goes to
			// PublicRTCActivity.
			if (lecture.lectureType == eLectureType.one_to_one_live || lecture.lectureType == eLectureType.one_to_many_live) {
				LiteRTCActivity.open(getSelf(), lecture, new ActivityResultDispatcher.ResultCallback() {
					@Override
					public void onActivityForResult(int resultCode, Intent data) {
						// 返回之后，去刷新课程
						fetchLecture(String.valueOf(lecture.id), new ResponseCallback<LectureResponse>() {
							@Override
							public void onFinish(LectureResponse resp, Exception e) {
								// After leaving the room the lecture is fetched again by id. For
								// online lectures the old timer is cancelled before
								// updateActionButtons builds a new one, so two countdowns never
								// run at once.
								if (ErrorToaster.handleResultInActivity(resp, e, SkinFacade.getSkinString(R.string.message_tst_get_course_lesson_detail))) {
									lecture = resp.lecture;
									if (lecture.isOnline()) {
										if (countDownTimer != null) {
											countDownTimer.cancel();
											countDownTimer = null;
										}
										updateActionButtons();
									}
								}
							}
						});
					}
				});
			} else {
				// The boolean tells PublicRTCActivity whether this is a public_course lecture.
				PublicRTCActivity.start(getSelf(), lecture, lecture.lectureType == eLectureType.public_course, new ActivityResultDispatcher.ResultCallback() {
					@Override
					public void onActivityForResult(int resultCode, Intent data) {
						// 返回之后，去刷新课程
						fetchLecture(String.valueOf(lecture.id), new ResponseCallback<LectureResponse>() {
							@Override
							public void onFinish(LectureResponse resp, Exception e) {
								if (ErrorToaster.handleResultInActivity(resp, e, SkinFacade.getSkinString(R.string.message_tst_get_course_lesson_detail))) {
									lecture = resp.lecture;
									if (lecture.isOnline()) {
										if (countDownTimer != null) {
											countDownTimer.cancel();
											countDownTimer = null;
										}
										updateActionButtons();
									}
								}
							}
						});
					}
				});
			}
		}
	}

	/**
	 * Wraps the lecture request with the global loading indicator. The indicator is hidden before
	 * the caller's callback runs, whether the request failed or not, so callers only need to
	 * handle the result.
	 */
	private void fetchLecture(String lessonId, ResponseCallback<LectureResponse> callback) {
		AppGlobals.appState.loadingIndicator.onShow();
		Services.socialActivityService.getLecture(lessonId, new ResponseCallback<LectureResponse>() {
			@Override
			public void onFinish(LectureResponse lectureResponse, Exception e) {
				AppGlobals.appState.loadingIndicator.onHide();
				callback.onFinish(lectureResponse, e);
			}
		});
	}

	/**
	 * Opens the player with only the video URL; the callback adds nothing beyond the default
	 * reset.
	 */
	private void playVideo(final String videoUrl) {
		AliyunVideoPlayerActivity.startWithUrl(self, null, videoUrl, "", null, false, new PlayerCallback() {
			@Override
			public void onReset() {
				super.onReset();
			}
		}, null);
	}

	/**
	 * Sets text and visibility of the classroom and report buttons from lecture status and server
	 * time. It also builds a countdown to the start time that is started only when the lecture is
	 * still in the future.
	 */
	private void updateActionButtons() {
		// Interval is the time left until startTime; one-second ticks let onTick reveal the button
		// as soon as the role threshold is crossed.
		long interval = DateTimeUtils.millisUntil(lecture.startTime);
		String curTime = AppGlobals.appState.serverClock.getServerTimeString();

		countDownTimer = new CountDownTimer(interval, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// teachers see the button one day ahead, students one minute ahead
				if (AppGlobals.userSession.isTeacher() && millisUntilFinished < 86400000L) {
					// Ticks only ever make the button visible; none of them hide it.
					gotoClassButton.setVisibility(View.VISIBLE);
				} else if (AppGlobals.userSession.isStudent() && millisUntilFinished < 60000L) {
					gotoClassButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFinish() {
				// Finishing only releases the timer; the button keeps whatever visibility the last
				// tick gave it.
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
			}
		};

		if (lecture != null && lecture.lectureStatus == eLectureStatus.doing) {
			// 如果正在进行之中，如果快完了，直接显示“到课堂”
			if (isCloseToEnd(lecture.endTime)) {
				// A running lecture with under 30 whole minutes left keeps the classroom label and
				// is always shown.
				String gotoclassText = SkinFacade.getSkinString(lecture.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass);
				gotoClassButton.setText(gotoclassText);
				gotoClassButton.setVisibility(View.VISIBLE);
			} else {
				// A running lecture with 30 or more minutes left gets the same recording-style
				// label as a finished one. The button is dimmed when there is no recording and
				// hidden when hasFiltered is true.
				gotoClassButton.setText(SkinFacade.getSkinString(R.string.button_gkhf));
				ViewUtils.setAlphaOnly(gotoClassButton, lecture.hasRecordVideo());
				gotoClassButton.setVisibility(!lecture.hasFiltered() ? View.VISIBLE : View.GONE);
				reportButton.setVisibility(isReportVisible(lecture) ? View.VISIBLE : View.GONE);
			}
		} else if (lecture != null && lecture.lectureStatus == eLectureStatus.done) {
			// Finished lectures use the recording label; the report button follows
			// isReportVisible.
			gotoClassButton.setText(SkinFacade.getSkinString(R.string.button_gkhf));
			ViewUtils.setAlphaOnly(gotoClassButton, lecture.hasRecordVideo());
			gotoClassButton.setVisibility(!lecture.hasFiltered() ? View.VISIBLE : View.GONE);
			reportButton.setVisibility(isReportVisible(lecture) ? View.VISIBLE : View.GONE);
		} else {
			// Covers every other status, including not_start.
			String gotoclassText = SkinFacade.getSkinString(lecture.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass);
			gotoClassButton.setText(gotoclassText);
			// Despite its name, lecturstarted is true when the current server time is still before
			// startTime, and lectureended when endTime is before the current time.
			boolean lecturstarted = DateTimeUtils.dateTimeFormatter.isBefore(curTime, lecture.startTime);
			boolean lectureended = DateTimeUtils.dateTimeFormatter.isBefore(lecture.endTime, curTime);

			// A future lecture starts the countdown. A lecture between its start and end times
			// shows the button at once, and one past its end leaves it hidden.
			if (lecturstarted) {
				countDownTimer.start();
			} else {
				if (!lectureended) {
					gotoClassButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Reports are shown to everyone except students of a one-to-one live lecture, who see it only
	 * once their own lecture status is done.
	 */
	public boolean isReportVisible(SLecture lecture) {
		boolean isReportVisible = true;
		boolean isStudent = AppGlobals.userSession.isStudent();
		boolean isPersonalStudent = lecture.lectureType == eLectureType.one_to_one_live && isStudent;
		if (isPersonalStudent) {
			eLectureStatus status = lecture.getLectureUserStatus();
			isReportVisible = status == eLectureStatus.done;
		}
		return isReportVisible;
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller's
		// ResultCallback receives RESULT_OK.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
		if (timetableView != null) {
			timetableView.dismissOperationDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling the timer stops ticks from touching views of a destroyed activity; the panel
		// is released and dropped for the same reason.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		if (timetableView != null) {
			timetableView.release();
			timetableView = null;
		}
	}
}
