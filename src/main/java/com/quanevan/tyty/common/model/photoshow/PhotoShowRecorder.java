/*
 * Records one continuous WAV across a timed sequence of pages, moving between pages on a timer or
 * by explicit jumps and keeping the real time spent on each. startRecordingAt resets the per-page
 * limits from initialDurations and starts an AudioRecorder. onTick moves to the next page once the
 * current page's limit is exceeded and overwrites that limit with the measured time, while
 * setPageIndex and finishPage close pages early. setCallback then turns the per-page times into
 * cumulative times, splits the temporary WAV at those times on the thread pool, and converts the
 * main WAV for the story. A recorder is released before each start and on every stop, so at most
 * one is held.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.view.View;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.audio.AudioConverter;
import com.quanevan.tyty.common.model.audio.WavFileUtils;
import com.quanevan.tyty.common.model.pageaudio.PageAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.sequence.SequenceControl;
import com.quanevan.tyty.common.model.recorder.AudioRecorder;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.model.recorder.RecordCallback2;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PhotoShowRecorder extends PhotoShowController2 implements PhotoShowData {
	private AudioRecorder recorder;
	/**
	 * Planned per-page limits in milliseconds; each run works on a clone of this array.
	 */
	private int[] initialDurations;

	/**
	 * Added once to the cumulative page times, at the first page with recorded time; it does not
	 * move the split points.
	 */
	private final int offset;// 语音补偿。偏移量
	private SequenceControl callback2;

	private String wavPath;// 生成的wav
	private String tempWavPath;// 临时wav文件路径
	private List<String> texts;// 切分的文字
	private PlaybackListener pageView2;
	private ProgressListener audioListener;

	private long startTime;
	private long lastTime;
	private int totalDuration; // 总体时间
	/**
	 * Holds the limit for pages not yet reached and the measured time for finished ones; null
	 * until a recording has started.
	 */
	private int[] durations; // 每页时间
	/**
	 * When present, it sets the page count and causes applyTotalTimes to run after recording.
	 */
	private int[] pageIndexes;

		private boolean autoStart = false;

	public PhotoShowRecorder(final BaseActivity activity, int[] durations, int[] pageIndexes, String storyId, PlaybackListener pageView, boolean autoPlay, int offset, ProgressListener audioListener,boolean autoStart) {
		super(activity, storyId, autoPlay, pageIndexes == null ? durations.length : pageIndexes.length);
		this.initialDurations = durations;
		this.pageIndexes = pageIndexes;
		this.pageView2 = pageView;
		this.offset = offset;
		this.audioListener = audioListener;
		this.autoStart = autoStart;
		this.activity.addCancelable(81, new MessageListener() {

			@Override
			public void onNotifyMessage(int messageId, Object data) {
				if (PhotoShowRecorder.this.activity == null || !PhotoShowRecorder.this.activity.isActivityAlive()) {
					return;
				}
				showStopRecordDialog();
			}
		});
	}

	private boolean prepareRecording() {
		recorder = new AudioRecorder();
		recorder.setVoiceCall(autoStart);
		recorder.setCallback(new RecordCallback2() {
			@Override
			public void onStatus(boolean success) {
				if (!success) {
					stopPlayback();
					showPermissionDialog(new CommonDialog2.ButtonClickListener() {

						@Override
						public void onClick(View view) {
							pageView2.onPlayStateChanged(false);
						}
					});
				}
			}

			@Override
			public void onError(boolean abnormal) {
				if (abnormal && !activity.isActivityResumed()) {
					AppGlobals.isFirstLaunch = true;
				}
			}
		});
		// Two separate files are used. tempWavPath goes to setOutput with the sequence control and
		// is later split per page; wavPath goes to init and is later converted.
		wavPath = AppGlobals.runtimeConfig.localRecordPath + "book_" + UUID.randomUUID().toString() + ".wav";
		tempWavPath = AppGlobals.runtimeConfig.localRecordPath + "book_" + UUID.randomUUID().toString() + ".wav";

		recorder.setOutput(tempWavPath, callback2);
		// Returns true only when both init and startRecording succeed.
		if (recorder.init(wavPath)) {
			if (recorder.startRecording()) {
				return true;
			}
		}
		return false;
	}

	/*
	 * startRecording with index
	 */
	public void startRecordingAt(final int index, final PageAudioPlayer pageAudio) {
		releaseRecorder();
		// pageAudio must be a SequenceControl or null, otherwise the cast throws before the
		// storage check.
		this.callback2 = (SequenceControl) pageAudio;
		AppHelper.checkStorageSpace(activity, new BooleanFinishListener() {

			@Override
			public void onFinish(boolean ok) {
				if (ok) {
					if (prepareRecording()) {
						lastTime = 0;
						startTime = new Date().getTime();
						// Pages before index are zeroed so they add nothing to later sums. For
						// example, index 2 gives {0,0,d2,d3,...} and recording starts on page 2.
						durations = initialDurations.clone();
						scheduleUpdate();

						pageIndex = 0;
						if (index > 0) {// start from
							for (int i = 0; i < index; i++) {
								durations[i] = 0;
							}
							pageIndex = index;
						}
						// 偏移量/ 录音的index
						if (callback2 != null) {
							callback2.seekTo(index);
						}
						if (index == 0 && audioListener != null) { // 仅仅解决第一个切换的
							audioListener.onProgressUpdate(recorder.getAudioRecord().getAudioSessionId());
						}
						pageView2.onPageLoaded(index);
						notifyVisible(true);
					} else {
						stopPlayback();
						pageView2.onLoadStateChanged(true);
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

	public void startFrom(int index, PageAudioPlayer pageAudio) {
		startRecordingAt(index, pageAudio);
	}

	/**
	 * Stores the current page's real time, then jumps past the last page so that setPageIndex
	 * zeroes every page not reached. It needs a started recording, because durations is read
	 * directly.
	 */
	public void finishPage() {
		long now = new Date().getTime();
		if (pageIndex < durations.length) {
			durations[pageIndex] = (int) (now - startTime);
		}
		setPageIndex(durations.length);
		this.stopPlayback();
		pageView2.onPlayStateChanged(true);
	}

	/**
	 * Stops ticks and the recorder but keeps durations and pageIndex, which setCallback and
	 * getElapsedTime still read.
	 */
	public void stopPlayback() {
		if (audioListener != null) {
			audioListener.onProgressEnd();
		}
		releaseRecorder();
		cancelUpdate();
		setViewVisible(false);
		notifyVisible(false);
	}

	/*
	 * 停止录音并中断
	 */
	public void cancelRecording() {
		if (callback2 != null) {
			// Mutes the sequence control first, because stopPlayback itself never touches it.
			this.callback2.setMuted(true);
		}
		stopPlayback();
	}

	public void setCallback(final BooleanFinishListener finishListener) {

		// If nothing has been recorded, failure is reported synchronously and pageSizes is
		// cleared.
		if (durations == null || durations.length <= 0) {
			totalDuration = 0;
			pageSizes = null;
			finishListener.onFinish(false);
		} else {
			final int[] duration2 = new int[durations.length];
			final int[] duration3 = new int[durations.length];

			// 保存总时间 最后一页的时间
			int sum = 0;
			int acSum = 0;
			// duration2 adds offset once, before the first non-zero page; duration3 never adds it.
			// With offset 300 and durations {0,2000,1500}, they become {0,2300,3800} and
			// {0,2000,3500}, and totalDuration is 3800.
			for (int i = 0; i < durations.length; i++) {
				if (durations[i] != 0) {
					if (sum == 0)
						sum += offset;
				}
				sum += durations[i];
				acSum += durations[i];
				duration2[i] = sum;
				duration3[i] = acSum;
			}
			totalDuration = sum;
			pageSizes = duration2;
			applyTotalTimes();
			if (activity != null) {
				activity.showLoadingImmediately();
			}
			AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {

				@Override
				public void run() {
					// A dead activity ends the job with a toast and a log entry, without calling
					// finishListener.
					if (activity == null || !activity.isActivityAlive()) {
						ToastUtils.showShortToast(activity, String.format("%s %s%d", SkinFacade.getSkinString(R.string.description_record_occur_exception),
								SkinFacade.getSkinString(R.string.description_error_code_sub), 1000));
						LSLogUtils.record("merge record failed, mActivity destroyed");
						return;
					}
					// 保存切割后的音频
					PhotoShowRecorder.this.texts = WavFileUtils.splitWav(tempWavPath, duration3, AppGlobals.runtimeConfig.localRecordPath);

					AudioConverter converter = new AudioConverter();
					converter.addInput(wavPath);
					try {
						converter.convert(storyId, null);
					} catch (IOException e) {
						e.printStackTrace();
						LSLogUtils.record("merge record failed, "+e.getMessage());
						ToastUtils.showShortToast(activity, String.format("%s %s%d", SkinFacade.getSkinString(R.string.description_record_occur_exception),
								SkinFacade.getSkinString(R.string.description_error_code_sub), 1001));
						// This failure is reported on the worker thread, while success below is
						// posted to the main handler.
						finishListener.onFinish(false);
						return;
					}
					AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {

						@Override
						public void run() {
							activity.dismissLoading();
							finishListener.onFinish(true);
						}
					});

				}
			});
		}
	}

	/**
	 * Runs only when explicit page indices were given, passing along the planned page count.
	 */
	private void applyTotalTimes() {
		if (pageIndexes == null) {
			return;
		}

		pageSizes = SElmTask.fillTotalTimes(false, pageSizes, pageIndexes, initialDurations.length);
	}

	@Override
	protected void onTick() {
		if (recorder == null)
			return;
		if (pageIndex >= durations.length) {
			stopPlayback();
			pageView2.onPlayStateChanged(true);
			return ;
		}
		long now = (new Date()).getTime();
		// The toggling phase restarts at each page change, because startTime is reset there.
		if (this.scaleRatio > 0 && ((now - this.startTime)) / 100 % this.scaleRatio == 0) {
			toggleViewVisible();
		}
		// Pages advance only on ticks, so the stored time slightly exceeds the limit: a 5000 limit
		// caught by a tick at 5040 ms stores 5040. Reaching the last page stops recording and
		// reports completion.
		if (now - this.startTime > this.durations[pageIndex]) { // 记录当前页的录音长度
			pageView2.onPageFinished(pageIndex);
			durations[pageIndex] = (int) (now - startTime);
			this.startTime = now;
			pageIndex = pageIndex + 1;

			if (pageIndex == durations.length) {
				stopPlayback();
				pageView2.onPlayStateChanged(true);
			} else {
				pageView2.onPageLoaded(pageIndex);
			}
		}
	}

	@Override
	public void setPageIndex(int value) {
		// Only forward jumps take effect, and nothing happens once every page is finished.
		if (value <=  pageIndex)
			return;
		if (pageIndex >= durations.length)
			return;
		if (this.callback2 != null) {
			callback2.seekTo(value);
		}
		long now = (new Date()).getTime();
		// The current page's time is stored even when value lies beyond the end and the jump is
		// then ignored.
		durations[pageIndex] = (int) (now - startTime);
		if (value > durations.length) {
			return;
		}
		// Skipped pages get 0. For example, going from page 1 to 4, page 1 keeps its elapsed time
		// and pages 2 and 3 become 0.
		for (int i = pageIndex + 1; i < value; i ++) {
			durations[i] = 0;
		}
		pageIndex = value;
		// With value equal to durations.length, pageIndex moves past the end with no page loaded,
		// and onTick then stops on its next run.
		if (pageIndex < durations.length) {
			startTime = now;
			pageView2.onPageLoaded(value);
		}
	}

	/*
	 * 停止录音
	 */
	public void releaseRecorder() {
		if (recorder != null) {
			recorder.stop();
			// Blocks the calling thread, polling every 100 ms while isFinished reports true,
			// before dropping the reference.
			while (recorder.isFinished()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			recorder = null;
		}
	}

	public void reset() {
	}

	@Override
	public boolean isGroupMode() {
		// True while a recorder exists and reports isFinished.
		return recorder != null && recorder.isFinished();
	}

	/**
	 * pause and resume only stop and restart ticks. The recorder keeps running and startTime is
	 * not adjusted, so paused time counts toward the current page.
	 */
	public void pause() {
		cancelUpdate();
	}

	public void resume() {
		scheduleUpdate();
	}

	@Override
	public int getPageTotal() {
		return totalDuration;
	}

	/**
	 * Sums the stored times of pages before pageIndex and adds the running time of the current
	 * one; pages zeroed by a skip or a late start add nothing.
	 */
	public int getElapsedTime() {
		if (durations == null || durations.length <= 0) {
			return 0;
		} else {
			int sum = (int) ((new Date()).getTime() - startTime);
			for (int i = 0; i < pageIndex; i++) {
				sum += durations[i];
			}
		return sum;
		}
	}

	@Override
	public String getPageText(int i) {
		// Indexes the texts produced by splitWav; returns null before a merge or for an
		// out-of-range index.
		if (i >= 0 && texts != null && i < texts.size()) {
			return texts.get(i);
		} else
			return null;
	}

	@Override
	public String getText(int i, int page) {
		// page is ignored; this is the same lookup as getPageText.
		if (i >= 0 && texts != null && i < texts.size()) {
			return texts.get(i);
		} else
			return null;
	}

	@Override
	public List<String> getTexts() {
		return texts;
	}

}
