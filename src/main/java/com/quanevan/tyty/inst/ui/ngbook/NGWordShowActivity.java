/*
 * Runs a word-pronunciation drill for one lesson: the words are fetched and shown as swipeable
 * cards with a matching score strip, and the user holds the voice button to record each word for
 * evaluation. Card selection sets currentIndex, which the other steps read to pick the word to
 * play, record, score and highlight. Each valid evaluation keeps the best score per word and posts
 * it to the server. Once every word has a score from 1 to 100, the rounded-up average is posted,
 * stars are refreshed and a score screen decides whether to leave or restart.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.easemob.chatui.utils.CommonUtils;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.media.model.WordAverageScoreResponse;
import com.quanevan.service.media.model.WordScore;
import com.quanevan.service.media.model.WordsHistoryScore;
import com.quanevan.service.media.model.WordsResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.ngbook.model.NGWordScoreCell;
import com.quanevan.tyty.inst.ui.ngbook.playback.AudioPlayer;
import com.quanevan.tyty.inst.ui.ngbook.view.WordFlowAdapter;
import com.quanevan.tyty.inst.ui.ngbook.view.WordFlowViewPager;
import com.quanevan.tyty.inst.ui.realdialogue.model.chat.VoiceEvaluator;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class NGWordShowActivity extends BaseActivity implements View.OnClickListener, DataRequester<Word>, RecyclerCellFactory<Word, NGWordScoreCell> {

    /**
     * Shared list backing both the card pager and the score strip; scores are changed in place on
     * these Word objects, so both views show them after a re-bind.
     */
    private ArrayList<Word> words = new ArrayList<>();
    private RecyclerView wordScoreList;
    private RecyclerListController<Word, NGWordScoreCell> listController;
    private String lessonId;

    private TextView wordsCounts;
    private AutoRelativeLayout aniContainer;
    private ImageView scoreAniIv;
    private AutoLinearLayout recordAniContainer;
    private ImageView voiceAniIv;
    private TextView scoreTv;
    private AnimationDrawable scoreAnimation;
    private AnimationDrawable voiceAnimation;

    private SpeechErrorHandler speechErrorHandler;
    private VoiceEvaluator voiceEvaluator;
    /**
     * Position of the selected card, set only by the pager's selection callback; it starts at 0,
     * which the first autoplay in loadWords relies on.
     */
    private int currentIndex;
    private WordFlowViewPager wordFlowViewPager;
    private AutoRelativeLayout starContainer;

    /**
     * The lesson id travels under the kLessonId extra, which onCreate reads back.
     */
    public static void start(BaseActivity activity, String lessonId) {
        Intent i = new Intent(activity, NGWordShowActivity.class);
        i.putExtra("kLessonId", lessonId);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ng_word_show);
        lessonId = getIntent().getStringExtra("kLessonId");
        findView(R.id.back_btn).setOnClickListener(this);
        findView(R.id.word_list_btn).setOnClickListener(this);
        ((Button) findView(R.id.voice_btn)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A press is ignored when it comes within 1000 ms of the last accepted press or
                // before any words have loaded; touchAccepted records the decision so the matching
                // release is ignored too.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchAccepted = false;
                    if(System.currentTimeMillis() - lastTouchTime < 1000 || words.isEmpty()){
                        //忽略过快的重复按下
                        return false;
                    }
                    // Auto-play is switched off and playback stopped before recording starts; the
                    // release branch turns auto-play back on.
                    AudioPlayer.getInstance().setAutoPlay(false);
                    AudioPlayer.getInstance().stop();
                    lastTouchTime = System.currentTimeMillis();
                    touchAccepted = true;
                    startRecording();
                    startVoiceAnimation();

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!touchAccepted) {
                        return false;
                    }
                    long touchingTtime = System.currentTimeMillis() - lastTouchTime;
                    // A hold over 1000 ms finishes the recording, and the score arrives later
                    // through the evaluate listener; a shorter hold, such as 600 ms, discards it
                    // and asks for a longer press.
                    if (touchingTtime > 1000) {

                        voiceEvaluator.stopRecording(null);

                    } else {
                        voiceEvaluator.cancel();
                        Toast.makeText(self, SkinFacade.getSkinString(R.string.message_tst_recording_time_is_too_short_please_long_press_to_repeat), Toast.LENGTH_SHORT).show();
                    }
                    AudioPlayer.getInstance().setAutoPlay(true);
                    stopVoiceAnimation();
                }
                // Returning false leaves the event to the button's default handling.
                return false;
            }
        });
        Button wordLeftBtn = (Button) findView(R.id.left_word_btn);
        wordLeftBtn.setOnClickListener(this);
        Button wordRightBtn = (Button) findView(R.id.right_word_btn);
        wordRightBtn.setOnClickListener(this);


        aniContainer = (AutoRelativeLayout) findView(R.id.ani_container);
        scoreAniIv = (ImageView) findView(R.id.score_ani_iv);

        recordAniContainer = (AutoLinearLayout) findView(R.id.record_ani_container);
        voiceAniIv = (ImageView) findView(R.id.voice_ani_iv);
        scoreTv = (TextView) findView(R.id.score_tv);

        starContainer = (AutoRelativeLayout) findView(R.id.star_container);
        wordsCounts = (TextView) findView(R.id.words_counts);

        wordScoreList = (RecyclerView) findView(R.id.word_score_list);
        // Consuming every touch keeps the user from scrolling the score strip by hand, so it moves
        // only with the selected card.
        wordScoreList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });


        listController = new RecyclerListController<>(self, wordScoreList, null, 3, 1);
        // The activity supplies both the data, through onRequesterData, and the cells, through
        // onCreateViewHolder2 and onBindViewHolder2.
        listController.bindAdapter(this, this, -1);
        listController.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<Word, NGWordScoreCell>() {
            @Override
            public void onItemClick(NGWordScoreCell ngWordScoreCell, int i, Word word) {

            }
        });
        wordFlowViewPager = (WordFlowViewPager) findViewById(R.id.cover);
        wordFlowViewPager.setLeftandRightBtn(wordLeftBtn,wordRightBtn);

        wordFlowViewPager.setOnPageSelectListener(new WordFlowAdapter.CardSelectListener() {
            @Override
            public void onCardSelected(int position) {
                // Re-binding the whole list moves the selected highlight. The audio plays after
                // 300 ms and reads currentIndex when it runs, so rapid swipes play the latest
                // card.
                currentIndex = position;
                listController.notifyDataChanged();
                wordScoreList.getLayoutManager().smoothScrollToPosition(wordScoreList, new RecyclerView.State(), currentIndex);
                updateCounter();
                AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioPlayer.getInstance().play(words.get(currentIndex).audio);

                    }
                }, 300);
            }
        });


        // Both requests run in parallel; history scores are merged only after the words arrive,
        // because loadWords is what triggers listController.loadNextPage.
        loadWords();
        loadAverageScore();

        voiceEvaluator = new VoiceEvaluator(getSelf(), null, null);
        voiceEvaluator.setEvaluateListener(new VoiceEvaluator.EvaluateListener() {
            @Override
            public void onEvaluated(EvaluateResult result) {
                // Only a valid, finished result is scored; anything else, including null, goes to
                // the error handler, which is created after this listener and so is null-checked.
                if (result != null && result.isValid() && result.isFinished()) {
                        int scoredCount = applyScore(words.get(currentIndex).word, result.getScoreLevel());
                        // When the count equals the list size every word now holds a score. After
                        // this last post completes, whether it succeeds or not, the round is
                        // finished, and the cached lesson is invalidated.
                        if (scoredCount == words.size()) {
                            submitScore(words.get(currentIndex).word, result.getScoreLevel(), new ResponseCallback<BaseResponse>() {
                                @Override
                                public void onFinish(BaseResponse response, Exception error) {
                                    /**
                                     * 请求平均分数接口
                                     */
                                    finishWithResult();

                                }
                            });
                            AppGlobals.accountManager.invalidateLesson(lessonId, eContentType.EduLesson);

                        } else {
                            // Not the last word: the score is posted and the response is not used.
                            submitScore(words.get(currentIndex).word, result.getScoreLevel(), new ResponseCallback<BaseResponse>() {
                                @Override
                                public void onFinish(BaseResponse response, Exception error) {
                                }
                            });
                        }
                } else {
                    if (speechErrorHandler != null) {
                        speechErrorHandler.reportResult(result);
                    }
                }
            }
        });

        speechErrorHandler = new SpeechErrorHandler(self);
    }

    private void startRecording() {
        // Recording needs external storage; without it the press is refused with a toast and
        // nothing is recorded.
        if (!CommonUtils.isExitsSdcard()) {
            String st4 = getResources().getString(
                    R.string.Send_voice_need_sdcard_support);
            Toast.makeText(self, st4, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without record permission the request is made and its result is not acted on, so the
        // user has to press again once it is granted.
        if (PermissionHelper.instance.hasRecordAudioPermission(self)) {
            voiceEvaluator.startRecording(words.get(currentIndex).word);
        } else {
            try {
                PermissionHelper.instance.requestPermissions(self, new String[]{"android.permission.RECORD_AUDIO"}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if(voiceEvaluator != null){
                    voiceEvaluator.cancel();
                }
                Toast.makeText(self, getString(R.string.recoding_fail), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    private void updateCounter() {
        // One-based position over the total, e.g. index 2 of 10 words shows 3/10.
        String counterText = String.format("%1$d/%2$d", currentIndex + 1, words.size());
        wordsCounts.setText(counterText);
    }

    /**
     * Time of the last accepted voice-button press, used both for the 1000 ms repeat guard and to
     * measure how long the button was held.
     */
    private long lastTouchTime;
    private boolean touchAccepted;

    @Override
    protected void onDestroy() {
        // Cancels any recording in progress so no evaluation arrives after the activity is gone.
        if (voiceEvaluator != null) {
            voiceEvaluator.cancel();
        }
        AudioPlayer.getInstance().stop();
        // A press cut off by the close never reaches the release that turns auto-play back on.
        AudioPlayer.getInstance().setAutoPlay(true);
        super.onDestroy();
    }

    /**
     * Keeps each word's best score: the stored value is replaced only when the new one is higher,
     * and every entry with the same word text is updated. It then counts the words whose score is
     * in 1..100 and returns that count. E.g. with 5 words, 4 already scored and the fifth now
     * scoring 70, the count is 5, so the animation does not advance and the caller finishes the
     * round. An empty word changes nothing and shows no animation.
     */
    private int applyScore(String word, int score) {
        int scoredCount = 0;
        if (words.size() > 0) {
            for (Word ngWord : words) {
                if (!TextUtils.isEmpty(word) && ngWord.word.equals(word) && ngWord.score < score) {
                    ngWord.score = score;
                }
                if (isScored(ngWord.score)) {
                    scoredCount++;
                }
            }
            if (!TextUtils.isEmpty(word)) {
                showScoreAnimation(score, scoredCount != words.size());

            }
            listController.notifyDataChanged();

        }
        return scoredCount;
    }

    private void finishWithResult() {

        // Called only once every word is scored, so every entry in the sum is in 1..100.
        int totalScore = 0;
        for (Word word : words) {
            totalScore += word.score;
        }

        // Rounds up: scores 80 and 81 sum to 161, and 161/2 = 80.5 gives 81.
        int averageScore = (int) Math.ceil((double) totalScore / words.size());

        submitAverageScore(averageScore);
        NGScoreActivity.startWithReward(self, new NGScoreActivity.ScoreArgs(lessonId, eContentType.EduLesson, averageScore, true), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // The score screen's result picks the next step. No data or type 1 closes the
                // drill; type 2 re-binds and returns to the first card for another round; other
                // types do nothing.
                if (data == null) {
                    finish();
                    return;
                }
                int type = data.getIntExtra("type", -1);
                switch (type) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        listController.notifyDataChanged();
                        wordFlowViewPager.scrollToStart();
                        break;
                }
            }
        });
    }

    /**
     * Overwrites local scores with the server history by matching word text. Words missing from
     * the history keep their score, and if a word appears twice the later entry wins. The words
     * must be loaded first, or it returns without change.
     */
    private void applyWordScores(List<WordScore> wordScores) {
        if (wordScores == null || words.size() == 0) {
            return;
        }
        for (Word ngWord : words) {

            for (WordScore wordScore : wordScores) {
                if (ngWord.word.equals(wordScore.word)) {
                    ngWord.score = wordScore.score;
                }
            }
        }


    }

    private void showScoreAnimation(int score, final boolean next) {
        scoreTv.setText(String.valueOf(score));
        aniContainer.setVisibility(View.VISIBLE);
        // Reuses the AnimationDrawable already set as the background and loads the skin drawable
        // only on first use.
        if ((scoreAnimation = (AnimationDrawable) scoreAniIv.getBackground()) == null) {
            scoreAnimation = (AnimationDrawable) SkinFacade.getSkinDrawable(R.drawable.animate_word_volice_sucess);
            scoreAniIv.setBackground(scoreAnimation);
        }
        scoreAnimation.start();
        AppGlobals.uiManager.playBell();
        // After 1162 ms the overlay hides and, unless every word is now scored, the pager moves to
        // the next card.
        AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scoreAnimation.stop();
                aniContainer.setVisibility(View.GONE);
                if (next) {
                    wordFlowViewPager.showNext();
                }

            }
        }, 1162);
    }

    private void startVoiceAnimation() {
        recordAniContainer.setVisibility(View.VISIBLE);
        if ((voiceAnimation = (AnimationDrawable) voiceAniIv.getBackground()) == null) {
            voiceAnimation = (AnimationDrawable) SkinFacade.getSkinDrawable(R.drawable.animate_word_recording);
            voiceAniIv.setBackground(voiceAnimation);
        }
        voiceAnimation.start();
    }


    private void stopVoiceAnimation() {

        if (voiceAnimation != null) voiceAnimation.stop();
        recordAniContainer.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        // Every button stops the current word audio before acting.
        AudioPlayer.getInstance().stop();

        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.left_word_btn:
                wordFlowViewPager.showPrevious();
                break;
            case R.id.right_word_btn:
                wordFlowViewPager.showNext();
                break;
            case R.id.voice_btn:
                break;
            case R.id.word_list_btn:
                // Hands the words list, with its current scores, to the list screen.
                NGWordListActivity.startWithWords(self, words);
                break;
        }
    }

    @Override
    public void onRequesterData(int index, int count, final ArrayReceiver<Word> receiver) {
        Services.mediaPlayerService.fetchWordScoreHistory(lessonId, new ResponseCallback<WordsHistoryScore>() {
            @Override
            public void onFinish(WordsHistoryScore response, Exception error) {
                if (ErrorToaster.handleResultInActivity(response, error, "")) {
                    //填入分数
                    applyWordScores(response.wordScores);
                    receiver.receiveArray(words, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(error));
                }

            }
        });
    }

    @Override
    public NGWordScoreCell onCreateViewHolder2(ViewGroup parent, int viewType) {
        return new NGWordScoreCell(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(NGWordScoreCell cell, int position, Word model) {

        // Four backgrounds: selected or not, crossed with scored or not; an unscored word shows no
        // number.
        if (currentIndex == position) {
            if (isScored(model.score)) {
                cell.scoreLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.geo_word_score_seled));

            } else {
                cell.scoreLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.geo_word_unscore_seled));

            }
        } else {
            if (isScored(model.score)) {
                cell.scoreLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.geo_word_score_unseled));

            } else {
                cell.scoreLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.geo_word_unscore_unseled));

            }
        }

        cell.scoreText.setText(isScored(model.score) ? String.valueOf(model.score) : "");
    }

    private void loadWords() {

        Services.mediaPlayerService.fetchWordBook(lessonId, new ResponseCallback<WordsResponse>() {
            @Override
            public void onFinish(WordsResponse response, Exception error) {
                if (ErrorToaster.handleResultInActivity(response, error, "")) {
                    // Replaces any earlier list, then triggers the score-history fetch, fills the
                    // pager and plays the word at currentIndex, which is 0 on first load.
                    if (words.size() > 0) {
                        words.clear();
                    }
                    words.addAll(response.words);
                    listController.loadNextPage();
                    wordFlowViewPager.setViewList(self, words);
                    if (!words.isEmpty()) AudioPlayer.getInstance().play(words.get(currentIndex).audio);
                    updateCounter();
                }
            }
        });
    }

    private void submitScore(String word, int score, ResponseCallback<BaseResponse> callback) {
        Services.mediaPlayerService.postWordScore(lessonId, word, score, callback);
    }

    /**
     * On success the stars show the new average and every word score resets to 0, so a restarted
     * round begins unscored; on failure the scores stay.
     */
    private void submitAverageScore(final int score) {
        Services.mediaPlayerService.postLessonAverageScore(lessonId, score, new ResponseCallback<WordAverageScoreResponse>() {
            @Override
            public void onFinish(WordAverageScoreResponse response, Exception error) {
                if (ErrorToaster.handleResultInActivity(response, error, "")) {
                    updateStars(score);

                    //清分数
                    for (Word word : words) {
                        word.score = 0;
                    }
                }
            }
        });
    }

    /**
     * Shows the stars for the lesson's stored average when the screen opens.
     */
    private void loadAverageScore() {
        Services.mediaPlayerService.fetchLessonAverageScore(lessonId, new ResponseCallback<WordAverageScoreResponse>() {
            @Override
            public void onFinish(WordAverageScoreResponse response, Exception error) {
                if (ErrorToaster.handleResultInActivity(response, error, "")) {

                    updateStars(response.averageScore);

                }
            }
        });

    }

    private void updateStars(int score) {
        // Maps a score to stars: above 90 gives 3, 81 to 90 gives 2, 1 to 80 gives 1, and anything
        // outside 1..100 gives 0. E.g. 85 lights 2 stars and 91 lights 3. Every child of
        // starContainer is cast to ImageView.
        int starCount = 0;
        if (isScored(score)) {
            starCount = score > 90 ? 3 : score > 80 ? 2 : 1;
        } else {
            starCount = 0;
        }
        for (int i = 0; i < starContainer.getChildCount(); i++) {
            ImageView star = (ImageView) starContainer.getChildAt(i);
            if (i < starCount) {
                SkinFacade.setImageViewSrc(star,R.drawable.geo_word_score_seled);

            } else {
                SkinFacade.setImageViewSrc(star,R.drawable.geo_word_unscore_seled);
            }
        }

    }

    /**
     * A score counts as given only within 1..100; 0 marks an unscored word.
     */
    public boolean isScored(int score) {
        return score > 0 && score <= 100;
    }
}
