/*
 * Drives a picture-book read-along screen where each page can be played, recorded and scored, and
 * the per-page scores are then submitted together for a final result. Page turns, recording
 * touches and pinch gestures come in through listeners set up in initListeners. Results and errors
 * come back from the controller through dispatch and request, keyed by integer command codes. The
 * pageResults array is the shared state that ties the page indicator, the star strips, the submit
 * button and the JSON cache written in onPause together. The cache is read back in initData on the
 * next visit, and setParams shows the animated result panel once submission succeeds.
 */
package com.sylanix.library.mvp.bookreadfollow.presenter2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sylanix.businesslib.analytics.AnalyticsHub;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.dialog.TwoButtonDialog;
import com.sylanix.lib.widget.toast.ToastUtils;
import com.sylanix.lib_common.base.baseadapter.MultiItemTypeAdapter;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.lib_common.utils.FileUtils;
import com.sylanix.lib_common.utils.JsonUtils;
import com.sylanix.lib_common.utils.NetworkUtils;
import com.sylanix.lib_common.base.click.ClickUtils;
import com.sylanix.lib_common.utils.TextViewUtils;
import com.sylanix.lib_common.utils.VibrateManager;
import com.sylanix.lib_common.utils.audio.AudioPlayer;
import com.sylanix.lib_common.utils.audio.AudioPlayerManager;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.lib_common.utils.permission.PermissionCallback;
import com.sylanix.lib_common.utils.permission.PermissionHelper;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookreadfollow.AudioTouchImageView;
import com.sylanix.library.mvp.bookreadfollow.BookInnerViewpager;
import com.sylanix.library.mvp.bookreadfollow.FollowResult;
import com.sylanix.library.mvp.bookreadfollow.RecAudioStatusView;
import com.sylanix.library.mvp.bookreadfollow.StarView;
import com.sylanix.library.mvp.bookreadfollow.SubmitAnimLayout;
import com.sylanix.library.mvp.bookreadfollow.adapter.PageStarAdapter;
import com.sylanix.library.mvp.bookreadfollow.adapter.BookReadFollowPageAdapter;
import com.sylanix.library.mvp.bookreadfollow.customview.ReadFollowView;
import com.sylanix.library.mvp.bookreadfollow.customview.ScaleView;
import com.sylanix.library.mvp.bookreadfollow.data.FollowUpBookInfo;
import com.sylanix.library.mvp.bookreadfollow.data.PageInfo;
import com.sylanix.library.mvp.wordcard.customview.CardExitDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 绘本跟读
 */
public class BookReadFollowActivity2 extends AbstractReadFollowPresenter implements ReadFollowPresenter {

    private TextView backButton, replayButton;
    private TextView scoreText;
    private View pageNumLayout;
    private TextView curNumText, totalPageText;
    private ScaleView submitScoreView;
    private StarView starView;

    /**
     * Both keys are built in initUserKeys and hold the cached pageResults JSON and the elapsed
     * reading time, so they must be set before loadCachedResults or restoreElapsedTime run.
     */
    private String bookReadCacheKey, durationCacheKey;
    /**
     * Holds one slot per page; a null slot means the page has not been scored yet, which is what
     * isAllScored, hasNoResults and setParams test for.
     */
    private FollowResult[] pageResults;
    private PageStarAdapter starAdapter;
    private LottieAnimationView finishAnimView;
    private LottieAnimationView star1AnimView;
    private LottieAnimationView star2AnimView;
    private LottieAnimationView star3AnimView;
    private AudioTouchImageView recAudioView;
    private View maskView;
    private ImageView backView;
    private SubmitAnimLayout submitAnimLayout;
    private RecyclerView leftStartsView;
    private RecyclerView rightStartsView;
    private RecAudioStatusView recAudioStatusView;
    private AudioPlayer soundPlayer;
    /**
     * Created on the main thread, so the delayed re-enable posted after a too-short recording runs
     * on the UI thread; onDestroy clears its queue.
     */
    private Handler handler = new Handler();
    // 第一次评分的时候自动缩放
    private boolean isFirstRound = true;
    private FrameLayout contentContainer;
    /**
     * Gates clicks on the star strips so the reader cannot jump pages while a recording is in
     * progress; set and cleared together with isInputLocked.
     */
    private boolean isPageClickable = true;
    /**
     * While true, pinch gestures are ignored in onGestureScale so the layout does not switch
     * during recording.
     */
    private boolean isInputLocked = false;
    private LinearLayout finishLayout;

    /**
     * Set only in submitScores and cleared at the start of every dispatch and on failure commands
     * 100, 101 and 112; the back button reads it together with isAllScored.
     */
    private boolean isSubmitting;
    /**
     * Set once setParams receives a successful submission result.
     */
    private boolean isFinished = false;
    /**
     * Pulses the submit button and is started or cancelled only through setScoreVisible.
     */
    private ObjectAnimator scaleAnimator;
    private final int requestCode = 101;


    @Override
    public int getLayoutId() {
        return R.layout.abc_reading_activity_book_read_follow;
    }

