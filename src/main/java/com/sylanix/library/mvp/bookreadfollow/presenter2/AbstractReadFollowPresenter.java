/*
 * Base presenter for the follow-read page: init stores the book and activity, lets the subclass
 * build views, data and listeners, then creates an audio player and subscribes to the shared
 * SpeedManager. Player progress drives word highlighting on the current page view. A speed change
 * stops the player and restarts it only if it was playing when the speed popup opened. Lifecycle
 * callbacks gate playback through the resumed, skipResumePlay and playBlocked flags, and
 * buildFollowUpInfo pairs each book page with cached word timings by text overlap.
 */
package com.sylanix.library.mvp.bookreadfollow.presenter2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanix.businesslib.base.MvpActivity;
import com.sylanix.lib_common.utils.display.DensityUtils;
import com.sylanix.lib_common.utils.audio.AudioPlayer;
import com.sylanix.lib_common.utils.audio.AudioPlayerManager;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookpreview.data.BookInfo;
import com.sylanix.library.mvp.bookreadfollow.BookInnerViewpager;
import com.sylanix.library.mvp.bookreadfollow.adapter.BookReadFollowPageAdapter;
import com.sylanix.library.mvp.bookreadfollow.customview.PlaybackSpeedPopup;
import com.sylanix.library.mvp.bookreadfollow.customview.ReadFollowView;
import com.sylanix.library.mvp.bookreadfollow.manager.SpeedManager;
import com.sylanix.library.mvp.bookreadfollow.data.FollowUpBookInfo;
import com.sylanix.library.mvp.bookreadfollow.data.PageInfo;
import com.sylanix.library.mvp.bookreadfollow.data.SectionInfo;
import com.sylanix.library.mvp.bookreadfollow.data.WordInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class AbstractReadFollowPresenter implements ReadFollowPresenter, Observer {
    /**
     * Set to the wall-clock millisecond time when init runs.
     */
    long startTime;
    int currentPos = 0;
    /**
     * Holds 1-based page numbers, as strings, added by recordPage without duplicates.
     */
    List<String> readPages;
    View progressContainer;
    BookInnerViewpager viewPager;
    BookInfo bookInfo;
    MvpActivity activity;
    BookReadFollowPageAdapter pageAdapter;
    boolean compact = false;//是否紧凑模式
    protected com.sylanix.library.mvp.bookreadfollow.presenter.ReadFollowPresenter controller;
    View speedView;
    TextView speedText;
    AudioPlayer player;
    ImageView playButton;
    ImageView speedAnchor;

    /**
     * Cleared when the player reports the end of a track.
     */
    boolean playing;
    // Activity是否处于可播放状态
    boolean resumed = true;
    // 为true时onResume不会自动继续播放
    boolean skipResumePlay = false;
    // 是否阻止播放
    boolean playBlocked = false;

    /**
     * The subclass hooks run first so that the views read by setupPlayer and updateSpeedVisibility
     * exist; both skip a null speed text or speed view.
     */
    @Override
    public void init(BookInfo bookInfoBean, MvpActivity activity, com.sylanix.library.mvp.bookreadfollow.presenter.ReadFollowPresenter controller) {
        this.activity = activity;
        bookInfo = bookInfoBean;
        this.controller = controller;
        startTime = System.currentTimeMillis();
        readPages = new ArrayList<>();
        initViews();
        initData();
        initListeners();
        setupPlayer();
        updateSpeedVisibility();
        // Pairs with deleteObserver in onDestroy; without that removal the singleton would keep
        // referencing this presenter.
        SpeedManager.getInstance().addObserver(this);
    }

    void setupPlayer() {
        player = AudioPlayerManager.getInstance().createPlayer();
        // The interval argument is 30. The highlight position is progress scaled by the current
        // speed, so 2000 at speed 1.5 gives 3000; once progress reaches duration, the highlight is
        // reset instead.
        player.setProgressListener(30, new AudioPlayer.ProgressListener() {
            @Override
            public void onProgress(long progress, long duration) {
                ReadFollowView current = getCurrentView();
                if (current != null) {
                    if (progress < duration) {
                        current.setHighlightDuration((long) (progress * SpeedManager.getInstance().getSpeed()));
                    } else {
                        current.resetHighlight();
                    }
                }
            }
        }).setEndListener(new AudioPlayer.EndListener() {
            @Override
            public void onEnd(String url) {
                // Restores the listen icon and clears the playing flag so the state matches a
                // finished track.
                ReadFollowView current = getCurrentView();
                if (current != null) {
                    current.resetHighlight();
                }
                playing = false;
                playButton.setImageResource(R.mipmap.abc_reading_ic_play_listen);
            }
        });
        float speed = SpeedManager.getInstance().getSpeed();
        player.setVolume(speed);
        if (speedText != null) {
            speedText.setText(String.format("X%s", speed));
        }
    }

    void recordPage() {
        // Pages are stored 1-based, so position 0 is recorded as "1".
        String currentVideoAtPage = String.valueOf(currentPos + 1);
        if (readPages != null && !readPages.contains(currentVideoAtPage)) {
            readPages.add(currentVideoAtPage);
        }
    }

    /**
     * 根据系统版本显示或隐藏调速按钮
     */
    private void updateSpeedVisibility() {
        if(speedView == null) return;
        // Below API 23, INVISIBLE rather than GONE keeps the button's space in the layout.
        if (SpeedManager.isAtLeastMarshmallow()) {
            speedView.setVisibility(View.VISIBLE);
        } else {
            speedView.setVisibility(View.INVISIBLE);
        }
    }

    void updatePlayButtonVisibility() {
        ReadFollowView current = getCurrentView();
        // With no current page view the button stays visible; it is hidden with GONE only when the
        // page's words are empty.
        boolean empty = false;
        if (current != null) {
            empty = TextUtils.isEmpty(current.getWords());
        }
        playButton.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    ReadFollowView getCurrentView() {
        int currentItem = viewPager.getCurrentItem();
        return pageAdapter.getPageView(currentItem);
    }

    void resizeIcon(ImageView view) {
        RelativeLayout.LayoutParams layoutParams
            = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int dp_70 = activity.getResources().getDimensionPixelSize(R.dimen.dp_70);
        int dp_55 = activity.getResources().getDimensionPixelSize(R.dimen.dp_55);
        // Compact mode uses the 55dp size, otherwise 70dp, for both width and height.
        int dimensionPixelSize = compact ? dp_55 : dp_70;
        layoutParams.width = dimensionPixelSize;
        layoutParams.height = dimensionPixelSize;
    }

    void setWeight(View view) {
        LinearLayout.LayoutParams layoutParams
            = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.weight = compact ? 7 : 4;//如果是紧凑模式，权重则是7，否则是4
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    @Override
    public void setParams(Map<String, String> params) {

    }

    void startPlayback() {
        // Plays currentPos's audio only while the activity is not paused, onResume has run since
        // the last onPause, and playback is not blocked; otherwise nothing happens, the icon
        // included.
        if (!activity.isPaused()
            && resumed && !playBlocked) {
            player.play(pageAdapter.getAudioUrl(currentPos));
            playButton.setImageResource(R.mipmap.abc_reading_ic_play_stop);
        }
    }

    void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    private String stripPlaceholder(String text) {
        // Recursively drops every leading U+FFFC object-replacement character; null or empty text
        // comes back unchanged.
        if(TextUtils.isEmpty(text)) return text;
        if (text.charAt(0) == '\uFFFC') {
            return stripPlaceholder(text.substring(1));
        }
        return text;
    }

    /**
     * Builds one page with a single section per book page, copying stripped text and translation,
     * and attaches cached word lists from result when its pages match.
     */
    FollowUpBookInfo buildFollowUpInfo(FollowUpBookInfo result) {
        try {
            List<BookInfo.BookpagesBean> bookpages = bookInfo.bookpages;
            FollowUpBookInfo info = new FollowUpBookInfo();
            info.pages = new ArrayList<>();
            List<PageInfo> pages = result != null ? result.pages : null;
            boolean isSet = false;
            int pageIndex = 0;
            for (BookInfo.BookpagesBean bean : bookpages) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.sections = new ArrayList<>();
                SectionInfo sectionInfo = new SectionInfo();
                pageInfo.sections.add(sectionInfo);
                sectionInfo.text = stripPlaceholder(bean.page_content);
                sectionInfo.translateText = stripPlaceholder(bean.translate_content);
                // Word lists are attached only when the cache has pages and the book page's
                // orientation is not "10"; other pages keep null words and do not advance the
                // cache index.
                if (pages != null && pages.size() > 0 && !TextUtils.equals(bean.orientation, "10")) {
                    // Until the first match, the cache is scanned from its start for a page whose
                    // first section has more than half its words in this page's text: 3 of 4 words
                    // found gives 0.75 and matches. The scan stops at a cached page with no
                    // sections.
                    if (!isSet) {
                        pageIndex = 0;
                        for (PageInfo page : pages) {
                            List<SectionInfo> sections = page.sections;
                            if (sections == null || sections.size() <= 0) {
                                break;
                            }
                            SectionInfo sectionInfoByCache = sections.get(0);
                            if (sectionInfoByCache != null) {
                                float percent = wordMatchRatio(sectionInfoByCache, bean);
                                if (percent > 0.5) {
                                    sectionInfo.words = getPageWords(pages, pageIndex);
                                    pageIndex++;
                                    isSet = true;
                                    break;
                                }
                            }
                            pageIndex++;
                        }
                    } else {
                        // After the first match, cache pages are taken in order, one per book
                        // page; past the cache end, getPageWords yields null.
                        sectionInfo.words = getPageWords(pages, pageIndex);
                        pageIndex++;
                    }
                }
                info.pages.add(pageInfo);
            }
            return info;
        } catch (Exception e) {
            // Any failure falls back to text-only pages, with no word lists and no placeholder
            // stripping.
            e.printStackTrace();
            return buildPlainFollowUpInfo();
        }
    }

    /**
     * Returns the fraction of the cached section's words found as substrings of the page content;
     * it is 0 when none match or when a null value makes the loop throw.
     */
    private float wordMatchRatio(SectionInfo sectionInfoByCache, BookInfo.BookpagesBean bean) {
        try {
            float count = 0;
            for (WordInfo word : sectionInfoByCache.words) {
                if (bean.page_content.contains(word.word_text)) {
                    count++;
                }
            }
            float percent = 0;
            if (count != 0) {
                percent = count / sectionInfoByCache.words.size();
            }
            return percent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the first section's words of the cache page at pageIndex, or null when the index is
     * out of range or that page has no sections.
     */
    private List<WordInfo> getPageWords(List<PageInfo> pages, int pageIndex) {
        if (pageIndex < pages.size()) {
            try {
                return pages.get(pageIndex).sections.get(0).words;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private FollowUpBookInfo buildPlainFollowUpInfo() {
        List<BookInfo.BookpagesBean> bookpages = bookInfo.bookpages;
        FollowUpBookInfo info = new FollowUpBookInfo();
        info.pages = new ArrayList<>();
        for (BookInfo.BookpagesBean bean : bookpages) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.sections = new ArrayList<>();
            SectionInfo sectionInfo = new SectionInfo();
            pageInfo.sections.add(sectionInfo);
            sectionInfo.text = bean.page_content;
            sectionInfo.translateText = bean.translate_content;
            info.pages.add(pageInfo);
        }
        return info;
    }

    /**
     * 弹出调整播放器速度的弹窗
     */
    void showSpeedPicker() {
        // Records whether audio is playing now, so update restarts playback after a speed change
        // only in that case.
        SpeedManager.getInstance().setEnabled(player.isPlaying());
        float speed = SpeedManager.getInstance().getSpeed();
        if(speedAnchor == null) return;
        // The anchor width centers a 180dp-wide popup horizontally under the anchor, 8dp below it.
        int measuredWidth = speedAnchor.getWidth();
        PlaybackSpeedPopup playbackSpeedPopup = new PlaybackSpeedPopup(activity);
        playbackSpeedPopup.setOnSpeedChangeListener(new PlaybackSpeedPopup.OnSpeedChangeListener() {
            @Override
            public void onSpeedChanged(int progress) {
                // Popup positions 0 to 6 map to speeds 0.7 to 1.3 in steps of 0.1; position 3
                // gives 1.0, and setProgress inverts this mapping for the current speed.
                float value = (progress + 7) / 10.0f;
                buildSpeedKey(value);
                SpeedManager.getInstance().setSpeed(value);
                if (speedText != null) {
                    speedText.setText(String.format("X%s", value));
                }

            }
        })
                .setMax(6)
                .setProgress((int) (speed * 10 - 7))
                .build()
                .showAsDropDown(speedAnchor,
                        (measuredWidth - DensityUtils.dp2px(activity, 180)) / 2,
                        DensityUtils.dp2px(activity, 8));
    }

    private String buildSpeedKey(float value) {
        return "bookread_speed_" + value;
    }

    protected void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The key must match the one written by saveState.
            currentPos = savedInstanceState.getInt("mCurrentPos");
        }
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt("mCurrentPos", currentPos);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        // resumed is false only after onPause, so a first onResume starts nothing; skipResumePlay
        // suppresses just one resume because it is cleared every time.
        if (!resumed) {
            resumed = true;
            if (!skipResumePlay) {
                startPlayback();
            }
        }
        skipResumePlay = false;
    }

    @Override
    public void onPause() {
        resumed = false;
        // The icon changes only if audio was actually playing; the pause call runs regardless.
        if (player.isPlaying()) {
            playButton.setImageResource(R.mipmap.abc_reading_ic_play_listen);
        }
        player.pause();
    }

    @Override
    public void onDestroy() {
        // Teardown releases the player, detaches and drops the controller, and unsubscribes from
        // SpeedManager so speed changes no longer reach a destroyed presenter.
        if (player != null) {
            player.release();
        }
        if (controller != null) {
            controller.detach();
            controller = null;
        }
        SpeedManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onExit() {
        finishActivity();
    }

    <T extends View> T findView(int resourceId) {
        // Returns null when no activity is attached; the caller's expected view type is cast
        // unchecked.
        T view = null;
        if (activity != null) {
            view = activity.findViewById(resourceId);
        }
        return view;
    }

    @Override
    public void update(Observable observable, Object speed) {
        player.stop();
        player.setVolume(SpeedManager.getInstance().getSpeed());
        if (SpeedManager.getInstance().getEnabled()) {
            startPlayback();
        }
    }


}
