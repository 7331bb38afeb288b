/*
 * Records narration segment by segment through a lazily created SectionRecorder. Once recording
 * ends, it merges the sections into audio and turns the merge offsets into per-page times.
 * recordSegment starts a segment after an asynchronous storage check and starts the base
 * controller's tick timer. onTick only toggles view visibility and stops once pageIndex reaches
 * pageCount. setCallback runs the merge on the thread pool, fills pageSizes and lastValue, then
 * reports on the main handler. Text queries are answered from the recorder while it exists, and
 * from the texts cached by the last merge after clearAudio.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.pageaudio.PageAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadCheck;
import com.quanevan.tyty.common.model.recorder.AmplitudeSource;
import com.quanevan.tyty.common.model.recorder.RecordCallback2;
import com.quanevan.tyty.common.model.recorder.SectionRecorder;
import com.quanevan.tyty.common.model.recorder.TextPairList;
import com.quanevan.tyty.common.tools.AppHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoShowPlayer extends PhotoShowController2 implements AmplitudeSource, PhotoShowData, PointReadCheck {
	public static String AUDIO_EXTENSION = ".aac";

	/**
	 * Receives page-loaded and play-state events: onPlayStateChanged(true) when recording reaches
	 * its end, and false after the permission dialog that follows a failed start status.
	 */
	private PlaybackListener listener;

	private SectionRecorder audioManager;
	/**
	 * Optional first-page index of each group, used by fillGapsInDurations to spread merged
	 * offsets across pages; null keeps the offsets as copied.
	 */
	private int[] boundaries;

	/**
	 * Length of pageSizes after a merge, which can differ from the base pageCount.
	 */
	private int pageCount2;
	private int segmentCount = 0;
	private long lastTime; //用于定时器 控制 音浪效果
	private List<String> texts;
	/**
	 * Final offset from the last merge, returned by getPageTotal.
	 */
	private int lastValue;

	@Override
	public ArrayList<TextPairList> getListeners() {
		return audioManager != null ? audioManager.getSections() : null;
	}

	@Override
	public TextPairList getListener(int value) {
		// Out-of-range indices return null instead of throwing, so isLongItem can probe any start
		// index.
		if (audioManager != null && audioManager.getSections().size() > value && value>=0) {
			return audioManager.getSections().get(value);
		} else
			return null;
	}

	public PhotoShowPlayer(BaseActivity activity,
			String storyId, PlaybackListener listener, boolean autoPlay, int pageCount, int pageCount2,
			int[] boundaries) {
		super(activity, storyId, autoPlay, pageCount);
		this.listener = listener;

		this.pageCount2 = pageCount2;
		// While the activity is alive, message 81 from it opens the stop-record dialog.
		this.activity.addCancelable(81, new MessageListener() {

			@Override
			public void onNotifyMessage(int messageId, Object data) {
				if (PhotoShowPlayer.this.activity == null || !PhotoShowPlayer.this.activity.isActivityAlive()) {
					return;
				}
				showStopRecordDialog();
			}
		});
		this.boundaries = boundaries;
	}

	public void recordSegment(final int startPage, final int segmentCount, final PageAudioPlayer pageAudio) {

		// One SectionRecorder is kept across segments, so its sections accumulate until
		// resumeAudio clears them or clearAudio drops the recorder.
		if (audioManager == null) {
			audioManager = new SectionRecorder(autoPlay);
		}

		AppHelper.checkStorageSpace(activity, new BooleanFinishListener() {

			@Override
			public void onFinish(boolean ok) {
				if (ok) {
					audioManager.setOutputPath(storyId);
					audioManager.setListener(new RecordCallback2() {
						@Override
						public void onStatus(boolean success) {
							if (!success) {
								stop();
								showPermissionDialog(new CommonDialog2.ButtonClickListener() {

									@Override
									public void onClick(View view) {
										listener.onPlayStateChanged(false);
									}
								});
							}
						}

						@Override
						public void onError(boolean abnormal) {
							// An abnormal error while the activity is not resumed sets the global
							// isFirstLaunch flag.
							if (abnormal && !activity.isActivityResumed()) {
								AppGlobals.isFirstLaunch = true;
							}
						}
					});

					// State is set only after the section really starts. lastTime fixes the phase
					// of the toggling in onTick, and pageIndex and segmentCount feed onTick's end
					// check and getPageText.
					if (audioManager.startSectionAt(startPage, segmentCount, pageAudio)) {
						lastTime = (new Date()).getTime();
						scheduleUpdate();

						pageIndex = startPage;
						PhotoShowPlayer.this.segmentCount = segmentCount;

						listener.onPageLoaded(startPage);
						notifyVisible(true);
					} else {
						showPermissionDialog(new CommonDialog2.ButtonClickListener() {
							@Override
							public void onClick(View view) {
								notifyVisible(false);
							}
						});
					}
				} else {
					notifyVisible(false);
				}
			}
		});
	}
	public void finish() {
		long now = (new Date()).getTime();

		this.stop();
		listener.onPlayStateChanged(true);
	}

	public void stopPlayback() {
		
		// Stops the recorder while keeping its sections, instead of cancelling, and does not call
		// setViewVisible, unlike stop.
		if (delayedTask != null)
			delayedTask.cancel();

		pauseAudio();
		notifyVisible(false);
	}

	@Override
	protected void onTick() {
		if (audioManager == null)
			return;
		if (pageIndex < this.pageCount) {
			long now = (new Date()).getTime();
			long timeScale = 100;
			// Toggles during each 100 ms window whose count since lastTime is a multiple of
			// scaleRatio. With scaleRatio 5 these are 0–99 ms, 500–599 ms and so on, once for
			// every tick that lands in such a window.
			if (scaleRatio > 0 && ((now - lastTime) / timeScale) % scaleRatio == 0) {
				toggleViewVisible();
			}
		} else {
			// Nothing in this class advances pageIndex after recordSegment sets it, so this branch
			// is reached when the segment began at or past pageCount.
			this.stop();
			listener.onPlayStateChanged(true);
		}
	}

	/**
	 * Cancels the current recording rather than stopping it, then hides the view and notifies
	 * invisibility.
	 */
	public void stop() {

		if (delayedTask != null)
			delayedTask.cancel();

		stopAudio();
		setViewVisible(false);
		notifyVisible(false);
	}
	
	private void stopAudio() {
		if (audioManager != null) {
			audioManager.cancelRecording();
		}
	}

	@Override
	public void setPageIndex(int value) {
	}

	/**
	 * Discards every recorded section but keeps the recorder instance.
	 */
	public void resumeAudio() {
		if (audioManager != null) {
			audioManager.clearSections();
		}
	}

	public void releaseAudio() {
		stopAudio();
	}
	private void pauseAudio() {
		if (audioManager != null) {
			audioManager.stopRecording();
		}
	}

	@Override
	public boolean isGroupMode() {
		return audioManager != null && audioManager.isRecording();
	}

	/*
	 * 录音完为音频文件
	 */
	public void setCallback(final BooleanFinishListener finishListener) {
		// A refused acquire ends the call before any work is scheduled.
		activity.showLoadingImmediately();
		if (!AppGlobals.appState.dataStore.acquire(this))
			return;
		BaseActivity currentActivity = AppGlobals.appState.uiManager.getTopActivity();
		final ProgressLoadingController dialog;
		// The progress dialog needs a top activity; without one, mergeAudio gets a null downloader
		// and no progress is shown.
		if (currentActivity != null) {
			dialog = new ProgressLoadingController(currentActivity);
		} else {
			dialog = null;
		}
		if (dialog != null) {
			dialog.setMessageRes(R.string.message_hbz, 0);
			dialog.showDelayed();
		}
		AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// When audioManager is null here only the loading views are dismissed, and
				// finishListener is not called.
				if (audioManager == null) {
					AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							activity.dismissLoading();
							AppGlobals.appState.dataStore.release(PhotoShowPlayer.this);
							if (dialog != null) {
								dialog.hide();
							}
						}
					});
					return;
				}

				int lastValue = 0;
				boolean isSucess;
				// mergeAudio's result is what finishListener receives; offsets and texts are read
				// whether or not the merge succeeded.
				isSucess = audioManager.mergeAudio(dialog == null ? null : dialog.getDownloader());
				int[] offsets = audioManager.getOffsets();
				// Offsets are copied and the tail is padded with the last one, so {300,800} with
				// pageCount2 of 4 becomes {300,800,800,800} and lastValue is 800. offsets must not
				// be longer than pageCount2, and an empty array leaves all zeros with lastValue 0.
				pageSizes = new int[pageCount2];

				for (int idx = 0; idx < offsets.length; idx++) {
					lastValue = offsets[idx];
					pageSizes[idx] = lastValue;
				}
				for (int idx = offsets.length; idx < pageSizes.length; idx++) {
					pageSizes[idx] = lastValue;
				}

				fillGapsInDurations();
				// The local lastValue shadows the field; this assignment publishes it for
				// getPageTotal.
				PhotoShowPlayer.this.lastValue = lastValue;
				texts = audioManager.getFirstTexts();

				final boolean finalSucess = isSucess;

				AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.dismissLoading();
						finishListener.onFinish(finalSucess);
						AppGlobals.appState.dataStore.release(PhotoShowPlayer.this);
						if (dialog != null) {
							dialog.hide();
						}
					}
				});
			}
		});
	}

	/**
	 * Rewrites pageSizes so each page gets the offset that precedes its group. Pages before
	 * boundaries[0] get 0, and pages from boundaries[k-1] on get pageSizes[k-1]. With boundaries
	 * {2,4} and pageSizes {500,900,...} over 6 pages, the result is {0,0,500,500,900,900}. The
	 * last iteration still reads pageSizes[boundaries.length], so boundaries must be shorter than
	 * pageSizes; equal lengths return early.
	 */
	private void fillGapsInDurations() {
		if (boundaries == null || boundaries.length == pageSizes.length) {
			return;
		}

		int[] durations = new int[pageCount2];
		int prevTime = 0;
		for (int pageIdx = 0; pageIdx <= boundaries.length; pageIdx++) {
			if (pageIdx == 0) {
				int limit = boundaries[0];
				for (int idx = 0; idx < limit; idx++) {
					if (idx < pageCount2) {
						durations[idx] = 0;
					}
				}
			}
			else if (pageIdx == boundaries.length) {
				int startIdx = boundaries[boundaries.length - 1];
				int endIdx = pageSizes.length;
				for (int st = startIdx; st < endIdx; st++) {
					if (st < pageCount2) {
						durations[st] = prevTime;
					}
				}
			}
			else {
				int startIdx = boundaries[pageIdx - 1];
				int endIdx = boundaries[pageIdx];
				for (int i = startIdx; i < endIdx; i++) {
					if (i < pageCount2) {
						durations[i] = prevTime;
					}
				}
			}
			prevTime = pageSizes[pageIdx];
		}

		pageSizes = durations;
	}

	@Override
	public int getPageTotal() {
		return this.lastValue;
	}

	public int getAudioIndex() {
		return audioManager != null ? audioManager.getTotalTextLength() : 0;
	}

	@Override
	public String getPageText(int i) {
		// Passes the segment count of the last started segment as the page argument.
		return this.audioManager!=null?this.audioManager.getText(i, segmentCount):null;
	}

	@Override
	public String getText(int i, int page) {
		return this.audioManager!=null?this.audioManager.getText(i, page):null;
	}

	@Override
	public List<String> getTexts() {
		// Falls back to the texts cached by the last merge once clearAudio has dropped the
		// recorder.
		return	this.audioManager!=null?this.audioManager.getFirstTexts():texts;
	}
	public void clearAudio() {
		this.audioManager = null;
	}

	@Override
	public boolean isLongItem(int start, int end) {
		// True when the section at start has text at index end.
		TextPairList list = getListener(start);
		return list != null && list.hasTextAt(end);
	}

	public SectionRecorder getAudioManager() {
		return this.audioManager;
	}

	public AmplitudeSource asSource() { return this; }
}
