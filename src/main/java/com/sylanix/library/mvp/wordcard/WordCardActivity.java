/*
 * Runs a word-card follow-reading screen. The presenter loads the book's cards (task 101). The
 * user flips and swipes a card stack that plays each card's audio, and holding the speak button
 * records the centered word for scoring (task 100). Scores live in an array indexed by card
 * position, are saved under a per-user, per-book key in onPause, and are restored on the next
 * visit, minus entries whose recording file is gone. Once every card has a score the whole array
 * is uploaded with source "2"; leaving early goes through an exit dialog that uploads only the
 * read ids with source "1", and the presenter's callbacks branch on that source.
 */
package com.sylanix.library.mvp.wordcard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylanix.businesslib.analytics.AnalyticsHub;
import com.sylanix.businesslib.base.MvpActivity;
import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.dialog.TwoButtonDialog;
import com.sylanix.businesslib.navigation.ActivityNavigator;
import com.sylanix.lib.widget.toast.ToastUtils;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.lib_common.utils.FileUtils;
import com.sylanix.lib_common.utils.JsonUtils;
import com.sylanix.lib_common.utils.NetworkUtils;
import com.sylanix.lib_common.base.click.ClickUtils;
import com.sylanix.lib_common.utils.TextViewUtils;
import com.sylanix.lib_common.utils.VibrateManager;
import com.sylanix.lib_common.utils.audio.AudioPlayer;
import com.sylanix.lib_common.utils.audio.AudioPlayerManager;
import com.sylanix.lib_common.utils.permission.PermissionCallback;
import com.sylanix.lib_common.utils.permission.PermissionHelper;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookreadfollow.StarView;
import com.sylanix.library.mvp.bookreadfollow.SubmitAnimLayout;
import com.sylanix.library.mvp.wordcard.adapter.WordCardStackAdapter;
import com.sylanix.library.mvp.wordcard.contract.WordCardContract;
import com.sylanix.library.mvp.wordcard.customview.CardExitDialog;
import com.sylanix.library.mvp.wordcard.customview.SpeakImageView;
import com.sylanix.library.mvp.wordcard.customview.TabStarGroup;
import com.sylanix.library.mvp.wordcard.customview.TouchCardView;
import com.sylanix.library.mvp.wordcard.data.StarData;
import com.sylanix.library.mvp.wordcard.data.WordCardData;
import com.sylanix.library.mvp.wordcard.data.WordScoreData;
import com.sylanix.library.mvp.wordcard.presenter.WordCardPresenter;
import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 单词卡跟读
 */
public class WordCardActivity extends MvpActivity implements WordCardContract.WordCardPresenter, TouchCardView.SelectInterceptor, TouchCardView.CardChangeListener, TouchCardView.OnItemClickListener {

    private String bookId;

    /**
     * Card counter text, written by updateIndicator as "current/total", where total is the adapter
     * count minus one.
     */
    private TextView cardNumText;
    private TouchCardView cardView;
    private WordCardStackAdapter cardAdapter;
    /**
     * Overlay shown while a recording is in progress; it is hidden again when the score arrives,
     * when scoring fails, or when the recording is too short.
     */
    private View speakMask;
    private SpeakImageView speakImage;
    private SubmitAnimLayout submitLayout;

    /**
     * Set when the cards arrive in setCards; both upload paths turn the time since then into the
     * reported seconds.
     */
    private long startTime;
    private String cardId;

    /**
     * One slot per card position, null while that card has no score. The array is replaced in
     * setCards when its length differs from the card count, and reset to empty after a successful
     * full upload.
     */
    private WordScoreData[] scores;
    private AudioPlayer soundPlayer;
    /**
     * Word ids of every card that has been centered, in first-seen order and without duplicates
     * (see addReadId); sent on the early-exit upload and passed to the word list screen.
     */
    private ArrayList<String> readIds = new ArrayList<>();

