/*
 * Bound service that plays one AudioItem at a time through a single MediaPlayer and reports
 * position and status back to the item. When play switches items, it marks the old item paused at
 * its position and builds a new player with initAudio. It seeks when the stored position is more
 * than 100 ms away, then starts playback and reporting. status tracks Stop, Playing and Pause
 * separately from the player. reportProgress reposts itself on the handler at the item's interval
 * until the status is Stop.
 */
package com.quanevan.tyty.common.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.quanevan.tyty.common.model.audio.AudioItem;
import com.quanevan.tyty.common.model.audio.AudioPlayer;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

import java.util.Timer;

public class AudioService extends Service implements AudioPlayer {
	static final String TAG = AudioService.class.getSimpleName();

	private AudioBinder binder = new AudioBinder(this);

	Timer timer = null;
	MediaPlayer player;
	AudioItem currentItem;
	ePlayerStatus status;
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Starts in Stop, so reportProgress does nothing until playback has begun.
		status = ePlayerStatus.Stop;
	}

	private boolean busy = false;

	/**
	 * Created on the thread that builds the service; progress reports run there.
	 */
	private Handler handler = new Handler();

	private void seekToPosition(int position) {
		if (player != null) {
			// Skips seeks within 100 ms of the current position. For example, at 5030 a target of
			// 5000 is ignored.
			if (Math.abs(player.getCurrentPosition()-position)>100) {
				player.seekTo(position);
			}
		}
	}

	private void startPlayback() {
		status = ePlayerStatus.Playing;
		if (player != null)
			player.start();
	}

	private void stopPlayback() {
		status = ePlayerStatus.Stop;
		if (player != null) {
			// Pausing and rewinding to 0, instead of MediaPlayer.stop, keeps the player prepared
			// so that start works again.
			player.pause();
			player.seekTo(0);
		}
	}

	private void pausePlayback() {
		status = ePlayerStatus.Pause;
		if (player != null) {
			player.pause();
		}
	}

	@Override
	public void stopAndClear() {
		// Dropping the item makes the next play of any item rebuild the player.
		currentItem = null;
		stopPlayback();
	}

	@Override
	public void play(final AudioItem item) {
		if (item != null)
			Log.v(TAG, String.format("play : %s, at time: %d", item.getPath(), item.getPosition()));
		setBusy(true);
		try {
			// When switching items, saves the old item's position and marks it paused before the
			// player is replaced.
			if (currentItem != null && item != currentItem) {
				currentItem.updateStatus(player.getCurrentPosition(), ePlayerStatus.Pause);
				currentItem.notifyStatusChanged();
			}

			// A null item stops playback but keeps currentItem.
			if (item == null) {
				setBusy(false);
				stopPlayback();
				return;
			}
			// Replaying the current item reuses its player and resumes from the item's position.
			if (player == null || currentItem != item) {
				initAudio(item.getPath());
				// initAudio leaves player null on failure, so the item is cleared and playback
				// stopped.
				if (player == null) {
					currentItem = null;
					stopPlayback();
					return;
				}
			}
			currentItem = item;

			if (Math.abs(player.getCurrentPosition() - item.getPosition()) > 100) {
				// The listener starts playback and reporting once the seek lands, then removes
				// itself so later seekItem calls don't restart playback.
				player.setOnSeekCompleteListener(new OnSeekCompleteListener() {
					public void onSeekComplete(MediaPlayer mp) {
						startPlayback();
						reportProgress();

						player.setOnSeekCompleteListener(null);
					}
				});
				player.seekTo(item.getPosition());
				startPlayback();
			} else {
				startPlayback();
				reportProgress();
			}
		} finally {
			// Clears busy on every path, including exceptions.
			setBusy(false);
		}
	}

	/**
	 * Releases any existing player, then creates and prepares a new one synchronously. prepare
	 * blocks the calling thread until the source is loaded.
	 */
	public void initAudio(String path) {
		Log.v("-----", "initAudio path= " + path);
		try {
			// stop.
			if (player != null) {
				player.stop();
				player.release();
			}

			// create new player.
			player = new MediaPlayer();
			player.setDataSource(path);
			player.prepare();
			player.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
					// On completion the item is reset to position 0 with UserPlayFinished.
					currentItem.updateStatus(0,ePlayerStatus.UserPlayFinished);
					currentItem.notifyStatusChanged();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the player is released and nulled, which play checks for.
			if (player != null) {
				player.release();
				player = null;
			}
		}
	}

	public void setBusy(boolean busy) {
		// busy is read and written under this object's monitor.
		synchronized (this) {
			this.busy = busy;
		}
	}

	@Override
	public void mute() {
		if (player != null) {
			player.setVolume(0, 0);
		}
	}

	@Override
	public void pauseItem(AudioItem item) {

		// Acts only when the given item is the current one, compared by reference.
		if (currentItem != null && currentItem == item) {
			pausePlayback();
		}
	}

	@Override
	public void unmute() {
		if (player != null) {
			player.setVolume(1, 1);
		}
	}

	@Override
	public void stopItem(AudioItem item) {
		if (currentItem != null && currentItem == item) {
			stopPlayback();
		}
	}

	@Override
	public void seekItem(AudioItem item) {
		// Seeks whatever player is loaded, without checking that item is current.
		seekToPosition(item.getPosition());
	}

	boolean isBusy() {
		synchronized (this) {
			return this.busy;
		}
	}

	void reportProgress() {
		// Paused playback keeps the loop running and reports the paused position. The loop ends
		// only on Stop or a null item.
		if (currentItem == null || status == ePlayerStatus.Stop) return;
		int reportCycle = currentItem.getReportInterval();
		// With an interval of 0 or less it reports once and does not reschedule.
		if (reportCycle > 0) {
			currentItem.updateStatus(player.getCurrentPosition(), status);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					reportProgress();
				}
			}, reportCycle);
		} else {
			currentItem.updateStatus(player.getCurrentPosition(), status);
		}
	}
}