    @Override
    protected void initViews() {
        contentContainer = (FrameLayout) findView(R.id.fl_content_container);
        viewPager = (BookInnerViewpager) findView(R.id.vp_book);
        curNumText = (TextView) findView(R.id.tv_cur_num);
        totalPageText = (TextView) findView(R.id.tv_total_page_num);

        finishLayout = (LinearLayout) findView(R.id.layout_finish);
        finishAnimView = (LottieAnimationView) findView(R.id.lottie_read_finish);
        star1AnimView = (LottieAnimationView) findView(R.id.lottie_read_finish_star1);
        star2AnimView = (LottieAnimationView) findView(R.id.lottie_read_finish_star2);
        star3AnimView = (LottieAnimationView) findView(R.id.lottie_read_finish_star3);
        scoreText = (TextView) findView(R.id.tv_read_score);
        backButton = (TextView) findView(R.id.btn_read_back);
        replayButton = (TextView) findView(R.id.btn_read_replay);
        submitAnimLayout = (SubmitAnimLayout) findView(R.id.anim_layout);
        progressContainer = findView(R.id.layout_menu);

        FontUtils.applyTypefaceToAll("fzruisyjw_cu", curNumText, totalPageText, (TextView) findView(R.id.tv_best));

        pageNumLayout = findView(R.id.ll_page_num);
        submitScoreView = (ScaleView) findView(R.id.tv_submit_followread_score);
        playButton = (ImageView) findView(R.id.iv_book_play);
        recAudioView = (AudioTouchImageView) findView(R.id.iv_rec_audio);
        maskView = findView(R.id.view_mask);
        backView = (ImageView) findView(R.id.iv_back);


        leftStartsView = (RecyclerView) findView(R.id.recycler_view_left_starts);
        rightStartsView = (RecyclerView) findView(R.id.recycler_view_right_starts);

        starView = (StarView) findView(R.id.star_read_follow);
        starView.setTargetContainer(contentContainer);
        recAudioStatusView = (RecAudioStatusView) findView(R.id.rec_audio_status);
        // The adapter starts with the pages carried in bookInfo; bindBookData later replaces them
        // with the loaded pages and the local book directory.
        pageAdapter = new BookReadFollowPageAdapter(bookInfo.bookpages);
        viewPager.setAdapter(pageAdapter);

        speedView = findView(R.id.layout_speed);
        speedAnchor = (ImageView) findView(R.id.iv_read_speed);
        speedText = (TextView) findView(R.id.tv_read_speed);

        // Books with isRecordingScore other than 1 are read without scoring, so the microphone
        // button is hidden from the start.
        if (bookInfo != null && bookInfo.isRecordingScore != 1) {
            recAudioView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void initData() {
        // Keys are built first because loading the cached results and the elapsed time both read
        // through them.
        initUserKeys();
        setupPlayer();
        loadCachedResults();
        restoreElapsedTime();
        if (controller != null) {
            controller.loadFollowUpBook(bookInfo.id + "");
        }
        // Created last, so setScoreVisible calls made earlier in this sequence skip the animation
        // through its null guard.
        initScaleAnimator();
    }

    @Override
    protected void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPos is updated first so that every later call in this handler, including
                // the score slot lookup, works on the newly selected page.
                currentPos = position;
                updatePageIndicator(position, pageAdapter.getCount() - 1);
                startPlayback();
                pageAdapter.setCurrentPosition(currentPos);
                starAdapter.setCurrentPage(position);
                ReadFollowView currentView = getCurrentView();

                if (currentView != null) {
                    currentView.setHighlightEnabled(compact);
                }

                updatePlayButtonVisibility();
                updateLastPageState();

                if (currentView != null) {
                    recordPage();
                }

                // 没有内容的页面直接记为0分
                if (isRecordingScoreEnabled() && currentView != null && TextUtils.isEmpty(currentView.getContent())) {
                    // A page with no text cannot be recorded, so it is filled with a "0" score the
                    // first time it is shown. It is only counted once, when the slot was empty,
                    // and the star strip and submit button are refreshed only then. setParams
                    // later leaves "0" pages out of the average.
                    FollowResult result = pageResults[position];
                    boolean notScored = (result == null);
                    if (result == null) {
                        result = new FollowResult("", "0");
                    }

                    pageResults[position] = result;
                    if (notScored) {
                        setScoreVisible(shouldShowScore());
                        starAdapter.updateScore(currentPos, result.score);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        submitScoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are dropped so the scores are not uploaded twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                submitGrade();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback: pausing resets the icon here, while the playing icon is left
                // to startPlayback.
                if (player.isPlaying()) {
                    playButton.setImageResource(R.mipmap.abc_reading_ic_play_listen);
                    player.pause();
                } else {
                    startPlayback();
                }
            }
        });
        recAudioView.setOnAudioTouchListener(new AudioTouchImageView.OnAudioTouchListener() {
            @Override
            public boolean onTouchStart() {
                // Returns true only when the controller is busy and the device is offline; in
                // every other case it asks for the microphone permission, vibrates unless silent
                // mode is on, and returns false.
                if (controller.isBusy() && !NetworkUtils.isConnected()) {
                    ToastUtils.show(activity, "网络开小差，请检查网络设置");
                    return true;
                }
                // The permission request also sets skipResumePlay, and a grant removes the view's
                // touch intercept so recording can proceed.
                requestRecordPermission();
                if (!AppDataStore.isSilent()) {
                    VibrateManager.getInstance().vibrate(1);
                }
                return false;
            }

            @Override
            public void onRecordStart() {
                ReadFollowView view = getCurrentView();
                if (view != null) {

                    String content = view.getWords();
                    if (controller != null) {
                        controller.toggleRecord(content);
                    }
                    player.stop();
                    lockInput();
                }
            }

            @Override
            public void onRecordFinish(long duration) {
                // Recordings under one second are discarded. The button is disabled and input
                // stays locked for two seconds before both are released, which keeps a burst of
                // short taps from starting new recordings.
                if (duration < 1000) {
                    if (controller != null) {
                        controller.cancelRecord();
                    }
                    ToastUtils.show(activity, "录音时间过短");
                    recAudioView.setEnabled(false);
                    // 防止频繁点击
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recAudioView != null) {
                                recAudioView.setEnabled(true);
                            }
                            unlockInput();
                        }
                    }, 2000);
                } else {
                    // For a valid recording the mask blocks the screen until scoring returns.
                    // hideMask in dispatch command 100 or request command 100 removes it, and
                    // updateSpeedVisibility shows the "scoring" loading dialog.
                    unlockInput();
                    maskView.setVisibility(View.VISIBLE);
                    if (controller != null) {
                        controller.stopRecord();
                        updateSpeedVisibility();
                    }
                }
            }

            @Override
            public void onRecordCancel() {
                if (controller != null) {
                    controller.cancelRecord();
                }
                unlockInput();
            }
        });

        // Pinch gestures on the pager are forwarded to onGestureScale, where a positive factor
        // enters the compact full-screen reading mode.
        viewPager.setGestureScaleListener(new BookInnerViewpager.OnGestureScaleListener() {
            @Override
            public void onScale(double scaleFactor) {
                BookReadFollowActivity2.this.onGestureScale(scaleFactor);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Books without scoring submit reading time and leave through submitOrExit instead
                // of asking the reader to confirm.
                if (bookInfo != null && bookInfo.isRecordingScore != 1) {
                    submitOrExit();
                } else if (isSubmitting && isAllScored()) {
                    controller.releaseResources();
                } else {
                    // Otherwise the reader is asked to confirm giving up before the screen closes.
                    showGiveUpDialog();
                }
            }
        });

        speedAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedPicker();
            }
        });
    }

    @Override
    public void onExit() {
        // Routes the exit request through the back view's click handler, so the same scoring and
        // submission checks apply.
        backView.performClick();
    }

    private void updateSpeedVisibility() {
        // Shows a loading dialog with the text "正在评分" while a recording is being scored; dispatch
        // and request command 100 hide it again.
        activity.showLoading("正在评分", true);

    }

    private void buildPlainFollowUpInfo() {
        // Resets the screen for another round after the result panel. It clears the blocking flag
        // and the panel and its star animations, returns to the first page, and restarts the
        // reading timer from now.
        playBlocked = false;
        finishLayout.setVisibility(View.GONE);
        finishAnimView.removeAllUpdateListeners();
        star1AnimView.removeAllUpdateListeners();
        star2AnimView.removeAllUpdateListeners();
        star3AnimView.removeAllUpdateListeners();

        star1AnimView.setVisibility(View.INVISIBLE);
        star2AnimView.setVisibility(View.INVISIBLE);
        star3AnimView.setVisibility(View.INVISIBLE);
        scoreText.setText("");

        // Passing false turns to page 0 without the swipe animation.
        viewPager.setCurrentItem(0, false);
        // The timer restarts from the current time, so the reading time submitted next only covers
        // the new round.
        startTime = System.currentTimeMillis();
    }

    private void initUserKeys() {
        // For example, uid 7 and book id 42 give "user_7_book_read_42_v111" and
        // "user_7_book_read_42_duration", so each user and book has separate cache entries.
        bookReadCacheKey = "user_" + AppDataStore.getUid() + "_book_read_" + bookInfo.id + "_v111";
        durationCacheKey = "user_" + AppDataStore.getUid() + "_book_read_" + bookInfo.id + "_duration";
    }

    private void initScaleAnimator() {
        // Shrinks the submit button from full size to 90% over 400 ms and back again, repeating
        // forever, so one full pulse takes 800 ms.
        scaleAnimator = ObjectAnimator.ofFloat(submitScoreView, "scale", 1.0f, 0.9f);
        scaleAnimator.setDuration(400);
        // 无限循环
        scaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    void setupPlayer() {
        super.setupPlayer();
        recAudioView.setupAnimView(recAudioStatusView);
    }

    private void loadCachedResults() {
        // When nothing is cached this returns null and pageResults stays null until bindBookData
        // sizes it to the loaded page count.
        JSONArray json = TextViewUtils.get(activity).getAsJSONArray(bookReadCacheKey);
        if (json != null) {
            pageResults = JsonUtils.fromJson(
                    json.toString(),
                    new com.google.gson.reflect.TypeToken<FollowResult[]>() {
                    }
            );
            // Scores whose recording file has been deleted are dropped before the all-scored
            // check, so those pages count as unscored.
            clearInvalidResults();
            // A fully scored cache means the first round is over, so dispatch will not leave
            // compact mode on its own after the next score.
            if (isAllScored()) {
                isFirstRound = false;
            }
        }
    }

    private void clearInvalidResults() {
        if (pageResults != null) {
            for (int i = 0; i < pageResults.length; i++) {
                FollowResult r = pageResults[i];
                // Only results that point to a recording file are checked; results without a file
                // path, such as the "0" placeholder for empty pages, are kept.
                if (r != null && !TextUtils.isEmpty(r.filePath)) {
                    if (!FileUtils.exists(r.filePath)) {
                        //文件不存在了，重新评分
                        pageResults[i] = null;
                    }
                }
            }
        }
    }

    private void restoreElapsedTime() {
        try {
            // A missing cache entry unboxes null and throws, which is caught here and leaves
            // startTime unchanged.
            Long duration = (Long) TextViewUtils.get(activity).getAsObject(durationCacheKey);
            // Moving startTime back by the saved duration continues the timer. For example, 90000
            // ms saved makes the next elapsed time start at 90 seconds.
            if (duration > 0) {
                startTime = startTime - duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void updatePlayButtonVisibility() {
        super.updatePlayButtonVisibility();

        ReadFollowView currentView = getCurrentView();
        // A null current view is treated as having text, so the microphone button stays visible
        // when scoring is enabled.
        boolean noText = currentView != null ? TextUtils.isEmpty(currentView.getWords()) : false;
        recAudioView.setVisibility(isRecordingScoreEnabled() && !noText ? View.VISIBLE : View.GONE);
        setScoreVisible(shouldShowScore());
        pageNumLayout.setVisibility(View.VISIBLE);
    }

    private void updateLastPageState() {
        // Every page before the last index keeps the normal controls; in compact mode the star
        // strips stay hidden.
        if (pageAdapter == null || currentPos < pageAdapter.getCount() - 1) {
            pageNumLayout.setVisibility(View.VISIBLE);
            starAdapter.setStarsVisible(isRecordingScoreEnabled() && !compact);
            return;
        }
        // The last adapter page hides all reading controls and stops playback, so nothing can be
        // recorded or submitted from it.
        recAudioView.setVisibility(View.GONE);
        pageNumLayout.setVisibility(View.GONE);
        starAdapter.setStarsVisible(false);
        playButton.setVisibility(View.GONE);
        setScoreVisible(false);
        resetPlayButton();
    }

    private void updatePageIndicator(int position, int page) {
        // Shows a 1-based page number. For example, position 0 with page 10 shows "1" and " / 10";
        // onPageSelected passes the count minus one, and bindBookData passes the full page count.
        curNumText.setText(String.valueOf(position + 1));
        totalPageText.setText(String.format(" / %s", page));
    }

    private void setScoreVisible(boolean visibled) {
        submitScoreView.setVisibility(visibled ? View.VISIBLE : View.INVISIBLE);
        // The animator only exists after initScaleAnimator, so earlier calls only change the
        // visibility.
        if (scaleAnimator == null) {
            return;
        }
        // Checking isRunning first avoids restarting a pulse that is already running, and avoids
        // cancelling one that is already stopped.
        if (visibled) {
            if (!scaleAnimator.isRunning()) {
                scaleAnimator.start();
            }
        } else {
            if (scaleAnimator.isRunning()) {
                scaleAnimator.cancel();
            }
        }
    }

    private boolean isAllScored() {
        // A null array counts as not scored, and an empty array counts as fully scored because the
        // loop finds no null slot.
        if (pageResults != null) {
            for (FollowResult r : pageResults) {
                if (r == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean shouldShowScore() {
        // The submit button appears only when every page has a score, and never in compact mode.
        return isAllScored() && !compact;
    }

    private void resetPlayButton() {
        // Stops playback and shows the play icon.
        player.stop();
        playButton.setImageResource(R.mipmap.abc_reading_ic_play_listen);
    }

    private boolean hasNoResults() {
        // Returns true for a null array or one where every slot is null; onPause uses this to
        // avoid writing an empty cache.
        if (pageResults != null) {
            for (FollowResult r : pageResults) {
                if (r != null) {
                    return false;
                }
            }
        }
        return true;
    }

    private void submitOrExit() {
        // Without a network, controller or book info the screen simply closes and nothing is
        // submitted.
        if (!NetworkUtils.isConnected() || controller == null || bookInfo == null) {
            finishActivity();
            return;
        }
        // Elapsed milliseconds are divided by 1000 using integer division, so 125999 ms gives
        // "125" seconds.
        String readingTime = "" + (System.currentTimeMillis() - startTime) / 1000;//读书时长秒
        // Uses the number of recorded pages, or 1 when none are tracked.
        int readPagedNum = readPages != null ? readPages.size() : 1;//阅读至第几页
        // When readPages exists the condition always holds, so the submitted page is its size
        // minus one; for example, 5 recorded pages give "4". A null readPages gives "1".
        String pageNumber = String.valueOf(
                (readPages != null && readPagedNum >= readPages.size() - 1)
                        ? readPages.size() - 1 : readPagedNum);
        controller.submitEvaluation(bookInfo.id, readingTime, bookInfo.cid, pageNumber);
    }

    private void showGiveUpDialog() {
        CardExitDialog dialog = new CardExitDialog();
        dialog.createDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        }, "再坚持一下就可以完成了哦～").show();
    }

    private void bindBookData(FollowUpBookInfo info) {
        List<PageInfo> pages = info.pages;
        if (pages == null) return;

        int pageNumber = pages.size();
        // A cache for a different page count is discarded and a new round starts, so scores never
        // shift onto the wrong pages.
        if (pageResults == null || pageResults.length != pageNumber) {
            pageResults = new FollowResult[pageNumber];
            isFirstRound = true;
        }

        // This runs before the adapter is refilled, so the total shown here is the full page
        // count.
        updatePageIndicator(currentPos, pageNumber);
        String bookDir = FileUtils.getBookDir(activity, "" + bookInfo.id);
        pageAdapter.setPages(pages, bookDir);
        setScoreVisible(shouldShowScore());

        initStarAdapter(pageNumber);

        // On page 0 playback starts directly, because selecting the page that is already shown
        // does not fire onPageSelected. Other positions, for example ones restored earlier, are
        // reached through setCurrentItem, which runs the page-change handler.
        if (currentPos == 0) {
            startPlayback();
        } else {
            viewPager.setCurrentItem(currentPos, false);
        }

        boolean noText = false;
        // Pages with no sections throw on get(0); that is caught and leaves noText false, so the
        // controls stay visible.
        try {
            if (currentPos < pageNumber) {
                noText = TextUtils.isEmpty(pages.get(currentPos).sections.get(0).text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playButton.setVisibility(noText ? View.GONE : View.VISIBLE);

        recAudioView.setVisibility(noText || !isRecordingScoreEnabled() ? View.GONE : View.VISIBLE);

        // Records the current page as read, because the page-change handler only runs on later
        // page turns.
        recordPage();
    }

    private void initStarAdapter(int pageNumber) {
        // A new star adapter is built on each book load and shares the pageResults array, then
        // spreads its stars over the left and right strips.
        starAdapter = new PageStarAdapter(activity, pageNumber, pageResults);
        starAdapter.attachTo(leftStartsView, rightStartsView);
        starAdapter.setOnItemChildClickListener(new MultiItemTypeAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position) {
                // Star taps are ignored while recording input is locked.
                if (!isPageClickable) {
                    return;
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(position, false);
                }
            }
        });

        // The strips are shown only for books with scoring enabled; compact mode and the last page
        // may hide them again later.
        starAdapter.setStarsVisible(isRecordingScoreEnabled());
    }

    private boolean isRecordingScoreEnabled() {
        return bookInfo != null && bookInfo.isRecordingScore == 1;
    }

    private void requestRecordPermission() {
        // Set before the request so that the permission prompt does not resume playback.
        skipResumePlay = true;
        PermissionHelper.requestPermission(activity, "android.permission.RECORD_AUDIO", new PermissionCallback() {
            @Override
            public void onGranted() {
                // Clearing the intercept lets the touch view go on to record once permission is
                // granted.
                recAudioView.setIntercept(false);
            }

            @Override
            public void onDenied() {
                // On denial the reader is sent to a settings dialog; the touch intercept stays on.
                PermissionHelper.showSettingsDialog(activity, activity.getString(R.string.app_name) + "需要访问您的麦克风，请检查您的权限");
            }
        });
    }

    /**
     * Disables back, page turns, star taps, play and pinch scaling for the length of a recording.
     * unlockInput must undo every one of these.
     */
    private void lockInput() {
        isInputLocked = true;
        backView.setEnabled(false);
        isPageClickable = false;
        playButton.setEnabled(false);
        viewPager.setEnable(false);
    }

    /**
     * Called on cancel, after a valid recording ends, and from bindLayout; it restores every
     * control that lockInput turned off.
     */
    private void unlockInput() {
        isInputLocked = false;
        backView.setEnabled(true);
        isPageClickable = true;
        playButton.setEnabled(true);
        viewPager.setEnable(true);

    }

    private void onGestureScale(double scaleFactor) {
        // Gestures are ignored during a recording so the layout cannot change under the microphone
        // button.
        if (isInputLocked) {
            return;
        }
        // Any positive factor enables compact mode; dispatch passes -1 to leave it.
        compact = scaleFactor > 0;
        ReadFollowView currentView = getCurrentView();
        // Entering compact mode highlights the current page, hides the stars, back button, page
        // number and, through shouldShowScore, the submit button.
        if (scaleFactor > 0) { // 开启全屏
            if (currentView != null) {
                currentView.setHighlightEnabled(true);
                starAdapter.setStarsVisible(false);
            }
            hideControls();
        } else {
            // Leaving compact mode restores the stars and the page controls. Without a current
            // view only the back button is restored and the page number stays invisible.
            if (currentView != null) {
                currentView.setHighlightEnabled(false);
                starAdapter.setStarsVisible(isRecordingScoreEnabled() && !compact);
                showPageControls();
            } else {
                hidePageNum();
            }
        }

        // The weights of the play button, microphone and pager are recalculated after each mode
        // switch.
        setWeight(playButton);
        setWeight(recAudioView);
        setWeight(viewPager);
    }

    /**
     * Brings back the back button and page number; the submit button reappears only when every
     * page is scored.
     */
    private void showPageControls() {
        backView.setVisibility(View.VISIBLE);
        pageNumLayout.setVisibility(View.VISIBLE);
        setScoreVisible(shouldShowScore());
    }

    private void hidePageNum() {
        backView.setVisibility(View.VISIBLE);
        pageNumLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * compact is already true here, so setScoreVisible always receives false and the pulse stops.
     */
    private void hideControls() {
        backView.setVisibility(View.GONE);
        pageNumLayout.setVisibility(View.GONE);
        setScoreVisible(shouldShowScore());
    }

    /**
     * Used once a score star has been shown or scoring has failed; a null check guards calls made
     * after the views are gone.
     */
    private void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    private void submitScores() {
        // Playback is paused before the network check, so a failed attempt also leaves the audio
        // paused.
        pausePlayer();
        if (!NetworkUtils.isConnected()) {
            showNetErrorDialog();
            return;
        }
        if (submitAnimLayout != null) {
            // The progress view starts at 0 out of the number of pages; onProgress updates it
            // while the records upload.
            submitAnimLayout.setProgress(0, pageResults.length);
            submitAnimLayout.startAnim();
        }
        if (controller != null) {
            // The flag is raised just before uploading, and the upload call gets the elapsed
            // reading time in whole seconds along with every page result.
            isSubmitting = true;
            controller.uploadRecordsAndSubmit(bookInfo.cid,
                    String.valueOf(bookInfo.id),
                    String.valueOf((System.currentTimeMillis() - startTime) / 1000),
                    pageResults);
        }
    }

    @Override
    public void bindLayout() {
        // Handles a cancelled upload by clearing the mask and lock, stopping the animation,
        // showing a message, and closing the screen.
        hideMask();
        unlockInput();
        if (submitAnimLayout != null) {
            submitAnimLayout.stopAnim();
        }
        // Shows the cancel-upload message before the screen is closed.
        ToastUtils.showRes(activity, R.string.cancel_upload_report);
        finishActivity();
    }

    private void showUploadFailDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog();
        // Both the dialog wrapper and its inner dialog are made non-cancellable, so the reader
        // must choose retry or cancel.
        dialog.setCancelable(false);
        if (activity != null) {
            dialog.createDialog(activity, activity.getString(R.string.dilog_upload_content),
                    activity.getString(R.string.dilog_upload_try),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitScores();//重新提交
                        }
                    },
                    activity.getString(R.string.dilog_upload_cancle),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finishActivity();//取消上传
                        }
                    },
                    false
            );
            dialog.getContentDialog().setCancelable(false);

            dialog.show();
        }
    }

    private void showNetErrorDialog() {
        // Retry sends the reader back through submitScores, which checks the network again and
        // shows this dialog again if still offline.
        TwoButtonDialog dialog = new TwoButtonDialog();
        if (activity != null) {
            dialog.setCancelable(false);
            dialog.createDialog(activity, activity.getString(R.string.dilog_net_error_submit_content)
                            , activity.getString(R.string.dilog_upload_try),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitScores();//重新提交
                        }
                    },
                    activity.getString(R.string.dilog_upload_cancle),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finishActivity();//取消上传
                        }
                    },
                    false
            );
            dialog.getContentDialog().setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cache is only written once at least one page has a score, so an untouched book
        // leaves no entry.
        if (pageResults == null || hasNoResults()) {
            return;
        }
        // Results are stored as a JSON array under the per-user key; loadCachedResults parses them
        // back into FollowResult[].
        TextViewUtils.get(activity).putString(bookReadCacheKey, new com.google.gson.Gson().toJson(pageResults));

        // The elapsed time at pause is stored in milliseconds; restoreElapsedTime subtracts it
        // from the next startTime.
        TextViewUtils.get(activity).putObject(durationCacheKey, Long.valueOf(System.currentTimeMillis() - startTime));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending two-second re-enable runnable so it cannot touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        if (submitAnimLayout != null) {
            submitAnimLayout.release();
            submitAnimLayout = null;
        }
        // Cancelling the endless pulse stops it from holding a reference to the submit view.
        if (scaleAnimator != null) {
            scaleAnimator.removeAllUpdateListeners();
            scaleAnimator.cancel();
        }
        if (recAudioView != null) {
            recAudioView.release();
        }

        if (submitScoreView != null) {
            submitScoreView.clearAnimation();
        }

        if (starView != null) {
            starView.release();
            starView.clearAnimation();
        }
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        if (finishAnimView != null) {
            finishAnimView.removeAllUpdateListeners();
            finishAnimView.clearAnimation();
        }
        if (star1AnimView != null) {
            star1AnimView.removeAllUpdateListeners();
            star1AnimView.clearAnimation();
        }
        if (star2AnimView != null) {
            star2AnimView.removeAllUpdateListeners();
            star2AnimView.clearAnimation();
        }
        if (star3AnimView != null) {
            star3AnimView.removeAllUpdateListeners();
            star3AnimView.clearAnimation();
        }
    }

    private void hideLoading() {
        activity.hideLoading();
    }

    @Override
    public void dispatch(int command, Object object) {
        // Every command clears the submitting flag, including scoring results that arrive while no
        // upload is running.
        isSubmitting = false;

        switch (command) {
            case 100://评分
                hideLoading();

                if (object instanceof FollowResult) {
                    FollowResult result = (FollowResult) object;
                    boolean replace = false;
                    // Command 100 is matched to the page open when it arrives, so the score goes
                    // into currentPos.
                    FollowResult old = pageResults[currentPos];
                    if (old != null) {
                        try {
                            // replace is true when the old score is higher. For example, old "80"
                            // and new "60" keeps 80 in the slot. Scores that are not numbers make
                            // replace false, so the new result is stored.
                            replace = Integer.parseInt(old.score) > Integer.parseInt(result.score);
                        } catch (Exception e) {
                            replace = false;
                        }
                    }
                    // Only a score that is not worse than the stored one is saved.
                    if (!replace) {
                        pageResults[currentPos] = result;
                    }
                    setScoreVisible(shouldShowScore());

                    // In compact mode, or when the old score is kept, the star is shown with no
                    // target point. The strip is updated only when the new score was stored.
                    if (compact || replace) {
                        final boolean keepOld = replace;
                        starView.showStar(result.score, null, new StarView.StarCallback() {
                            @Override
                            public void onStarShown(String score) {
                                if (!keepOld) {
                                    starAdapter.updateScore(currentPos, score);
                                }
                                hideMask();
                            }
                        });
                    } else {
                        // Otherwise the star flies to this page's position in the strip, and the
                        // strip is updated once it lands.
                        int[] pos = starAdapter.getStarLocation(currentPos);
                        starView.showStar(result.score, new Point(pos[0], pos[1]), new StarView.StarCallback() {
                            @Override
                            public void onStarShown(String score) {
                                starAdapter.updateScore(currentPos, score);
                                hideMask();
                            }
                        });
                    }

                    // After the last page of the first round is scored in compact mode, the normal
                    // layout comes back so the submit button can be seen. The flag then keeps this
                    // from happening again.
                    if (compact && isAllScored() && isFirstRound) {
                        onGestureScale(-1);
                        isFirstRound = false;
                    }
                }
                break;

            case 106:
                finishActivity();
                break;

            case 101:
                bindBookData(buildFollowUpInfo((FollowUpBookInfo) object));
                break;

            case 107://上报完成离开
                // Command 107 reads "star" from the finish map; a value that does not parse leaves
                // 0. It returns it with result code 80 and closes the screen.
                Map<String, String> finishMap = (Map<String, String>) object;
                Intent intent = new Intent();
                int star = 0;
                try {
                    star = Integer.valueOf(finishMap.get("star"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                intent.putExtra("star", star);
                // Result code 80 comes with the parsed star count when leaving after reporting.
                activity.setResult(80, intent);
                finishActivity();
                break;
        }
    }

    @Override
    public void request(int command, ApiException apiException) {
        switch (command) {
            case 100:
                isSubmitting = false;

                hideLoading();
                hideMask();
                if (apiException != null) {
                    ToastUtils.show(activity, "跟读成绩获取失败");
                }
                break;

            case 101:
                isSubmitting = false;

                // A failed load whose cause message is "none" still builds a page set from null
                // book info.
                Throwable tr = apiException.getCause();
                if (tr != null && TextUtils.equals(tr.getMessage(), "none")) {
                    // Any other load failure only shows a toast.
                    bindBookData(buildFollowUpInfo((FollowUpBookInfo) null));
                } else {
                    ToastUtils.show(activity, "数据读取失败");
                }
                break;

            // Command 112 is an upload failure and offers retry or cancel.
            case 112:
                isSubmitting = false;

                showUploadFailDialog();
                break;

            // Command 111 only reports a timeout; the submitting flag and any dialogs are left as
            // they are.
            case 111:
                ToastUtils.showRes(activity, R.string.upload_time_out);
                break;
        }
    }

    @Override
    public void setParams(Map<String, String> finishResultMap) {
        // Set before the checks, so it stays true even when the method returns early below.
        isFinished = true;

        int score = 0;
        int star;
        if (pageResults != null && pageResults.length > 0) {
            int notScoreCnt = 0;
            for (int i = 0; i < pageResults.length; i++) {
                // Any unscored page stops here, before the result panel is shown or the cache is
                // cleared.
                if (pageResults[i] == null) {
                    return;
                }
                String scoreStr = pageResults[i].score;
                try {
                    // Pages scored "0" are counted separately so they do not lower the average.
                    if (!TextUtils.equals(scoreStr, "0")) {
                        score += Integer.parseInt(scoreStr);
                    } else {
                        notScoreCnt += 1;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Averages the non-zero scores and rounds up. For example, 80, "0" and 91 give 171
            // over 2 pages, 85.5, shown as 86. When every page is "0" the divisor becomes 1 and
            // the score is 0.
            score = (int) Math.ceil(score * 1.0f / (pageResults.length - notScoreCnt == 0 ? 1 : (pageResults.length - notScoreCnt)));
        }

        try {
            // The star count comes from the "stars" entry; a missing or non-numeric value falls
            // back to 0.
            star = Integer.parseInt(finishResultMap.get("stars"));
        } catch (Exception e) {
            star = 0;
            e.printStackTrace();
        }
        // Stops the upload animation before the result panel covers the screen.
        submitAnimLayout.stopAnim();
        showResultPanel(star, score);
        // Both cache entries are removed so the next visit starts a fresh round.
        TextViewUtils.get(activity).remove(bookReadCacheKey);
        TextViewUtils.get(activity).remove(durationCacheKey);

        pageResults = new FollowResult[pageAdapter.getCount() - 1];
        starAdapter.clearScores();
        setScoreVisible(shouldShowScore());
    }

    @Override
    public void onStop() {
        // 不退出，显示跟读失败的页面
        submitAnimLayout.stopAnim();

        isSubmitting = false;
        showUploadFailDialog();
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
        submitAnimLayout.setProgress(currentSize - totalSize, currentSize);
    }

    private void submitGrade() {
        resetPlayButton();
        submitScores();

        Map<String, String> trackData = new HashMap<>();
        trackData.put("book_id", bookInfo.id);
        AnalyticsHub.trackEvent("upload_read_grade", trackData);
    }

    private void showResultPanel(final int stars, final int score) {
        // Blocks playback while the result panel is shown; buildPlainFollowUpInfo clears it on
        // replay.
        playBlocked = true;
        if (soundPlayer == null) {
            // Created on first use here, so playSound can rely on a player whenever the panel
            // runs.
            soundPlayer = AudioPlayerManager.getInstance().createPlayer();
        }
        final Intent intent = new Intent();
        intent.putExtra("star", stars);
        // Result code 100 with the star count is set as soon as the panel shows, so it stays the
        // result even if the screen is closed another way.
        activity.setResult(100, intent);

        //show result panel
        finishLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button changes the result to code 80 with the same stars before
                // closing.
                activity.setResult(80, intent);
                finishActivity();
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Books with a quiz close the screen from this button, which shows the next icon.
                // Other books reset for another read-through and set result 80.
                if (bookInfo != null && bookInfo.hasQuiz) {
                    finishActivity();
                } else {
                    buildPlainFollowUpInfo();
                    activity.setResult(80, intent);
                }
            }
        });

        if (bookInfo != null && bookInfo.hasQuiz) {
            replayButton.setBackgroundResource(R.mipmap.abc_reading_ic_word_next);
        }
        replayButton.setVisibility(View.VISIBLE);

        // Earlier listeners are cleared, so replaying the panel does not stack callbacks on the
        // intro animation.
        finishAnimView.removeAllAnimatorListeners();
        finishAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                playSound(activity, R.raw.raz500wordswinpop);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (activity == null) return;

                finishAnimView.removeAllUpdateListeners();

                // When the intro animation has played once, the second animation loops without end
                // (repeat count -1) behind the coins.
                playLottie(finishAnimView, activity, "readresult_2.json", -1);

                // One coin animation and sound per star, at 0, 600 and 1200 ms, so three stars
                // play one after another.
                if (stars >= 1) {
                    star1AnimView.setVisibility(View.VISIBLE);
                    playLottie(star1AnimView, activity, "coin.json", 0);
                    playSound(activity, R.raw.getcoin);
                }
                if (stars >= 2) {
                    star2AnimView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            star2AnimView.setVisibility(View.VISIBLE);
                            playLottie(star2AnimView, activity, "coin.json", 0);
                            playSound(activity, R.raw.getcoin);
                        }
                    }, 600);
                }
                if (stars >= 3) {
                    star3AnimView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            star3AnimView.setVisibility(View.VISIBLE);
                            playLottie(star3AnimView, activity, "coin.json", 0);
                            playSound(activity, R.raw.getcoin);
                        }
                    }, 1200);
                }
                // 设置分数
                scoreText.setText(String.valueOf(score));
            }
        });
        // Starts the chain: the intro animation plays once, and its end listener starts the
        // looping animation, the coins and the score text.
        playLottie(finishAnimView, activity, "readresult_1.json", 0);
    }

    private void playSound(Context context, int resId) {
        // The current sound is stopped first, so a new coin sound cuts off the previous one
        // instead of overlapping.
        soundPlayer.stop();
        if (!AppDataStore.isSilent()) {
            // The raw resource is played through an android.resource URI built from the package
            // name and resource id.
            Uri uri = Uri.parse("android.resource://" + context.getPackageName()
                    + "/" + resId);
            soundPlayer.play(uri.toString());
        }
    }

    private void playLottie(final LottieAnimationView animationView, final Context context, String assetName, int repeatCount) {
        if (context == null) {
            return;
        }
        // Bitmaps are read from the "images/" assets folder; 0 plays once and -1 loops.
        animationView.setRepeatCount(repeatCount);
        animationView.setImageAssetsFolder("images/");
        // The composition loads in the background, and playback only starts in the callback; a
        // null composition is skipped.
        LottieComposition.Factory.fromAssetFileName(context, assetName, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (composition == null) return;

                animationView.setComposition(composition);
                animationView.playAnimation();
            }
        });
    }
}