    private WordCardAnimController lottieController;
    private TabStarGroup tabStarGroup;
    private View finishLayout;
    private ImageView finishImage;
    private View navBarButton;
    private View wordListButton;
    private ImageView preCardButton;
    private ImageView nextButton;
    /**
     * Star count from the last upload response; stays at its previous value when a response is
     * null, and is returned to the caller by finishWithStar.
     */
    private int star;
    private ArrayList<WordCardData> cards;
    /**
     * Per-position flag set when the user flips a card, so onCentered stops showing the pick guide
     * for that card.
     */
    private boolean[] cardPlayed;
    /**
     * Storage key built by buildProgressKey; it must be set before loadSavedScores reads it, which
     * loadCards ensures.
     */
    private String progressKey;
    /**
     * True from the start of a full upload ("2") until its success or failure callback; finish()
     * reads it to decide between cancelling uploads and showing the exit dialog.
     */
    private boolean isSubmitting;
    private Handler handler = new Handler();
    /**
     * Position of the card currently centered, updated in onCentered.
     */
    private int currentIndex = 0;
    /**
     * Position captured when recording starts; the score that arrives later is stored here even if
     * the user has since moved to another card.
     */
    private int recordIndex = 0;

    protected BasePresenter ensureLoadingDialog() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_reading_activity_word_card;
    }

    protected WordCardPresenter createPresenter() {
        return new WordCardPresenter();
    }

    @Override
    protected void initData(Bundle bundle) {
        bookId = getIntent().getStringExtra("bookId");
        cardId = getIntent().getStringExtra("cid");
        handler = new Handler();
        findViews();
        bindListeners();
        loadCards();
    }

    // ── 初始化 ────────────────────────────────────────────

    private void findViews() {
        navBarButton = findView(R.id.btn_nav_bar_button);
        wordListButton = findView(R.id.iv_word_list);
        preCardButton = (ImageView) findView(R.id.iv_pre_card);
        nextButton = (ImageView) findView(R.id.iv_next_card);
        finishLayout = findView(R.id.layout_finish);
        cardNumText = (TextView) findView(R.id.tv_card_num);
        cardView = (TouchCardView) findView(R.id.touch_card_view);
        speakMask = findView(R.id.mask_speak);
        speakImage = (SpeakImageView) findView(R.id.iv_speak);
        submitLayout = (SubmitAnimLayout) findView(R.id.anim_layout);
        tabStarGroup = (TabStarGroup) findView(R.id.tab_star_group);
        finishImage = (ImageView) findView(R.id.lottie_card_finish);
        // The star tabs only display scores and do not react to input.
        tabStarGroup.setEnabled(false);

        StarView starView = (StarView) findView(R.id.star_read_score);
        LottieAnimationView speakLottie = (LottieAnimationView) findView(R.id.lottie_speak);
        LottieAnimationView guideLottie = (LottieAnimationView) findView(R.id.lottie_card_guide);
        // The animation controller drives three views: the pick guide, the recording wave and the
        // score stars.
        lottieController = new WordCardAnimController();
        lottieController.setPickView(guideLottie);
        lottieController.setRecordView(speakLottie);
        lottieController.setStarView(starView);

        cardAdapter = new WordCardStackAdapter();
        cardView.setAdapter(cardAdapter);
    }

    private void loadCards() {
        // The player is created before the card request so that onCentered can play audio as soon
        // as cards arrive. Saved scores are loaded only after progressKey exists.
        soundPlayer = AudioPlayerManager.getInstance().createPlayer();
        ((WordCardPresenter) presenter).loadWordCards(bookId);
        finishLayout.setVisibility(View.GONE);
        requestRecordPermission();
        buildProgressKey();
        loadSavedScores();
    }

    private void bindListeners() {
        cardAdapter.setOnItemClickListener(this);
        cardView.addCardChangeListener(this);
        cardView.setOnSelectInterceptor(this);

        // Both top buttons leave without the exit dialog. The back button returns result code 80
        // and the next button returns 100, each with the current star count.
        findView(R.id.iv_word_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithStar(80);
            }
        });
        findView(R.id.iv_word_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithStar(100);
            }
        });
        preCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousCard();
            }
        });
        wordListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps are dropped so that the list screen opens once.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                Map<String, String> properties = new HashMap<>();
                properties.put("bookId", bookId);
                AnalyticsHub.trackEvent("preview_list_click", properties);
                openWordList();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextCard();
            }
        });
        // Recording runs over three touch phases. Down prepares the UI and checks permission,
        // start begins recording the centered card, and up either discards a too-short take or
        // stops recording so the presenter can score it.
        speakImage.setImageTouchListener(new SpeakImageView.OnSpeakTouchListener() {
            @Override
            public void onTouchDown() {
                Map<String, String> properties = new HashMap<>();
                properties.put("bookId", bookId);
                AnalyticsHub.trackEvent("preview_record_click", properties);
                // A busy presenter with no network cannot score, so the touch is refused before
                // any recording UI is shown.
                if (((WordCardPresenter) presenter).isBusy() && !NetworkUtils.isConnected()) {
                    ToastUtils.show(context, "网络开小差，请检查网络设置");
                    return;
                }
                lottieController.showRecordWave(context);
                speakImage.stopPulse();
                soundPlayer.stop();
                speakMask.setVisibility(View.VISIBLE);
                // Without microphone permission the speak view is told to intercept further
                // touches and the mask is hidden again, so no recording begins.
                if (hasRecordPermission()) {
                    speakImage.setIntercept(false);
                } else {
                    speakImage.setIntercept(true);
                    speakMask.setVisibility(View.GONE);
                    showError("请开启录音权限");
                }
                if (!AppDataStore.isSilent()) {
                    VibrateManager.getInstance().vibrate(1);
                }
            }

            @Override
            public void onTouchStart() {
                // getItem may return null for a position with no card, in which case nothing is
                // recorded and the buttons stay enabled.
                WordCardData cardData = cardAdapter.getItem(currentIndex);
                if (cardData != null) {
                    // The recorded position is captured here because case 100 in onDataChanged
                    // stores the score at recordIndex, not at whatever card is centered when the
                    // result arrives.
                    recordIndex = currentIndex;
                    if (presenter != null) {
                        ((WordCardPresenter) presenter).toggleRecord(cardData.name);
                    }
                    soundPlayer.stop();
                    // Navigation is locked while recording so the card cannot change mid-take.
                    disableButtons();
                }
            }

            @Override
            public void onTouchUp(boolean isCancel, long duration) {
                lottieController.hideRecordWave();
                // A cancelled touch returns before the speak view is disabled.
                if (isCancel) {
                    return;
                }
                speakImage.setEnabled(false);
                // The threshold defaults to 1000 ms and stays there while the presenter is busy.
                // Otherwise the presenter's minimum is clamped into 500..1000, so 300 gives 500,
                // 800 gives 800 and 1500 gives 1000.
                int minDuration = 1000;
                if (presenter != null) {
                    int leastMs = ((WordCardPresenter) presenter).getLeastRecordMillis();
                    if (!((WordCardPresenter) presenter).isBusy()) {
                        if (leastMs >= 500) {
                            minDuration = leastMs <= 1000 ? leastMs : 1000;
                        } else {
                            minDuration = 500;
                        }
                    }
                }
                // A take shorter than the threshold is cancelled instead of scored. The speak view
                // and buttons come back after two seconds, which blocks an immediate retry.
                if (duration < minDuration) {
                    speakMask.setVisibility(View.GONE);
                    ToastUtils.show(context, "录音时间过短");
                    if (presenter != null) {
                        ((WordCardPresenter) presenter).cancelRecord();
                    }
                    // 2秒后恢复
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (speakImage != null) {
                                speakImage.setEnabled(true);
                            }
                            enableButtons();
                        }
                    }, 2000L);
                } else {
                    // The speak view stays disabled here; it is re-enabled only when the score is
                    // shown or when scoring reports a failure in onDataLoaded.
                    enableButtons();
                    if (presenter != null) {
                        ((WordCardPresenter) presenter).stopRecord();
                    }
                }
            }
        });
        navBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // This calls the overridden finish(), so the nav bar button shows the exit dialog
                // rather than closing directly.
                finish();
            }
        });
    }

    private void buildProgressKey() {
        String uid = AppDataStore.getUid();
        // The key combines the user id and the book id, so each user keeps separate progress per
        // book.
        progressKey = "abc_reading_user_" + uid + "_book_word_" + bookId;
    }

    // ── 卡片加载 ──────────────────────────────────────────

    private void loadSavedScores() {
        // Nothing is restored when no array is saved under the key; scores then stays null until
        // setCards creates it.
        JSONArray savedScores = TextViewUtils.get(this).getAsJSONArray(progressKey);
        if (savedScores != null) {
            scores = JsonUtils.fromJson(savedScores.toString(),
                    new TypeToken<WordScoreData[]>() {
                    });
            clearInvalidScores();
        }
    }

    /**
     * A saved score is dropped when it names a local recording path whose file no longer exists.
     * Scores with an empty path are kept.
     */
    private void clearInvalidScores() {
        if (scores == null) {
            return;
        }
        for (int i = 0; i < scores.length; i++) {
            WordScoreData score = scores[i];
            if (score != null && !TextUtils.isEmpty(score.localPath) && !FileUtils.exists(score.localPath)) {
                scores[i] = null;
            }
        }
    }

    /**
     * Returns true for a null array, an empty array or one holding only nulls; onPause uses this
     * to avoid saving empty progress.
     */
    private boolean hasNoScores() {
        if (scores != null) {
            for (WordScoreData score : scores) {
                if (score != null) {
                    return false;
                }
            }
        }
        return true;
    }

    // ── 翻页 ──────────────────────────────────────────────

    private void showNextCard() {
        // Paging requests are ignored while the stack is still animating.
        if (cardView != null && !cardView.isAnimating()) {
            cardView.next();
        }
    }

    private void showPreviousCard() {
        if (cardView != null && !cardView.isAnimating()) {
            cardView.previous();
        }
    }

    // ── 退出 / 上传 ──────────────────────────────────────

    @Override
    public void finish() {
        // Any call to finish() lands here. During a full upload with every card scored it only
        // asks the presenter to cancel uploads and does not close the screen. In every other case
        // it shows the exit dialog, so real closing goes through super.finish().
        if (isSubmitting && allScored()) {
            ((WordCardPresenter) presenter).cancelUploads();
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        CardExitDialog dialog = new CardExitDialog();
        dialog.createDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the dialog leaves through the read-id upload.
                uploadAndExit();
            }
        }, "跟读完成后，可获得更多的星星哦~").show();
    }

    /**
     * With no network the screen closes at once without uploading.
     */
    private void uploadAndExit() {
        if (!NetworkUtils.isConnected()) {
            super.finish();
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // Elapsed time is reported in whole seconds rounded down, with a minimum of 1: 450 ms
        // gives 1 and 2999 ms gives 2.
        long seconds = elapsed / 1000;
        if (seconds == 0) {
            seconds = 1;
        }
        String readIds = joinReadIds();
        ((WordCardPresenter) presenter).submitScore(bookId, String.valueOf(seconds), cardId, readIds, null, "1");
    }

    private void openWordList() {
        // The list screen opens only after the cards have loaded.
        if (cards == null) {
            return;
        }
        ActivityNavigator.builder(WordCardListActivity.class)
                .putParcelableArrayList("words", cards)
                .putStringArrayList("readIds", readIds)
                .start(context);
    }

    // ── MVP 回调 ──────────────────────────────────────────

    @Override
    public void onDataChanged(int taskId, Object result) {
        switch (taskId) {
            case 100:
                // Task 100 is a scoring result for the card captured in recordIndex.
                if (result instanceof WordScoreData) {
                    final WordScoreData scoreData = (WordScoreData) result;
                    final int index = recordIndex;
                    try {
                        // Any failure to read the recorded card, such as null cards or an index out
                        // of range, is only printed. The result then keeps the id it arrived with.
                        scoreData.id = cards.get(index).words_id;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A new score replaces the stored one unless the stored score is numerically
                    // higher. If either score fails to parse, the new one is stored: with a stored
                    // 90, a new 70 is skipped and a new 95 replaces it.
                    WordScoreData existing = scores[index];
                    boolean skipUpdate = false;
                    if (existing != null) {
                        try {
                            if (Integer.parseInt(existing.score) > Integer.parseInt(scoreData.score)) {
                                skipUpdate = true;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (!skipUpdate) {
                        scores[index] = scoreData;
                    }
                    final boolean finalSkip = skipUpdate;
                    // The stars are shown for the new score even when it is not kept; only the tab
                    // update is skipped in that case.
                    lottieController.showStar(scoreData.score, new StarView.StarCallback() {
                        @Override
                        public void onStarShown(String score) {
                            if (!finalSkip) {
                                tabStarGroup.setScore2(index, scoreData.score);
                            }
                            // When the star animation ends, the full upload starts if every card
                            // now has a score; otherwise the stack moves on to the next card.
                            // Either way the recording UI is released.
                            if (allScored()) {
                                submitScores();
                            } else {
                                showNextCard();
                            }
                            speakMask.setVisibility(View.GONE);
                            speakImage.setEnabled(true);
                        }
                    });
                }
                break;
            case 101:
                // Task 101 delivers the loaded card list.
                setCards((ArrayList<WordCardData>) result);
                break;
        }
    }

    private void setCards(ArrayList<WordCardData> wordList) {
        cards = wordList;
        int count = wordList.size();
        // Loading cards restarts the timer and clears every card's flipped flag.
        startTime = System.currentTimeMillis();
        cardPlayed = new boolean[count];
        // Restored scores are kept only when their count matches the card count; otherwise
        // progress starts empty.
        if (scores == null || scores.length != count) {
            scores = new WordScoreData[count];
        }
        // Scores are copied as text for the star tabs, with null for unscored cards.
        String[] scoreTexts = new String[count];
        for (int i = 0; i < count; i++) {
            WordScoreData score = scores[i];
            if (score != null) {
                scoreTexts[i] = score.score;
            }
        }
        cardAdapter.setData(wordList);
        tabStarGroup.setStars(count, scoreTexts);
    }

    /**
     * Starts the full upload of every score with source "2". With no network it shows a retry
     * dialog instead and leaves isSubmitting unchanged.
     */
    private void submitScores() {
        if (soundPlayer != null) {
            soundPlayer.stop();
        }
        if (!NetworkUtils.isConnected()) {
            showNetErrorDialog();
            return;
        }
        if (submitLayout != null) {
            // Progress starts at zero out of the number of cards; updateProgress moves it as the
            // upload runs.
            submitLayout.setProgress(0L, scores.length);
            submitLayout.startAnim();
        }
        long elapsed = System.currentTimeMillis() - startTime;
        long seconds = elapsed / 1000;
        if (seconds == 0) {
            seconds = 1;
        }
        isSubmitting = true;
        ((WordCardPresenter) presenter).submitScore(bookId, String.valueOf(seconds), cardId, "", scores, "2");
    }

    /**
     * Returns false for a null array and true only when every slot holds a score; an empty array
     * therefore counts as fully scored.
     */
    private boolean allScored() {
        if (scores != null) {
            for (WordScoreData score : scores) {
                if (score == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Joins the read ids with commas and no trailing comma. Two ids give "x,y" and none give an
     * empty string.
     */
    private String joinReadIds() {
        StringBuilder builder = new StringBuilder();
        for (String readId : readIds) {
            builder.append(readId).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private void disableButtons() {
        navBarButton.setEnabled(false);
        wordListButton.setEnabled(false);
        preCardButton.setEnabled(false);
        nextButton.setEnabled(false);
    }

    private void enableButtons() {
        navBarButton.setEnabled(true);
        wordListButton.setEnabled(true);
        preCardButton.setEnabled(true);
        nextButton.setEnabled(true);
    }

    // ── 星级显示 ──────────────────────────────────────────

    private void showFinishStar(int star) {
        finishLayout.setVisibility(View.VISIBLE);
        if (star == 1) {
            finishImage.setImageResource(R.mipmap.abc_reading_ic_word_card_score_good);
        } else if (star == 2) {
            finishImage.setImageResource(R.mipmap.abc_reading_ic_word_card_score_cool);
        } else if (star == 3) {
            finishImage.setImageResource(R.mipmap.abc_reading_ic_word_card_score_perfect);
        }
    }

    // ── 上传回调 ──────────────────────────────────────────

    @Override
    public void onStarResult(String from, ApiResponse<StarData> response) {
        // The star count is read only when a response is given; a null response keeps the previous
        // value.
        if (response != null) {
            StarData starData = response.data;
            star = starData.star;
        }
        // After a full upload ("2") the saved progress is deleted and the in-memory scores are
        // emptied to the current card count, so a second visit starts fresh. The finish layout is
        // then shown and the screen stays open.
        if (TextUtils.equals(from, "2")) {
            TextViewUtils.get(context).remove(progressKey);
            int cardCount = cards != null ? cards.size() : 0;
            scores = new WordScoreData[cardCount];
            if (submitLayout != null) {
                submitLayout.stopAnim();
            }
            showFinishStar(star);
            isSubmitting = false;
        } else {
            // An early-exit upload closes the screen with result code 80.
            finishWithStar(80);
        }
    }

    private void finishWithStar(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("star", star);
        setResult(resultCode, intent);
        super.finish();
    }

    @Override
    public void showMessage(String from) {
        // A failed full upload stops the animation and offers a retry dialog. A failure on any
        // other source closes the screen without a result.
        if (TextUtils.equals(from, "2")) {
            if (submitLayout != null) {
                submitLayout.stopAnim();
            }
            showUploadRetryDialog();
            isSubmitting = false;
        } else {
            super.finish();
        }
    }

    @Override
    public void updateProgress(long current, long total) {
        if (submitLayout != null) {
            // The bar receives total minus current, so current 3 of total 10 shows 7 of 10.
            submitLayout.setProgress(total - current, total);
        }
    }

    @Override
    public void resetState() {
        // Stops the upload animation, tells the user the upload was cancelled and closes the
        // screen, bypassing the exit dialog.
        if (submitLayout != null) {
            submitLayout.stopAnim();
        }
        ToastUtils.showRes(context, R.string.cancel_upload_report);
        super.finish();
    }

    @Override
    public void startCountdown(CountDownTimer timer, long totalMs) {
        // The timeout message shows only when a timer is given and its total is zero; otherwise
        // nothing happens.
        if (timer != null && totalMs == 0L) {
            ToastUtils.showRes(context, R.string.upload_time_out);
        }
    }

    // ── 权限 ──────────────────────────────────────────────

    private void requestRecordPermission() {
        // The permission is requested when cards start loading. A denial opens a dialog that
        // points the user to settings; a grant needs no action.
        PermissionHelper.requestPermission(this, "android.permission.RECORD_AUDIO", new PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
                PermissionHelper.showSettingsDialog(activity, getString(R.string.app_name) + "需要访问您的麦克风，请检查您的权限");
            }
        });
    }

    private boolean hasRecordPermission() {
        // From API 23 the runtime permission state is checked. Older versions rely on the helper's
        // check instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
        }
        return PermissionHelper.canRecordAudio();
    }

    @Override
    public void onDataLoaded(int taskId, ApiException error) {
        // Task 100 failing shows a toast only when an error is given, but always releases the
        // recording UI so the user can try again. Task 101 failing always shows a toast.
        switch (taskId) {
            case 100:
                if (error != null) {
                    ToastUtils.show(this, "跟读成绩获取失败");
                }
                speakMask.setVisibility(View.GONE);
                speakImage.setEnabled(true);
                break;
            case 101:
                ToastUtils.show(this, "单词卡请求失败");
                break;
        }
    }

    /**
     * Shown after a failed full upload. The dialog cannot be dismissed without a choice: retry
     * repeats the full upload, and cancel falls back to the read-id upload and exit.
     */
    private void showUploadRetryDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog();
        dialog.setCancelable(false);
        if (context != null) {
            dialog.createDialog(context,
                    getString(R.string.dilog_upload_content),
                    getString(R.string.dilog_upload_try),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitScores();
                        }
                    },
                    getString(R.string.dilog_upload_cancle),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadAndExit();
                        }
                    },
                    Boolean.valueOf(false));
            dialog.getContentDialog().setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Shown when a full upload starts without network, with the same retry and cancel choices as
     * the upload retry dialog.
     */
    private void showNetErrorDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog();
        if (context != null) {
            dialog.setCancelable(false);
            dialog.createDialog(context,
                    getString(R.string.dilog_net_error_submit_content),
                    getString(R.string.dilog_upload_try),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitScores();
                        }
                    },
                    getString(R.string.dilog_upload_cancle),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadAndExit();
                        }
                    },
                    Boolean.valueOf(false));
            dialog.getContentDialog().setCancelable(false);
            dialog.show();
        }
    }

    // ── 卡片交互回调 ──────────────────────────────────────

    @Override
    public void onItemClick(TouchCardView.CardAdapter adapter, View view, int whichButton, int position) {
        // Only button 0 is handled; a tap there flips the card unless the stack is animating.
        switch (whichButton) {
            case 0:
                if (cardView.isAnimating()) {
                    return;
                }
                cardAdapter.flipCard(view, position);
                WordCardData cardData = (WordCardData) adapter.getItem(position);
                if (cardData != null) {
                    soundPlayer.playDirect("");
                    soundPlayer.playDirect(cardData.audio_path);
                }
                // Marking the card as flipped stops onCentered from showing the pick guide for it
                // again.
                if (cardPlayed != null && position < cardPlayed.length) {
                    cardPlayed[position] = true;
                }
                lottieController.hidePick();
                break;
        }
    }

    @Override
    public void onCentered(TouchCardView.CardItem view, int firstIndex, int position) {
        // Each newly centered card becomes the target of the next recording, plays its audio, is
        // added to the read ids and updates the counter and tabs.
        currentIndex = position;
        WordCardData cardData = cardAdapter.getItem(position);
        if (cardData != null) {
            soundPlayer.playDirect(cardData.audio_path);
            addReadId(cardData.words_id);
            updateIndicator(position);
        }
        // The previous button is hidden on the first card. The next button is hidden at the
        // adapter count minus two, which the indicator treats as the last card, since it shows the
        // count minus one as the total.
        if (position == 0) {
            preCardButton.setVisibility(View.GONE);
        } else {
            preCardButton.setVisibility(View.VISIBLE);
        }
        if (position == cardAdapter.getCount() - 2) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
        // The speak button pulses on any card without a score, including positions beyond the
        // scores array.
        boolean hasNoScore = scores == null || scores.length <= position || scores[position] == null;
        if (hasNoScore) {
            speakImage.startPulse();
        }
        if (cardPlayed != null && position < cardPlayed.length && cardPlayed[position]) {
            return;
        }
        // The pick guide is shown only for cards that have not been flipped.
        lottieController.showPick(this);
    }

    @Override
    public void onNear(TouchCardView.CardItem view, int firstVisibleIndex, int position) {
        // Binds card data to a view as it comes near the center of the stack.
        cardAdapter.bindCard(view, position);
    }

    @Override
    public void onFar(TouchCardView.CardItem view, int firstIndex, int position) {
    }

    @Override
    public boolean shouldSelect(TouchCardView.CardItem view, int firstIndex, int position) {
        // A position at or beyond the card count is treated as the last card. For every other
        // position the guide and pulse are stopped. The method returns true for such a position or
        // while a flip is running, and that value goes back to the card view.
        boolean isLastCard = cards != null && position >= cards.size();
        if (!isLastCard) {
            lottieController.hidePick();
            speakImage.stopPulse();
        }
        return isLastCard || cardAdapter.isFlipping();
    }

    private void addReadId(String id) {
        // A repeated id is ignored, so revisiting a card does not add it twice.
        if (!readIds.contains(id)) {
            readIds.add(id);
        }
    }

    private void updateIndicator(int index) {
        tabStarGroup.setSelectedTab(index);
        // Positions are shown from 1. With an adapter count of 11, position 0 shows "1/10".
        cardNumText.setText(String.format("%s/%s", index + 1, cardAdapter.getCount() - 1));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio stops whenever the screen pauses. Scores are saved as JSON only when at least one
        // card has a score, so a visit with no scores never overwrites earlier progress.
        soundPlayer.stop();
        if (scores != null && !hasNoScores()) {
            TextViewUtils.get(this).putString(progressKey, new Gson().toJson(scores));
        }
    }

    @Override
    protected void releaseResources() {
        // Releases the player and the animations and drops any pending delayed re-enable from a
        // too-short recording, so it cannot run after teardown.
        super.releaseResources();
        soundPlayer.release();
        lottieController.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (submitLayout != null) {
            submitLayout.release();
        }
        if (speakImage != null) {
            speakImage.release();
        }
    }
}
