/*
 * Plays one audio file across a range of pager pages, using per-page times, and can switch to
 * point-read playback for tapped points. The constructor registers the page listener, computes the
 * inclusive page range and, when audio info is present, puts a looping PhotoAudioPlayer under
 * "original" and a PointReadPlayer under "pointRead" in one TrackSwitcherWithStates. Page changes
 * seek the queue within the range or stop it outside. Pausing the original track saves its played
 * time in resumePosition, which resumeAudio uses later. onStepRelease unregisters the listener and
 * releases the queue.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.ScaleLayout.OnPointClickListener;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.PointReadViewPool;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcherWithStates;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadPlayer;
import com.quanevan.tyty.inst.ui.opw.beans.OpwCourse;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;

import java.util.ArrayList;
import java.util.List;

public class PicAudioStep implements ViewPager.OnPageChangeListener, OnPointClickListener, PlayerCallback, PhotoShowStep {

    private ViewPager pager;
    private int startIndex;
    private int endIndex;

    private TrackSwitcherWithStates<String> audioQueue;
    private int[] durations;
    private PhotoAudioPlayer audioPlayer;
    private PointReadPlayer pointReadPlayer;

    /**
     * The number of the last tapped point, or -1 when none is active. It lets a second tap on the
     * same point end point-read.
     */
    private int pointIndex = -1;

    @Override
    public PointReadViewPool getViewPool() {
        return pageView;
    }

    private PointReadViewPool pageView;

    /**
     * The played time saved on pause, or -1 meaning restart from the page start.
     */
    private int resumePosition = -1;

    public PicAudioStep(ViewPager pager, int startIndex, int pageCount, AudioInfo audioInfo, List<SPagePointRead> pageInfos, com.quanevan.tyty.common.model.audioplayer.PlayerCallback playerCallback) {
        // datas
        this.pager = pager;
        pager.addOnPageChangeListener(this);

        this.startIndex = startIndex;
        // The range is inclusive. Example: startIndex 3 and pageCount 4 give endIndex 6, covering
        // pages 3 to 6.
        this.endIndex = startIndex + pageCount - 1;

        // audios
        if (null != audioInfo) {
            audioQueue = new TrackSwitcherWithStates<>();
            audioQueue.setPlaybackListener(playerCallback);
            audioQueue.setPlayerCallback(this);

            String url = audioInfo.getAudioUrl();
            durations = audioInfo.getTimes();
            audioPlayer = new PhotoAudioPlayer(url, durations, null, 100);
            audioPlayer.setLooping(true);
            audioQueue.putTrack("original", audioPlayer);
            pointReadPlayer = new PointReadPlayer(url, durations, pageInfos);
            audioQueue.putTrack("pointRead", pointReadPlayer);
            audioQueue.switchTo("original", false);
        }

        // ui
        pageView = new PointReadViewPool(pager.getContext(), true);
    }

    /**
     * The course's student count is used as the start page index, and -1 means it is unset: then
     * the error is logged and null is returned, so callers must handle null. Point-read data is
     * collected in page order.
     */
    public static PicAudioStep create(ViewPager pager, OpwCourse course, com.quanevan.tyty.common.model.audioplayer.PlayerCallback playerCallback) {
        if (course.getStudentCount() != -1) {
            List<SPagePointRead> pageInfos = new ArrayList<>();
            for (OpwPage page : course.getPages()) {
                pageInfos.add(page.getPointRead());
            }
            return new PicAudioStep(pager, course.getStudentCount(), course.getPageCount(), course.getAudioInfo(), pageInfos, playerCallback);
        } else {
            LSLogUtils.smartClassroom("iProcedureData 数据异常  IndexInTotal未赋值");
        }
        return null;
    }

    /**
     * Returns false when there is no audio queue. Tapping the active point again clears it,
     * re-enables auto play and returns false. A new point plays through the point-read player and
     * returns true.
     */
    @Override
    public boolean onPointClick(int number) {
        if (null == audioQueue) return false;

        audioQueue.switchTo("pointRead", false);
        if (null != pointReadPlayer) {
            if (pointIndex == number) {
                pointIndex = -1;
                pointReadPlayer.setAutoPlay(true);
                return false;
            }

            // The page index is relative to the step. Example: current item 5, startIndex 3 and
            // point 2 give playItem(2, 2).
            pointReadPlayer.playItem(pager.getCurrentItem() - startIndex, number);
            pointIndex = number;
            return true;
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (null == audioQueue) return;

        // Changing page discards the saved resume position and tapped point, and returns to the
        // original track. Pages outside the step's range stop the audio.
        resumePosition = -1;
        pointIndex = -1;
        audioQueue.switchTo("original", false);
        if (position < startIndex || position > endIndex) {
            audioQueue.stop();
        } else {
            audioQueue.seekToPage(position - startIndex);
        }
    }

    @Override
    public void onPlayStart() {

    }

    /**
     * Each new page start drops the saved time, so a later resume starts from that page rather
     * than an older offset.
     */
    @Override
    public void onPageStart(int position) {
        // 重置状态
        resumePosition = -1;
    }

    @Override
    public void onPageEnd(int position) {

    }

    /**
     * A skipped page drops the saved time and stops all audio.
     */
    @Override
    public void onPageSkip(int position) {
        resumePosition = -1;
        if (null != audioQueue) {
            audioQueue.stop();
        }
    }

    @Override
    public void onPageProgress(int position) {

    }

    @Override
    public void onPlayEnd() {

    }

    /**
     * Always switches back to the original track first. Returns true when it resumed and false
     * when it paused or there is no audio.
     */
    public boolean toggleAudio() {
        if (null != audioPlayer) {
            audioQueue.switchTo("original", false);
            if (audioPlayer.getPlayerStatus() == ePlayerStatus.Playing) {
                pauseAudio();
                return false;
            } else {
                resumeAudio();
                return true;
            }
        }
        return false;
    }

    // 用于音频播放 暂停使用
    public void pauseAudio() {
        if (null != audioPlayer && null != audioQueue) {
            if ("original".equals(audioQueue.getCurrentTrack())) {
                // 记录当前播放时间
                resumePosition = audioPlayer.getPlayedTime();
            }
            audioPlayer.setAutoPlay(false);
        }
    }

    // 用于恢复音频播放
    public void resumeAudio() {
        if (null == audioPlayer)
            return;
        // Example: current item 4 and startIndex 3 seek to page 1 of the step. A saved time is
        // handed to the player before pause2 is called.
        if (resumePosition < 0) {// -1时表示重头播放
            int index = pager.getCurrentItem() - startIndex;
            audioPlayer.seekToPage(index);
        } else {
            audioPlayer.setRepeatCount(resumePosition);
            audioPlayer.pause2();
        }
    }

    public void stopAudio() {
        if (null != audioQueue) {
            resumePosition = -1;
            audioQueue.stop();
        }
    }

    /**
     * Like pauseAudio, but turns auto play off on the whole queue rather than only on the original
     * player.
     */
    public void savePositionAndStop() {
        if (null != audioQueue) {
            if ("original".equals(audioQueue.getCurrentTrack()) && null != audioPlayer) {
                resumePosition = audioPlayer.getPlayedTime();
            }
            audioQueue.setAutoPlay(false);
        }
    }

    @Override
    public void onStepPause() {
        savePositionAndStop();
    }

    @Override
    public void onStepRelease() {
        pager.removeOnPageChangeListener(this);
        // Stops before releasing, so the queue is idle when it is released.
        if (null != audioQueue) {
            audioQueue.stop();
            audioQueue.release();
        }
    }
}
