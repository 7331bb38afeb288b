/*
 * Links a ViewPager to a PhotoMultiAudioPlayer built over the given audio items. The constructor
 * registers this object as the pager's page-change listener, keeps the item count, and passes the
 * host's playback callback to the player. Page selections go to the player. The PlayerCallback
 * page-end event moves the pager to the reported page. The host controls the audio through
 * onStepPause, onStepRelease and toggleAudio.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.PointReadViewPool;

import java.util.List;

public class AgcPicAudio implements ViewPager.OnPageChangeListener, PlayerCallback, PhotoShowStep {
    private ViewPager pager;
    private com.quanevan.tyty.common.model.photoshow.PhotoMultiAudioPlayer player;

    public AgcPicAudio(ViewPager pager, List<AgcAudioItem> list, com.quanevan.tyty.common.model.audioplayer.PlayerCallback playerCallback) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);

        pageCount = list.size();

        player = new com.quanevan.tyty.common.model.photoshow.PhotoMultiAudioPlayer(list, 100);
        player.setPlaybackListener(playerCallback);
    }

    /**
     * No initializer, so it keeps the list size the constructor assigns above, even though it is
     * declared after the constructor.
     */
    private int pageCount;

    @Override
    public void onStepPause() {
        pauseAudio();
    }

    @Override
    public void onStepRelease() {
        // Unregisters first, so the pager stops calling onPageSelected on this step once it is
        // released.
        pager.removeOnPageChangeListener(this);
        if (null != player) {
            player.play2();
            player.stop2();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (null == player) return;

        // The range check allows 0 through pageCount inclusive. Any position outside it goes to
        // play2, and any position inside it goes to isPageLoaded.
        if (position < 0 || position > pageCount)
            player.play2();
        else
            player.isPageLoaded(position);
    }

    @Override
    public void onPlayStart() {

    }


    @Override
    public void onPageStart(int position) {
        player.setRepeatCount(0);
    }

    @Override
    public boolean onPointClick(int position) {
        return false;
    }

    @Override
    public void onPageEnd(int position) {
        // The true argument makes the pager scroll smoothly to the page instead of jumping there.
        pager.setCurrentItem(position, true);
    }

    @Override
    public void onPageSkip(int position) {
        if (null != player) {
            player.play2();
        }
    }

    @Override
    public void onPageProgress(int position) {

    }

    @Override
    public void onPlayEnd() {

    }

    /**
     * Returns true when it resumed audio. Returns false when it paused audio or when there is no
     * player.
     */
    public boolean toggleAudio() {
        if (null != player) {
            if (player.isPlaying()) {
                pauseAudio();
                return false;
            } else {
                resumeAudio();
                return true;
            }
        }
        return false;
    }

    public void pauseAudio() {
        player.setAutoPlay(false);
    }

    public void resumeAudio() {
        player.pause2();
    }

    @Override
    public PointReadViewPool getViewPool() {
        // This step shows no point-read overlays, so it offers no view pool.
        return null;
    }
}
