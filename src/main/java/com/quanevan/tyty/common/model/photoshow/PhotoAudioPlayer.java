/*
 * Plays one audio track split into pages by cumulative end times and turns the player's status
 * ticks into page events. AudioTrack2 reports each position to onStatusChanged, which passes it to
 * updateStatus. updateStatus compares the position with the current page's end and fires
 * skip/start callbacks, pausing the audio for timed delays that the next ticks end by wall clock.
 * The seek, pause and resume methods reset the page index and delay state under the seeking flag
 * so ticks in between are ignored. An optional content-index table maps content positions to page
 * indexes in both directions.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.util.Log;

import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.audioplayer.PlaybackListener;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.playback.NoopPhotoShowListener;
import com.quanevan.tyty.common.tools.AppHelper;

import java.util.Date;

public class PhotoAudioPlayer implements PlayerCallback, PhotoShowPlayer2
{
	static final String TAG = AppHelper.getClassSimpleName(PhotoAudioPlayer.class);
	/**
	 * Shared by all instances: the main constructor overwrites it with its accuracy argument and
	 * the shorter constructors pass the current value back in, so the latest construction sets it
	 * for every player.
	 */
	static int timeTolerance = 80;
	private AudioTrack2 audioPlayer;// 音频播放器

	private PlaybackListener pageCallback;// 照片展示所关联的当前页面通知器
	private PlayerCallback statusListener;// 当前播放状态变化回调通知器
	private ChunkListener progressListener;// 音频播放进度回调通知器
	private com.quanevan.tyty.common.model.photoshow.PlayerCallback pageView;// 页面回调通知器

	private ePhotoShowPlayMode playMode = ePhotoShowPlayMode.Listen;
	private int delayMs = 0;
	private int pageIndex = 0;// 当前页面的索引,它不一定是当前播放的位置
	/**
	 * Length of each page, derived from pageTimes by initPageDurations; sizes the Read and
	 * FollowRead hold after a page.
	 */
	private int[]pageDurations;
	private eDelayType delayType;
	/**
	 * Wall-clock start of the current delay, 0 when none; pause2 shifts it forward by the time
	 * spent paused.
	 */
	private long delayStartTime = 0;
	/**
	 * Set by setAutoPlay; while nonzero onStatusChanged ignores every tick, until pause2 or a seek
	 * resets it to 0.
	 */
	private long pauseStartTime = 0;
	private int currentTime;// 和状态回调的times相同
	private boolean viewEnabled = true;
	public boolean suppressed = false;
	private BooleanCallback viewListener;
	/**
	 * Marks that the end callbacks have fired, so stopAndFinish and nextPath fire them only once;
	 * seekToPage and pause2 clear it.
	 */
	private boolean finished = false;
	private boolean autoPlay;/* 表示播放是否会翻页?抑或不翻页 */
	private boolean seeking;

	/**
	 * Optional table whose entry i is the page index of content position i; null means content and
	 * page numbers are the same.
	 */
	private int[] contentIndexes;
	/**
	 * Cumulative end time of each page: page i runs from pageTimes[i-1] (or 0) to pageTimes[i], so
	 * {3000, 7000} makes page 1 run from 3000 to 7000.
	 */
	private int[] pageTimes;

	/**
	 * End times scanned by findStartIndex to skip pages without audio; equal to pageTimes when no
	 * content indexes are given.
	 */
	private int[] validTimes;

	/**
	 * Sets only defaults; the track, page table and durations come from the other constructors,
	 * which the playback methods need.
	 */
	public PhotoAudioPlayer()
	{
		this.delayType = eDelayType.NotDelay;
		this.autoPlay = true;/* 默认是会翻页的 */
		this.pageView = new NoopPhotoShowListener();
		this.seeking = false;
	}


	public void setAutoPaused(boolean autoPaused) {
		this.autoPaused = autoPaused;
	}
	private boolean autoPaused;

	@Override
	public void setProgressCallback(BooleanCallback viewListener) {
		this.viewListener = viewListener;
	}

	/**
	 * NotDelay is normal playback; DelayBeforePageStart waits delayMs with audio paused before a
	 * page; DelayAfterPage holds after a page in Read or FollowRead mode.
	 */
	enum eDelayType
	{
		NotDelay, DelayBeforePageStart, DelayAfterPage
	}
	// 使用音频和页码位置对应列表，直接进行构造对象
	public PhotoAudioPlayer(String path, int[]page_times, int[]start_times, int delay, int trackLength, int accuracy){
		this.delayMs = delay;
		this.contentIndexes = start_times;
		this.pageTimes = page_times;
		// With no page table the whole file becomes one page ending at its measured duration.
		if(pageTimes == null || pageTimes.length == 0)
		{
			pageTimes = new int[1];
			pageTimes[0] = AppHelper.getAudioDuration(path);
		}
		timeTolerance=accuracy;


		// A zero track length becomes 100 before it reaches AudioTrack2.
		this.audioPlayer = new AudioTrack2(path, this, trackLength == 0 ? 100 : trackLength);
		this.delayType = eDelayType.NotDelay;
		this.autoPlay = true;/* 默认是会翻页的 */
		this.pageView = new NoopPhotoShowListener();
		this.seeking = false;
		validTimes = start_times == null ? pageTimes : SElmTask.getValidTimesByIndexes(pageTimes,start_times);

		// Runs last because it needs the final pageTimes, including the single-page fallback.
		initPageDurations();
	}

	public PhotoAudioPlayer(String path, int[]timinglist, int[]starttimes, int delay){
		this(path, timinglist, starttimes, delay, 0, timeTolerance);
	}

	// 构造时传入第一页开始的访问地址,它会播放到最后,并且会处理延时逻辑和之后再播放逻辑
	public PhotoAudioPlayer(String path, int[] PageTimes, int delay)
	{
		this(path, PageTimes, null, delay, 0, timeTolerance);
	}

	@Override
	public void setLooping(boolean looping)
	{
		this.autoPlay = looping;
	}

	@Override
	public boolean isPaused() {
		return autoPlay;
	}

	public void setSeeking(boolean seeking)
	{
		// Guarded by this object's monitor so that onStatusChanged sees the value the seek methods
		// set.
		synchronized (this)
		{
			this.seeking = seeking;
		}
	}

	public boolean isSeeking()
	{
		synchronized (this)
		{
			return this.seeking;
		}
	}

	// 设置页面回调通知
	@Override
	public void setPlayerCallback(com.quanevan.tyty.common.model.photoshow.PlayerCallback pageView)
	{
		// A null listener becomes a no-op, so updateStatus can call pageView without checks.
		if (pageView == null)
		{
			this.pageView = new NoopPhotoShowListener();
		}
		else
		{
			this.pageView = pageView;
		}
	}

	//设置播放状态回调
	@Override
	public void setPlaybackListener(PlayerCallback statusListener)
	{
		this.statusListener = statusListener;
	}

	//设置缓冲进度和播放进度
	@Override
	public void addAudioListener(ChunkListener progressListener)
	{
		this.progressListener = progressListener;
	}


	//关联页面际回调通知
	public void setPageCallback(PlaybackListener pageCallback)
	{
		this.pageCallback = pageCallback;
	}

	@Override
	public void removeAudioListener(ChunkListener listener) {

	}

	// 设置播放模式(听,读,跟读),音频静音与非静音
	@Override
	public void setPlayMode(ePhotoShowPlayMode mode)
	{
		// Setting the current mode again does nothing; Read mutes the track while Listen and
		// FollowRead unmute it.
		if (mode == playMode)
			return;

		switch (mode)
		{
			case Read: {
				this.audioPlayer.mute();
				break;
			}

			case Listen: {
				this.audioPlayer.unmute();
				break;
			}
			case FollowRead: {
				this.audioPlayer.unmute();
				break;
			}
		}

		playMode = mode;
	}

	// 调整速度
	@Override
	public void setSpeed2(int newSpeed) {

	}

	// 调整音量
	@Override
	public void setVolume(int newVolume) {

	}


	// 接收音频状态变化的回调通知,然后调整播放状态
	@Override
	public void onStatusChanged(int times, ePlayerStatus status)
	{
		// The time is stored before the seeking and paused checks, so currentTime stays current
		// even when the tick is ignored.
		this.currentTime = times;

		if (isSeeking())
		{
			return;
		}

		if (pauseStartTime > 0){ return; }
		// Exceptions from the page logic are logged and swallowed, so they never reach the audio
		// player's callback.
		try {
			Log.i("wkl", getClass().getSimpleName() +"ori status update"+ times);
			updateStatus(times, status);
		}catch (Exception ex){
			Log.i("wkl", getClass().getSimpleName() +"Exception");
			ex.printStackTrace();
		}
	}

	// 根据状态调整操作
	public void updateStatus(int times, ePlayerStatus status)
	{
		// After finishing, or on a Stop status, only the raw time is passed on and no page logic
		// runs.
		if (finished || status == ePlayerStatus.Stop)
		{
			if (statusListener != null)
			{
				statusListener.onStatusChanged(times, status);
			}
			return;
		}

		// Every tick on a valid page sends onPageEnd for the current content index and reports the
		// page-relative progress to both listeners.
		if (pageIndex >= 0 && pageIndex < pageTimes.length) {

			pageView.onPageEnd(toContentIndex(pageIndex));

			if (statusListener != null) {
				statusListener.onStatusChanged(getPageProgress(), status);
			}

			if (progressListener != null) {
				progressListener.onChunkReady(getPageProgress(), times, getTotalPages(), status, false);
			}
		}

		if (this.delayType != eDelayType.NotDelay)
		{
			if (this.delayType == eDelayType.DelayAfterPage)
			{
				Log.v(TAG, "updateStatus follow delay");
				// 读翻页时延时的操作
				long timeNow = new Date().getTime();
				long maxGap = 0;
				// The hold after a page is 1.3 times its duration in FollowRead, 0.3 times in Read
				// and 0 otherwise; a 4000-long page gives 5200 or 1200. It is checked only when a
				// tick arrives, so it ends on the first tick after it expires.
				if (playMode == ePhotoShowPlayMode.FollowRead)
				{
					maxGap = (long) (1.3 * pageDurations[pageIndex]);
				}
				else
					if (playMode == ePhotoShowPlayMode.Read)
					{
						maxGap = (long) (0.3 * pageDurations[pageIndex]);
					}
				if ((timeNow - delayStartTime) > maxGap)
				{
					Log.v(TAG, "updateStatus follow end");
					// 当前页面的延时时间结束
					if (playMode == ePhotoShowPlayMode.FollowRead)
					{
						// 跟读播放页完成的情况
						this.setAutoPlay(true);
						this.pageView.onPageSkip(toContentIndex(pageIndex));
						this.pageView.onPlayEnd();
						setViewVisible(false);
						return;
					}

					// Advances to the next page, or through the table to the page of the next
					// content entry; with {0, 2, 5} and pageIndex 2 the index becomes 5, and past
					// the last entry it becomes pageTimes.length.
					if(this.contentIndexes== null)
					{
						this.pageIndex=this.pageIndex+1;
					}
					else
					{
						int nextIndex=toContentIndex(this.pageIndex)+1;
						this.pageIndex=nextIndex<this.contentIndexes.length?this.contentIndexes[toContentIndex(this.pageIndex)+1]:pageTimes.length;
					}
					if (this.pageIndex == this.pageTimes.length || ( this.contentIndexes!= null && pageIndex==this.contentIndexes[this.contentIndexes.length-1]))
					{
						Log.v(TAG, "updateStatus follow end asset: this should not reach!!!!");
						this.stopAndFinish();
						this.delayType = eDelayType.NotDelay;
						return;
					}
					else
					{
						// 下一页的处理
						this.pageView.onPageStart(toContentIndex(pageIndex));
						// A positive delayMs chains a before-page wait; otherwise audio resumes at
						// once.
						if(delayMs > 0)
						{
							Log.v(TAG, "updateStatus next page delay after follow read");
							delayStartTime = timeNow;
							this.delayType = eDelayType.DelayBeforePageStart;
							return;
						}
						else
						{
							Log.v(TAG, "updateStatus next page after follow read");
							this.delayType = eDelayType.NotDelay;
							this.audioPlayer.play();
						}
					}
				}
			}
			else
				if (this.delayType == eDelayType.DelayBeforePageStart)
				{
					Log.v(TAG, "updateStatus delay before page");
					// 一般如果每一页的开始都有一个延时,才会触发这个逻辑
					long timeNow = new Date().getTime();
					long passedMilliSeconds = timeNow - delayStartTime;
					if (passedMilliSeconds > this.delayMs)
					{
						this.delayStartTime = 0;
						this.delayType = eDelayType.NotDelay;
						if(!autoPaused) {
							this.audioPlayer.play();
						}
					}
				}
		}
		else
		{
			// 非延时播放的情况
			if (pageIndex >= 0 && (contentIndexes == null ? pageIndex < pageTimes.length : toContentIndex(this.pageIndex) < this.contentIndexes.length))
			{
				Log.v(TAG, String.format("updateStatus check page %d page timelength %s currentTime %s", pageIndex, pageTimes[pageIndex], times));
				// A page counts as ended once the time comes within tolerance of its end: with end
				// 5000 and tolerance 80 a tick at 4921 switches, 4920 does not.
				if (pageTimes[pageIndex] < times + timeTolerance)
				{// 当前音频的时间已经播放完,是时候换页了
					Log.v(TAG, String.format("updateStatus page finish : %d", pageIndex));
					pageView.onPageSkip(toContentIndex(pageIndex));

					// With looping turned off, playback rewinds to this page and stops after it,
					// unless it is the last page.
					if (!autoPlay && pageIndex != pageTimes.length - 1)
					{
						// 播放结束
						Log.v(TAG, "updateStatus not autoplay, stop play");
						this.setAutoPlay(true);
						pageView.onPageSkip(toContentIndex(pageIndex));
						this.pageView.onPlayEnd();
						setViewVisible(false);
						return;
					}

					// FollowRead pauses here; the page advance happens when the DelayAfterPage
					// hold expires.
					if (playMode == ePhotoShowPlayMode.FollowRead)
					{
						// 开始跟读延时
						Log.v(TAG, "updateStatus follow start");
						this.startDelay(eDelayType.DelayAfterPage);
						return;
					}

					// On the last page the index still moves past the end before stopping, so
					// later reads of the position see the finish.
					if (pageIndex == pageTimes.length - 1 || (this.contentIndexes!= null && toContentIndex(this.pageIndex)==this.contentIndexes.length-1))
					{

						Log.v(TAG, "updateStatus last page, play stop");

						if(this.contentIndexes==null)
						{
							this.pageIndex=this.pageIndex+1;
						}
						else {
							int nextIndex = toContentIndex(this.pageIndex) + 1;
							this.pageIndex = nextIndex < this.contentIndexes.length ? this.contentIndexes[toContentIndex(this.pageIndex) + 1] : pageTimes.length;
						}
						// 播放结束
						stopAndFinish();
						return;
					}

					// Moves on only when the final page ends later than this one.
					if (pageIndex < pageTimes.length-1 && pageTimes[pageTimes.length-1] > pageTimes[pageIndex])
					{
						// 准备好下一页的提示
						if(this.contentIndexes== null)
						{
							this.pageIndex=this.pageIndex+1;
						}
						else {
							int nextIndex = toContentIndex(this.pageIndex) + 1;
							this.pageIndex = nextIndex < this.contentIndexes.length ? this.contentIndexes[toContentIndex(this.pageIndex) + 1] : pageTimes.length;
						}
						pageView.onPageStart(toContentIndex(this.pageIndex));
					}

					// A before-page delay pauses the audio; the DelayBeforePageStart branch
					// resumes it once delayMs has passed.
					if(delayMs > 0)
					{
						Log.v(TAG, "updateStatus delay before page start");
						// 启动延时
						this.startDelay(eDelayType.DelayBeforePageStart);
						return;
					}
				}
			}
			else
			{
				Log.v(TAG, "updateStatus index out of range, stoped");
				// 结束当前播放
				stopAndFinish();
			}
		}
	}

	// 当前单页播放结束,根据这个回调通知得到下一个路径
	@Override
	public String nextPath()
	{
		// Always returns null. The first call after a reset fires onPlayStart and marks the player
		// finished, and the index is left on the last page, or the last content page.
		if (!finished)
		{
			pageView.onPlayStart();
			finished = true;
		}


		if (this.pageCallback != null)
		{
			this.pageCallback.onStop();
		}
		this.pageIndex = contentIndexes == null ? pageTimes.length - 1 : contentIndexes[contentIndexes.length - 1];
		setViewVisible(false);
		return null;
	}

	// 在音频停止时通知页面
	@Override
	public void onStopped()
	{
		// Reports Pause with the last time and clears any delay, so a later tick does not resume
		// audio.
		if (statusListener != null)
		{
			statusListener.onStatusChanged(currentTime, ePlayerStatus.Pause);
		}

		delayType = eDelayType.NotDelay;
		delayStartTime = 0;

		setViewVisible(false);
	}

	// 在当前页内跳转到指定的时间
	@Override
	public void setStartPage(int times)
	{
		Log.i("seekToInCurrentPageTime", "--seekToInCurrentPageTime--"+times+"--index--"+pageIndex);
		// Takes an offset inside the current page, clamping an index past the end to the last
		// page: with {3000, 7000}, page 1 and offset 500 it seeks to 3500.
		if (pageIndex >= pageTimes.length)
		{
			pageIndex = pageTimes.length - 1;
		}

		if (pageIndex >= 0)
		{
			if (pageIndex == 0)
			{
				Log.i("seekToInCurrentPageTime", "--seekTime000000--"+times);
				audioPlayer.seekTo(times);
			}
			else
			{
				Log.i("seekToInCurrentPageTime", "--seekTime--"+pageTimes[pageIndex - 1] + times);
				audioPlayer.seekTo(pageTimes[pageIndex - 1] + times);
			}
		}
	}

	// 跳转到指定的音频时间并暂停
	@Override
	public void setRepeatCount(int totalPlayCount)
	{

		// Takes an absolute time from 0 to the last page end. The page becomes the first one whose
		// end is above it, so 3000 with {3000, 7000} picks page 1, and the exact last end leaves
		// the index unchanged.
		if (totalPlayCount < 0 || totalPlayCount > pageTimes[pageTimes.length - 1])
		{
			return;
		}

		if (this.audioPlayer == null)
		{
			return;
		}

		this.setSeeking(true);

		for(int i = 0; i < pageTimes.length; i++){
			if(totalPlayCount < pageTimes[i]){
				pageIndex = i;
				break;
			}
		}

		// Clears the delay and pause stamps so the tick after the seek runs normal page logic.
		delayType = eDelayType.NotDelay;
		delayStartTime = 0;
		pauseStartTime = 0;

		this.setSeeking(false);

		audioPlayer.seekTo(totalPlayCount);
		audioPlayer.pause();

		// 页面相关操作


		if (this.pageCallback != null)
		{
			this.pageCallback.onPause();
		}

	}

	// 跳转到指定页的开始位置并暂停
	@Override
	public boolean isPageLoaded(int toURI) {

		if(toURI < 0 || toURI >= pageTimes.length ){
			return false;
		}
		Log.v(TAG, String.format("seekToPage %d", toURI));

		setSeeking(true);

		int lastPageEnd = 0;
		try
		{
			// Seeks to the start of the first page with audio from this position, then pauses; the
			// start is the previous page's end.
			pageIndex = toPageIndex(findStartIndex(toURI));
			if(pageIndex > 0){
				lastPageEnd = pageTimes[pageIndex - 1];
			}else if(this.contentIndexes!=null){

				if(this.contentIndexes.length>0 && this.contentIndexes[0]!=0){
					lastPageEnd = pageTimes[this.contentIndexes[0]-1];
				}
			}
			delayType = eDelayType.NotDelay;
			delayStartTime = 0;
			pauseStartTime = 0;
		}
		finally
		{
			setSeeking(false);
		}

		this.audioPlayer.seekTo(lastPageEnd);
		this.audioPlayer.pause();

		if (this.pageCallback != null)
		{
			this.pageCallback.onPause();
		}
		return true;
	}



	private int toPageIndex(int contentIndex){
		if(this.contentIndexes== null){
			return contentIndex;
		}
		else{
			return this.contentIndexes[contentIndex];
		}
	}

	/**
	 * Linear search of the table; a page with no entry comes back unchanged.
	 */
	private int toContentIndex(int pageIndex){
		if(this.contentIndexes== null){
			return pageIndex;
		}
		else {

			for (int i = 0; i < this.contentIndexes.length; i++) {
				if (this.contentIndexes[i] == pageIndex) {
					return i;
				}
			}
			return pageIndex;
		}
	}

	// 根据页面序号去定位到音频的正确位置,然后让触发的回调通知外引用者
	@Override
	public void seekToPage(int toURI)
	{
		// An out-of-range page falls back to 0. Unlike isPageLoaded, this starts playback and
		// clears finished before sending onPlay and onPageStart.
		if(toURI < 0 || toURI >= pageTimes.length ){
			toURI = 0;
		}
		this.setViewVisible(true);
		this.finished = false;

		Log.v(TAG, String.format("playPage %d", toURI));

		setSeeking(true);

		int lastPageEnd = 0;
		try
		{
			pageIndex = toPageIndex(findStartIndex(toURI));

			if(pageIndex > 0){
				lastPageEnd = pageTimes[pageIndex - 1];
			}else if(this.contentIndexes!=null){

				if(this.contentIndexes.length>0 && this.contentIndexes[0]!=0){
					lastPageEnd = pageTimes[this.contentIndexes[0]-1];
				}
			}
			delayType = eDelayType.NotDelay;
			delayStartTime = 0;
			pauseStartTime = 0;
		}
		finally
		{
			setSeeking(false);
		}

		this.audioPlayer.playFrom(lastPageEnd);
		if (this.pageCallback != null)
		{
			this.pageCallback.onPlay();
		}
		pageView.onPageStart(toContentIndex(pageIndex));
	}

	// 从指定位置开始找到第一个有音频的页面
	private int findStartIndex(int toURI){
		// Skips pages that end at or below 100, then pages that add 100 or less to the previous
		// end. {3000, 3050, 8000} from 1 gives 2. If the scan runs off the end it restarts at 0
		// and stops at the first page with audio or at toURI.
		int index = toURI;
		while (index < validTimes.length && validTimes[index] <= 100){
			index++;
		}
		if(index > 0){
			while (index < validTimes.length && validTimes[index] - validTimes[index-1]<=100){
				index++;
			}
		}
		if(index == validTimes.length){
			index = 0;
			while (index < toURI && validTimes[index] <= 100){
				index++;
			}
		}
		// With a content table the result is a content position, which callers turn into a page
		// with toPageIndex.
		return contentIndexes == null ? toPageIndex(index) : index;
	}

	// 在当前页内跳转到指定的时间,不开始播放(暂停时保持暂停)
	public void seekTo(int offset) {
		this.setStartPage(offset);
	}

	//指定某一段文字的播放进度
	public void seekWithinPage(int characterAt) {
		if (this.pageCallback != null)
		{
			this.pageCallback.onPlay();
		}
		// Plays from an offset inside the current page; page 0 starts at time 0, other pages at
		// the previous page's end.
		if (pageIndex >= 0 && pageIndex < pageTimes.length)
		{
			if (pageIndex == 0)
			{
				audioPlayer.playFrom(characterAt);
			}
			else
			{
				audioPlayer.playFrom(pageTimes[pageIndex - 1] + characterAt);
			}
			setViewVisible(true);
		}
	}

	@Override
	public void release() {
		this.pause2();
	}

	// 播放(从暂停处继续,放完时从头再放)
	public void play() {
		this.pause2();
	}

	// 停止播放
	public void stop() {
		this.play2();
	}

	// 继续播放
	@Override
	public void pause2()
	{
		if (this.pageCallback != null)
		{
			this.pageCallback.onPlay();
		}

		this.setSeeking(true);

		// 把暂停期间的时间补到延时上
		if (delayType != eDelayType.NotDelay && pauseStartTime != 0)
		{
			delayStartTime += (new Date().getTime()) - pauseStartTime;
		}
		pauseStartTime = 0;

		finished = false;
		this.setSeeking(false);
		if (pageIndex >= 0 && pageIndex < pageTimes.length  && !audioPlayer.isFinished() )
		{
			this.setViewVisible(true);

			// A page ending below 100 has no audio, so it is repositioned through seekToPage
			// instead of resuming; a bad index or a finished track restarts from page 0.
			if(pageTimes[pageIndex] >= 100) {/* 如果当前页面存在对应的音频,则直接播放，反之再定位到该页 */
				audioPlayer.play();

				if (this.pageCallback != null)
				{
					this.pageCallback.onPlay();
				}
			}
			else {
				this.seekToPage(toContentIndex(pageIndex));
			}
		}
		else
		{
			this.seekToPage(0);
		}
	}

	@Override
	public void setAutoPlay(boolean autoPlay)
	{
		if (this.pageCallback != null)
		{
			this.pageCallback.onPause();
		}

		if (this.statusListener != null)
		{
			this.statusListener.onStatusChanged(this.currentTime, ePlayerStatus.Pause);
		}

		// Keeps the earliest stamp, so repeated pauses do not reset it.
		if(pauseStartTime == 0) {
			pauseStartTime = (new Date().getTime());
		}

		// True also rewinds to the start of the current page before pausing.
		if(autoPlay)
		{
			if (pageIndex < pageTimes.length)
			{
				int audioStartTime = 0;
				if (pageIndex > 0)
				{
					audioStartTime = pageTimes[pageIndex - 1];
				}
				audioPlayer.seekTo(audioStartTime);
				audioPlayer.pause();
				finished = false;
			}
		}

		audioPlayer.pause();
		if (this.pageCallback != null)
		{
			this.pageCallback.onPause();
		}
		setViewVisible(false);

		// Clears any pending delay, so isPlaying reports false afterwards.
		delayType = eDelayType.NotDelay;
		delayStartTime = 0;

	}

	public int getPlayedTime() {
		if(this.audioPlayer!=null)
		{
			return this.audioPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}


	@Override
	public void play2()
	{
		if (pageCallback != null)
		{
			pageCallback.onStop();
		}
		setViewVisible(false);

		// Stops the track, clears any delay and reports Stop with the last time.
		delayType = eDelayType.NotDelay;

		audioPlayer.stop();

		if (statusListener != null)
		{
			statusListener.onStatusChanged(currentTime, ePlayerStatus.Stop);
		}
	}

	@Override
	public void nextPage() {
		// isPlaying also counts a pending delay, so a call during a delay goes to play2, and
		// otherwise to pause2.
		if (isPlaying())
		{
			this.play2();
		}
		else
		{
			this.pause2();
		}
	}

	// 通知视图播放状态的变化
	public void setViewVisible(boolean flag)
	{
		// Used by the start and stop paths; the flag set by setMuted gates these view
		// notifications.
		if (viewListener != null && this.viewEnabled)
		{
			viewListener.onResult(flag);
		}
	}

	@Override
	public void setMuted(boolean muted)
	{
		this.viewEnabled = muted;
	}

	public void stopAndFinish()
	{
		this.play2();

		// onPlayStart and onPlayEnd fire together and only once until finished is cleared.
		if (!finished)
		{
			pageView.onPlayStart();
			pageView.onPlayEnd();
			finished = true;
		}
	}

	public void startDelay(eDelayType delayType)
	{
		// Pauses the track and stamps the wall clock; updateStatus ends the delay on a later tick.
		this.audioPlayer.pause();
		this.delayType = delayType;
		delayStartTime = new Date().getTime();
	}

	@Override
	public void stop2() {
		this.pageCallback = null;
		this.pageView = null;
		this.statusListener = null;
		this.progressListener = null;
	}

	private void initPageDurations(){
		// Turns cumulative ends into lengths: {3000, 7000} gives {3000, 4000}.
		pageDurations = new int[pageTimes.length];
		int prevTime = 0;
		for(int i = 0; i < pageDurations.length; i++){
			pageDurations[i] = pageTimes[i] - prevTime;
			prevTime = pageTimes[i];
		}
	}

	@Override
	public int getPageCount(){
		// Length of the current page, computed by getPageDuration.
		return getPageDuration(pageIndex);
	}

	@Override
	public boolean isPageReady(int pageIndex){
		// The number is first mapped through the content table; a page is ready when it ends at
		// 100 or later and adds more than 100 to the previous end, so {3000, 3050} leaves page 1
		// not ready.
		pageIndex = SElmTask.getContentIndexsPage(this.contentIndexes, pageIndex);


		if (this.pageTimes != null && pageIndex>=0 && pageIndex < this.pageTimes.length){
			int timlength = this.pageTimes[pageIndex];
			if(timlength< 100){
				return false;
			}

			if(pageIndex >0){
				int prelength = this.pageTimes[pageIndex - 1];
				if(timlength-prelength<=100){
					return false;
				}
			}
			return true;
		}else {
			return false;
		}
	}

	@Override
	public boolean isPlaying() {
		// A pending delay counts as playing even while the audio is paused.
		if (audioPlayer.getStatus() == ePlayerStatus.Playing || delayType != eDelayType.NotDelay)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public ePlayerStatus getPlayerStatus() {
		return audioPlayer.getStatus();
	}

	@Override
	public int getCurrentPage() {
		return contentIndexes == null ? pageIndex : toContentIndex(this.pageIndex);
	}

	@Override
	public int getDuration() {
		return this.pageTimes.length;
	}

	@Override
	public int getPageProgress() {
		int progress = 0;
		int startTime = 0;
		int pageEnd;
		int length = 0;
		int time = 0;
		// Time elapsed inside the current page; the page end is capped at the track length. With
		// {3000, 7000}, page 1 and position 4500 it returns 1500. It returns 0 when the end is
		// below tolerance or the position is within tolerance of it.
		if(pageIndex >= 0 && pageIndex < pageTimes.length){
			length = pageTimes[pageIndex];

			int total =  getTotalPages();

			pageEnd = length > total && total != 0 ? total: length;
			if(pageEnd < timeTolerance){
				return progress;
			}
			time = audioPlayer.getCurrentPosition();
			if(pageEnd - time < timeTolerance){
				return progress;
			}

			if(pageIndex > 0){
				startTime = pageTimes[pageIndex - 1 ];
			}

			if(time > startTime) {
				progress = time - startTime;
			}
		}
		return progress;
	}

	@Override
	public int getPageDuration(int pageNo){
		int duration = 0;
		int prePageTime = 0;

		// The page end is capped at the track length and the start is capped at the end. With
		// {3000, 7000} and track 6000, page 1 lasts 3000. An end below 100, or a length of 100 or
		// less, gives 0.
		int pageIndex = SElmTask.getContentIndexsPage(this.contentIndexes,pageNo);

		if (this.pageTimes != null && pageIndex>=0 &&pageIndex < this.pageTimes.length){

			int times = this.pageTimes[pageIndex];
			if(times < 100) {
				return 0;
			}

			int total = getTotalPages();
			duration = times > total && total != 0 ?  total : times;
			if(pageIndex >0){
				prePageTime=this.pageTimes[pageIndex-1];
				prePageTime = prePageTime> duration ? duration : prePageTime;
				duration = duration-prePageTime;
			}
			else if(pageIndex ==0){
				duration = duration;
			}
			else{
				duration = 0;
			}
			if(duration <= 100) {
				return 0;
			}

		}

		return duration;
	}

	@Override
	public int getTotalPages()
	{
		// Track length reported by the audio player, or 0 without one.
		return audioPlayer != null ? audioPlayer.getTrackLength() : 0;
	}

	@Override
	public boolean isAutoPlay()
	{
		return suppressed;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return true;
	}
}
